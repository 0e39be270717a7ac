/*
 * Shows recommended books for a medium type taken from the launching Intent and pages in more as
 * the user scrolls. onCreate builds the views and presenters and then requests the first page
 * directly. Login, payment or VIP results reload from page one through refreshBookList.
 * requestBookList sends mMediumType and mCurrentPage to BookApi and either fills the list or
 * appends to it, moving mCurrentPage forward only after a page that returned books.
 * BookOpenPresenter is created when the audio delegate arrives and is released in onDestroy.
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

/**
 * 频道-推荐书籍列表
 */

public class ChannelRecBookListActivity extends BaseSideAudioBarActivity {

    /**
     * BookListPresenter fills this list; the error path casts its adapter to BaseQuickAdapter to
     * report a failed load-more.
     */
    private RecyclerView mRvBook;

    /**
     * The next page to request. refreshBookList resets it to 1, and it advances only after a page
     * with books.
     */
    private int mCurrentPage = 1;

    /**
     * Comes from the "mediumType" extra, default 0. A value of 0 or less stops every request, and
     * 1 or 2 selects the alternative title and header image.
     */
    private int mMediumType;

    private ToolbarPresenter mToolbarPresenter;
    private ToolbarChangeColorForWhiteModePresenter mToolbarChangeColorPresenter;
    private BookListHeaderPresenter mHeaderPresenter;
    private BookListPresenter mBookListPresenter;
    private BookOpenPresenter mBookOpenPresenter;
    private LoginPresenter mLoginPresenter;
    private CashierEntryPresenter mCashierEntryPresenter;
    private VipEntryPresenter mVipEntryPresenter;

    /**
     * The login and pay callbacks are kept so onGetAudioDelegate can pass them to
     * BookOpenPresenter. Every callback reloads from page one whatever its success flag.
     */
    private LoginPresenter.LoginCallback mLoginCallback;
    private CashierEntryPresenter.PayCallback mPayCallback;
    private VipEntryPresenter.VipCallback mVipCallback;

    /**
     * Attached only when the first page reports more pages, so it always requests a page past 1.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestBookList();
        }
    };

    /**
     * initData runs before the layout and toolbar code that read mMediumType. requestBookList
     * comes last because its handlers use mBookListPresenter and mRvBook.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentViewWithTitle(R.layout.activity_channel_rec_book_list);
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
        mMediumType = this.getIntent().getIntExtra("mediumType", 0);
    }

    /**
     * mToolbarPresenter is assigned here and read later by initToolbarChangeColorPresenter.
     */
    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        mToolbarPresenter = toolbarPresenter;
        if (mMediumType == 1 || mMediumType == 2) {
            toolbarPresenter.setCenterTitle("编辑推荐");
        } else {
            toolbarPresenter.setCenterTitle("推荐");
        }
        toolbarPresenter.showBackButton();
        toolbarPresenter.setRightImageButton(R.drawable.search, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.gotoSearch(ChannelRecBookListActivity.this);
            }
        });
    }

    private void initViews() {
        fitStatusBarBgColor();

        BookListHeaderUtil.setBookListHeader(this, (LinearLayout) findViewById(R.id.ll_header), findViewById(R.id.space));

        mRvBook = (RecyclerView) findViewById(R.id.rv);
        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        // The recommendation list uses the LineDecoration2(true) divider, not a custom drawable.
        mRvBook.addItemDecoration(new LineDecoration2(true));
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
        // This callback is not registered with mLoginPresenter here; onGetAudioDelegate hands it
        // to BookOpenPresenter.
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
        mPayCallback = new CashierEntryPresenter.PayCallback() {
            @Override
            public void onPayCallback(boolean isSuccess) {
                refreshBookList();
            }
        };
        // The same callback also goes to BookOpenPresenter in onGetAudioDelegate.
        mCashierEntryPresenter.setPayCallback(mPayCallback);
    }

    private void initVipEntryPresenter() {
        mVipEntryPresenter = new VipEntryPresenter();
        mVipEntryPresenter.addToActivity(this);
        mVipCallback = new VipEntryPresenter.VipCallback() {
            @Override
            public void onVipCallback(boolean isSuccess) {
                refreshBookList();
            }
        };
        // BookOpenPresenter receives no VIP callback; only the VIP presenter holds this one.
        mVipEntryPresenter.setVipCallback(mVipCallback);
    }

    private void initToolbarChangeColorPresenter() {
        // Receives null unless initToolbar has already run.
        mToolbarChangeColorPresenter = new ToolbarChangeColorForWhiteModePresenter(this, mToolbarPresenter);
        AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.layout_app_bar);
        mToolbarChangeColorPresenter.fitForAppBarLayout(mAppBarLayout);
    }

    private void initHeaderPresenter() {
        ImageView mIvHeader = (ImageView) findViewById(R.id.iv_header);
        // Medium types 1 and 2 share one header image; any other value uses the default one.
        if (mMediumType == 1 || mMediumType == 2) {
            mIvHeader.setImageResource(R.drawable.book_list_header_channel_rec_e_book);
        } else {
            mIvHeader.setImageResource(R.drawable.book_list_header_channel_rec);
        }
        mHeaderPresenter = new BookListHeaderPresenter(this);
        mHeaderPresenter.setIvHeader(mIvHeader);
        mHeaderPresenter.initHeaderImageHeight();
    }

    private void initBookListPresenter() {
        mBookListPresenter = new BookListPresenter(this);
        // Unlike the rank list, heat count and rank position are left at the presenter's defaults.
        mBookListPresenter.setRvBook(mRvBook);
    }

    /**
     * BookOpenPresenter exists only from this call on. It needs mBookListPresenter, which onCreate
     * creates.
     */
    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBookOpenPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter);
    }

    /**
     * Resetting the page and clearing first makes the next success take the first-page branch and
     * replace the list.
     */
    private void refreshBookList() {
        mCurrentPage = 1;
        mBookListPresenter.clear();
        requestBookList();
    }

    private void requestBookList() {
        // No request and no loading dialog when the medium type is 0 or negative.
        if (mMediumType <= 0) {
            return;
        }

        showLoadingDialog();
        BookApi api = new BookApi();
        api.getChannelRecBookList(mMediumType, mCurrentPage)
                .subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
                    @Override
                    public void onSuccess(GetBookListResponse response) {
                        super.onSuccess(response);
                        // Example: page 1 reports more pages, so mCurrentPage becomes 2 and
                        // load-more is enabled. Page 2 returns books and moves it to 3. An empty
                        // later page changes nothing here: the page stays the same and the adapter
                        // is not told.
                        if (mCurrentPage > 1) {
                            if (!response.isEmpty()) {
                                mCurrentPage++;
                                mBookListPresenter.loadMoreData(response.data, response.count);
                            }
                        } else {
                            // An empty first page shows nothing and leaves the cleared list as is.
                            if (!response.isEmpty()) {
                                if (response.hasMoreThanOnePage()) {
                                    mCurrentPage++;
                                    mBookListPresenter.showBookListAfterGetData(response.data, mRequestLoadMoreListener);
                                } else {
                                    // A null listener means a single-page result never triggers a
                                    // second request.
                                    mBookListPresenter.showBookListAfterGetData(response.data, null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // First-page failures go to showErrorView. A later-page failure marks
                        // load-more as failed, and since mCurrentPage did not advance, a retry
                        // asks for the same page.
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
        // Null when the audio delegate never arrived; released before super.onDestroy.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }

}
