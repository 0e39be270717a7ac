/*
 * Holds a snapshot of screen width and density in a static instance that can be replaced. The
 * three-argument init also sets the design width and starts the watcher that rebuilds the instance
 * on configuration changes.
 */
package com.dorderex.phoenix.book.pub.common.fidelity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕适配：设计稿像素（hifi）按屏幕宽度比例换算成真实像素，另有 dp 换算与屏宽。
 * 屏幕配置改变时由 ConfigChangeWatcher 重新 init。
 */
public class Fidelity {

    private static Fidelity sInstance;
    private static ConfigChangeWatcher sConfigChangeWatcher;
    /**
     * 设计稿宽度，按宽度等比缩放，设计稿高度不参与换算
     */
    private static double sDesignWidth = 1080;

    private final int mScreenWidth;
    private final float mDensity;

    /**
     * Values are fixed at construction and change only when init builds a new instance; objects
     * already handed out keep the old numbers.
     */
    private Fidelity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mDensity = dm.density;
    }

    public static void init(Context ctx, int designWidth, int designHeight) {
        sDesignWidth = designWidth;
        init(ctx);
        // Only the first call creates the watcher; later calls still update the design width and
        // the instance.
        if (sConfigChangeWatcher == null) {
            sConfigChangeWatcher = new ConfigChangeWatcher(ctx);
            sConfigChangeWatcher.registerReceiver();
        }
    }

    /**
     * 按当前屏幕重新计算
     */
    public static void init(Context ctx) {
        sInstance = new Fidelity(ctx.getApplicationContext());
    }

    public static Fidelity getInstance(Context ctx) {
        if (sInstance == null) {
            // Lazy creation keeps the current design width, 1080 unless set, and starts no
            // watcher.
            init(ctx);
        }
        return sInstance;
    }

    public static void destroy() {
        if (sConfigChangeWatcher != null) {
            sConfigChangeWatcher.unregisterReceiver();
            sConfigChangeWatcher = null;
        }
        sInstance = null;
    }

    public double dp2px(double dp) {
        return dp * mDensity;
    }

    /**
     * 设计稿像素 → 真实像素，例如 1080 宽的屏幕上 hifi2px(870) = 870
     */
    public double hifi2px(double hifi) {
        // For example, on a 720 px wide screen with design width 1080, hifi2px(870) = 870 * 720 /
        // 1080 = 580.
        return hifi * mScreenWidth / sDesignWidth;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    /**
     * 按设计稿像素设置 View 宽高；MATCH_PARENT / WRAP_CONTENT 原样保留
     */
    public void setWidthHeight(View view, double width, double height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(0, 0);
        }
        layoutParams.width = toPx(width);
        layoutParams.height = toPx(height);
        view.setLayoutParams(layoutParams);
    }

    private int toPx(double hifi) {
        // Negative inputs pass through unscaled, which keeps MATCH_PARENT (-1) and WRAP_CONTENT
        // (-2); positive results are truncated, so 66.7 becomes 66.
        return hifi < 0 ? (int) hifi : (int) hifi2px(hifi);
    }
}
