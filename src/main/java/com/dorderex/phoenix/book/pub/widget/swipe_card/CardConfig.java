/*
 * Mutable static stacking values read by OverLayCardLayoutManager and RenRenCallback. TRANS_Y_GAP
 * stays 0 until initConfig runs, so the cards would not be offset downwards before that call.
 */
package com.dorderex.phoenix.book.pub.widget.swipe_card;

import android.content.Context;

/**
 * 卡片堆叠的参数: 同时显示几张、每层缩小多少、每层下移多少
 */
public final class CardConfig {

    /** 同时显示的卡片数 */
    public static int MAX_SHOW_COUNT = 4;
    /** 每往下一层缩小的比例 */
    public static float SCALE_GAP = 0.05f;
    /** 每往下一层下移的距离, px */
    public static int TRANS_Y_GAP;

    private CardConfig() {
    }

    public static void initConfig(Context context) {
        MAX_SHOW_COUNT = 4;
        SCALE_GAP = 0.05f;
        // 15dp in pixels, e.g. 45 at density 3.0.
        TRANS_Y_GAP = (int) (15 * context.getResources().getDisplayMetrics().density);
    }
}
