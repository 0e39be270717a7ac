/*
 * Changes system UI flags for one activity's window. Each method reads the decor view's current
 * flags and adds or clears its own bits, so calls can be combined in any order without undoing
 * each other.
 */
package com.dorderex.phoenix.book.pub.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明并让内容延伸到状态栏下（页面用 v_space_status_bar 占位），
 * 6.0 以上可切换状态栏文字深浅色。
 */
public class StatusBarPresenter {

    /**
     * 6.0 以下状态栏文字只能是白色，浅色页面给占位 View 一个灰色背景
     */
    private static final int STATUS_BAR_GRAY_BEFORE_M = 0xFF999999;

    private Activity mActivity;

    public StatusBarPresenter(Activity activity) {
        mActivity = activity;
    }

    public void hideStatusBar() {
        Window window = mActivity.getWindow();
        View decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content extend under the status bar. LAYOUT_STABLE keeps the
        // insets steady while bars show or hide.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // setStatusBarColor only takes effect while the window draws system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public void setStatusBarTextColorGray() {
        // The light-status-bar flag exists only from API 23. Older devices keep white status text.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decorView = mActivity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void setStatusBarTextColorWhite() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decorView = mActivity.getWindow().getDecorView();
        // Clearing the bit with & ~ leaves every other system UI flag as it was.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarBgColorGrayBeforeM(View vSpaceStatusBar) {
        // From API 23 the text colour can be switched instead, so the placeholder keeps its own
        // background there. A null view is ignored.
        if (vSpaceStatusBar == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return;
        vSpaceStatusBar.setBackgroundColor(STATUS_BAR_GRAY_BEFORE_M);
    }
}
