/*
 * Shows a message in a rounded white dialog that closes by itself after three seconds, or sooner
 * when its OK button is tapped. The constructor builds the dialog, looks up the message and button
 * views, and then wires the button, in that order, because the views exist only once
 * setContentView has run. show() fills in the text, opens the dialog and starts a countdown that
 * rewrites the button label on each tick. When the countdown finishes, it dismisses the dialog if
 * the dialog is still open.
 */
package com.dorderex.phoenix.book.pub.ui.me.user;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.szcb.gpsy.R;

/**
 * @Description: 修改用户信息提示
 */
public class EditUserInfoToastPresenter {
    private AppCompatActivity mActivity;
    private AppCompatDialog mDialog;
    private ViewHolder mHolder;

    public EditUserInfoToastPresenter(AppCompatActivity activity) {
        mActivity = activity;
        mDialog = new AppCompatDialog(activity);
        onDialogCreated();
        onCreateViewHolder();
        onBindViewHolder();
    }

    public void show(String message) {
        mHolder.tvMessage.setText(message);

        mDialog.show();

        // Counts down 3000 ms with a tick every 1000 ms, so the label moves through about 3s, 2s
        // and 1s before onFinish runs.
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds so the label shows 3 and not 2 at the start: 2998 ms
                // gives (2998 + 999) / 1000 = 3, and 1000 ms gives 1.
                long seconds = (millisUntilFinished + 999) / 1000;
                String text = seconds + "s 确定";
                mHolder.btnOk.setText(text);
            }

            @Override
            public void onFinish() {
                // The user may already have closed the dialog with the button or by cancelling it,
                // so dismiss is called only while it is still showing.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        }.start();
    }

    public void close(){
        mDialog.dismiss();
    }

    /**
     * Must run before onCreateViewHolder, since the no-title feature has to be requested before
     * setContentView and the views exist only afterwards.
     */
    private void onDialogCreated() {
        mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_edit_user_info_toast);
        mDialog.setCancelable(true);
        mDialog.getWindow().setBackgroundDrawable(getSolidCornerDrawable((int) FidelityApp.getInstance().dp2px(5f), Color.WHITE));

        setDialogWidth((int) FidelityApp.getInstance().hifi2px(870));
    }

    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
        mHolder.tvMessage = mDialog.findViewById(R.id.tv_message);
        mHolder.btnOk = mDialog.findViewById(R.id.btn_dialog_ok);
    }

    private void onBindViewHolder() {
        mHolder.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Writes the width in pixels and horizontal centring straight into the window's attribute
     * object.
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
     * Caches the two views found in the dialog's content so that show() and the click handler do
     * not look them up again.
     */
    private static class ViewHolder {
        private TextView tvMessage;
        private TextView btnOk;
    }
}
