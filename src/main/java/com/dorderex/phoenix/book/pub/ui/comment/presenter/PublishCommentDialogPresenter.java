/*
 * Builds a bottom-sheet dialog as tall as the screen with a text field, a live character counter
 * and a publish button, and hands the trimmed text to a listener on publish. The constructor sets
 * the content view, then looks up the views, then wires them. The lookups need the inflated
 * layout, and the wiring needs the looked-up views. The counter and the button's enabled state
 * each follow their own stream of text changes from the field. show only sets the hint and opens
 * the dialog.
 */
package com.dorderex.phoenix.book.pub.ui.comment.presenter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;
import com.szcb.gpsy.R;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 发表评论的弹窗
 */
public class PublishCommentDialogPresenter {

    private static final boolean HIDE_WHEN_SWIPED_DOWN = false;

    private AppCompatActivity mActivity;
    private BottomSheetDialog mDialog;
    private ViewHolder mHolder;
    private OnPublishButtonClickListener mOnPublishButtonClickListener;

    public PublishCommentDialogPresenter(AppCompatActivity activity) {
        mActivity = activity;
        // The dialog is created once and reused on every show.
        mDialog = new BottomSheetDialog(mActivity, R.style.BottomSheetEdit);
        onDialogCreated();
        onCreateViewHolder();
        onBindViewHolder();
    }

    public void setOnPublishButtonClickListener(OnPublishButtonClickListener publishButtonClickListener) {
        mOnPublishButtonClickListener = publishButtonClickListener;
    }

    /**
     * 显示弹窗
     */
    public void show(String hintRes) {
        // The parameter is used directly as the hint text, not as a resource id.
        mHolder.etContent.setHint(hintRes);
        mDialog.show();
    }

    private void onDialogCreated() {
        mDialog.setContentView(R.layout.dialog_publish_comment);
        mDialog.setCancelable(true);
        if (mDialog.getWindow() != null) {
            // The window height is the full screen height from DeviceUtil, so the sheet can cover
            // the whole screen.
            int dialogHeight = DeviceUtil.getScreenHeight(mActivity);
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        }
        // 下拉时不隐藏弹窗
        View view = mDialog.findViewById(R.id.design_bottom_sheet);
        if (view != null) {
            BottomSheetBehavior.from(view).setHideable(false); // true下拉就关闭弹窗
        }
    }

    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
        mHolder.etContent = mDialog.findViewById(R.id.et_content);
        mHolder.tvWordCount = mDialog.findViewById(R.id.tv_word_count);
        mHolder.btnPublish = mDialog.findViewById(R.id.btn_publish);
    }

    private void onBindViewHolder() {
        mHolder.btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPublishButtonClickListener != null) {
                    // The text is trimmed before it is handed over. Because the button checks the
                    // untrimmed length, the listener can get text shorter than two characters; for
                    // example, two spaces give an empty string.
                    mOnPublishButtonClickListener.onPublishButtonClicked(mHolder.etContent.getText().toString().trim());
                }
                // The dialog closes on every tap, whether or not a listener is set.
                mDialog.dismiss();
            }
        });

        setBtnTvWordCount(mHolder.etContent, mHolder.tvWordCount);
        setBtnPublishCommentEnabled(mHolder.etContent, mHolder.btnPublish);
    }

    private static void setBtnTvWordCount(final EditText etContent, final TextView tvWordCount) {
        RxTextView.textChanges(etContent)
                .map(new Function<CharSequence, Integer>() {
                    @Override
                    public Integer apply(CharSequence charSequence) throws Exception {
                        // Counts the raw characters, spaces included.
                        if (TextUtils.isEmpty(charSequence)) {
                            return 0;
                        }
                        return charSequence.length();
                    }
                }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer len) throws Exception {
                // The 160 after the slash is fixed text; for example, 12 characters shows
                // "12/160".
                tvWordCount.setText(len + "/160");
            }
        });
    }

    private static void setBtnPublishCommentEnabled(final EditText etContent, final TextView btnPublishComment) {
        RxTextView.textChanges(etContent)
                .map(new Function<CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence charSequence) throws Exception {
                        // The button is enabled only at two or more characters; an empty field or
                        // a single character disables it.
                        return !TextUtils.isEmpty(charSequence) && charSequence.length() >= 2;
                    }
                }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isEnabled) throws Exception {
                btnPublishComment.setEnabled(isEnabled);
                // Besides setEnabled, the same flag also goes to Render's setPublishCommentBtn.
                Render.getInstance().setPublishCommentBtn(btnPublishComment, isEnabled);
            }
        });
    }

    public interface OnPublishButtonClickListener {
        void onPublishButtonClicked(String content);
    }

    /**
     * Holds the three views found once in the constructor; none is looked up again afterwards.
     */
    private static class ViewHolder {
        private EditText etContent;
        private TextView tvWordCount;
        private TextView btnPublish;
    }

}
