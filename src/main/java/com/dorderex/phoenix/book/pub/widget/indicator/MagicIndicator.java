/*
 * Hosts at most one CommonNavigator that fills the frame, and forwards the three page callbacks to
 * it. Each callback is dropped while no navigator is set.
 */
package com.dorderex.phoenix.book.pub.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.CommonNavigator;

/**
 * 标签指示器的容器: 放入一个导航栏 (CommonNavigator), 并把翻页事件转给它.
 * 事件来自 ViewPagerHelper (跟随 ViewPager) 或 FragmentContainerHelper (无 ViewPager 时).
 */
public class MagicIndicator extends FrameLayout {

    private CommonNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        // Setting a navigator removes the previous one along with any other child; passing null
        // leaves the container empty.
        removeAllViews();
        mNavigator = navigator;
        if (navigator != null) {
            addView(navigator, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // This builds the titles from the navigator's adapter, so the adapter must already be
            // set or the navigator stays empty.
            navigator.notifyDataSetChanged();
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mNavigator != null) {
            mNavigator.onPageScrollStateChanged(state);
        }
    }
}
