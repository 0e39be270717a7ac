/*
 * Adds scaling to the colour transition: entering grows from mMinScale to 1, and leaving shrinks
 * from 1 to mMinScale.
 */
package com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.titles;

import android.content.Context;

/**
 * 颜色渐变之外, 选中的标题放大到原字号, 其余缩小到 mMinScale
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    private float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        super.onEnter(index, totalCount, enterPercent);
        // With mMinScale 0.75, an enter of 0.4 gives 0.75 + 0.25 * 0.4 = 0.85, and a leave of 0.4
        // gives 1 - 0.25 * 0.4 = 0.9.
        setScale(mMinScale + (1f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        super.onLeave(index, totalCount, leavePercent);
        setScale(1f + (mMinScale - 1f) * leavePercent);
    }

    private void setScale(float scale) {
        // Both axes scale together around the view's pivot, which defaults to its centre.
        setScaleX(scale);
        setScaleY(scale);
    }
}
