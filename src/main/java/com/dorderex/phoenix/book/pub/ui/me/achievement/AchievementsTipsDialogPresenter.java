/*
 * Builds the tips dialog about how total study time is counted once, in the constructor, and shows
 * that same instance on each show call. Construction runs in a fixed order: window setup and
 * content first, then the OK button lookup, then its dismiss listener.
 */
package com.dorderex.phoenix.book.pub.ui.me.achievement;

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
 * 学习成就 - 关于学习总时长统计规则的提示弹窗
 */

public class AchievementsTipsDialogPresenter {
    private AppCompatActivity mActivity;
    private AppCompatDialog mDialog;

    private ViewHolder mHolder;

    public AchievementsTipsDialogPresenter(AppCompatActivity activity) {
        mActivity = activity;
        mDialog = new AppCompatDialog(activity);
        onDialogCreated();
        onCreateViewHolder();
        onBindViewHolder();
    }

    public void show() {
        mDialog.show();
    }

    private void onDialogCreated() {
        // The no-title feature is requested before setContentView, because Android rejects window
        // feature requests once content is set.
        mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_achievements_tips);
        mDialog.setCancelable(true);
        // Replaces the window background with a white drawable whose corners are rounded by 5 dp,
        // converted to pixels and truncated to int.
        mDialog.getWindow().setBackgroundDrawable(getSolidCornerDrawable((int) FidelityApp.getInstance().dp2px(5.0), Color.WHITE));
    }

    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
        // The lookup works only because setContentView has already run in onDialogCreated.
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

    private void setDialogWidth(int width) {
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = width;
        params.gravity = Gravity.CENTER_HORIZONTAL;
    }

    private static class ViewHolder {
        private View btnOk;
    }

    private static GradientDrawable getSolidCornerDrawable(int corner, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(corner);
        drawable.setColor(color);
        return drawable;
    }
}
