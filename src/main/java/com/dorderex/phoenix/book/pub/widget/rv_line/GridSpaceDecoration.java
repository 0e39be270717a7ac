/*
 * Spaces list items by the page padding: the first item gets one space before it and every item
 * gets one after, so the gaps between items match the outer margins. A vertical
 * LinearLayoutManager spaces along y; anything else spaces along x.
 */
package com.dorderex.phoenix.book.pub.widget.rv_line;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.global.Render;

/**
 * 书格列表的间距: 首项前、各项之后各留一个页边距, 使格子间距与页面边距一致 (横向或纵向)
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read once from Render when the decoration is created.
     */
    private final int mSpace = Render.getInstance().getPagePadding();

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With a space of 16 laid out horizontally, the first item gets left 16 and right 16 and
        // the others right 16 only, so every gap is 16; an item with no adapter position gets only
        // the trailing space.
        int first = position == 0 ? mSpace : 0;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL) {
            outRect.set(0, first, 0, mSpace);
        } else {
            outRect.set(first, 0, mSpace, 0);
        }
    }
}
