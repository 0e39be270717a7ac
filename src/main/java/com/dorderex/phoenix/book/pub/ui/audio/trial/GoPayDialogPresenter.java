/*
 * Builds a cancelable dialog with no title and a transparent window background from the go-pay
 * layout, and wires its two buttons. The constructor runs setup in a fixed order: window feature
 * and content view first, then view lookups, then click binding, because the lookups need the
 * inflated content. Both buttons dismiss the dialog, and OK also forwards the click to a listener
 * the caller may set. show displays the dialog only while the host activity has window focus.
 */
package com.dorderex.phoenix.book.pub.ui.audio.trial;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.szcb.gpsy.R;

public class GoPayDialogPresenter {

    /**
     * Holds the cancel and OK views found in the dialog content; filled once in the constructor.
     */
    private ViewHolder mHolder;
    private AppCompatDialog mDialog;
    private BaseActivity mActivity;

    /**
     * Optional and read only when OK is clicked, so it may be set at any time before the click.
     */
    private View.OnClickListener mOnOkClickListener;

    public GoPayDialogPresenter(BaseActivity activity) {
        mActivity = activity;
        mDialog = new AppCompatDialog(activity);

        onDialogCreated();
        onCreateViewHolder();
        onBindViewHolder();
    }

    public void setOnOkClickListener(View.OnClickListener onOkClickListener) {
        mOnOkClickListener = onOkClickListener;
    }

    public void show() {
        // Without window focus the call does nothing, and the dialog is not kept to be shown
        // later.
        if (mActivity.hasWindowFocus()) {
            mDialog.show();
        }
    }

    private void onDialogCreated() {
        // Requested before setContentView, because window features must be set before content is
        // added.
        mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_go_pay);
        mDialog.setCancelable(true);

        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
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

                // The dialog is dismissed first, so the handler runs with it already closed; with
                // no listener set, OK just closes the dialog.
                if (mOnOkClickListener != null) {
                    mOnOkClickListener.onClick(v);
                }
            }
        });
    }

    private static class ViewHolder {
        private View btnCancel;
        private View btnOk;

    }
}
