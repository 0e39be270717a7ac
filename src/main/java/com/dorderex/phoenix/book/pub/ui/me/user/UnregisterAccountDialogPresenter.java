/*
 * Builds a rounded white confirmation dialog with OK and cancel buttons and passes an OK tap on to
 * a listener the caller supplies. The constructor sets up the window and content first, then finds
 * the two buttons and attaches handlers, because the buttons exist only after setContentView. Both
 * buttons close the dialog. OK then calls the listener if one is set, so the listener may be set
 * at any time before the tap.
 */
package com.dorderex.phoenix.book.pub.ui.me.user;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.szcb.gpsy.R;

/**
 * @Description: 注销账号确认弹框
 */
public class UnregisterAccountDialogPresenter {
    private AppCompatActivity mActivity;
    private AppCompatDialog mDialog;
    private ViewHolder mHolder;

    /**
     * Optional; while it is null, OK simply closes the dialog like cancel does.
     */
    private View.OnClickListener mOnOkClickListener;

    public UnregisterAccountDialogPresenter(AppCompatActivity activity) {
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
        mDialog.show();
    }

    public void close() {
        mDialog.dismiss();
    }

    /**
     * Requests no title before setting the content view, as Android requires window features to be
     * requested first. It then applies a white background with 5 dp corners and sets the width.
     */
    private void onDialogCreated() {
        mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_unregister_account);
        mDialog.setCancelable(true);
        mDialog.getWindow().setBackgroundDrawable(getSolidCornerDrawable((int) FidelityApp.getInstance().dp2px(5f), Color.WHITE));

        setDialogWidth((int) FidelityApp.getInstance().hifi2px(870));
    }

    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
        mHolder.btnOk = mDialog.findViewById(R.id.btn_dialog_ok);
        mHolder.btnCancel = mDialog.findViewById(R.id.btn_dialog_cancel);
    }

    private void onBindViewHolder() {
        mHolder.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, and the OK view itself is
                // passed on as the clicked view.
                mDialog.dismiss();
                if (mOnOkClickListener != null) {
                    mOnOkClickListener.onClick(mHolder.btnOk);
                }
            }
        });
        mHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Sets the pixel width and horizontal centring directly on the window's attribute object.
     */
    private void setDialogWidth(int width) {
        Window window = mDialog.getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = width;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    }

    private static GradientDrawable getSolidCornerDrawable(int cornerRadius, int color) {
        // 创建GradientDrawable对象
        GradientDrawable drawable = new GradientDrawable();
        // 设置四个角的圆角半径
        drawable.setCornerRadius(cornerRadius);
        // 设置背景颜色
        drawable.setColor(color);

        return drawable;
    }

    /**
     * Holds only the two buttons; the dialog has no dynamic text, so no other views are cached.
     */
    private static class ViewHolder {
        private View btnOk;
        private View btnCancel;
    }
}
