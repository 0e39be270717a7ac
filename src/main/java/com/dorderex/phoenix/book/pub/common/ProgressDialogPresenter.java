/*
 * Shows and hides one loading dialog per activity. The dialog is built lazily and then reused, so
 * repeated show calls never stack dialogs.
 */
package com.dorderex.phoenix.book.pub.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * 页面加载对话框：一个居中的 ProgressBar，不可取消
 */
public class ProgressDialogPresenter {

    private Activity mActivity;
    private Dialog mDialog;

    public ProgressDialogPresenter(Activity activity) {
        mActivity = activity;
    }

    public void showLoadingDialog() {
        // Showing a dialog on a finishing or destroyed activity fails, so the call returns early
        // and no dialog is created.
        if (mActivity.isFinishing() || mActivity.isDestroyed()) return;
        if (mDialog == null) {
            mDialog = new Dialog(mActivity);
            mDialog.setContentView(new ProgressBar(mActivity));
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            if (mDialog.getWindow() != null) {
                // The transparent window background leaves only the spinner visible.
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideLoadingDialog() {
        // Does nothing if show was never called or the dialog is already hidden. The Dialog
        // instance is kept for the next show.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
