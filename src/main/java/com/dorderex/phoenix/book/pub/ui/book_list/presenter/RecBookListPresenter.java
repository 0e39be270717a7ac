/*
 * Binds a paged list of books to a RecyclerView below a header view, using the adapter's default
 * row options. Row taps open the detail screen, child-view taps open the book through
 * BookOpenPresenter, and loadMoreData appends further pages until total is reached. The header,
 * RecyclerView and BookOpenPresenter must be set before showBookListAfterGetData; the two-argument
 * setter also ties login events to row refreshes.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.presenter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.book_list.adapter.BookListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecBookListPresenter {
    private BaseActivity mActivity;
    private BookListAdapter mAdapter;
    private RecyclerView mRvBook;
    private View mHeadView;
    private BookOpenPresenter mBookOpenPresenter;
    /**
     * Refreshes every row of the current adapter when login is confirmed or succeeds. Nothing
     * happens on cancel or before an adapter exists.
     */
    private LoginPresenter.LoginCallback mLoginCallback = new LoginPresenter.LoginCallback() {
        @Override
        public void isLoggedIn() {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoginSuccess(boolean isFromBroadcast) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoginCancel() {
        }
    };
    public RecBookListPresenter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setHeadView(View headView) {
        mHeadView = headView;
    }

    public void setRvBook(RecyclerView rvBook) {
        mRvBook = rvBook;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        this.mBookOpenPresenter = bookOpenPresenter;
    }

    /**
     * Also registers mLoginCallback with the BookOpenPresenter, which is what links login events
     * to list refreshes here.
     */
    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter, LoginPresenter loginPresenter) {
        this.mBookOpenPresenter = bookOpenPresenter;
        mBookOpenPresenter.setLoginPresenter(loginPresenter, mLoginCallback);
    }

    public void clear() {
        if (mAdapter != null) {
            mAdapter.replaceData(new ArrayList<Book>());
        }
    }

    public void showBookListAfterGetData(final List<Book> bookList, BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener) {
        // Detaches the header from a previous parent so it can be added to the new adapter,
        // because a view that has a parent cannot be added elsewhere. mHeadView must already be
        // set.
        if (mHeadView.getParent() != null) {
            ((ViewGroup) mHeadView.getParent()).removeView(mHeadView);

        }
        // A fresh adapter per call replaces the earlier one, so the listeners below are rebound to
        // this list.
        mAdapter = new BookListAdapter(bookList);
        mAdapter.setActivity(mActivity);
        mAdapter.addHeaderView(mHeadView);
        mRvBook.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Router.gotoBookDetail(mActivity, bookList.get(position));
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Needs a BookOpenPresenter set before any child view is tapped.
                mBookOpenPresenter.openBook(bookList.get(position));
            }
        });
        mAdapter.setOnLoadMoreListener(requestLoadMoreListener, mRvBook);
        mAdapter.disableLoadMoreIfNotFullPage();

    }

    /**
     * Paging ends once the adapter's item count reaches total. For example, pages of 10, 10 and 5
     * with total 25 end on the third page; before that, loading is marked complete so another page
     * can be requested. Requires the adapter created by showBookListAfterGetData.
     */
    public void loadMoreData(List<Book> bookList, int total) {
        mAdapter.addData(bookList);
        if (mAdapter.getData().size() >= total) {
            mAdapter.loadMoreEnd(true);
        } else {
            mAdapter.loadMoreComplete();
        }

    }
}
