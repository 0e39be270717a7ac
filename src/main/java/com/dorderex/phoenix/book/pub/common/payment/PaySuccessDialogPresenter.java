/*
 * Builds a reusable payment-success dialog once per activity. show attaches the close listener for
 * that showing. Every way of closing, the OK button or a cancel, ends in dismiss, whose listener
 * calls it.
 */
package com.dorderex.phoenix.book.pub.common.payment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.szcb.gpsy.R;

/**
 * 支付成功对话框；对话框关闭（点确定或返回）时通知 OnDialogCloseListener
 */
public class PaySuccessDialogPresenter {

    private BaseActivity mActivity;
    private AppCompatDialog mDialog;
    private OnDialogCloseListener mOnDialogCloseListener;

    public PaySuccessDialogPresenter(BaseActivity activity) {
        mActivity = activity;
        mDialog = new AppCompatDialog(activity);
        mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_pay_success);
        mDialog.setCancelable(true);
        // A transparent window background lets the layout's own background set the visible shape.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.findViewById(R.id.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDialogCloseListener != null) {
                    mOnDialogCloseListener.onClose();
                }
            }
        });
    }

    /**
     * @param listener 可为 null：关闭时不做其他事
     */
    public void show(OnDialogCloseListener listener) {
        // Nothing happens for a finishing activity, and the previous listener stays in place.
        if (mActivity.isFinishing()) return;
        // Replaces any listener left from an earlier show.
        mOnDialogCloseListener = listener;
        mDialog.show();
    }

    public interface OnDialogCloseListener {
        void onClose();
    }
}
