/*
 * Callbacks a title receives from CommonNavigator: its selection state, and fractional enter and
 * leave progress while pages scroll.
 */
package com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.abs;

/**
 * 导航栏中的一个标题; 选中/取消选中, 以及翻页过程中的进入/离开进度 (0 未动, 1 完成)
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * 由未选中走向选中的进度
     */
    void onEnter(int index, int totalCount, float enterPercent);

    /**
     * 由选中走向未选中的进度
     */
    void onLeave(int index, int totalCount, float leavePercent);
}
