/*
 * Holds the tag data and builds one view per item. TagFlowLayout registers itself as the only
 * change listener, so notifyDataChanged makes it rebuild every tag view.
 */
package com.dorderex.phoenix.book.pub.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout 的数据和标签 View; 数据变了调用 notifyDataChanged 重建标签
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;

    /**
     * The list is kept by reference, so edits to it appear after notifyDataChanged. A null list
     * counts as empty.
     */
    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    /**
     * Only one listener is held, and setting another replaces it.
     */
    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    interface OnDataChangedListener {
        void onChanged();
    }
}
