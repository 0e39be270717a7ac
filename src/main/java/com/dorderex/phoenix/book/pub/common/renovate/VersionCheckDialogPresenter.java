/*
 * Builds and shows the upgrade prompt dialog. The constructor sets up the window and layout, looks
 * up the views once into a ViewHolder, and wires both buttons. showAppDialog later fills in the
 * text and stores the listeners, which the click handlers read only at click time. So listeners
 * set after construction still take effect, and each button dismisses the dialog before calling
 * its listener.
 */
package com.dorderex.phoenix.book.pub.common.renovate;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.dorderex.phoenix.book.pub.model.domain.AppUpgradeInfo;
import com.szcb.gpsy.R;

public class VersionCheckDialogPresenter {
    private AppCompatDialog mDialog;
    private ViewHolder mHolder;
    private OnClickListener mOnOkClickListener;
    private OnClickListener mOnCancelClickListener;

    public VersionCheckDialogPresenter(AppCompatActivity context) {
        mDialog = new AppCompatDialog(context);
        // Order matters: the content view must be set before findViewById, and the holder must
        // exist before its buttons are bound.
        onDialogCreated();

        onCreateViewHolder();
        onBindViewHolder();
    }

    /**
     * showAppDialog overwrites both listeners again, so values set here last only until the next
     * show.
     */
    public void setOnClickListener(OnClickListener onOk, OnClickListener onCancel) {
        mOnOkClickListener = onOk;
        mOnCancelClickListener = onCancel;
    }

    public void showAppDialog(boolean canCancel, UpgradeInfoDataSource dataSource, OnClickListener onOk, OnClickListener onCancel) {
        // dataSource must be an AppUpgradeInfo; any other implementation throws
        // ClassCastException.
        AppUpgradeInfo appUpgradeInfo = (AppUpgradeInfo) dataSource;
        mHolder.tvVersion.setText("版本：v" + appUpgradeInfo.currVersion);
        mHolder.tvTitle.setText(appUpgradeInfo.remarkTitle);
        mHolder.tvRemark.setText(appUpgradeInfo.remark);

        // Cancel is hidden only when both flags are true: canCancel=true with forceUpdate=true
        // gives GONE, and canCancel=false gives VISIBLE whatever forceUpdate is.
        mHolder.btnCancel.setVisibility(canCancel && appUpgradeInfo.forceUpdate ? View.GONE : View.VISIBLE);
        mOnOkClickListener = onOk;
        mOnCancelClickListener = onCancel;

        mDialog.show();
    }

    private void onDialogCreated() {
        // Must come before setContentView, as window features cannot be requested after content is
        // set.
        mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_version_check);
        // The back key and outside touches do not close the dialog, so only the two buttons
        // dismiss it.
        mDialog.setCancelable(false);
        // A transparent window background lets the layout's own background show.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
        mHolder.tvVersion = (TextView) mDialog.findViewById(R.id.tv_version);
        mHolder.tvTitle = (TextView) mDialog.findViewById(R.id.tv_title);
        mHolder.tvRemark = (TextView) mDialog.findViewById(R.id.tv_remark);

        mHolder.btnCancel = mDialog.findViewById(R.id.btn_dialog_cancel);
        mHolder.btnOk = mDialog.findViewById(R.id.btn_dialog_ok);
    }

    private void onBindViewHolder() {
        mHolder.btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // It dismisses first, so with a null listener the button just closes the dialog.
                mDialog.dismiss();
                if (mOnCancelClickListener != null) {
                    mOnCancelClickListener.onClick(v);
                }
            }
        });
        mHolder.btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mOnOkClickListener != null) {
                    mOnOkClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Holds the views found once in the constructor, so showAppDialog can fill them without
     * looking them up again.
     */
    private static class ViewHolder {
        TextView tvVersion;
        TextView tvTitle;
        TextView tvRemark;
        View btnCancel;
        View btnOk;
    }
}
