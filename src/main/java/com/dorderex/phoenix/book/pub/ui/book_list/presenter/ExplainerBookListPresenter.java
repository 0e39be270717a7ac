/*
 * Binds a paged list of books to a RecyclerView with a header view above the rows and the
 * explainer name hidden on each row. Tapping a row routes to the book's detail screen, and tapping
 * a child view opens the book through the BookOpenPresenter. Later pages are appended through
 * loadMoreData. The header, RecyclerView and BookOpenPresenter must be set before
 * showBookListAfterGetData, and the two-argument setter also makes login events refresh the rows.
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

public class ExplainerBookListPresenter {

    private BaseActivity mActivity;
    private BookListAdapter mAdapter;
    private RecyclerView mRvBook;
    private View mHeadView;
    private BookOpenPresenter mBookOpenPresenter;
    /**
     * Login confirmation or success only triggers a full rebind of the current adapter, so rows
     * are redrawn. A cancel does nothing, and before the first list is shown there is no adapter
     * to refresh.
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

    public ExplainerBookListPresenter(BaseActivity activity) {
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
     * Besides storing the presenter, this registers mLoginCallback with it, so only this overload
     * links login events to list refreshes.
     */
    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter, LoginPresenter loginPresenter) {
        this.mBookOpenPresenter = bookOpenPresenter;
        mBookOpenPresenter.setLoginPresenter(loginPresenter, mLoginCallback);
    }

    /**
     * Empties the current adapter instead of dropping it, so the adapter and its listeners stay
     * attached. Does nothing before the first show.
     */
    public void clear() {
        if (mAdapter != null) {
            mAdapter.replaceData(new ArrayList<Book>());
        }
    }

    public void showBookListAfterGetData(final List<Book> bookList, BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener) {
        // A view can have only one parent, so the header is detached from wherever an earlier call
        // put it before addHeaderView adds it again. mHeadView must already be set.
        if (mHeadView.getParent() != null) {
            ((ViewGroup) mHeadView.getParent()).removeView(mHeadView);

        }
        // Each call builds a new adapter over the given list, replacing any earlier adapter along
        // with its listeners.
        mAdapter = new BookListAdapter(bookList);
        mAdapter.setActivity(mActivity);
        mAdapter.setShowExplainerName(false);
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
                // Requires a BookOpenPresenter to have been set by the time a child view is
                // tapped.
                mBookOpenPresenter.openBook(bookList.get(position));
            }
        });
        mAdapter.setOnLoadMoreListener(requestLoadMoreListener, mRvBook);
        mAdapter.disableLoadMoreIfNotFullPage();

    }

    /**
     * Appends a page and compares the adapter's item count with total. With total 25, a first page
     * of 20 leaves 20 < 25, so loading is marked complete and can fire again; a further 5 reaches
     * 25 and ends load-more. Must only run after showBookListAfterGetData has created the adapter.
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
