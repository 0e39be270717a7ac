/*
 * Runs the limited-time discount page. A header above the book list holds the activity rows, and
 * each row has its own countdown timer. The paged book list is loaded once in onCreate. Activities
 * are loaded on every resume, and their timers are stopped on pause. Timer ticks go to
 * DiscountActiveListPresenter.refreshCountDown, and when a timer ends the activity list is fetched
 * again.
 */
package com.dorderex.phoenix.book.pub.ui.discount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetDiscountActiveListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListHeaderPresenter;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.RecBookListPresenter;
import com.dorderex.phoenix.book.pub.util.BookListHeaderUtil;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration3;
import com.szcb.gpsy.R;

/**
 * 限时折扣书单页面Activity
 */
public class DiscountBookListActivity extends BaseSideAudioBarActivity {
    /**
     * Holds the page number to request next; it rises only after a successful non-empty page.
     */
    private int mCurrentPage = 1;//分页加载当前页数
    private ToolbarPresenter mToolbarPresenter;//标题栏presenter
    private View mHeaderView;//列表头部
    private LoginPresenter mLoginPresenter;//登录Presenter
    private RecyclerView mRvBook;//列表视图
    private DiscountActiveListPresenter mActiveListPresenter;//限时折扣活动presenter
    private DiscountCountDownPresenter mCountDownPresenter;//限时折扣倒计时presenter
    /**
     * Handed to the list presenter only when the first page reports more pages, so later pages
     * load through this listener.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestFreeBookList();
        }
    };
    private RecBookListPresenter mBookListPresenter;//书籍列表Presenter
    private BookOpenPresenter mBookOpenPresenter;//书籍打开功能Presenter
    private BookListHeaderPresenter mHeaderPresenter;//列表头部Presenter
    private ToolbarChangeColorForWhiteModePresenter mToolbarChangeColorPresenter;//标题栏颜色改变presenter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_discount_book_list);
        // initViews must run first, because later steps use mHeaderView and mRvBook.
        // initToolbarChangeColorPresenter relies on mToolbarPresenter already being set through
        // initToolbar.
        initViews();
        initLoginPresenter();
        initToolbarChangeColorPresenter();
        initHeaderPresenter();
        initActiveListPresenter();
        initBookListPresenter();
        initCountDownPresenter();
        requestFreeBookList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause cancels the timers, so every resume fetches fresh activity data, and
        // startCountDown restarts the timers from it.
        requestDiscountActiveList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCountDownPresenter.stop();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        mToolbarPresenter = toolbarPresenter;
        toolbarPresenter.setCenterTitle("限时折扣");
        toolbarPresenter.showBackButton();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        fitStatusBarBgColor();
        BookListHeaderUtil.setBookListHeader(this, (LinearLayout) findViewById(R.id.ll_header), findViewById(R.id.space));
        mRvBook = (RecyclerView) findViewById(R.id.rv);
        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.addItemDecoration(new LineDecoration3());
        // The header is inflated with the RecyclerView's parent only to get layout params. It is
        // not attached here; the book list presenter receives it later.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_discount_active_list, (ViewGroup) mRvBook.getParent(), false);
    }

    /**
     * 初始化登录Presenter
     */
    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
    }

    /**
     * 初始化标题栏颜色改变Presenter
     */
    private void initToolbarChangeColorPresenter() {
        mToolbarChangeColorPresenter = new ToolbarChangeColorForWhiteModePresenter(this, mToolbarPresenter);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.layout_app_bar);
        mToolbarChangeColorPresenter.fitForAppBarLayout(appBarLayout);
    }

    /**
     * 初始化列表头部Presenter
     */
    private void initHeaderPresenter() {
        ImageView ivHeader = (ImageView) findViewById(R.id.iv_header);
        mHeaderPresenter = new BookListHeaderPresenter(this);
        mHeaderPresenter.setIvHeader(ivHeader);
        mHeaderPresenter.setRec(true);
        mHeaderPresenter.initHeaderImageHeight();
    }

    /**
     * 初始化限时折扣活动Presenter
     */
    private void initActiveListPresenter() {
        mActiveListPresenter = new DiscountActiveListPresenter(this);
        // The activity container lives inside the header view, not in the activity layout.
        LinearLayout layoutActiveList = (LinearLayout) mHeaderView.findViewById(R.id.layout_discount_active_list);
        mActiveListPresenter.setLayoutActiveList(layoutActiveList);
    }

    /**
     * 初始化书籍列表Presenter
     */
    private void initBookListPresenter() {
        mBookListPresenter = new RecBookListPresenter(this);
        mBookListPresenter.setHeadView(mHeaderView);
        mBookListPresenter.setRvBook(mRvBook);
    }

    private void initCountDownPresenter() {
        mCountDownPresenter = new DiscountCountDownPresenter(this);
        mCountDownPresenter.setOnCountDownCallback(new DiscountCountDownPresenter.OnCountDownCallback() {
            @Override
            public void onTick(int index, String[] countDownTime) {
                // index is the timer's position in the countdown list, which matches the row tag
                // index.
                mActiveListPresenter.refreshCountDown(index, countDownTime);
            }

            @Override
            public void onFinish(int index) {
                // When any timer finishes, the whole list is fetched again; startCountDown first
                // cancels the timers that are still running.
                requestDiscountActiveList();
            }
        });
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);
        // The book opener exists only once the audio delegate arrives, and only then is it given
        // to the list presenter.
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter, mLoginPresenter);
    }

    /**
     * 查询限时折扣活动数据接口
     */
    private void requestDiscountActiveList() {
        showLoadingDialog();
        new BookApi().getDiscountActiveList()
                .subscribe(new BaseApi.PubObserver<GetDiscountActiveListResponse>(this) {
                    @Override
                    public void onSuccess(GetDiscountActiveListResponse getDiscountActiveListResponse) {
                        super.onSuccess(getDiscountActiveListResponse);
                        // An empty response leaves the rows and timers already on screen
                        // unchanged.
                        if (!getDiscountActiveListResponse.isEmpty()) {
                            mActiveListPresenter.showActiveListAfterGetData(getDiscountActiveListResponse.data);
                            mCountDownPresenter.startCountDown(getDiscountActiveListResponse.getCountDownTimeList());
                        }
                    }
                });
    }

    /**
     * 查询书单数据接口
     */
    private void requestFreeBookList() {
        showLoadingDialog();
        new BookApi().getDiscountFreeBookList(mCurrentPage)
                .subscribe(new BaseApi.PubObserver<GetBookListResponse>(this) {
                    @Override
                    public void onSuccess(GetBookListResponse getBookListResponse) {
                        super.onSuccess(getBookListResponse);
                        // A page above 1 means the first page has loaded and reported more pages,
                        // so this response is a load-more.
                        if (mCurrentPage > 1) {
                            if (!getBookListResponse.isEmpty()) {
                                mCurrentPage++;
                                mBookListPresenter.loadMoreData(getBookListResponse.data, getBookListResponse.count);
                            }
                        } else {

                            if (!getBookListResponse.isEmpty()) {
                                // Example: the first page reports more pages, so mCurrentPage
                                // becomes 2 and the listener is attached, and the next scroll
                                // requests page 2. If there is only one page, the null listener
                                // leaves load-more off.
                                boolean nextPage = getBookListResponse.hasMoreThanOnePage();
                                if (nextPage) {
                                    mCurrentPage++;
                                    mBookListPresenter.showBookListAfterGetData(getBookListResponse.data, mRequestLoadMoreListener);
                                } else {
                                    mBookListPresenter.showBookListAfterGetData(getBookListResponse.data, null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The error view is only shown when the first page fails; load-more
                        // failures mark load-more as failed.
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
        // Null if the audio delegate never arrived.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }
}
