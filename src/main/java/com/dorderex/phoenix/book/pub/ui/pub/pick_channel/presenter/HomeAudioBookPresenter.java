/*
 * Shows the audio-book section of a fragment from a list that the caller supplies, since this
 * class fetches nothing itself. The fragment passes in the section container, its "more" button
 * and the RecyclerView, then calls showAudioBookListAfterGetData. That call hides the section or
 * fills the grid. Book taps open book detail, and the button opens the audio-book channel.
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

public class HomeAudioBookPresenter {

    private View mLayoutAudioBook;
    private View mBtnAudioBookList;
    private RecyclerView mRvAudioBook;

    private BaseFragment mFragment;

    /**
     * Replaced by a new adapter on every non-empty show call.
     */
    private BookGridAdapter mAdapter;

    public HomeAudioBookPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutAudioBook(View layoutAudioBook) {
        mLayoutAudioBook = layoutAudioBook;
    }

    public void setBtnAudioBookList(View btnAudioBookList) {
        mBtnAudioBookList = btnAudioBookList;
    }

    public void setRvAudioBook(RecyclerView rvAudioBook) {
        mRvAudioBook = rvAudioBook;
    }

    /**
     * All three setters must run first, because both branches use the stored views. A null or
     * empty list hides the section instead of clearing the grid.
     */
    public void showAudioBookListAfterGetData(final List<Book> bookList) {
        if (bookList == null || bookList.isEmpty()) {
            mLayoutAudioBook.setVisibility(View.GONE);
        }
        else {
            mLayoutAudioBook.setVisibility(View.VISIBLE);
            mBtnAudioBookList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoAudioBookChannel(mFragment);
                }
            });
            mAdapter = new BookGridAdapter(bookList);
            mRvAudioBook.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Positions line up with bookList because the adapter wraps that same list.
                    Router.gotoBookDetail(mFragment, bookList.get(position));
                }
            });
        }
    }

}
