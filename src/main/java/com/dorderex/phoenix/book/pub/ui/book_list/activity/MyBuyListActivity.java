/*
 * Lists the user's purchases, filtered by medium type through a button panel that the toolbar's
 * filter icon shows and hides. Every returned item is marked as bought before it reaches the list
 * presenter. Filter changes and expiry callbacks reset to page 1. The first page shows an empty
 * view when there are no results and an error view with retry when the request fails. The page
 * counter advances only after non-empty pages, and the book opener is attached once the audio
 * delegate arrives.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.MyBuyBookListFilterPresenter;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.MyBuyBookListPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

/**
 * 我的购买
 */

public class MyBuyListActivity extends BaseSideAudioBarActivity {


    /**
     * Sent as-is on the first request until the filter presenter reports a selection.
     */
    private int mCurrentMediumType = -1;

    private RecyclerView mRvBook;

    private EmptyPresenter mEmptyPresenter;
    private MyBuyBookListPresenter mBookListPresenter;
    private BookOpenPresenter mBookOpenPresenter;

    private MyBuyBookListFilterPresenter mFilterPresenter;

    /**
     * initFilterPresenter runs before initBookListPresenter and initEmptyPresenter, but its
     * listener calls refreshData. If init() fires a selection at once, mBookListPresenter is still
     * null.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_book_list);
        initViews();
        initFilterPresenter();
        initBookListPresenter();
        initEmptyPresenter();
        requestData();
    }

    /**
     * findViewById here needs the content view already set. The captured layoutFilter is reused by
     * every click.
     */
    protected void initToolbar(ToolbarPresenter t) {
        t.setCenterTitle("我的已购");
        t.showBackButton();
        View layoutFilter = findViewById(R.id.layout_filter);
        t.setRightImageButton(R.drawable.btn_filter, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between VISIBLE and GONE. Any state other than VISIBLE, INVISIBLE
                // included, becomes VISIBLE.
                layoutFilter.setVisibility(layoutFilter.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void initViews() {
        fitStatusBarBgColor();
        mRvBook = findViewById(R.id.rv);
        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.addItemDecoration(new LineDecoration2(true));
    }

    private void initFilterPresenter() {
        TextView btnAll = findViewById(R.id.btn_all);
        TextView btnExplain = findViewById(R.id.btn_explain);
        TextView btnCourse = findViewById(R.id.btn_course);
        TextView btnEBook = findViewById(R.id.btn_e_book);
        TextView btnAudioBook = findViewById(R.id.btn_audio_book);
        TextView btnKidStory = findViewById(R.id.btn_kid_story);
        TextView btnKidCourse = findViewById(R.id.btn_kid_course);
        mFilterPresenter = new MyBuyBookListFilterPresenter();
        mFilterPresenter.setBtnAll(btnAll);
        mFilterPresenter.setBtnExplain(btnExplain);
        mFilterPresenter.setBtnCourse(btnCourse);
        mFilterPresenter.setBtnEBook(btnEBook);
        mFilterPresenter.setBtnAudioBook(btnAudioBook);
        mFilterPresenter.setBtnKidStory(btnKidStory);
        mFilterPresenter.setBtnKidCourse(btnKidCourse);
        // Each filter choice stores its medium type and reloads from page 1.
        mFilterPresenter.setOnMediumTypeSelectedListener(new MyBuyBookListFilterPresenter.OnMediumTypeSelectedListener() {
            @Override
            public void onFilterSelected(int mediumType) {
                mCurrentMediumType = mediumType;
                refreshData();
            }
        });
        mFilterPresenter.init();
    }

    private void initBookListPresenter() {
        mBookListPresenter = new MyBuyBookListPresenter(this);
        mBookListPresenter.setRvBook(mRvBook);
        // When the presenter reports an item past its valid time, the whole list is reloaded from
        // page 1.
        mBookListPresenter.setOutValidTimeCallback(new MyBuyBookListPresenter.OnMyBookOutValidTimeCallback() {
            @Override
            public void onOutValidTime() {
                refreshData();
            }
        });
    }

    /**
     * onFindViews runs after setEmpty, so the views are looked up for the BUY empty style.
     */
    private void initEmptyPresenter() {
        mEmptyPresenter = new EmptyPresenter(this);
        mEmptyPresenter.setEmpty(EmptyPresenter.Empty.BUY);
        mEmptyPresenter.onFindViews();
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate delegate) {
        super.onGetAudioDelegate(delegate);
        mBookOpenPresenter = new BookOpenPresenter(this, delegate);
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter);
        fitForRecyclerView(mRvBook);
    }

    private void refreshData() {
        mCurrentPage = 1;
        mBookListPresenter.clear();
        requestData();
    }

    /**
     * The page requested next. It becomes 2 after a multi-page first page and grows by one after
     * each non-empty load-more.
     */
    private int mCurrentPage = 1;

    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestData();
        }
    };

    /**
     * The retry in showErrorView calls this directly, so a retry keeps the current page and
     * filter.
     */
    private void requestData() {
        showLoadingDialog();
        BookApi api = new BookApi();
        api.getBuyList(mCurrentMediumType, mCurrentPage).subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
            @Override
            public void onSuccess(GetBookListResponse response) {
                super.onSuccess(response);
                // Every book in this list has been purchased
                if (!response.isEmpty()) {
                    // Marks each item as bought before display, since every entry in this list was
                    // purchased.
                    for (int i = 0; i < response.data.size(); i++) {
                        response.data.get(i).isBuy = true;
                    }
                }

                if (mCurrentPage > 1) { // 加载更多
                    if (response.isEmpty()) {
                    } else {
                        mCurrentPage++;
                        mBookListPresenter.loadMoreData(response.data, response.count);
                    }
                } else {
                    // Only the first page shows the empty view. An empty load-more page leaves the
                    // list alone.
                    if (response.isEmpty()) {
                        mEmptyPresenter.showEmptyView(mRvBook);
                    } else {
                        // Load-more is enabled only when the first page says more pages exist.
                        if (response.hasMoreThanOnePage()) {
                            mCurrentPage++;
                            mBookListPresenter.showBookListAfterGetData(response.data, mRequestLoadMoreListener);
                        } else {
                            mBookListPresenter.showBookListAfterGetData(response.data, null);
                        }
                    }
                }
            }


            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A first-page failure replaces the list with the error view. A load-more failure
                // only marks the adapter's footer as failed.
                if (mCurrentPage <= 1) {
                    showErrorView();
                } else if (mRvBook.getAdapter() instanceof BaseQuickAdapter) {
                    ((BaseQuickAdapter) mRvBook.getAdapter()).loadMoreFail();
                }
            }
        });
    }

    private void showErrorView() {
        // Passing null data and no listener clears the list before the error view is placed over
        // mRvBook.
        mBookListPresenter.showBookListAfterGetData(null, null);
        mEmptyPresenter.showErrorView(mRvBook, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }

    /**
     * Releases mBookOpenPresenter if onGetAudioDelegate has already created it.
     */
    protected void onDestroy() {
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }
}
