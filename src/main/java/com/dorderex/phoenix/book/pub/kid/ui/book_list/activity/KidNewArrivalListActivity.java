/*
 * Shows kid books of every medium type as one paged list with a single sort order and no tabs or
 * filters. onCreate builds the list and requests page 1 directly; each successful response either
 * fills the list, on page 1, or appends to it, and mCurrentPage, advanced only when books arrive,
 * is the page the load-more listener asks for next. Opening a book goes through a
 * BookOpenPresenter that is created only once the side audio bar delivers its audio delegate and
 * is released in onDestroy.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_list.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.kid.api.KidBookApi;
import com.dorderex.phoenix.book.pub.model.response.GetMediumBookListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

/**
 * 儿童新书上架：全部儿童书按上架时间倒序分页（KidBookApi.getBookList，媒体类型不限，排序 1）
 */
public class KidNewArrivalListActivity extends BaseSideAudioBarActivity {

    private static final int ALL_MEDIUM_TYPE = 0;
    private static final int SORT_NEWEST = 1;

    private RecyclerView mRvBook;
    /**
     * Next page to request; starts at 1 and advances only when a page brings books.
     */
    private int mCurrentPage = 1;
    private BookOpenPresenter mBookOpenPresenter;
    private BookListPresenter mBookListPresenter;
    private LoginPresenter mLoginPresenter;
    private ToolbarPresenter mToolbarPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_guess_hear_list);
        initViews();
        initLoginPresenter();
        initBookListPresenter();
        // Nothing else triggers the first load here, so page 1 is requested directly at creation.
        requestData();
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        mToolbarPresenter = presenter;
        mToolbarPresenter.setCenterTitle("新书上架");
        mToolbarPresenter.setLeftButton(R.drawable.back_kid);
        mToolbarPresenter.setRightImageButton(R.drawable.search_kid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoKidSearch(KidNewArrivalListActivity.this);
            }
        });
        // 大标题收起后才在标题栏显示标题
        AppBarLayout layoutAppBar = findViewById(R.id.layout_app_bar);
        // The layout_app_bar lookup needs the content view in place when initToolbar runs, or it
        // returns null.
        layoutAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and reaches -getTotalScrollRange() when
                // fully collapsed; with a range of 300, an offset of -300 shows the title and -299
                // hides it.
                mToolbarPresenter.setCenterTitleVisibility(verticalOffset <= -appBarLayout.getTotalScrollRange());
            }
        });
    }

    private void initViews() {
        fitStatusBarBgColor();
        mRvBook = findViewById(R.id.rv);
        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.addItemDecoration(new LineDecoration2(true));
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
    }

    private void initBookListPresenter() {
        mBookListPresenter = new BookListPresenter(this);
        mBookListPresenter.setRvBook(mRvBook);
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        // Until this runs the list presenter has no book opener; the open presenter is released in
        // onDestroy.
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter, mLoginPresenter);
        fitForRecyclerView(mRvBook);
    }

    private void requestData() {
        showLoadingDialog();
        new KidBookApi().getBookList(ALL_MEDIUM_TYPE, SORT_NEWEST, mCurrentPage)
                .subscribe(new BaseApi.PubObserver<GetMediumBookListResponse>(this) {
                    @Override
                    public void onSuccess(GetMediumBookListResponse response) {
                        super.onSuccess(response);
                        // Empty responses and missing or empty book lists return early, leaving
                        // the list and page number as they are, so the next request repeats the
                        // same page.
                        if (response.isEmpty() || response.data.bookList == null || response.data.bookList.isEmpty()) {
                            return;
                        }
                        // Example: page 1 reporting more pages shows its books, attaches the
                        // load-more listener and moves to page 2; each later non-empty page is
                        // appended with the total count and advances the counter again.
                        if (mCurrentPage > 1) {
                            mCurrentPage++;
                            mBookListPresenter.loadMoreData(response.data.bookList, response.count);
                        } else if (response.hasMoreThanOnePage()) {
                            mCurrentPage++;
                            mBookListPresenter.showBookListAfterGetData(response.data.bookList, mRequestLoadMoreListener);
                        } else {
                            // A single page gets no load-more listener, so the list stops at its
                            // end.
                            mBookListPresenter.showBookListAfterGetData(response.data.bookList, null);
                        }
                    }
                });
    }

    private final BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Requests mCurrentPage, which the last successful page has already advanced.
            requestData();
        }
    };

    @Override
    protected void onDestroy() {
        // Null if the activity ends before the audio delegate arrives.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }
}
