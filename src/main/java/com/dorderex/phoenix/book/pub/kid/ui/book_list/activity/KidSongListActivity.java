/*
 * Shows a paged list of items fetched from KidBookApi by category, under a collapsing app bar with
 * a header image and a toolbar that starts with white icons. onCreate sets up the views and header
 * layout, the login presenter, the toolbar colour presenter, the header presenter and the list
 * presenter, in that order, then requests page 1. The BookOpenPresenter is created later in
 * onGetAudioDelegate and passed to the list presenter. mCurrentPage always holds the next page to
 * fetch. The load-more listener, attached only when the first page reports more pages, calls
 * requestData again for that page.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_list.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarChangeColorForWhiteModePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.kid.api.KidBookApi;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListHeaderPresenter;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListPresenter;
import com.dorderex.phoenix.book.pub.util.BookListHeaderUtil;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

/**
 * 儿童文学
 */
public class KidSongListActivity extends BaseSideAudioBarActivity {

    private RecyclerView mRvBook;
    private BookListPresenter mBookListPresenter;

    private LoginPresenter mLoginPresenter;
    private BookOpenPresenter mBookOpenPresenter;
    private BookListHeaderPresenter mHeaderPresenter;

    private ToolbarPresenter mToolbarPresenter;
    private ToolbarChangeColorForWhiteModePresenter mToolbarChangeColorPresenter;


//当前请求页数
    private int mCurrentPage = 1;

//筛选条件
    private int mTypeId = -1;
    /**
     * Together with mTypeId, this -1 is sent unchanged as a filter value in every request; this
     * class never reassigns either field.
     */
    private int mAgeSection = -1;


    /**
     * Fixed medium type passed as the first argument to getBookListByCategory.
     */
    private int mMediumType = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_kid_song);
        initViews();
        initLoginPresenter();
        // Must run after setContentViewWithTitle. It passes mToolbarPresenter, which is assigned
        // only in initToolbar, and it looks up the app bar in the inflated layout.
        initToolbarChangeColorPresenter();
        initHeaderPresenter();
        // Runs after initViews because it binds mRvBook, which initViews assigns.
        initBookListPresenter();
        requestData();
    }


    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        // Kept in a field so that initToolbarChangeColorPresenter can give the same toolbar
        // presenter to the colour presenter.
        mToolbarPresenter = toolbarPresenter;
        mToolbarPresenter.setCenterTitle("儿童文学");
        mToolbarPresenter.setLeftButton(R.drawable.back_white_kid);
        mToolbarPresenter.setRightImageButton(R.drawable.search_white_kid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoKidSearch(KidSongListActivity.this);
            }
        });
    }


    private void initViews() {
        fitStatusBarBgColor();
        // Hands the header container and the spacer view to BookListHeaderUtil before the list is
        // set up.
        BookListHeaderUtil.setBookListHeader(this, (LinearLayout) findViewById(R.id.ll_header), findViewById(R.id.space));
        mRvBook = findViewById(R.id.rv);

        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.addItemDecoration(new LineDecoration2(true));
    }


    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
    }


    private void initToolbarChangeColorPresenter() {
        mToolbarChangeColorPresenter = new ToolbarChangeColorForWhiteModePresenter(this, mToolbarPresenter);
        AppBarLayout appBarLayout = findViewById(R.id.layout_app_bar);
        // Receives two pairs of back and search drawables. The white pair comes first and matches
        // the icons set in initToolbar.
        mToolbarChangeColorPresenter.fitForAppBarLayout(appBarLayout, R.drawable.back_white_kid, R.drawable.search_white_kid, R.drawable.back_kid, R.drawable.search_kid);
        mToolbarChangeColorPresenter.changeStatusBarMode(appBarLayout);
    }


    private void initHeaderPresenter() {
        ImageView ivHeader = findViewById(R.id.iv_header);
        ivHeader.setBackgroundResource(R.drawable.kid_song_list_header);
        mHeaderPresenter = new BookListHeaderPresenter(this);
        mHeaderPresenter.setIvHeader(ivHeader);
        // The header image gets its background drawable before the header presenter sizes it.
        mHeaderPresenter.initKidHeaderImageHeight();
    }


    private void initBookListPresenter() {
        mBookListPresenter = new BookListPresenter(this);
        mBookListPresenter.setRvBook(mRvBook);
    }


    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter, mLoginPresenter);
        fitForRecyclerView(mRvBook);
    }


    private void requestData() {
        showLoadingDialog();
        KidBookApi kidBookApi = new KidBookApi();
        // The request uses the current value of mCurrentPage. For example, after a multi-page
        // first page sets it to 2, the next load-more fetches page 2 and raises the counter to 3
        // if that page is non-empty.
        kidBookApi.getBookListByCategory(mMediumType, mTypeId, mAgeSection, mCurrentPage).subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
            @Override
            public void onSuccess(GetBookListResponse response) {
                super.onSuccess(response);
                if (mCurrentPage > 1) {
                    if (!response.isEmpty()) {
                        // An empty later page leaves the counter unchanged and adds nothing to the
                        // list.
                        mCurrentPage++;
                        mBookListPresenter.loadMoreData(response.data, response.count);
                    }
                } else {
                    // An empty first page shows no list and does not attach the load-more
                    // listener.
                    if (!response.isEmpty()) {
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
                // Later-page errors keep already loaded items visible and mark load-more as failed.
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
        // mBookOpenPresenter is assigned only in onGetAudioDelegate, so it may still be null
        // here.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }


    /**
     * Each call re-runs requestData for the page mCurrentPage holds at that moment.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestData();
        }
    };


    @Override
    protected boolean isStatusBarTextColorWhite() {
        return true;
    }
}
