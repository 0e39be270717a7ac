/*
 * Shows a paged list of channel books for the medium type passed in the launching Intent under
 * "mediumType". onCreate reads that type, inflates the layout and builds the login, cashier and
 * VIP presenters, whose callbacks all lead to refreshBookList. It then sets up the header and list
 * presenters and requests page 1. The book-open presenter is built later in onGetAudioDelegate
 * from the login and cashier presenters and handed to the list presenter. mCurrentPage is shared
 * by the first load, load-more and refreshes, and only a non-empty response moves it forward.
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

public class ChannelClassicsBookListActivity extends BaseSideAudioBarActivity {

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
     * Holds the page the next request sends; onSuccess adds one after each non-empty page that
     * keeps paging, so after a multi-page page 1 arrives it is 2 and the next load-more asks for
     * page 2, and refreshBookList puts it back to 1.
     */
    private int mCurrentPage = 1;
    /**
     * Defaults to 0 when the Intent has no extra; requestBookList sends nothing while this is 0 or
     * below, so the list then stays empty.
     */
    private int mMediumType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before everything else because initToolbar, initHeaderPresenter and requestBookList
        // all read mMediumType.
        initData();
        setContentViewWithTitle(R.layout.activity_channel_classics_book_list);
        initViews();

        // These three presenters and their callbacks must exist before onGetAudioDelegate runs,
        // since it passes mLoginPresenter, mLoginCallback, mCashierEntryPresenter and mPayCallback
        // on to BookOpenPresenter.
        initLoginPresenter();
        initCashierEntryPresenter();
        initVipEntryPresenter();
        // Uses mToolbarPresenter, which only initToolbar assigns, so initToolbar has to have run
        // before this call.
        initToolbarChangeColorPresenter();
        initHeaderPresenter();
        // onGetAudioDelegate calls mBookListPresenter.setBookOpenPresenter, so this presenter has
        // to be built before that callback arrives.
        initBookListPresenter();

        // The first request goes out with mCurrentPage still at 1, so its response takes the
        // first-page branch in onSuccess.
        requestBookList();
    }

    private void initData() {
        mMediumType = getIntent().getIntExtra("mediumType", 0);
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbar) {
        // Kept so initToolbarChangeColorPresenter can hand this same toolbar to the color
        // presenter.
        mToolbarPresenter = toolbar;
        if (mMediumType == 1 || mMediumType == 2) {
            toolbar.setCenterTitle("经典必读");
        } else {
            toolbar.setCenterTitle("经典必读");
        }
        toolbar.showBackButton();
        // The right-hand search icon opens the search screen through Router.
        toolbar.setRightImageButton(R.drawable.search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoSearch(ChannelClassicsBookListActivity.this);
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
        // This callback is not registered with mLoginPresenter here; it is only handed to
        // BookOpenPresenter in onGetAudioDelegate.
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
        // paySuccessful is not checked, so every pay result, successful or not, reloads the list
        // from page 1.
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
        // vipState is not checked; any VIP change reported here reloads the list from page 1.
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
            ivHeader.setImageResource(R.drawable.book_list_header_channel_classics);
        } else {
            ivHeader.setImageResource(R.drawable.book_list_header_channel_classics);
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
        // BookOpenPresenter receives the same login and pay callbacks, so results it reports
        // through them also end in refreshBookList.
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBookOpenPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter);
    }

    /**
     * The page is reset before the request so that the request sends page 1 and its response
     * replaces the cleared rows through the first-page branch rather than being appended.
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
        new BookApi().getChannelClassicsBookList(mMediumType, mCurrentPage).subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
            @Override
            public void onSuccess(GetBookListResponse response) {
                super.onSuccess(response);
                // mCurrentPage above 1 means a load-more response. For a three-page list, page 1
                // sets it to 2, pages 2 and 3 raise it to 3 and 4, and an empty page 4 adds
                // nothing and leaves it at 4.
                if (mCurrentPage > 1) {
                    // An empty later page leaves the counter and the shown rows untouched and
                    // makes no presenter call.
                    if (!response.isEmpty()) {
                        mCurrentPage++;
                        mBookListPresenter.loadMoreData(response.data, response.count);
                    }
                } else {
                    if (!response.isEmpty()) {
                        // Only a first page that reports more pages gets the load-more listener
                        // and moves the counter on; a single page gets null, so no further
                        // requests follow, and an empty first page shows nothing.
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
                // Errors on later pages keep rows already shown in place and mark load-more as
                // failed; only a failed first load reaches showErrorView.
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
        // mBookOpenPresenter is only set in onGetAudioDelegate; if that never ran, it is still
        // null here.
        if (mBookOpenPresenter != null) {
            // Released here because this activity created the presenter in onGetAudioDelegate.
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }

    private void showErrorView() {

    }

    /**
     * Field initializers run when the activity object is constructed, before onCreate, so this
     * listener is already set when onSuccess passes it to showBookListAfterGetData.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Sends the current mCurrentPage, which the previous successful response has already
            // advanced past the last page received.
            requestBookList();
        }
    };
}
