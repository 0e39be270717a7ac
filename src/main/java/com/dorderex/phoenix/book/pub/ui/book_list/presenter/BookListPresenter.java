/*
 * Shows book lists in one RecyclerView for three kinds of page: the general list, the kid bedtime
 * list and the kid walkman list, each with its own adapter. A show method builds an adapter over
 * the given books, attaches it and wires clicks to BookOpenPresenter or Router. It also registers
 * the caller's load-more listener. The matching loadMore method appends the next page and ends
 * paging once the total is reached. Whichever show method ran last owns the RecyclerView, and
 * setRvBook and a BookOpenPresenter must be set first.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.kid.ui.book_list.adapter.KidToSleepListAdapter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.book_list.adapter.BookListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookListPresenter {

    private BaseActivity mActivity;
    private RecyclerView mRvBook;

    private BookListAdapter mAdapter;
    private boolean mIsCategoryMode = false;
    private boolean mShowRank = false;
    private boolean mShowHeatCount = false;

    private BookOpenPresenter mBookOpenPresenter;
    private KidToSleepListAdapter mKidToSleepAdapter;
    private BookListAdapter mKidWalkmanAdapter;

    /**
     * Registered only by the two-argument setBookOpenPresenter; once the user is or becomes logged
     * in, every row of the general list is rebound, while the kid lists are left alone.
     */
    private LoginPresenter.LoginCallback mLoginCallback = new LoginPresenter.LoginCallback() {
        @Override
        public void onLoginCancel() {
            //do nothing
        }

        //已经是登录状态
        @Override
        public void isLoggedIn() {
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }

        //完成了一次登录和登录校验
        @Override
        public void onLoginSuccess(boolean isFromBroadcast) {
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    };

    public BookListPresenter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setRvBook(RecyclerView rvBook) {
        this.mRvBook = rvBook;
    }

    /**
     * 设置是否是分类页面的列表
     */
    public void setCategoryMode(boolean categoryMode) {
        // Like the rank and heat flags below, this is copied into the general adapter only when
        // showBookListAfterGetData runs.
        mIsCategoryMode = categoryMode;
    }

    /**
     * 是否显示序号（排名）
     */
    public void setShowRank(boolean showRank) {
        mShowRank = showRank;
    }

    /**
     * 是否显示热点值
     */
    public void setShowHeatCount(boolean showHeatCount) {
        mShowHeatCount = showHeatCount;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        this.mBookOpenPresenter = bookOpenPresenter;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter, LoginPresenter loginPresenter) {
        this.mBookOpenPresenter = bookOpenPresenter;
        // Links the open presenter to the login presenter so mLoginCallback hears login results.
        this.mBookOpenPresenter.setLoginPresenter(loginPresenter, mLoginCallback);
    }


    public void clear() {
        // Clears only the general list; the bedtime and walkman adapters keep their data.
        if (mAdapter != null) {
            mAdapter.replaceData(new ArrayList<>());
        }
    }

    ////////// 睡前专区

    public void showKidToSleepBookListAfterGetData(final List<Book> bookList, final BaseQuickAdapter.RequestLoadMoreListener loadMoreListener){

        mKidToSleepAdapter = new KidToSleepListAdapter(bookList);

        mRvBook.setAdapter(mKidToSleepAdapter);

        mKidToSleepAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the clicked position is passed on; which book it means is left to
                // BookOpenPresenter.
                mBookOpenPresenter.openBookListInKidToSleep(position);
            }
        });

        mKidToSleepAdapter.setOnLoadMoreListener(loadMoreListener, mRvBook);
        // Turns off the load-more trigger when the first page does not fill the screen, so a short
        // list does not request more at once.
        mKidToSleepAdapter.disableLoadMoreIfNotFullPage();
    }

    public void loadMoreDataForKidToSleep(List<Book> bookList, int totalCount) {
        // Must follow showKidToSleepBookListAfterGetData, which creates this adapter.
        mKidToSleepAdapter.addData(bookList);

        // Example: 20 books shown, 20 added and totalCount 40 gives 40 ≥ 40, so paging ends; with
        // totalCount 50 the page is only marked complete and more can load.
        if(mKidToSleepAdapter.getData().size() >= totalCount){
            mKidToSleepAdapter.loadMoreEnd(true);
        }else{
            mKidToSleepAdapter.loadMoreComplete();
        }
    }

    /////////// 儿童随声听

    public void showKidWalkmanBookListAfterData(final List<Book> bookList, final BaseQuickAdapter.RequestLoadMoreListener loadMoreListener){
        mKidWalkmanAdapter = new BookListAdapter(bookList);

        mKidWalkmanAdapter.setActivity(mActivity);

        mRvBook.setAdapter(mKidWalkmanAdapter);

        mKidWalkmanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mBookOpenPresenter.openBookListInKidWalkman(position);
            }
        });

        mKidWalkmanAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child views act the same as the row: both open the walkman list at the clicked
                // position.
                mBookOpenPresenter.openBookListInKidWalkman(position);
            }
        });

        mKidWalkmanAdapter.setOnLoadMoreListener(loadMoreListener, mRvBook);
        mKidWalkmanAdapter.disableLoadMoreIfNotFullPage();
    }

    public void loadMoreDataForKidWalkman(List<Book> bookList, int totalCount) {
        mKidWalkmanAdapter.addData(bookList);

        if(mKidWalkmanAdapter.getData().size() >= totalCount){
            mKidWalkmanAdapter.loadMoreEnd(true);
        }else{
            mKidWalkmanAdapter.loadMoreComplete();
        }
    }



    /**
     * 展示列表
     */
    public void showBookListAfterGetData(final List<Book> bookList, final BaseQuickAdapter.RequestLoadMoreListener loadMoreListener) {
        mAdapter = new BookListAdapter(bookList);
        mAdapter.setActivity(mActivity);
        mAdapter.setCategoryMode(mIsCategoryMode);
        mAdapter.setShowRank(mShowRank);
        mAdapter.setShowHeatCount(mShowHeatCount);

        mRvBook.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Walkman books start playing straight away; all other books open their detail
                // page.
                if (bookList.get(position).isKidWalkman()) {
                    mBookOpenPresenter.openBook(bookList.get(position)); //儿童版 听书默认播放
                } else {
                    Router.gotoBookDetail(mActivity, bookList.get(position));
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Any clickable child view of a row opens the book through BookOpenPresenter,
                // whatever its id.
                mBookOpenPresenter.openBook(bookList.get(position));
            }
        });

        mAdapter.setOnLoadMoreListener(loadMoreListener, mRvBook);
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    public void loadMoreData(List<Book> bookList, int totalCount) {
        // Uses the same paging rule as the kid lists: append, then end once the adapter holds at
        // least totalCount books; needs showBookListAfterGetData to have run.
        mAdapter.addData(bookList);

        if(mAdapter.getData().size() >= totalCount){
            mAdapter.loadMoreEnd(true);
        }else{
            mAdapter.loadMoreComplete();
        }
    }


    //////  KidToSleep 设置select_position

    public void setKidToSleepSelected(int position,int adapter_position){

        // Ignored until the bedtime list has been shown, since its adapter is created there.
        if (mKidToSleepAdapter != null) mKidToSleepAdapter.setSelected_position(position,adapter_position);
    }

    public void setSleepPlaying(boolean sleepPlaying){
        // Likewise does nothing before the bedtime adapter exists.
        if (mKidToSleepAdapter != null) mKidToSleepAdapter.setSleepPlaying(sleepPlaying);
    }


}
