/*
 * Receives the page callbacks forwarded by CommonNavigator, plus the title rectangles in
 * title-container coordinates, measured after each layout.
 */
package com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * 导航栏中标题下方的指示器, 随翻页移动
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * 每个标题在标题容器中的位置, 布局完成后提供
     */
    void onPositionDataProvide(List<Rect> titleRects);
}
