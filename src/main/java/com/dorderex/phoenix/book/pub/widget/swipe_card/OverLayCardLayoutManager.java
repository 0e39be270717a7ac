/*
 * Places only the last MAX_SHOW_COUNT adapter items, all centred in the RecyclerView. They are
 * added in position order, so the last item is drawn on top. Each card below it gets a smaller
 * scale and a downward translation by its level, the same values RenRenCallback eases towards
 * while a swipe is in progress.
 */
package com.dorderex.phoenix.book.pub.widget.swipe_card;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 把最后 MAX_SHOW_COUNT 项居中叠放: 最后一项在最上层, 越往下层越小、越靠下
 */
public class OverLayCardLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass starts again from nothing: all attached views go to scrap, and only the
        // visible stack is added back.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount < 1) {
            return;
        }
        // With fewer items than MAX_SHOW_COUNT, the loop starts at 0 and lays out all of them.
        for (int position = Math.max(0, itemCount - CardConfig.MAX_SHOW_COUNT); position < itemCount; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            // layoutDecoratedWithMargins 的边界含外边距
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            // 最底下一层与其上一层重合, 顶层滑走时它才露出来
            int level = Math.min(itemCount - 1 - position, CardConfig.MAX_SHOW_COUNT - 2);
            // Keeps the scale at or below 1 when MAX_SHOW_COUNT is under 2 and the cap above turns
            // negative.
            level = Math.max(level, 0);
            // Level 2 with SCALE_GAP 0.05 gives a scale of 0.9 and a downward shift of 2 *
            // TRANS_Y_GAP.
            float scale = 1 - CardConfig.SCALE_GAP * level;
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationY(CardConfig.TRANS_Y_GAP * level);
            // Rotation and X translation are reset because a view coming back from scrap may still
            // carry the tilt it was given while being swiped.
            view.setTranslationX(0);
            view.setRotation(0);
        }
    }
}
