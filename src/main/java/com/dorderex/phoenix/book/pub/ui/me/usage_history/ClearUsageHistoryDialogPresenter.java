/*
 * Builds one title-less, cancelable confirmation dialog in the constructor and reuses it on every
 * show. Both buttons dismiss it. The OK button then passes the click to whatever listener was set
 * last, so the caller decides what confirming does. show() does nothing while the owning activity
 * is finishing, so no window is attached to an activity that is going away.
 */
package com.dorderex.phoenix.book.pub.ui.me.usage_history;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.szcb.gpsy.R;

/**
 * 清空使用历史的确认弹窗；确定后的动作由调用方通过 setOnOkClickListener 传入
 */
public class ClearUsageHistoryDialogPresenter {

    private AppCompatDialog mDialog;
    private BaseActivity mActivity;
    private View.OnClickListener mOnOkClickListener;

    public ClearUsageHistoryDialogPresenter(BaseActivity activity) {
        mActivity = activity;
        mDialog = new AppCompatDialog(activity);
        mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_clear_usage_history);
        mDialog.setCancelable(true);
        Window window = mDialog.getWindow();
        // Replacing the window background with a transparent one leaves only the inflated layout's
        // own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.findViewById(R.id.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when the listener starts its
                // work; with no listener set, OK only closes the dialog.
                mDialog.dismiss();
                if (mOnOkClickListener != null) {
                    mOnOkClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Can be set at any time after construction; the latest listener wins, and null makes OK only
     * dismiss.
     */
    public void setOnOkClickListener(View.OnClickListener onOkClickListener) {
        mOnOkClickListener = onOkClickListener;
    }

    public void show() {
        // While the activity is finishing the call is dropped, not deferred, so a later show() is
        // needed to display the dialog.
        if (!mActivity.isFinishing()) {
            mDialog.show();
        }
    }
}
