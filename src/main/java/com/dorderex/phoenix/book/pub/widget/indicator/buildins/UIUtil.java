/*
 * Converts dp to pixels using the display density.
 */
package com.dorderex.phoenix.book.pub.widget.indicator.buildins;

import android.content.Context;

/**
 * 指示器用到的尺寸换算
 */
public final class UIUtil {

    private UIUtil() {
    }

    /**
     * dp 转 px, 四舍五入
     */
    public static int dip2px(Context context, double dp) {
        // Adding 0.5 before truncating rounds the result: 3 dp at density 2.75 gives 8.25, then
        // 8.75, then 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
