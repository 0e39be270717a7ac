/*
 * Static helper that passes every ViewPager page callback unchanged to a MagicIndicator, then
 * aligns the indicator once with the current page.
 */
package com.dorderex.phoenix.book.pub.widget.indicator;

import androidx.viewpager.widget.ViewPager;

/**
 * 让指示器跟随 ViewPager 的滑动和选中
 */
public final class ViewPagerHelper {

    private ViewPagerHelper() {
    }

    /**
     * Each call adds one more listener and none is removed here, so binding the same pair twice
     * delivers every event twice.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // 绑定时先与当前页对齐
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
        // Offset 0 puts the titles and the line exactly on the current item before any swipe
        // happens.
        magicIndicator.onPageScrolled(viewPager.getCurrentItem(), 0, 0);
    }
}
