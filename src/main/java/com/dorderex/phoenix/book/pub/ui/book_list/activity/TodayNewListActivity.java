/*
 * Shows the paged new-arrivals book list under a header image, on a dark-styled screen with a side
 * audio bar. onCreate builds the list and header, then the login, cashier, VIP, toolbar-colour,
 * header and list presenters in an order where each reads views or presenters made earlier, and
 * finally requests page 1. Login, payment and VIP callbacks each reset to page 1, clear the list
 * and request again. onGetAudioDelegate creates the BookOpenPresenter, links it to the login and
 * cashier presenters and the list, and onDestroy releases it. mCurrentPage holds the next page to
 * fetch and only advances after a non-empty page.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarChangeColorForBlackModePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListHeaderPresenter;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.RecBookListPresenter;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration3;
import com.szcb.gpsy.R;

/**
 * 今日新书
 */
public class TodayNewListActivity extends BaseSideAudioBarActivity {

    /**
     * Assigned in initToolbar and read by initToolbarChangeColorPresenter, which therefore depends
     * on initToolbar having run.
     */
    private ToolbarPresenter mToolbarPresenter;
    private ToolbarChangeColorForBlackModePresenter mToolbarChangeColorPresenter;

    private RecyclerView mRvBook;
    //顶部图片
    private View mHeaderView;
    //顶部图片 和 图片高度 presenter
    private BookListHeaderPresenter mHeaderPresenter;
    //加载更多相关的数据
    private RecBookListPresenter mBookListPresenter;
    private BookOpenPresenter mBookOpenPresenter;
    private LoginPresenter mLoginPresenter;
    /**
     * Built in initLoginPresenter and only handed to BookOpenPresenter in onGetAudioDelegate, so
     * it must exist before the audio delegate arrives.
     */
    private LoginPresenter.LoginCallback mLoginCallback;
    private CashierEntryPresenter mCashierEntryPresenter;
    private CashierEntryPresenter.PayCallback mPayCallback;
    private VipEntryPresenter mVipEntryPresenter;
    private VipEntryPresenter.VipCallback mVipCallback;

    //当前页
    private int mCurrentPage = 1;

    /**
     * Attached only when the first page reports more than one page; each scroll-to-end then
     * requests mCurrentPage.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestBookList();
        }
    };

    /**
     * initViews must come before the toolbar-colour, header and list presenters, which all use
     * mRvBook or mHeaderView; the account presenters come first so their callbacks exist before
     * any refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares its layout with the suggested-list screen; initViews expects an rv view inside
        // it.
        setContentViewWithTitle(R.layout.activity_rec_book_list);

        initViews();
        initLoginPresenter();
        initCashierEntryPresenter();
        initVipEntryPresenter();
        initToolbarChangeColorPresenter();
        initHeaderPresenter();
        initBookListPresenter();

        requestBookList();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        mToolbarPresenter = toolbarPresenter;
        mToolbarPresenter.setCenterTitle("新品上架");
        mToolbarPresenter.setLeftButton(R.drawable.back_white);

        mToolbarPresenter.setRightImageButton(R.drawable.search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button opens search through Router, with this activity as the
                // starting context.
                Router.gotoSearch(TodayNewListActivity.this);
            }
        });
    }

    private void initViews() {
        fitStatusBarBgColor();

        mRvBook = findViewById(R.id.rv);

        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.addItemDecoration(new LineDecoration3());

        // Inflated with the list's parent only to resolve layout parameters; attachToRoot false
        // leaves placing the header to the list presenter.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_book_list_img, (ViewGroup) mRvBook.getParent(), false);
    }

    @Override
    protected boolean isStatusBarTextColorWhite() {
        return true; //黑底，白字
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
        mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                // A login success rebuilds the list from page 1, since what is shown may differ
                // for a logged-in user.
                refreshBookList();
            }
        };
    }

    private void initCashierEntryPresenter() {
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToActivity(this);
        mPayCallback = new CashierEntryPresenter.PayCallback() {
            @Override
            public void onPayCallback(boolean isPaySuccess) {
                // Refreshes whatever the payment result was, since the flag is not read.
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
            public void onVipCallback(boolean isPaySuccess) {
                // Same refresh after the VIP flow, registered on the VIP presenter itself.
                refreshBookList();
            }
        };
        mVipEntryPresenter.setVipCallback(mVipCallback);
    }

    private void initToolbarChangeColorPresenter() {
        // Depends on mToolbarPresenter, which only initToolbar sets, and on mRvBook from
        // initViews.
        mToolbarChangeColorPresenter = new ToolbarChangeColorForBlackModePresenter(this, mToolbarPresenter);
        mToolbarChangeColorPresenter.fitForRecyclerView(mRvBook);
    }

    private void initHeaderPresenter() {
        // Reads from mHeaderView, so initViews must already have inflated the header.
        ImageView ivHeader = mHeaderView.findViewById(R.id.iv_header);
        ivHeader.setImageResource(R.drawable.book_list_header_today_new);

        mHeaderPresenter = new BookListHeaderPresenter(this);
        mHeaderPresenter.setRec(true);
        mHeaderPresenter.setIvHeader(ivHeader);
        mHeaderPresenter.initHeaderImageHeight(); //初始化时 就要先设正确的高度
    }

    private void initBookListPresenter() {
        mBookListPresenter = new RecBookListPresenter(this);
        // Giving the header view to the list presenter is what puts the image above the books.
        mBookListPresenter.setHeadView(mHeaderView);
        mBookListPresenter.setRvBook(mRvBook);
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);

        // Until this runs, mBookOpenPresenter is null and the list has nothing for opening a book.
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);

        // Login and payment callbacks are wired here, so they only take effect once the audio
        // delegate exists.
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBookOpenPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);

        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter);

        fitForRecyclerView(mRvBook);
    }

    //重置参数、 重新请求书单数据
    private void refreshBookList() {
        // Must be reset before the request, otherwise the response would be treated as a load-more
        // page.
        mCurrentPage = 1;

        // Clearing first lets the page-1 result replace the old items instead of adding to them.
        mBookListPresenter.clear();

        requestBookList();
    }

    private void requestBookList() {
        showLoadingDialog();

        // The page number goes straight into the request; mCurrentPage is only changed in
        // onSuccess.
        new BookApi().getTodayNewList(mCurrentPage).subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
            @Override
            public void onSuccess(GetBookListResponse response) {
                super.onSuccess(response);

                // Above 1 only after the first page said more exist, so this branch is always a
                // load-more request.
                if (mCurrentPage > 1) {
                    //加载更多
                    if (!response.isEmpty()) {
                        // Advanced only for a non-empty page; an empty page leaves it unchanged,
                        // so the next request asks for the same page again.
                        mCurrentPage += 1;
                        mBookListPresenter.loadMoreData(response.data, response.count);
                    }
                } else {
                    if (!response.isEmpty()) {
                        // Example: a first page with more pages sets mCurrentPage to 2 and
                        // attaches the listener; the next scroll fetches page 2 and, if non-empty,
                        // moves to 3. A single page stays at 1 with no listener.
                        if (response.hasMoreThanOnePage()) {
                            mCurrentPage += 1;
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

                // A failed first page goes to showErrorView; a failed later page keeps the shown
                // list and only marks load-more as failed on the adapter.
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
        // This field is null unless the audio delegate was delivered before destroy.
        if (mBookOpenPresenter != null) {
            // Released before super.onDestroy, while the activity is still intact.
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }
}
