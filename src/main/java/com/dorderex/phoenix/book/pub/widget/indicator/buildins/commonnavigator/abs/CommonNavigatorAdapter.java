/*
 * Supplies the title count, one title for each index and an optional indicator; CommonNavigator
 * asks for all of them on every rebuild.
 */
package com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * 为 CommonNavigator 提供标题和指示器
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * 返回 null 表示不显示指示器
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
