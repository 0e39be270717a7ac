/*
 * Maps a page's transition flag to pairs of enter and exit animations, one pair for opening and a
 * mirrored pair for closing. overridePendingTransition only affects the transition just started,
 * so each method has to run right after startActivity or finish.
 */
package com.dorderex.phoenix.book.pub.common;

import android.app.Activity;

import com.szcb.gpsy.R;

/**
 * 页面切换动画，flag 来自 BaseActivity.getPendingTransitionFlag()：
 * "push" 左右推入推出（默认），"raise" 从底部升起、退出时落下，"fade" 淡入淡出，其他值不设动画。
 */
public class TransitionPresenter {

    public static void initPendingTransition(Activity activity, String flag) {
        if ("push".equals(flag)) {
            // On open, the new page slides in while the old one slides out. Closing uses the
            // reverse slide pair.
            activity.overridePendingTransition(R.anim.page_enter_slide, R.anim.page_exit_slide);
        } else if ("raise".equals(flag)) {
            // The page underneath stays still while the new page rises over it. On close the order
            // is reversed and the top page drops away.
            activity.overridePendingTransition(R.anim.page_enter_raise, R.anim.page_stay);
        } else if ("fade".equals(flag)) {
            // Fade uses the same platform pair for opening and closing.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public static void finishPendingTransition(Activity activity, String flag) {
        if ("push".equals(flag)) {
            activity.overridePendingTransition(R.anim.page_reenter_slide, R.anim.page_return_slide);
        } else if ("raise".equals(flag)) {
            activity.overridePendingTransition(R.anim.page_stay, R.anim.page_return_raise);
        } else if ("fade".equals(flag)) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
