/*
 * Shows one video reading column as a two-column book grid under a header. The header's title,
 * cover, logo, name and introduction come from the first book of page 1. The column id is read
 * from the launching intent's "columnId" extra on the first request and reused for later pages.
 * Paging follows one scheme: mCurrentPage holds the next page, moves ahead after each non-empty
 * success, and the load-more listener is attached only when page 1 reports more than one page. A
 * failed first page goes to the error view, and a failed later page marks load-more as failed.
 */
package com.dorderex.phoenix.book.pub.ui.video_reading.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.dorderex.phoenix.book.pub.api.VideoReadingApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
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
 * 说明： 视频读书栏目
 */
public class VideoReadingColumnActivity extends BaseSideAudioBarActivity {

    private ToolbarChangeColorForWhiteModePresenter mToolbarChangeColorPresenter;
    private ToolbarPresenter mToolbarPresenter;
    private BookListHeaderPresenter mHeaderPresenter;
    private VideoReadingBookListPresenter mBookListPresenter;

    private RecyclerView mRvBook;

    private TextView mTvColumnName;
    private ImageView mIvColumnBg;
    private ImageView mIvColumnLogo;
    private TextView mTvColumnIntroduction;

    /**
     * Column whose books are listed. It stays empty until requestBookList fills it from the
     * intent.
     */
    private String mColumnId;
    /**
     * Next page to request, starting at 1. For example, page 1 with more pages sets it to 2.
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_video_reading_column);
        initViews();
        initToolbarChangeColorPresenter();
        initHeaderPresenter();
        initBookListPresenter();
        refreshBookList();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        this.mToolbarPresenter = toolbarPresenter;
        // The title starts blank and is replaced by the column name once page 1 arrives.
        mToolbarPresenter.setCenterTitle("");
        mToolbarPresenter.showBackButton();
    }


    private void initViews() {
        fitStatusBarBgColor();
        LinearLayout llHeader = findViewById(R.id.ll_header);
        View space = findViewById(R.id.space);
        // The header image view also serves as the column background. The header presenter sizes
        // it, and page 1 later loads the column cover into it.
        mIvColumnBg = findViewById(R.id.iv_header);
        mIvColumnLogo = findViewById(R.id.iv_column_logo);
        mTvColumnName = findViewById(R.id.tv_column_name);
        mTvColumnIntroduction = findViewById(R.id.tv_column_introduction);
        BookListHeaderUtil.setBookListHeader(this, llHeader, space);
        mRvBook = findViewById(R.id.rv);
        // Two books per row for the column layout.
        mRvBook.setLayoutManager(new GridLayoutManager(this, 2));
    }

    private void initToolbarChangeColorPresenter() {
        // Depends on mToolbarPresenter having been assigned in initToolbar before this call.
        mToolbarChangeColorPresenter = new ToolbarChangeColorForWhiteModePresenter(this, mToolbarPresenter);
        AppBarLayout appBarLayout = findViewById(R.id.layout_app_bar);
        mToolbarChangeColorPresenter.fitForAppBarLayout(appBarLayout, R.drawable.back_white, R.drawable.back);
    }

    private void initHeaderPresenter() {
        mHeaderPresenter = new BookListHeaderPresenter(this);
        mHeaderPresenter.setIvHeader(mIvColumnBg);
        mHeaderPresenter.initVideoReadingColumnImageHeight();
    }

    private void initBookListPresenter() {
        mBookListPresenter = new VideoReadingBookListPresenter(this);
        mBookListPresenter.setRvBook(mRvBook);
        mBookListPresenter.setStyle(VideoReadingBookGridAdapter.STYLE_COLUMN);
    }

    /**
     * Resets to page 1 and clears the shown books so the first response replaces the list rather
     * than extending it.
     */
    private void refreshBookList() {
        mCurrentPage = 1;
        mBookListPresenter.clear();
        requestBookList();
    }

    private void requestBookList() {
        showLoadingDialog();
        // TextUtils.isEmpty treats null and "" alike. The extra is therefore read on the first
        // request and kept for load-more calls, and it is read again next time if it was absent.
        if (TextUtils.isEmpty(mColumnId)) {
            mColumnId = getIntent().getStringExtra("columnId");
        }
        VideoReadingApi api = new VideoReadingApi();
        api.getVideoBookByColumn(mCurrentPage, mColumnId)
                .subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
                    @Override
                    public void onSuccess(GetBookListResponse response) {
                        super.onSuccess(response);
                        // Later pages are reached only through the load-more listener, so the
                        // column header is not touched here.
                        if (mCurrentPage > 1) {
                            if (!response.isEmpty()) {
                                // Advances before appending. An empty later page changes neither
                                // the counter nor the list.
                                mCurrentPage++;
                                mBookListPresenter.loadMoreData(response.data, response.count);
                            }
                        } else {
                            if (!response.isEmpty()) {

                                // Every header field comes from the first book of page 1. This
                                // block runs only for page 1, so load-more pages leave the header
                                // as it was.
                                mToolbarPresenter.setCenterTitle(response.data.get(0).columnName);
                                ImageLoader.loadBookListHeader(VideoReadingColumnActivity.this, mIvColumnBg, response.data.get(0).columnCoverUrl);
                                //加载logo
                                ImageLoader.loadImageWithRect(VideoReadingColumnActivity.this, mIvColumnLogo, response.data.get(0).columnIconUrl);
                                mTvColumnName.setText(response.data.get(0).columnName);
                                mTvColumnIntroduction.setText(response.data.get(0).columnIntroduction);

                                //上报视频读书栏目曝光事件
                                StatisticsSetPresenter.video_reading.setColumnContentExposureEvent(mColumnId);

                                // The listener is attached only when more than one page exists. A
                                // single-page column passes null and never requests page 2.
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
                        // mCurrentPage is still 1 only until a page succeeds, so a failure here
                        // means nothing has been listed yet.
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
     * Initialised when the activity object is built, so it is non-null when page 1 hands it over.
     * Each trigger fetches the page now held in mCurrentPage for the cached column id.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestBookList();
        }
    };
}
