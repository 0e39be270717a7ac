/*
 * Narrows the inherited decoration so a line is asked for only below rows that have a next row,
 * and lets a caller replace the inherited mDrawable with a drawable resource loaded through
 * Render.
 */
package com.dorderex.phoenix.book.pub.widget.rv_line;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.global.Render;

/**
 * 纵向列表: 只在相邻两项之间画分割线, 最后一项下方不画. 默认不留左边距, 可换成别的线条图
 */
public class LineDecoration2 extends LineDecoration1 {

    public LineDecoration2() {
        this(false);
    }

    public LineDecoration2(boolean inset) {
        super(inset);
    }

    public void setDrawable(@DrawableRes int resId) {
        mDrawable = Render.getInstance().getDrawable(resId);
    }

    @Override
    protected boolean hasLine(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With 5 items, positions 0 to 3 give true and position 4 gives false. A view with no
        // adapter position (NO_POSITION) or a RecyclerView without an adapter also gives false.
        return position != RecyclerView.NO_POSITION && adapter != null && position < adapter.getItemCount() - 1;
    }
}
