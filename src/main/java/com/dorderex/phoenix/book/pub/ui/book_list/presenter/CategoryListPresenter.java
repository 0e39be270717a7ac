/*
 * Shows a list of categories in a RecyclerView and keeps one of them marked as selected. The
 * caller first supplies the RecyclerView, the id to select first and a listener, then passes the
 * fetched list. Both the first selection and each later item tap go through onCategoryClick, which
 * moves the adapter's highlight and then reports the chosen Category to the listener.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.model.domain.Category;
import com.dorderex.phoenix.book.pub.ui.book_list.adapter.CategoryListAdapter;

import java.util.List;

public class CategoryListPresenter {

    private OnCategoryListCheckedListener mOnCategoryListCheckedListener;
    private CategoryListAdapter mAdapter;
    private RecyclerView mRvCategory;
    private long mDefaultCheckCategoryId;
    private BaseActivity mActivity;

    public interface OnCategoryListCheckedListener {
        void onCategoryChecked(Category category);
    }

    public CategoryListPresenter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setRvCategory(RecyclerView rvCategory) {
        mRvCategory = rvCategory;
    }

    public void setDefaultCheckCategoryId(long checkCategoryId) {
        mDefaultCheckCategoryId = checkCategoryId;
    }

    public void setOnCategoryListCheckedListener(OnCategoryListCheckedListener onCategoryListCheckedListener) {
        this.mOnCategoryListCheckedListener = onCategoryListCheckedListener;
    }

    public void showCategoryListAfterGetData(final List<Category> categoryList) {
        // A null or empty list returns at once, so any adapter from an earlier call stays in place
        // and the listener is not called.
        if (categoryList == null || categoryList.isEmpty()) {
            return;
        }
        mAdapter = new CategoryListAdapter(categoryList);
        mRvCategory.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onCategoryClick(position, categoryList.get(position));
            }
        });

        // The default is selected through the same path as a tap, so the listener is called once,
        // synchronously, before this method returns.
        int index = findPositionById(categoryList, mDefaultCheckCategoryId);
        onCategoryClick(index, categoryList.get(index));
    }

    /**
     * Linear scan on typeId that returns the first match. For typeIds [3, 7, 9] and id 7 it
     * returns 1. For id 42, or the unset default 0 when no item has typeId 0, it falls back to
     * index 0.
     */
    private int findPositionById(List<Category> categoryList, long checkCategoryId) {
        for (int i = 0; i < categoryList.size(); i++) {
            if (checkCategoryId == categoryList.get(i).typeId) {
                return i;
            }
        }

        return 0;
    }

    /**
     * The adapter's highlight is updated before the listener is called; a null listener only skips
     * the callback.
     */
    private void onCategoryClick(int index, Category category) {
        mAdapter.setSelectedIndex(index);
        if (mOnCategoryListCheckedListener != null) {
            mOnCategoryListCheckedListener.onCategoryChecked(category);
        }
    }
}
