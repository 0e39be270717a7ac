/*
 * Dialog-based form of the trial-end login prompt, marked deprecated; it builds an AppCompatDialog
 * over the host activity instead of starting a separate activity. Construction sets up a dialog
 * that cannot be cancelled, has no title and has a transparent background, then looks up the prize
 * text and two buttons and binds their clicks. show checks the foreground state and the stored
 * once-only flag, then requests the newcomer prize config. The dialog appears only if that reply
 * is non-empty, and only then is the flag set. Cancel dismisses the dialog; OK dismisses it and
 * forwards the click to an optional listener.
 */
package com.dorderex.phoenix.book.pub.ui.audio.trial;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.model.response.GetNewComerPrizeConfigResponse;
import com.szcb.gpsy.R;

@Deprecated
public class TrialEndToLoginDialogPresenter {

    private ViewHolder mHolder;
    private AppCompatDialog mDialog;
    private BaseActivity mActivity;

    private View.OnClickListener mOnOkClickListener;

    public TrialEndToLoginDialogPresenter(BaseActivity activity) {
        mActivity = activity;
        mDialog = new AppCompatDialog(activity);

        onDialogCreated();
        onCreateViewHolder();
        onBindViewHolder();
    }

    public void setOnOkClickListener(View.OnClickListener onOkClickListener) {
        mOnOkClickListener = onOkClickListener;
    }

    /**
     * true means the request was sent, not that the dialog appeared: an empty or failed reply
     * still leaves nothing on screen.
     */
    public boolean show() {
        if (mActivity.isForeground() && !TrialEndToLoginSpreader.readTrialEndToLogin()) {
            requestNewComerPrize();
            return true;
        } else {
            return false;
        }
    }

    private void onDialogCreated() {
        mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_trial_end_to_login);
        // Back presses and outside taps cannot close it, so only the two buttons dismiss it.
        mDialog.setCancelable(false);

        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
        // These lookups depend on the content view set in onDialogCreated, which the constructor
        // runs first.
        mHolder.tvNewComerPresent = (TextView) mDialog.findViewById(R.id.tv_new_comer_present);
        mHolder.btnCancel = mDialog.findViewById(R.id.btn_dialog_cancel);
        mHolder.btnOk = mDialog.findViewById(R.id.btn_dialog_ok);
    }

    private void onBindViewHolder() {
        mHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mHolder.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                if (mOnOkClickListener != null) {
                    mOnOkClickListener.onClick(v);
                }
            }
        });
    }

    private void requestNewComerPrize() {
        new SystemApi().getNewComerPrizeConfig()
                .subscribe(new BaseApi.PubObserver<GetNewComerPrizeConfigResponse>(mActivity) {

                    @Override
                    public void onSuccess(GetNewComerPrizeConfigResponse response) {
                        // The base handling runs before the dialog logic.
                        super.onSuccess(response);
                        // On an empty reply nothing is shown and the flag stays unset, so a later
                        // show call sends a new request.
                        if (!response.isEmpty()) {
                            mHolder.tvNewComerPresent.setText(response.data);
                            // The flag is set before the dialog is shown, so show declines later
                            // calls even if the user closes the dialog straight away.
                            TrialEndToLoginSpreader.writeTrialEndToLogin(true);
                            mDialog.show();
                        }
                    }
                });
    }

    private static class ViewHolder {
        private View btnCancel;
        private View btnOk;

        private TextView tvNewComerPresent;
    }
}
