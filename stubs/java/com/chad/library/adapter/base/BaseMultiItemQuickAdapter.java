// Stand-in for com.chad.library (BaseRecyclerViewAdapterHelper 2.x), written from the app's calls.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Adapter whose items name their own view type; each type is given a layout with addItemType.
 * Expandable items show their sub items right below them while expanded.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {
    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return mLayouts.get(viewType);
    }

    /** Expands the item at this adapter position; returns the number of rows added. */
    public int expand(int position) {
        int dataPosition = position - getHeaderLayoutCount();
        IExpandable<T> expandable = getExpandable(dataPosition);
        if (expandable == null) {
            return 0;
        }
        List<T> subItems = expandable.getSubItems();
        int count = 0;
        // Only the direct sub items go in; the library also inserts the sub items of any of them
        // already marked expanded.
        if (!expandable.isExpanded() && subItems != null) {
            mData.addAll(dataPosition + 1, subItems);
            count = subItems.size();
        }
        expandable.setExpanded(true);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, count);
        return count;
    }

    /** Collapses the item at this adapter position; returns the number of rows removed. */
    public int collapse(int position) {
        int dataPosition = position - getHeaderLayoutCount();
        IExpandable<T> expandable = getExpandable(dataPosition);
        if (expandable == null) {
            return 0;
        }
        List<T> subItems = expandable.getSubItems();
        int count = 0;
        // Only the direct sub items' rows are removed; the library also removes the rows beneath
        // sub items that are expanded.
        if (expandable.isExpanded() && subItems != null) {
            count = subItems.size();
            mData.subList(dataPosition + 1, dataPosition + 1 + count).clear();
        }
        expandable.setExpanded(false);
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, count);
        return count;
    }

    @SuppressWarnings("unchecked")
    private IExpandable<T> getExpandable(int dataPosition) {
        if (dataPosition < 0 || dataPosition >= mData.size()) {
            return null;
        }
        T item = mData.get(dataPosition);
        return item instanceof IExpandable ? (IExpandable<T>) item : null;
    }
}
