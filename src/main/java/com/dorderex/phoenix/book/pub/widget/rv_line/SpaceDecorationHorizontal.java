/*
 * Sets only horizontal offsets: the first item is pushed in by the page padding, every later item
 * by a 10dp gap before it, and the last item also gets the page padding after it.
 */
package com.dorderex.phoenix.book.pub.widget.rv_line;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.global.Render;

/**
 * 横向标签列表: 两端留页边距, 相邻两项之间留 10dp
 */
public class SpaceDecorationHorizontal extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int edge = Render.getInstance().getPagePadding();
        // 10dp in pixels, truncated by the int cast: 30 at density 3.0.
        int gap = (int) (10 * view.getResources().getDisplayMetrics().density);
        boolean last = adapter != null && position == adapter.getItemCount() - 1;
        // A one-item list gets the page padding on both sides, since its only item is both first
        // and last.
        outRect.set(position == 0 ? edge : gap, 0, last ? edge : 0, 0);
    }
}
