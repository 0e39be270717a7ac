/*
 * Reserves room for the line below every item that has a valid adapter position and draws the line
 * drawable there across the list's padded width. Subclasses narrow which items get a line through
 * hasLine, and that one rule is used for both the offset and the drawing, so they stay consistent.
 */
package com.dorderex.phoenix.book.pub.widget.rv_line;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.global.Render;

/**
 * 纵向列表: 每一项 (含最后一项) 下方画一条分割线. inset 为 true 时线条左侧留出页边距
 */
public class LineDecoration1 extends RecyclerView.ItemDecoration {

    protected Drawable mDrawable;

    public LineDecoration1(boolean inset) {
        mDrawable = Render.getInstance().getLineDrawable(inset);
    }

    /**
     * 是否在 parent 的第 position 项下方画线
     */
    protected boolean hasLine(RecyclerView parent, int position) {
        // Items with no adapter position, such as those being removed, get neither space nor a
        // line.
        return position != RecyclerView.NO_POSITION;
    }

    protected int lineHeight() {
        // At least 1 px, so a drawable without an intrinsic height, which reports -1, still
        // reserves and draws a 1 px line.
        return Math.max(1, mDrawable.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, hasLine(parent, parent.getChildAdapterPosition(view)) ? lineHeight() : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The line spans the padded width of the list and ignores item side margins.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(parent, parent.getChildAdapterPosition(child))) {
                continue;
            }
            // Starts below the bottom margin, where the reserved space begins, and adds
            // translationY so the line follows an item while it animates.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin
                    + Math.round(child.getTranslationY());
            mDrawable.setBounds(left, top, right, top + lineHeight());
            mDrawable.draw(c);
        }
    }
}
