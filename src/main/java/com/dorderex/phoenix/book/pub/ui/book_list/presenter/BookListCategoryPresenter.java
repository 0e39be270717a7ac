/*
 * Loads the sub-categories of a major category from BookApi and shows them as selectable tags in a
 * TagFlowLayout. It reports the chosen category's typeId to a listener. init stores both listeners
 * and starts the request. On success setCategory builds the tag adapter, wires tag clicks, marks
 * the current position and fixes the layout height after the first layout. select() is the one
 * place that both updates the selected flags and notifies the listener, and setTagFlowLayout must
 * run before the data arrives.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.model.domain.Category;
import com.dorderex.phoenix.book.pub.model.response.GetBookCategoryListResponse;
import com.dorderex.phoenix.book.pub.widget.flowlayout.FlowLayout;
import com.dorderex.phoenix.book.pub.widget.flowlayout.TagAdapter;
import com.dorderex.phoenix.book.pub.widget.flowlayout.TagFlowLayout;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 分类展示
 */
public class BookListCategoryPresenter {

    private BaseActivity mActivity;
    private TagFlowLayout mTagFlowLayout;
    private OnCategoryLoadedListener mOnCategoryLoadedListener;
    private OnCategorySelectedListener mOnCategorySelectedListener;

    /**
     * Index of the selected tag; starts at the first tag and is not reset when categories are
     * loaded again.
     */
    private int mCurrentPosition = 0;
    private TagAdapter mAdapter;

    private List<Category> mCategoryList;

    public BookListCategoryPresenter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setTagFlowLayout(TagFlowLayout tagFlowLayout) {
        mTagFlowLayout = tagFlowLayout;
    }

    /**
     * Showing the tags also fires the selection again for the current position, so the listener
     * hears the category once more; hiding only changes visibility.
     */
    public void setTagFlowLayoutStatus(boolean visible) {
        mTagFlowLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            select();
        }
    }

    public void init(int majorCategoryId, OnCategorySelectedListener onCategorySelectedListener) {
        init(majorCategoryId, null, onCategorySelectedListener);
    }

    public void init(int majorCategoryId,
                     OnCategoryLoadedListener onCategoryLoadedListener,
                     OnCategorySelectedListener onCategorySelectedListener) {
        this.mOnCategoryLoadedListener = onCategoryLoadedListener;
        this.mOnCategorySelectedListener = onCategorySelectedListener;

        getCategory(majorCategoryId);
    }

    private void getCategory(int majorCategoryId) {
        // Ids of zero or below send no request, so the adapter stays null and select() returns
        // early.
        if (majorCategoryId <= 0) {
            return;
        }
        new BookApi().getMajorCategoryList(majorCategoryId)
                .subscribe(new BaseApi.PubObserver<GetBookCategoryListResponse>(mActivity) {
                    @Override
                    public void onSuccess(GetBookCategoryListResponse response) {
                        super.onSuccess(response);
                        setCategory(response.data);

                        if (mOnCategoryLoadedListener != null) {
                            mOnCategoryLoadedListener.onCategoryLoaded();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are left to the base observer; no tags are built and the loaded
                        // listener is not called.
                        super.onError(e);
                    }
                });
    }

    /**
     * 设置分类
     */
    private void setCategory(final List<Category> data) {
        mCategoryList = data;

        // Tag views read names and selected flags from the captured list rather than the element
        // argument, so the flags set further down decide which tag looks selected.
        mAdapter = new TagAdapter<Category>(data) {
            @Override
            public View getView(FlowLayout parent, int position, Category element) {
                return getTagView(parent, position, data);
            }
        };

        mTagFlowLayout.setAdapter(mAdapter);

        mTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                mCurrentPosition = position;
                select();
                return true;
            }
        });

        // Line heights are known only after layout, so the height is set from a global layout
        // listener.
        final ViewTreeObserver viewTreeObserver = mTagFlowLayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                List<Integer> lineHeightList = mTagFlowLayout.getLineHeight();
                if (lineHeightList.size() > 0) {
                    if (mTagFlowLayout.getViewTreeObserver().isAlive()) {
                        mTagFlowLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    ViewGroup.LayoutParams lp = mTagFlowLayout.getLayoutParams();
                    lp.height = lineHeightList.get(0) * mTagFlowLayout.getLine();
                    mTagFlowLayout.setLayoutParams(lp);
                }
            }
        });

        // Marks the tag at the kept position as selected without telling the selection listener;
        // only select() does that.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            ((Category) mAdapter.getItem(i)).selected = mCurrentPosition == i;
        }
        mAdapter.notifyDataChanged();
    }

    private void select() {
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            ((Category) mAdapter.getItem(i)).selected = mCurrentPosition == i;
        }
        mAdapter.notifyDataChanged();

        // Skips the listener when the list is empty or shorter than the kept position; for
        // example, 0 categories with position 0 return here.
        if (mCurrentPosition >= mCategoryList.size()) {
            return;
        }
        // Needs the selection listener set by init, as it is called without a null check.
        mOnCategorySelectedListener.onCategorySelected(mCategoryList.get(mCurrentPosition).typeId);
    }

    private View getTagView(FlowLayout parent, int position, List<Category> data) {
        View v = mActivity.getLayoutInflater().inflate(R.layout.item_book_list_category, parent, false);
        TextView textView = v.findViewById(R.id.tv_search);
        textView.setText(data.get(position).typeName);
        // The element's selected flag becomes the view's selected state.
        v.setSelected(data.get(position).selected);
        return v;
    }

    public interface OnCategoryLoadedListener {
        void onCategoryLoaded();
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(long categoryId);
    }
}
