/*
 * Shows a paged list of newly listed channel books for the medium type read from the launching
 * Intent, with a title and header image chosen by that type. onCreate reads the type, inflates the
 * layout and wires the login, cashier and VIP presenters, whose callbacks all reload the list. It
 * then builds the header and list presenters and fetches page 1. onGetAudioDelegate later creates
 * the book-open presenter from the login and cashier presenters and gives it to the list
 * presenter. mCurrentPage is shared across the first load, load-more and refresh, and advances
 * only on a non-empty response.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarChangeColorForWhiteModePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListHeaderPresenter;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListPresenter;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.util.BookListHeaderUtil;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

public class ChannelNewBookListActivity extends BaseSideAudioBarActivity {

    private RecyclerView mRvBook;
    private ToolbarPresenter mToolbarPresenter;
    private BookListHeaderPresenter mHeaderPresenter;
    private ToolbarChangeColorForWhiteModePresenter mToolbarChangeColorPresenter;
    private BookListPresenter mBookListPresenter;
    private LoginPresenter mLoginPresenter;
    private LoginPresenter.LoginCallback mLoginCallback;
    private CashierEntryPresenter mCashierEntryPresenter;
    private CashierEntryPresenter.PayCallback mPayCallback;
    private VipEntryPresenter mVipEntryPresenter;
    private VipEntryPresenter.VipCallback mVipCallback;
    private BookOpenPresenter mBookOpenPresenter;

    /**
     * The page number the next request sends; each non-empty page that keeps paging adds one, and
     * refreshBookList resets it to 1.
     */
    private int mCurrentPage = 1;
    /**
     * 0 when the Intent carries no "mediumType"; requestBookList skips the request for 0 or less,
     * leaving the list empty.
     */
    private int mMediumType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Comes first because the toolbar title, the header image and requestBookList all depend
        // on mMediumType.
        initData();
        setContentViewWithTitle(R.layout.activity_channel_new_book_list);
        initViews();

        // The login and cashier presenters and their callbacks are read later by
        // onGetAudioDelegate, so they must be created before it runs.
        initLoginPresenter();
        initCashierEntryPresenter();
        initVipEntryPresenter();
        // Depends on mToolbarPresenter, which is set only inside initToolbar, so that call must
        // already have happened.
        initToolbarChangeColorPresenter();
        initHeaderPresenter();
        // Must be ready before onGetAudioDelegate, which sets the book-open presenter on
        // mBookListPresenter.
        initBookListPresenter();

        requestBookList();
    }

    private void initData() {
        mMediumType = getIntent().getIntExtra("mediumType", 0);
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbar) {
        // Saved for initToolbarChangeColorPresenter, which passes this toolbar to the color
        // presenter.
        mToolbarPresenter = toolbar;
        // mediumType 1 or 2 selects one title and any other value the other; initHeaderPresenter
        // uses the same test to pick the header image.
        if (mMediumType == 1 || mMediumType == 2) {
            toolbar.setCenterTitle("新书上架");
        } else {
            toolbar.setCenterTitle("新品");
        }
        toolbar.showBackButton();
        toolbar.setRightImageButton(R.drawable.search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoSearch(ChannelNewBookListActivity.this);
            }
        });
    }

    private void initViews() {
        fitStatusBarBgColor();

        LinearLayout llHeader = findViewById(R.id.ll_header);
        View space = findViewById(R.id.space);
        BookListHeaderUtil.setBookListHeader(this, llHeader, space);

        mRvBook = findViewById(R.id.rv);
        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.addItemDecoration(new LineDecoration2(true));
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
        // Not attached to mLoginPresenter here; only BookOpenPresenter receives it, in
        // onGetAudioDelegate.
        mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                refreshBookList();
            }
        };
    }

    private void initCashierEntryPresenter() {
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToActivity(this);
        // The paySuccessful flag is ignored; any pay result triggers a reload from page 1.
        mPayCallback = new CashierEntryPresenter.PayCallback() {
            @Override
            public void onPayCallback(boolean paySuccessful) {
                refreshBookList();
            }
        };
        mCashierEntryPresenter.setPayCallback(mPayCallback);
    }

    private void initVipEntryPresenter() {
        mVipEntryPresenter = new VipEntryPresenter();
        mVipEntryPresenter.addToActivity(this);
        // vipState is ignored; any VIP change reported here reloads from page 1.
        mVipCallback = new VipEntryPresenter.VipCallback() {
            @Override
            public void onVipCallback(boolean vipState) {
                refreshBookList();
            }
        };
        mVipEntryPresenter.setVipCallback(mVipCallback);
    }

    private void initToolbarChangeColorPresenter() {
        mToolbarChangeColorPresenter = new ToolbarChangeColorForWhiteModePresenter(this, mToolbarPresenter);
        AppBarLayout appBarLayout = findViewById(R.id.layout_app_bar);
        mToolbarChangeColorPresenter.fitForAppBarLayout(appBarLayout);
    }

    private void initHeaderPresenter() {
        ImageView ivHeader = findViewById(R.id.iv_header);
        if (mMediumType == 1 || mMediumType == 2) {
            ivHeader.setImageResource(R.drawable.book_list_header_channel_new_e_book);
        } else {
            ivHeader.setImageResource(R.drawable.book_list_header_channel_new);
        }
        mHeaderPresenter = new BookListHeaderPresenter(this);
        mHeaderPresenter.setIvHeader(ivHeader);
        mHeaderPresenter.initHeaderImageHeight();
    }

    private void initBookListPresenter() {
        mBookListPresenter = new BookListPresenter(this);
        mBookListPresenter.setRvBook(mRvBook);
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);
        // Shares the login and pay callbacks with this activity, so results reported through them
        // also trigger refreshBookList.
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBookOpenPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter);
    }

    /**
     * Resetting the page before requesting makes the response go through the first-page branch and
     * fill the cleared list instead of appending.
     */
    private void refreshBookList() {
        mCurrentPage = 1;
        mBookListPresenter.clear();
        requestBookList();
    }

    private void requestBookList() {
        if (mMediumType <= 0) {
            return;
        }
        showLoadingDialog();
        new BookApi().getChannelNewBookList(mMediumType, mCurrentPage).subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
            @Override
            public void onSuccess(GetBookListResponse response) {
                super.onSuccess(response);
                // A value above 1 means this is a load-more response. Example: two pages means
                // page 1 moves the counter to 2, page 2 moves it to 3, and an empty page 3 adds
                // nothing.
                if (mCurrentPage > 1) {
                    // Empty later pages change neither the counter nor the rows.
                    if (!response.isEmpty()) {
                        mCurrentPage++;
                        mBookListPresenter.loadMoreData(response.data, response.count);
                    }
                } else {
                    if (!response.isEmpty()) {
                        // Multi-page results get the load-more listener and advance the counter; a
                        // single page passes null so paging stops at 1, and an empty first page
                        // shows nothing.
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
                // At page 1 the failure goes to showErrorView; on later pages the rows already
                // loaded stay and the adapter's load-more is marked failed.
                if (mCurrentPage <= 1) {
                    showErrorView();
                } else if (mRvBook.getAdapter() instanceof BaseQuickAdapter) {
                    ((BaseQuickAdapter) mRvBook.getAdapter()).loadMoreFail();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // mBookOpenPresenter is only set in onGetAudioDelegate, so it is null if that was never
        // called.
        if (mBookOpenPresenter != null) {
            // Frees the presenter this activity created in onGetAudioDelegate.
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }

    private void showErrorView() {

    }

    /**
     * Initialized when the activity object is constructed, so it exists before any response hands
     * it to showBookListAfterGetData.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Requests mCurrentPage, already advanced by the last non-empty response.
            requestBookList();
        }
    };
}
