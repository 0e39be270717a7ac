/*
 * Shows a paged list of books for the medium type passed in the intent, under a collapsing header
 * image and a toolbar whose colour follows the AppBarLayout. onCreate builds the views and
 * presenters and then requests page 1. Later pages are fetched through the adapter's load-more
 * listener. Login, payment and VIP callbacks each reset the list to page 1. Book opening is wired
 * up only once the audio delegate arrives in onGetAudioDelegate, which reads the presenters and
 * callbacks that onCreate has already stored.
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

public class ChannelYiLinBookListActivity extends BaseSideAudioBarActivity {

    private RecyclerView mRvBook;

    /**
     * Number of the next page to request: it starts at 1, rises only after a non-empty page
     * arrives, and refreshBookList sets it back to 1.
     */
    private int mCurrentPage = 1;

    /**
     * Read from the intent extra with a default of 0; a value of 0 or below stops requestBookList
     * from sending any request.
     */
    private int mMediumType;

    private ToolbarPresenter mToolbarPresenter;
    private ToolbarChangeColorForWhiteModePresenter mToolbarChangeColorPresenter;
    private BookListHeaderPresenter mHeaderPresenter;
    private BookListPresenter mBookListPresenter;
    private BookOpenPresenter mBookOpenPresenter;

    private LoginPresenter mLoginPresenter;
    /**
     * The login and pay callbacks are kept in fields because onGetAudioDelegate hands them to
     * BookOpenPresenter together with their presenters.
     */
    private LoginPresenter.LoginCallback mLoginCallback;

    private CashierEntryPresenter mCashierEntryPresenter;
    private CashierEntryPresenter.PayCallback mPayCallback;

    private VipEntryPresenter mVipEntryPresenter;
    private VipEntryPresenter.VipCallback mVipCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentViewWithTitle and the init calls, since initToolbar and
        // initHeaderPresenter both branch on mMediumType.
        initData();
        setContentViewWithTitle(R.layout.activity_channel_yi_lin_book_list);
        initViews();
        initLoginPresenter();
        initCashierEntryPresenter();
        initVipEntryPresenter();
        initToolbarChangeColorPresenter();
        initHeaderPresenter();
        initBookListPresenter();
        requestBookList();
    }


    private void initData() {
        mMediumType = getIntent().getIntExtra("mediumType", 0);
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        mToolbarPresenter = presenter;
        if (mMediumType == 1 || mMediumType == 2) {
            mToolbarPresenter.setCenterTitle("译林双语");
        } else {
            mToolbarPresenter.setCenterTitle("译林双语");
        }
        mToolbarPresenter.showBackButton();
        mToolbarPresenter.setRightImageButton(R.drawable.search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoSearch(ChannelYiLinBookListActivity.this);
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
        // The presenter is registered on the activity under this tag string.
        mLoginPresenter.addToActivity(this, "loginPresenter");
        mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                // A successful login reloads the list from page 1.
                refreshBookList();
            }
        };
    }

    private void initCashierEntryPresenter() {
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToActivity(this);
        mPayCallback = new CashierEntryPresenter.PayCallback() {
            @Override
            public void onPayCallback(boolean success) {
                // The list is reloaded whether the payment succeeded or not, because the success
                // flag is ignored.
                refreshBookList();
            }
        };
        mCashierEntryPresenter.setPayCallback(mPayCallback);
    }

    private void initVipEntryPresenter() {
        mVipEntryPresenter = new VipEntryPresenter();
        mVipEntryPresenter.addToActivity(this);
        mVipCallback = new VipEntryPresenter.VipCallback() {
            @Override
            public void onVipCallback(boolean hasVip) {
                refreshBookList();
            }
        };
        mVipEntryPresenter.setVipCallback(mVipCallback);
    }

    private void initToolbarChangeColorPresenter() {
        // This passes mToolbarPresenter, which only initToolbar assigns, so the toolbar has to be
        // set up before this call or null is passed.
        mToolbarChangeColorPresenter = new ToolbarChangeColorForWhiteModePresenter(this, mToolbarPresenter);

        AppBarLayout barLayout = findViewById(R.id.layout_app_bar);
        mToolbarChangeColorPresenter.fitForAppBarLayout(barLayout);
    }

    private void initHeaderPresenter() {
        ImageView ivHeader = findViewById(R.id.iv_header);
        if (mMediumType == 1 || mMediumType == 2) {
            ivHeader.setImageResource(R.drawable.book_list_header_channel_yi_lin);
        } else {
            ivHeader.setImageResource(R.drawable.book_list_header_channel_yi_lin);
        }
        mHeaderPresenter = new BookListHeaderPresenter(this);
        mHeaderPresenter.setIvHeader(ivHeader);
        // The header image gets its image before initHeaderImageHeight is called on the presenter.
        mHeaderPresenter.initHeaderImageHeight();
    }

    private void initBookListPresenter() {
        mBookListPresenter = new BookListPresenter(this);
        mBookListPresenter.setRvBook(mRvBook);
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate delegate) {
        super.onGetAudioDelegate(delegate);

        // The book opener needs the audio delegate, so it can only be built here; until then
        // mBookListPresenter has no opener.
        mBookOpenPresenter = new BookOpenPresenter(this, delegate);
        // These reads rely on onCreate having already set the login and cashier presenters, their
        // callbacks and mBookListPresenter. The VIP presenter is not passed here; its callback
        // only refreshes the list.
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBookOpenPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);

        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter);
    }

    /**
     * This listener is attached only when the first page reports more than one page, and each
     * load-more event requests mCurrentPage.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestBookList();
        }
    };

    private void refreshBookList() {
        // Resetting the page and clearing the presenter first makes the response take the
        // first-page branch, so it replaces the list rather than appending to it.
        mCurrentPage = 1;
        mBookListPresenter.clear();
        requestBookList();
    }

    private void requestBookList() {
        // When the guard returns, no loading dialog is shown and no callback runs.
        if (mMediumType <= 0) return;
        showLoadingDialog();
        BookApi api = new BookApi();
        api.getChannelYiLinBookList(mMediumType, mCurrentPage).subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
            @Override
            public void onSuccess(GetBookListResponse response) {
                super.onSuccess(response);
                // Example: page 1 comes back with more pages, so mCurrentPage becomes 2 and the
                // listener is attached. The next load-more asks for page 2, and a non-empty result
                // appends the data and moves the counter to 3. An empty later page changes
                // nothing.
                if (mCurrentPage > 1) {
                    if (!response.isEmpty()) {
                        mCurrentPage++;
                        mBookListPresenter.loadMoreData(response.data, response.count);
                    }
                } else if (!response.isEmpty()) {
                    if (response.hasMoreThanOnePage()) {
                        mCurrentPage++;
                        mBookListPresenter.showBookListAfterGetData(response.data, mRequestLoadMoreListener);
                    } else {
                        mBookListPresenter.showBookListAfterGetData(response.data, null);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The page counter was never advanced on failure, so calling loadMoreFail lets the
                // adapter retry the same page.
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
        // mBookOpenPresenter is set only in onGetAudioDelegate, so it is released only if that
        // callback ran before the activity is destroyed.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }
}
