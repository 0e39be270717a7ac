// Stand-in for com.chad.library (BaseRecyclerViewAdapterHelper 2.x), written from the app's calls.
package com.chad.library.adapter.base;

import java.util.List;

/**
 * Base of the app's editable lists. The app uses only the BaseQuickAdapter part of it (it never
 * turns dragging or swiping on), so it adds nothing.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    public BaseItemDraggableAdapter(List<T> data) {
        super(data);
    }
}
