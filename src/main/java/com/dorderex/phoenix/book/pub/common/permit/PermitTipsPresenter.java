/*
 * Puts a text panel explaining a permission's purpose over the top of the activity's content view
 * while a request is pending, and removes it again. show always closes any earlier panel first, so
 * at most one panel from this instance is on screen. The static sInstance lets the permission
 * result code reach the shown panel; callers set and clear it themselves.
 */
package com.dorderex.phoenix.book.pub.common.permit;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 申请权限时在页面顶部显示权限用途说明，权限结果返回后关闭
 */
public class PermitTipsPresenter {
    // 当前显示中的说明，由权限回调关闭
    public static PermitTipsPresenter sInstance;

    private Activity mActivity;
    private TextView mTvTips;

    public PermitTipsPresenter(Activity activity) {
        mActivity = activity;
    }

    public void show(String message) {
        close();
        mTvTips = new TextView(mActivity);
        // Converts 16dp to pixels; at density 3 this is 48px, and the top padding is twice that.
        int padding = (int) (16 * mActivity.getResources().getDisplayMetrics().density);
        mTvTips.setPadding(padding, padding * 2, padding, padding);
        mTvTips.setBackgroundColor(Color.parseColor("#F2FFFFFF"));
        mTvTips.setTextColor(Color.parseColor("#222222"));
        mTvTips.setText("权限使用说明\n" + message);
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        // Added last to the content FrameLayout, so it draws above the page, pinned to the top at
        // full width.
        content.addView(mTvTips, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void close() {
        // The parent check lets close be called before show or more than once without error.
        if (mTvTips != null && mTvTips.getParent() != null) {
            ((ViewGroup) mTvTips.getParent()).removeView(mTvTips);
        }
        mTvTips = null;
    }
}
