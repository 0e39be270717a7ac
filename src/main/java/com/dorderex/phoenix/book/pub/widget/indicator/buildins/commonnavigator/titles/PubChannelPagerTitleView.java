/*
 * Channel title that adds a bold typeface when selected on top of the scale and colour
 * transitions; the typeface changes only on select and deselect, never during scroll progress.
 */
package com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 首页频道标题: 缩放渐变, 选中的频道加粗
 */
public class PubChannelPagerTitleView extends ScaleTransitionPagerTitleView {

    public PubChannelPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }
}
