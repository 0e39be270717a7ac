/*
 * Shows the video reading channel as a three-column book grid under a header image and loads it
 * page by page. onCreate sets up the views, the toolbar color behaviour, the header and the list
 * presenter, then starts at page 1. requestBookList fetches the page held in mCurrentPage. Each
 * successful non-empty page moves that counter ahead, and page 1 decides whether the load-more
 * listener is attached, so every later page arrives through that listener. Errors on page 1 go to
 * the error view, and errors on later pages mark load-more as failed.
 */
package com.dorderex.phoenix.book.pub.ui.video_reading.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.dorderex.phoenix.book.pub.api.VideoReadingApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarChangeColorForWhiteModePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListHeaderPresenter;
import com.dorderex.phoenix.book.pub.ui.video_reading.adapter.VideoReadingBookGridAdapter;
import com.dorderex.phoenix.book.pub.ui.video_reading.presenter.VideoReadingBookListPresenter;
import com.dorderex.phoenix.book.pub.util.BookListHeaderUtil;
import com.szcb.gpsy.R;

/**
 * 说明： 视频读书
 */
public class VideoReadingActivity extends BaseSideAudioBarActivity {

    private ToolbarChangeColorForWhiteModePresenter mToolbarChangeColorPresenter;
    private ToolbarPresenter mToolbarPresenter;
    private BookListHeaderPresenter mHeaderPresenter;
    private VideoReadingBookListPresenter mBookListPresenter;

    private RecyclerView mRvBook;

    /**
     * Number of the next page to request, starting at 1. A successful non-empty page moves it one
     * ahead, so after page 1 reports more pages it reads 2, and after page 2 it reads 3.
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_video_reading);
        // Views are looked up first because initBookListPresenter hands mRvBook to the list
        // presenter. Running it earlier would hand over null.
        initViews();
        // Reads mToolbarPresenter, which is assigned only in initToolbar, so initToolbar must
        // already have run at this point.
        initToolbarChangeColorPresenter();
        initHeaderPresenter();
        initBookListPresenter();
        refreshBookList();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        // Keeps the presenter given by the base class so initToolbarChangeColorPresenter can build
        // on it.
        mToolbarPresenter = toolbarPresenter;
        mToolbarPresenter.setCenterTitle("视频读书");
        mToolbarPresenter.showBackButton();
    }


    private void initViews() {
        fitStatusBarBgColor();
        LinearLayout llHeader = findViewById(R.id.ll_header);
        View space = findViewById(R.id.space);
        BookListHeaderUtil.setBookListHeader(this, llHeader, space);
        mRvBook = findViewById(R.id.rv);
        // Three books per row.
        mRvBook.setLayoutManager(new GridLayoutManager(this,3));
    }

    private void initToolbarChangeColorPresenter() {
        mToolbarChangeColorPresenter = new ToolbarChangeColorForWhiteModePresenter(this,mToolbarPresenter);
        AppBarLayout appBarLayout = findViewById(R.id.layout_app_bar);
        mToolbarChangeColorPresenter.fitForAppBarLayout(appBarLayout,R.drawable.back_white,R.drawable.back);
    }

    private void initHeaderPresenter() {
        ImageView ivHeader = findViewById(R.id.iv_header);
        mHeaderPresenter = new BookListHeaderPresenter(this);
        mHeaderPresenter.setIvHeader(ivHeader);
        mHeaderPresenter.initVideoReadingImageHeight();
    }

    private void initBookListPresenter() {
        mBookListPresenter = new VideoReadingBookListPresenter(this);
        mBookListPresenter.setRvBook(mRvBook);
        mBookListPresenter.setStyle(VideoReadingBookGridAdapter.STYLE_CHANNEL);
    }

    /**
     * Resets paging and clears the books already shown before fetching page 1, so a refresh starts
     * a new list instead of appending to the old one.
     */
    private void refreshBookList() {
        mCurrentPage = 1;
        mBookListPresenter.clear();
        requestBookList();
    }

    /**
     * The loading dialog is shown before every request, both the first load and each load-more.
     */
    private void requestBookList() {
        showLoadingDialog();
        VideoReadingApi api = new VideoReadingApi();
        api.getVideoBookChannelContent(mCurrentPage)
                .subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
                    @Override
                    public void onSuccess(GetBookListResponse response) {
                        super.onSuccess(response);
                        // mCurrentPage only passes 1 after a successful page, so this branch is
                        // reached only through the load-more listener that page 1 attached.
                        if (mCurrentPage > 1) {
                            if (!response.isEmpty()) {
                                // Advances before appending. An empty later page leaves both the
                                // counter and the list unchanged.
                                mCurrentPage++;
                                mBookListPresenter.loadMoreData(response.data, response.count);
                            }
                        } else {
                            if (!response.isEmpty()) {
                                // Attaching the listener only when more pages exist means a
                                // single-page result never sends a load-more request. The else
                                // branch passes null for that reason.
                                if (response.hasMoreThanOnePage()) {
                                    mCurrentPage++;
                                    mBookListPresenter.showBookListAfterGetData(response.data, mRequestLoadMoreListener);
                                } else {
                                    mBookListPresenter.showBookListAfterGetData(response.data, null);
                                }
                                //上报频道内容曝光事件
                                StatisticsSetPresenter.video_reading.setChannelContentExposureEvent();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Failures after the first page keep the items already shown on screen
                        // and mark load-more as failed.
                        if (mCurrentPage <= 1) {
                            showErrorView();
                        } else if (mRvBook.getAdapter() instanceof BaseQuickAdapter) {
                            ((BaseQuickAdapter) mRvBook.getAdapter()).loadMoreFail();
                        }
                    }
                });
    }

    private void showErrorView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Set when the activity object is constructed, so it is non-null by the time page 1's
     * onSuccess passes it on. Each callback requests whatever page mCurrentPage now holds.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestBookList();
        }
    };

}
