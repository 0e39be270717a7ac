/*
 * Builds a bottom-sheet dialog with one action button, whose label is set on each show, and a
 * cancel button. The constructor sets the content view and sheet behavior first, then looks up the
 * two buttons, then binds their listeners; each step needs the one before it. Tapping the action
 * button runs the optional listener and then dismisses the dialog, while cancel only dismisses it.
 */
package com.dorderex.phoenix.book.pub.ui.comment.presenter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;
import com.szcb.gpsy.R;

public class CommentActionDialogPresenter{
    /**
     * False keeps the sheet from being hidden by a downward swipe; the dialog stays cancelable
     * through back and outside taps via setCancelable.
     */
    private final static boolean HIDE_WHEN_SWIPED_DOWN = false;
    private AppCompatActivity mActivity;
    private BottomSheetDialog mDialog;
    private ViewHolder mHolder;
    private OnActionButtonClickListener mOnActionButtonClickListener;

    public CommentActionDialogPresenter(AppCompatActivity activityContext) {
        mActivity = activityContext;
        mDialog = new BottomSheetDialog(activityContext, R.style.BottomSheetEdit);
        onDialogCreated();
        onCreateViewHolder();
        onBindViewHolder();
    }

    public void setOnActionButtonClickListener(OnActionButtonClickListener onActionButtonClickListener) {
        mOnActionButtonClickListener = onActionButtonClickListener;
    }

    public void show(String actionText) {
        mHolder.btnAction.setText(actionText);
        mDialog.show();
    }

    private void onDialogCreated() {
        mDialog.setContentView(R.layout.dialog_comment_action);
        mDialog.setCancelable(true);
        if (mDialog.getWindow() != null) {
            int height = DeviceUtil.getScreenHeight(mActivity);
            // -1 is MATCH_PARENT, so the window spans the full width and the full screen height.
            mDialog.getWindow().setLayout(-1, height);
        }

        // design_bottom_sheet is the Material library's sheet container; the null check skips the
        // hideable setting when the view is not found.
        View bottomSheetInternal = mDialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheetInternal != null) {
            BottomSheetBehavior.from(bottomSheetInternal).setHideable(HIDE_WHEN_SWIPED_DOWN);
        }
    }

    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
        // These lookups depend on the content view set in onDialogCreated, which is why the
        // constructor calls that method first.
        mHolder.btnAction = mDialog.findViewById(R.id.btn_action);
        mHolder.btnCancel = mDialog.findViewById(R.id.btn_cancel);
    }

    private void onBindViewHolder() {
        mHolder.btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it runs while the dialog is still showing.
                if (mOnActionButtonClickListener != null) {
                    mOnActionButtonClickListener.onActionButtonClicked();
                }
                mDialog.dismiss();
            }
        });
        mHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    private static class ViewHolder {
        private TextView btnAction;
        private View btnCancel;
    }

    public interface OnActionButtonClickListener {
        void onActionButtonClicked();
    }

}
