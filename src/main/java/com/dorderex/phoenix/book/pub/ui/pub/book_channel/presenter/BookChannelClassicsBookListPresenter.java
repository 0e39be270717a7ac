/*
 * Shows a classics section as a grid of books in a RecyclerView, or hides it when no books arrive.
 * The fragment passes in the section, the header button and the list through the setters before it
 * calls showClassicsBookListAfterGetData. The header button opens the full classics list for this
 * medium type, and each item opens its book's details.
 */
package com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.book_list.adapter.BookGridAdapter;

import java.util.List;

public class BookChannelClassicsBookListPresenter {

    private BaseFragment mFragment;
    /**
     * Passed to the router so that the full list matches this channel.
     */
    private int mMediumType;

    private View mLayoutClassics;
    private View mBtnClassicsBookList;
    private RecyclerView mRvClassicsBook;
    /**
     * Replaced by a new adapter on every call that has data.
     */
    private BookGridAdapter mAdapter;

    public BookChannelClassicsBookListPresenter(BaseFragment fragment, int mediumType) {
        mFragment = fragment;
        mMediumType = mediumType;
    }

    public void setLayoutClassics(View layoutClassics) {
        mLayoutClassics = layoutClassics;
    }

    public void setBtnClassicsBookList(View btnClassicsBookList) {
        mBtnClassicsBookList = btnClassicsBookList;
    }

    public void setRvClassicsBook(RecyclerView rvClassicsBook) {
        mRvClassicsBook = rvClassicsBook;
    }

    /**
     * 数据请求成功后，显示经典书籍栏目
     *
     * @param bookList
     */
    public void showClassicsBookListAfterGetData(final List<Book> bookList) {
        if (bookList == null || bookList.isEmpty()) {
            mLayoutClassics.setVisibility(View.GONE);
        } else {
            mLayoutClassics.setVisibility(View.VISIBLE);
            mBtnClassicsBookList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击经典书目
                    Router.gotoChannelClassicsBookList(mFragment, mMediumType);
                }
            });
            // Item taps index into the same bookList the adapter was built from, so a position
            // maps straight to a Book.
            mAdapter = new BookGridAdapter(bookList);
            mRvClassicsBook.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // 点击书籍
                    Router.gotoBookDetail(mFragment, bookList.get(position));
                }
            });
        }
    }
}
