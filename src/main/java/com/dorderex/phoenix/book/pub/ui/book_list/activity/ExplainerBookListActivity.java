/*
 * Shows one explainer's profile and a paged list of their books, chosen by the "explainerId"
 * intent extra. onCreate builds the RecyclerView and a header view, sets up login, cashier and VIP
 * presenters, and sends the first request. The login, pay and VIP callbacks each reset to page 1
 * and reload. requestBookList uses mCurrentPage as the page to fetch, advances it only after a
 * non-empty page, and fills the header from page 1 only. Opening books is wired later in
 * onGetAudioDelegate, which passes the login and pay callbacks on to BookOpenPresenter.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetExplainerBookListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.ExplainerBookListPresenter;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration3;
import com.szcb.gpsy.R;

/**
 * @explain 解书人书单列表
 */

public class ExplainerBookListActivity extends BaseSideAudioBarActivity {


    /**
     * The list presenter gets the header view and RecyclerView in initBookListPresenter, and gets
     * the book opener in onGetAudioDelegate.
     */
    private ExplainerBookListPresenter mBookListPresenter;
    private BookOpenPresenter mBookOpenPresenter;

    /**
     * Each entry presenter is attached to this activity. Its callback is kept in a field so
     * onGetAudioDelegate can hand the same instance to BookOpenPresenter.
     */
    private CashierEntryPresenter mCashierEntryPresenter;
    private VipEntryPresenter mVipEntryPresenter;
    private LoginPresenter mLoginPresenter;
    private CashierEntryPresenter.PayCallback mPayCallback;
    private VipEntryPresenter.VipCallback mVipCallback;
    private LoginPresenter.LoginCallback mLoginCallback;

    /**
     * Inflated with the RecyclerView's parent for layout params but not attached. The list
     * presenter places it through setHeadView.
     */
    private View mHeaderView;
    private ImageView mIvExplainer;
    private TextView mTvExplainerName;
    private TextView mTvExplainCount;
    private TextView mTvIntroduction;

    private RecyclerView mRvBook;

    /**
     * initViews must run before initBookListPresenter, which reads mRvBook and mHeaderView. The
     * login and cashier presenters must exist before onGetAudioDelegate reads them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_explainer_book_list);
        initViews();
        initLoginPresenter();
        initCashierEntryPresenter();
        initVipEntryPresenter();
        initBookListPresenter();
        requestBookList();
    }

    protected void initToolbar(ToolbarPresenter t) {
        t.setCenterTitle("");
        t.setLeftButton(R.drawable.back_close);
    }

    private void initViews() {
        fitStatusBarBgColor();
        mRvBook = findViewById(R.id.rv);
        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.addItemDecoration(new LineDecoration3());

        // attachToRoot is false, so the header keeps the parent's layout params without being
        // added to the parent directly.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_explainer, (ViewGroup) mRvBook.getParent(), false);
        mIvExplainer = mHeaderView.findViewById(R.id.iv);
        mTvExplainerName = mHeaderView.findViewById(R.id.tv_name);
        mTvExplainCount = mHeaderView.findViewById(R.id.tv_explain_count);
        mTvIntroduction = mHeaderView.findViewById(R.id.tv_introduction);;
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
        // Only login success is overridden. A login may change what the user can see, so the list
        // restarts from page 1.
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

        // The list reloads whether or not the payment succeeded.
        mPayCallback = new CashierEntryPresenter.PayCallback() {
            @Override
            public void onPayCallback(boolean success) {
                refreshBookList();
            }
        };
        mCashierEntryPresenter.setPayCallback(mPayCallback);
    }

    private void initVipEntryPresenter() {
        mVipEntryPresenter = new VipEntryPresenter();
        mVipEntryPresenter.addToActivity(this);

        // Like the pay callback, this reloads on any VIP result. It is registered only with the
        // VIP presenter, not with BookOpenPresenter.
        mVipCallback = new VipEntryPresenter.VipCallback() {
            @Override
            public void onVipCallback(boolean success) {
                refreshBookList();
            }
        };
        mVipEntryPresenter.setVipCallback(mVipCallback);
    }

    private void initBookListPresenter() {
        mBookListPresenter = new ExplainerBookListPresenter(this);
        mBookListPresenter.setHeadView(mHeaderView);
        mBookListPresenter.setRvBook(mRvBook);
    }

    /**
     * Reads mLoginPresenter, mLoginCallback, mCashierEntryPresenter, mPayCallback and
     * mBookListPresenter. These must already be set by onCreate's init methods, or null is passed
     * along or dereferenced.
     */
    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate delegate) {
        super.onGetAudioDelegate(delegate);
        mBookOpenPresenter = new BookOpenPresenter(this, delegate);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBookOpenPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter);
        fitForRecyclerView(mRvBook);
    }

    /**
     * Clearing and resetting to page 1 makes the next response take the first-page branch, so the
     * header is refilled and the load-more listener is chosen again.
     */
    private void refreshBookList() {
        mCurrentPage = 1;
        mBookListPresenter.clear();
        requestBookList();
    }

    /**
     * The page to request next. It starts at 1 and is incremented after each non-empty page. For
     * example, a first page with more pages makes it 2, so load-more asks for page 2, and success
     * there makes it 3.
     */
    private int mCurrentPage = 1;
    /**
     * Given to the adapter only when the first page reports more than one page. Each trigger
     * requests mCurrentPage.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestBookList();
        }
    };

    private void requestBookList() {
        // An absent extra yields the default -1. A negative id skips the request, so no loading
        // dialog is shown and the list stays empty.
        final long explainerId = getIntent().getLongExtra("explainerId", -1l);
        if (explainerId < 0) {
            return;
        }
        showLoadingDialog();
        BookApi api = new BookApi();
        api.getBookListByExplainer(explainerId, mCurrentPage).subscribe(new BaseApi.PubObserver<GetExplainerBookListResponse>(this) {
            @Override
            public void onSuccess(GetExplainerBookListResponse response) {
                super.onSuccess(response);

                // mCurrentPage is still above 1 only after an earlier page succeeded, so this
                // branch handles load-more. An empty extra page leaves both the counter and the
                // list unchanged.
                if (mCurrentPage > 1) { // 加载更多
                    if (response.isEmpty()) {
                    } else {
                        mCurrentPage++;
                        mBookListPresenter.loadMoreData(response.data.bookList, response.count);
                    }
                } else {
                    if (response.isEmpty()) {
                    } else {
                        ImageLoader.loadCircleImage(ExplainerBookListActivity.this, mIvExplainer, response.data.photoUrl);
                        mTvExplainerName.setText(response.data.explainerName);
                        mTvIntroduction.setText(response.data.detail);
                        // Concatenating with "" turns the number into text. Android's setText(int)
                        // would otherwise treat it as a string resource id.
                        mTvExplainCount.setText(response.data.explainBookNum + "");
                        // Only a multi-page result gets the load-more listener. A single page
                        // passes null, so scrolling never asks for more.
                        if (response.hasMoreThanOnePage()) {
                            mCurrentPage++;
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
                // Page 1 failing means nothing is listed yet. A later failure tells the
                // BaseQuickAdapter that load-more failed, so the page already shown stays.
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

    /**
     * If onGetAudioDelegate never ran, mBookOpenPresenter is still null here.
     */
    protected void onDestroy() {
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }
}
