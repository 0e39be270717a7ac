/*
 * Callback for ItemTouchHelper that drives the card stack. Only the card at the last adapter
 * position can be swiped, in any direction, and no card can be dragged. A finished swipe moves the
 * item to index 0 of the shared data list and refreshes the whole adapter, so the layout manager
 * places it at the bottom. While the finger moves, onChildDraw tilts the top card and moves each
 * card below towards the scale and offset of the level above it.
 */
package com.dorderex.phoenix.book.pub.widget.swipe_card;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 顶层卡片可向四个方向滑走, 滑走的卡片放回最底层循环出现; 滑动时顶层卡片随横向位移旋转,
 * 下面各层逐渐放大、上移到上一层的位置
 */
public class RenRenCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * The tilt in degrees reached when the horizontal offset equals the swipe threshold distance.
     */
    private static final float MAX_ROTATION = 15f;

    private final RecyclerView.Adapter mAdapter;
    private final List mDatas;

    /**
     * @param datas 适配器背后的同一个列表, 滑走时在其中把该项移到首位
     */
    public RenRenCallback(RecyclerView recyclerView, RecyclerView.Adapter adapter, List datas) {
        // 0 means no drag directions; all four directions are allowed for swiping.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        mAdapter = adapter;
        mDatas = datas;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // 只有最上层的卡片能滑
        if (viewHolder.getLayoutPosition() != mAdapter.getItemCount() - 1) {
            // Returning 0 keeps ItemTouchHelper from starting a swipe on any card below the top
            // one.
            return 0;
        }
        return super.getMovementFlags(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Drag is never enabled, so no reorder happens here.
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getLayoutPosition();
        // A layout position outside the list is ignored rather than passed to remove.
        if (position < 0 || position >= mDatas.size()) {
            return;
        }
        Object swiped = mDatas.remove(position);
        // Remove, then insert at 0: with [A, B, C, D] and D swiped away, the list becomes [D, A,
        // B, C], so D comes back as the bottom card and C becomes the top card.
        mDatas.add(0, swiped);
        // A full refresh makes the layout manager place the whole stack again with new levels.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // The threshold distance is measured against the width, and the same distance is used for
        // vertical moves.
        float threshold = recyclerView.getWidth() * getSwipeThreshold(viewHolder);
        // A width of 0, as before the first layout, would otherwise divide by zero below.
        if (threshold <= 0) {
            return;
        }
        // Progress from 0 to 1 uses the straight-line distance. Width 1000 with a threshold
        // fraction of 0.5 gives 500px; dX 300 and dY 400 give a distance of 500 and a fraction of
        // 1.
        float fraction = Math.min(1f, (float) Math.sqrt(dX * dX + dY * dY) / threshold);
        // Only dX tilts the card, clamped to ±MAX_ROTATION: dX -250 against a threshold of 500
        // gives -7.5 degrees.
        viewHolder.itemView.setRotation(Math.max(-1f, Math.min(1f, dX / threshold)) * MAX_ROTATION);
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            // Counts from the end of the child list, matching the order the layout manager adds
            // views in: the last child is the top card, at level 0.
            int level = childCount - 1 - i;
            if (level == 0 || child == viewHolder.itemView) {
                continue;
            }
            if (level >= CardConfig.MAX_SHOW_COUNT - 1) {
                // 最底层与上一层重合, 不动
                continue;
            }
            // A card at level L moves from its resting values towards those of level L-1. Level 1
            // at fraction 1 reaches a scale of 1 and a translation of 0, so it sits exactly where
            // the top card was.
            float scale = 1 - CardConfig.SCALE_GAP * level + fraction * CardConfig.SCALE_GAP;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationY(CardConfig.TRANS_Y_GAP * level - fraction * CardConfig.TRANS_Y_GAP);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Clears the tilt set in onChildDraw, so the view does not keep it when the holder is used
        // again.
        viewHolder.itemView.setRotation(0);
    }
}
