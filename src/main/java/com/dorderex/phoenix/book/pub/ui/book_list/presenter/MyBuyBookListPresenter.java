/*
 * Shows the user's purchased books in a paged RecyclerView, with prices hidden and validity time
 * shown on each row. A row tap leads to the detail screen and a child-view tap opens the book. For
 * books with a limited validity time, both taps first ask the server through UserApi whether the
 * book is still valid, and act only if the answer is true. Later pages arrive through
 * loadMoreData, and the RecyclerView and BookOpenPresenter must be set before use.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.CheckMyBuyBookInValidTimeResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.adapter.BookListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyBuyBookListPresenter {

    private BaseActivity mActivity;
    private BookListAdapter mAdapter;
    private RecyclerView mRvBook;
    private BookOpenPresenter mBookOpenPresenter;
    private OnMyBookOutValidTimeCallback mOutValidTimeCallback;


    public MyBuyBookListPresenter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setRvBook(RecyclerView rvBook) {
        mRvBook = rvBook;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        this.mBookOpenPresenter = bookOpenPresenter;
    }

    public void setOutValidTimeCallback(OnMyBookOutValidTimeCallback callback) {
        this.mOutValidTimeCallback = callback;
    }

    public void clear() {
        if (mAdapter != null) {
            mAdapter.replaceData(new ArrayList<Book>());
        }
    }

    public void showBookListAfterGetData(final List<Book> bookList, BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener) {
        mAdapter = new BookListAdapter(bookList);
        mAdapter.setActivity(mActivity);
        mAdapter.setShowPrice(false);
        mAdapter.setShowValidTime(true);
        mRvBook.setAdapter(mAdapter);
        // Time-limited books are checked on the server first with canOpenBook false, so a true
        // answer leads to the detail screen. Other books go there directly.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Book book = bookList.get(position);
                if (book.isValidTimeBook()) {
                    requestCheckInValidTime(book, false);
                } else {
                    Router.gotoBookDetail(mActivity, book);
                }
            }
        });

        // Same check as the row tap but with canOpenBook true, so a valid time-limited book is
        // opened instead of shown in detail.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Book book = bookList.get(position);
                if (book.isValidTimeBook()) {
                    requestCheckInValidTime(book, true);
                } else {
                    mBookOpenPresenter.openBook(book);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(requestLoadMoreListener, mRvBook);
        mAdapter.disableLoadMoreIfNotFullPage();

    }

    /**
     * Appends a page. Once the adapter holds at least total books, load-more is ended; otherwise
     * it is marked complete so the next page can be requested. With total 30 and pages of 20 and
     * 10, the first leaves 20 < 30 and the second reaches 30.
     */
    public void loadMoreData(List<Book> bookList, int total) {
        mAdapter.addData(bookList);
        if (mAdapter.getData().size() >= total) {
            mAdapter.loadMoreEnd(true);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * Works asynchronously: it shows a loading dialog, calls checkMyBookInValidTime with the
     * book's mediumId, and decides in onSuccess. canOpenBook picks between opening the book and
     * showing its detail page when the server answers true.
     */
    private void requestCheckInValidTime(final Book book, boolean canOpenBook) {
        mActivity.showLoadingDialog();
        UserApi api = new UserApi();
        // Copied into a final local so the anonymous observer can read it.
        final boolean isOpenBook = canOpenBook;
        api.checkMyBookInValidTime(book.mediumId).subscribe(new BaseApi.PubObserver<CheckMyBuyBookInValidTimeResponse>(mActivity) {

            @Override
            public void onSuccess(CheckMyBuyBookInValidTimeResponse baseResponse) {
                // The base observer's handling runs before the result is acted on.
                super.onSuccess(baseResponse);
                // A true data value lets the chosen action go ahead. A false value calls the
                // out-of-valid-time callback, and shows the response message as a toast when a
                // callback is set.
                if (baseResponse.data) {
                    if (isOpenBook) {
                        mBookOpenPresenter.openBook(book);
                    } else {
                        Router.gotoBookDetail(mActivity, book);
                    }
                } else {
                    if (mOutValidTimeCallback != null) {
                        mOutValidTimeCallback.onOutValidTime();
                        ToastPresenter.show(mActivity, baseResponse.msg);
                    }
                }
            }
        });
    }

    public interface OnMyBookOutValidTimeCallback {
        void onOutValidTime();
    }
}
