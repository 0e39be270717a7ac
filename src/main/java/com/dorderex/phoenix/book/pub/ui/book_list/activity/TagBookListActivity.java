/*
 * Shows a paged book list for the tag id passed in the intent extra "tagId", titling the toolbar
 * with the tag name from the first page. The login, cashier and VIP presenters each get a callback
 * that resets to page 1, clears the list and requests it again, so the list is rebuilt after a
 * login, payment or VIP purchase. Book opening is wired in onGetAudioDelegate, which gives the
 * BookOpenPresenter the login and cashier presenters with their callbacks; onDestroy releases it.
 * mCurrentPage holds the next page to fetch and only moves forward after a non-empty page arrives.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetTagBookListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListPresenter;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration3;
import com.szcb.gpsy.R;

/**
 * 标签书单
 */
public class TagBookListActivity extends BaseSideAudioBarActivity {

    /**
     * Kept so the first page's response can replace the empty title with the tag name.
     */
    private ToolbarPresenter mToolbarPresenter;

    private RecyclerView mRvBook;
    //加载更多相关的数据
    private BookListPresenter mBookListPresenter;
    private BookOpenPresenter mBookOpenPresenter;
    /**
     * Built in initLoginPresenter but only handed to BookOpenPresenter in onGetAudioDelegate, so
     * initLoginPresenter must run first.
     */
    private LoginPresenter.LoginCallback mLoginCallback;
    private LoginPresenter mLoginPresenter;
    private CashierEntryPresenter mCashierEntryPresenter;
    private CashierEntryPresenter.PayCallback mPayCallback;
    private VipEntryPresenter mVipEntryPresenter;
    /**
     * Registered on the VIP presenter itself; like the other two callbacks it rebuilds the list
     * from page 1.
     */
    private VipEntryPresenter.VipCallback mVipCallback;

    //当前页
    private int mCurrentPage = 1;

    /**
     * Attached only when the first page reports more than one page; each scroll-to-end then asks
     * for mCurrentPage.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestBookList();
        }
    };

    /**
     * The three account-related presenters are created before the list presenter and the first
     * request, so their callbacks exist before anything can trigger a refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_tag_book_list);

        initViews();
        initLoginPresenter();
        initCashierEntryPresenter();
        initVipEntryPresenter();
        initBookListPresenter();

        // First request, made with mCurrentPage still at 1.
        requestBookList();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {

        mToolbarPresenter = toolbarPresenter;
        // Left blank until a non-empty first page supplies the tag name.
        mToolbarPresenter.setCenterTitle("");
        mToolbarPresenter.showBackButton();
    }

    private void initViews() {
        fitStatusBarBgColor();

        mRvBook = findViewById(R.id.rv);

        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.addItemDecoration(new LineDecoration3());
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
        // A login success refreshes the list, because the books shown may differ for a logged-in
        // user.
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
            public void onPayCallback(boolean isPaySuccess) {
                // Refreshes whether or not the payment succeeded, since the flag is ignored.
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
                refreshBookList();
            }
        };
        mVipEntryPresenter.setVipCallback(mVipCallback);
    }

    private void initBookListPresenter() {
        mBookListPresenter = new BookListPresenter(this);
        mBookListPresenter.setRvBook(mRvBook);
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);

        // Created only here, so login and payment callbacks reach BookOpenPresenter only after the
        // audio delegate arrives.
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBookOpenPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);

        // From here on, the list presenter can open books through this presenter.
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter);
    }

    //重置参数、 重新请求书单数据
    private void refreshBookList() {
        // The page must be reset before the request, otherwise the response would take the
        // load-more branch.
        mCurrentPage = 1;

        // Clearing first lets the page-1 result replace the old items instead of adding to them.
        mBookListPresenter.clear();

        requestBookList();
    }

    private void requestBookList() {
        // Falls back to -1 when the extra is missing; any negative id returns before the loading
        // dialog, so nothing is requested, while 0 passes.
        long tagId = getIntent().getLongExtra("tagId", -1);
        if (tagId < 0) return;

        showLoadingDialog();

        new BookApi().getBookListByTag(tagId, mCurrentPage).subscribe(new BaseApi.PubObserver<GetTagBookListResponse>(this) {
            @Override
            public void onSuccess(GetTagBookListResponse response) {
                super.onSuccess(response);

                // Above 1 means a load-more request, because a page is only counted past 1 after
                // the first page said more exist.
                if (mCurrentPage > 1) {
                    //加载更多
                    if (!response.isEmpty()) {
                        // Advanced only for a non-empty page; an empty page leaves it unchanged,
                        // so the next request asks for the same page.
                        mCurrentPage += 1;
                        // New books are added to the existing ones, and response.count is passed
                        // along with them.
                        mBookListPresenter.loadMoreData(response.data.bookList, response.count);
                    }
                } else {
                    if (!response.isEmpty()) {
                        mToolbarPresenter.setCenterTitle(response.data.subjectArea.tagName);

                        // Example: a first page with more pages sets mCurrentPage to 2 and
                        // attaches the listener; scrolling then fetches page 2 and, if non-empty,
                        // moves to 3. A single page keeps it at 1 with no listener.
                        if (response.hasMoreThanOnePage()) {
                            mCurrentPage += 1;
                            mBookListPresenter.showBookListAfterGetData(response.data.bookList, mRequestLoadMoreListener);
                        } else {
                            mBookListPresenter.showBookListAfterGetData(response.data.bookList, null);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // Load-more failures leave the list already on screen and mark load-more as
                // failed; only a failed first page shows the error view.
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
        // mBookOpenPresenter is still null here if onGetAudioDelegate never ran.
        if (mBookOpenPresenter != null) {
            // Released before the base teardown, while the activity is still intact.
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }
}
