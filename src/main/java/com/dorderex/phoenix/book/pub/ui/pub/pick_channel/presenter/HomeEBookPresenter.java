/*
 * Shows a fragment's e-book section from a list that the caller supplies. The fragment first
 * passes in the section container, its "more" button and the RecyclerView, then calls
 * showEBookListAfterGetData. That call hides the section or fills the grid with a new
 * BookGridAdapter. Book taps open book detail, and the button opens the e-book channel.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.book_list.adapter.BookGridAdapter;

import java.util.List;

public class HomeEBookPresenter {

    private View mLayoutEBook;
    private View mBtnEBookList;
    private RecyclerView mRvEBook;

    private BaseFragment mFragment;

    private BookGridAdapter mAdapter;

    public HomeEBookPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutEBook(View layoutEBook) {
        mLayoutEBook = layoutEBook;
    }

    public void setBtnEBookList(View btnEBookList) {
        mBtnEBookList = btnEBookList;
    }

    public void setRvEBook(RecyclerView rvEBook) {
        mRvEBook = rvEBook;
    }

    /**
     * The setters must have run, since both branches use the stored views. A null or empty list
     * hides the section; otherwise the adapter and listeners from any earlier call are replaced.
     */
    public void showEBookListAfterGetData(final List<Book> bookList) {
        if (bookList == null || bookList.isEmpty()) {
            mLayoutEBook.setVisibility(View.GONE);
        }
        else {
            mLayoutEBook.setVisibility(View.VISIBLE);
            mBtnEBookList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoEBookChannel(mFragment);
                }
            });
            mAdapter = new BookGridAdapter(bookList);
            mRvEBook.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position indexes bookList directly because the adapter wraps that same
                    // list.
                    Router.gotoBookDetail(mFragment, bookList.get(position));
                }
            });
        }
    }

}
