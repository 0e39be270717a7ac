/*
 * Builds and drives the book grid. The host sets the RecyclerView and style first. Each data load
 * then creates a fresh adapter, wires item taps to the player screen, and sets up paging. Paging
 * is either closed after a single page or runs through the caller's load-more listener, fed by
 * loadMoreData.
 */
package com.dorderex.phoenix.book.pub.ui.video_reading.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.MarkLeftPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.video_reading.adapter.VideoReadingBookGridAdapter;
import com.dorderex.phoenix.book.pub.widget.VideoReadingLoadMoreView;

import java.util.ArrayList;
import java.util.List;

public class VideoReadingBookListPresenter {

    private BaseActivity mActivity;

    private RecyclerView mRvBook;
    private VideoReadingBookGridAdapter mAdapter;
    private int mStyle;

    public VideoReadingBookListPresenter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setRvBook(RecyclerView rvBook) {
        this.mRvBook = rvBook;
    }

    public void setStyle(int style) {
        this.mStyle = style;
    }

    public void clear() {
        if (mAdapter != null) {
            mAdapter.replaceData(new ArrayList<Book>());
        }
    }

    /**
     * Must run after setRvBook, since the adapter is attached to mRvBook, and after setStyle,
     * since mStyle is read at this moment. Each call replaces the previous adapter.
     */
    public void showBookListAfterGetData(final List<Book> bookList, BaseQuickAdapter.RequestLoadMoreListener listener) {
        mAdapter = new VideoReadingBookGridAdapter(bookList, mStyle);
        mRvBook.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Position i indexes the list passed in here. The tap opens the player for that
                // book, then records its medium id through MarkLeftPresenter.
                Router.gotoVideoReadingPlayer(mActivity, bookList.get(i).mediumId);
                MarkLeftPresenter.markLeft(bookList.get(i).mediumId);
            }
        });

        // With no listener there is nothing more to fetch. The local listener just ends paging,
        // and loadMoreEnd is also called right away so the footer shows the end state from the
        // start.
        if (listener == null) {
            BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    mAdapter.loadMoreEnd(false);
                }
            };
            mAdapter.setOnLoadMoreListener(requestLoadMoreListener, mRvBook);
            mAdapter.setEnableLoadMore(true);
            mAdapter.setLoadMoreView(new VideoReadingLoadMoreView());
            mAdapter.loadMoreEnd(false);

        } else {
            mAdapter.setOnLoadMoreListener(listener, mRvBook);
            // Turns load-more off when the first page does not fill the screen, so the listener is
            // not triggered for a short list.
            mAdapter.disableLoadMoreIfNotFullPage();
            mAdapter.setLoadMoreView(new VideoReadingLoadMoreView());
        }
    }

    /**
     * Requires showBookListAfterGetData to have run. Paging ends once the adapter holds at least
     * totalCount items. For example, with a total of 45, 20 items plus 20 more gives 40, so
     * loadMoreComplete allows another page; the next 5 reach 45 and end paging.
     */
    public void loadMoreData(List<Book> mediumList, int totalCount) {
        mAdapter.addData(mediumList);
        if (mAdapter.getData().size() >= totalCount) {
            mAdapter.loadMoreEnd(false);
        } else {
            mAdapter.loadMoreComplete();
        }
    }
}
