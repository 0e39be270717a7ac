/*
 * Drives attached indicators without a ViewPager by producing the same callback sequence a
 * ViewPager would. Each selection sends onPageSelected first, then either a single onPageScrolled
 * at the target or an animated run of fractional positions bracketed by SETTLING and IDLE. The
 * shared state is the last selected index and the running animator, which a new selection cancels
 * before it starts its own.
 */
package com.dorderex.phoenix.book.pub.widget.indicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 没有 ViewPager 时驱动指示器: 选中某个位置, 并 (可选) 以动画从上一个位置滑过去
 */
public class FragmentContainerHelper {

    private static final int DURATION = 150;

    private final List<MagicIndicator> mMagicIndicators = new ArrayList<>();
    private ValueAnimator mScrollAnimator;
    /**
     * -1 means nothing has been selected yet, so the first selection always jumps without
     * animating.
     */
    private int mLastSelectedIndex = -1;

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        mMagicIndicators.add(magicIndicator);
    }

    public void handlePageSelected(int selectedIndex) {
        handlePageSelected(selectedIndex, true);
    }

    public void handlePageSelected(final int selectedIndex, boolean smooth) {
        if (mLastSelectedIndex == selectedIndex) {
            return;
        }
        // ValueAnimator.cancel also fires onAnimationEnd, so the interrupted run first dispatches
        // its own target and IDLE before the new selection goes on.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
        int from = mLastSelectedIndex;
        mLastSelectedIndex = selectedIndex;
        for (MagicIndicator indicator : mMagicIndicators) {
            indicator.onPageSelected(selectedIndex);
        }
        // A jump without animation sends no state changes, only the final resting position.
        if (!smooth || from < 0) {
            dispatchScrolled(selectedIndex);
            return;
        }
        dispatchStateChanged(ViewPager.SCROLL_STATE_SETTLING);
        // For example, moving from 1 to 3 animates 1.0 to 3.0 over 150 ms, and a frame value of
        // 2.4 is sent as position 2 with offset 0.4.
        mScrollAnimator = ValueAnimator.ofFloat(from, selectedIndex);
        mScrollAnimator.setDuration(DURATION);
        mScrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dispatchScrolled((Float) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ends on the exact whole index, so the last frame carries offset 0 whatever value
                // the interpolator produced.
                dispatchScrolled(selectedIndex);
                dispatchStateChanged(ViewPager.SCROLL_STATE_IDLE);
            }
        });
        mScrollAnimator.start();
    }

    private void dispatchScrolled(float position) {
        // Floor splits a value into page and fraction: 2.6 becomes position 2 with offset 0.6, in
        // both directions; the pixel offset is always 0.
        int index = (int) Math.floor(position);
        for (MagicIndicator indicator : mMagicIndicators) {
            indicator.onPageScrolled(index, position - index, 0);
        }
    }

    private void dispatchStateChanged(int state) {
        for (MagicIndicator indicator : mMagicIndicators) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
