/*
 * Sets up and fills the "new books" section of a book channel page for one medium type. The host
 * calls the setters to hand over the section's views, then calls showNewBookListAfterGetData with
 * each fetched list. That call hides the section when the list is null or empty. Otherwise it
 * rebuilds the grid from BookChannelNewBookListAdapter and routes taps on an item to that book's
 * detail page, or on the more button to the full new-book list.
 */
package com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.adapter.BookChannelNewBookListAdapter;

import java.util.List;

/**
 * 书籍频道新书列表Presenter
 */
public class BookChannelNewBookListPresenter {
    // <editor-fold defaultstate="collapsed" desc="Variable define">
    private BaseFragment mFragment;
    // 媒体分类
    private int mMediumType;

    /**
     * Outer section view; its visibility is switched between GONE and VISIBLE depending on whether
     * the fetched list has entries.
     */
    private View mLayoutNew;
    private View mBtnNewList;
    private GridLayout mLayoutBookList;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructed">
    public BookChannelNewBookListPresenter(BaseFragment fragment, int mediumType) {
        this.mFragment = fragment;
        this.mMediumType = mediumType;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Initialize">
    public void setLayoutNew(View layout) {
        this.mLayoutNew = layout;
    }

    public void setTvTitle(TextView tvTitle) {
        // Medium types 1 and 2 get the longer title string; every other value, including unknown
        // ones, gets the shorter one.
        if (mMediumType == 1 || mMediumType == 2) {
            tvTitle.setText("新书上架");
        } else {
            tvTitle.setText("新品");
        }
    }

    public void setBtnNewList(View btnNewList) {
        this.mBtnNewList = btnNewList;
    }

    public void setLayoutBookList(GridLayout layout) {
        this.mLayoutBookList = layout;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Data update">
    public void showNewBookListAfterGetData(final List<Book> bookList) {
        // Assumes setLayoutNew, setBtnNewList and setLayoutBookList were already called, otherwise
        // these field accesses throw NullPointerException.
        if (bookList == null || bookList.isEmpty()) { // 隐藏列表
            mLayoutNew.setVisibility(View.GONE);
            return;
        }

        mLayoutNew.setVisibility(View.VISIBLE);
        // Clears views from any earlier call so a refresh replaces the grid instead of appending a
        // second copy of every book.
        mLayoutBookList.removeAllViews();

        // 更多
        mBtnNewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.gotoChannelNewBookList(mFragment, mMediumType);
            }
        });

        // The adapter only produces item views here; each view is created with no recycled view
        // and added straight to the grid.
        BookChannelNewBookListAdapter adapter = new BookChannelNewBookListAdapter(mLayoutBookList.getContext(), bookList);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A final copy of the index is needed because the anonymous listener cannot capture
            // the changing loop variable i.
            final int position = i;
            View view = adapter.getView(i, null, mLayoutBookList);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 进入详情
                    Router.gotoBookDetail(mFragment, bookList.get(position));
                }
            });
            mLayoutBookList.addView(view);
            // Puts a spacer after items in columns 0 and 1 of each three-wide row, never after
            // column 2. With 5 books the order is book0, space, book1, space, book2, book3, space,
            // book4, space.
            if (i % 3 != 2) { // 非每行最右侧
                // 添加间隔
                mLayoutBookList.addView(Render.getInstance().getGridItemSpace(mLayoutBookList.getContext()));
            }
        }
    }
    // </editor-fold>
}
