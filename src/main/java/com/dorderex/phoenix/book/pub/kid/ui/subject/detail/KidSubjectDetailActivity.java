/*
 * Shows one subject's detail screen: a header with cover, name and info above a paged book list, a
 * bottom price and VIP bar, a rights notice and a share button. onCreate wires each presenter to
 * its views and to the shared login, cashier and VIP presenters, whose callbacks all lead to
 * refreshData, so a login or payment reloads the screen from page 1. requestData fetches one page
 * per call, using mCurrentPage. The first page fills the toolbar, favorite state, header, price
 * bar and book list; later pages come through the adapter's load-more listener and are appended.
 * The book-opening presenter is built only when the audio delegate arrives, and is released in
 * onDestroy.
 */
package com.dorderex.phoenix.book.pub.kid.ui.subject.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.SubjectApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.share.mix.MixSharePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.RightsNotifyPresenter;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.dorderex.phoenix.book.pub.model.response.GetSubjectDetailResponse;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.subject.detail.SubjectBookListPresenter;
import com.dorderex.phoenix.book.pub.ui.subject.detail.SubjectDetailBottomActionBarPresenter;
import com.dorderex.phoenix.book.pub.ui.subject.detail.SubjectDetailTopPresenter;
import com.dorderex.phoenix.book.pub.ui.subject.detail.SubjectFavoritePresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration3;
import com.szcb.gpsy.R;

public class KidSubjectDetailActivity extends BaseSideAudioBarActivity {


    private ToolbarPresenter mToolbarPresenter;

    private MixSharePresenter mSharePresenter;
    private LoginPresenter mLoginPresenter;
    private LoginPresenter.LoginCallback mLoginCallback;
    private CashierEntryPresenter mCashierEntryPresenter;
    private CashierEntryPresenter.PayCallback mPayCallback;
    private VipEntryPresenter mVipEntryPresenter;
    private VipEntryPresenter.VipCallback mVipCallback;
    private SubjectFavoritePresenter mFavPresenter;
    private RecyclerView mRvBook;
    private View mHeaderView;
    private SubjectBookListPresenter mBookListPresenter;
    private SubjectDetailTopPresenter mTopPresenter;
    private SubjectDetailBottomActionBarPresenter mBottomActionBarPresenter;
    private RightsNotifyPresenter mRightsNotifyPresenter;
    private BookOpenPresenter mBookOpenPresenter;
    /**
     * Next page to request, starting at 1; a value of 1 makes requestData treat the response as a
     * full refresh rather than an append.
     */
    private int mCurrentPage = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_subject_detail);
        // The order matters: initViews creates mRvBook and mHeaderView, which the book list and
        // top presenters read, and mLoginPresenter must exist before the favorite and bottom-bar
        // presenters receive it.
        initViews();
        initSharePresenter();
        initLoginPresenter();
        initCashierEntryPresenter();
        initVipEntryPresenter();
        initFavPresenter();
        initBookListPresenter();
        initTopPresenter();
        initBottomActionBarPresenter();
        initRightsNotifyPresenter();
        requestData();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        mToolbarPresenter = toolbarPresenter;
        mToolbarPresenter.setCenterTitle("专题详情");
        mToolbarPresenter.showBackButton();
        // The share button is shown with a null listener until refreshToolbar attaches one that
        // knows the loaded subject.
        mToolbarPresenter.setRightImageButton(R.drawable.share, null);
    }

    private void initViews() {
        fitStatusBarBgColor();
        mRvBook = findViewById(R.id.rv);
        mRvBook.setLayoutManager(new LinearLayoutManager(this));
        mRvBook.addItemDecoration(new LineDecoration3());
        // Inflated with the parent only for layout params and not attached; the view is handed to
        // the book list presenter as the list header.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_subject_detail_kid, (ViewGroup) mRvBook.getParent(), false);
    }

    private void initSharePresenter() {
        mSharePresenter = new MixSharePresenter(this);
        mSharePresenter.init();
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
        // This callback is not registered here; it is handed to the bottom bar and the book-open
        // presenter together with mLoginPresenter.
        mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                // A login can change prices and rights, so the whole screen reloads from page 1.
                refreshData();
            }
        };
    }

    private void initCashierEntryPresenter() {
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToActivity(this);
        mPayCallback = new CashierEntryPresenter.PayCallback() {
            @Override
            public void onPayCallback(boolean payResult) {
                // Runs for both success and failure results, since payResult is not checked.
                refreshData();
            }
        };
        mCashierEntryPresenter.setPayCallback(mPayCallback);
    }

    private void initVipEntryPresenter() {
        mVipEntryPresenter = new VipEntryPresenter();
        mVipEntryPresenter.addToActivity(this);
        mVipCallback = new VipEntryPresenter.VipCallback() {
            @Override
            public void onVipCallback(boolean payResult) {
                refreshData();
            }
        };
        mVipEntryPresenter.setVipCallback(mVipCallback);
    }

    private void initFavPresenter() {
        mFavPresenter = new SubjectFavoritePresenter(this);
        // mToolbarPresenter is assigned only in the initToolbar override, so this gets whatever
        // that override has stored by now.
        mFavPresenter.setToolbarPresenter(mToolbarPresenter);
        mFavPresenter.setLoginPresenter(mLoginPresenter);
    }

    private void initBookListPresenter() {
        mBookListPresenter = new SubjectBookListPresenter(this);
        mBookListPresenter.setHeadView(mHeaderView);
        mBookListPresenter.setRvBook(mRvBook);
    }

    private void initTopPresenter() {
        ImageView ivSubject = mHeaderView.findViewById(R.id.iv_subject);
        TextView tvSubjectName = mHeaderView.findViewById(R.id.tv_subject_name);
        TextView tvSubjectInfo = mHeaderView.findViewById(R.id.tv_subject_info);
        mTopPresenter = new SubjectDetailTopPresenter(this);
        mTopPresenter.setKidIvCover(ivSubject);
        mTopPresenter.setTvSubjectName(tvSubjectName);
        mTopPresenter.setTvSubjectInfo(tvSubjectInfo);

    }

    private void initBottomActionBarPresenter() {
        View layoutBottomActionBar = findViewById(R.id.layout_bottom_action_bar);
        View btnPrice = findViewById(R.id.btn_price);
        View btnBuyVip = findViewById(R.id.btn_buy_vip);
        View layoutBuyVip = findViewById(R.id.layout_buy_vip);
        TextView tvPrice = findViewById(R.id.tv_price);
        TextView tvDiscount = findViewById(R.id.tv_discount);
        TextView tvVipPrice = findViewById(R.id.tv_vip_price);
        TextView tvOriginalPrice = findViewById(R.id.tv_original_price);
        mBottomActionBarPresenter = new SubjectDetailBottomActionBarPresenter(this);
        mBottomActionBarPresenter.setLayoutBottomActionBar(layoutBottomActionBar);
        mBottomActionBarPresenter.setBtnPrice(btnPrice);
        mBottomActionBarPresenter.setBtnBuyVip(btnBuyVip);
        mBottomActionBarPresenter.setLayoutBuyVip(layoutBuyVip);
        mBottomActionBarPresenter.setTvPrice(tvPrice);
        mBottomActionBarPresenter.setTvDiscount(tvDiscount);
        mBottomActionBarPresenter.setTvVipPrice(tvVipPrice);
        mBottomActionBarPresenter.setTvOriginalPrice(tvOriginalPrice);
        // Each presenter pairs with its callback, so actions started from the bottom bar also end
        // in refreshData.
        mBottomActionBarPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBottomActionBarPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mBottomActionBarPresenter.setVipEntryPresenter(mVipEntryPresenter, mVipCallback);
    }

    private void initRightsNotifyPresenter() {
        mRightsNotifyPresenter = new RightsNotifyPresenter(this);
        View layoutRightsNotify = findViewById(R.id.layout_rights_notify);
        TextView tvRightsNotify = findViewById(R.id.tv_rights_notify);
        mRightsNotifyPresenter.setLayoutRightsNotify(layoutRightsNotify);
        mRightsNotifyPresenter.setTvRightsNotify(tvRightsNotify);
        mRightsNotifyPresenter.setPageType(2);
        mRightsNotifyPresenter.init();
    }


    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate delegate) {
        super.onGetAudioDelegate(delegate);
        // Book opening needs the audio delegate, so this presenter and its link to the book list
        // exist only after this callback has run.
        mBookOpenPresenter = new BookOpenPresenter(this, delegate);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBookOpenPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter);
        // Lets the base class adjust the list for the side audio bar.
        fitForRecyclerView(mRvBook);
    }

    private void showErrorView() {

    }

    private void refreshData() {
        // Resetting to 1 makes the next onSuccess take the first-page branch, which rebuilds the
        // header, price bar and list instead of appending.
        mCurrentPage = 1;
        requestData();
    }

    private void requestData() {
        // The subject comes from the launching intent; a missing extra yields -1, and any negative
        // id returns before the loading dialog is shown, so nothing is requested.
        long subjectId = getIntent().getLongExtra("subjectId", -1);
        if (subjectId < 0) {
            return;
        }
        showLoadingDialog();
        // The request sends the page as it stands when the call is made, while the observer reads
        // mCurrentPage again when the result arrives.
        new SubjectApi().getSubjectDetail(subjectId, mCurrentPage)
                .subscribe(new BaseApi.PubObserver<GetSubjectDetailResponse>(this) {
                    @Override
                    public void onSuccess(GetSubjectDetailResponse response) {
                        super.onSuccess(response);
                        // Any page above 1 means this response answers a load-more request. The
                        // page number only goes up after a non-empty result, so a failed
                        // load-more asks for the same page again next time, and an empty one marks
                        // the end of the list.
                        if (mCurrentPage > 1) {
                            if (!response.isEmpty()) {
                                ++mCurrentPage;
                                //加载更多
                                mBookListPresenter.loadMoreData(response.data.bookList, response.count);
                            } else {
                                ((BaseQuickAdapter) mRvBook.getAdapter()).loadMoreEnd(true);
                            }
                        } else {
                            if (!response.isEmpty()) {
                                // 刷新 Toolbar 右侧按钮
                                refreshToolbar(response.data.specialVo);
                                mFavPresenter.showFavStatusAfterGetData(response.data.specialVo);

                                // 上部内容
                                mHeaderView.setVisibility(View.VISIBLE);
                                mTopPresenter.showSubjectDetailAfterGetData(response.data.specialVo);
                                mBottomActionBarPresenter.showPriceAfterGetData(true, response.data.specialVo);
                                // Rights notice, price bar and exposure statistics run again on
                                // every first-page reload, such as after login or payment.
                                mRightsNotifyPresenter.requestRightsNotify(subjectId);
                                StatisticsSetPresenter.subject.setContentExposureEvent(subjectId);
                                // 绘本列表
                                if (response.hasMoreThanOnePage()) {
                                    ++mCurrentPage;
                                    mBookListPresenter.showBookListAfterGetData(response.data.bookList, mRequestLoadMoreListener);
                                } else {
                                    mBookListPresenter.showBookListAfterGetData(response.data.bookList, null);
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // A failed first load goes to the error view; a failed later page tells
                        // the adapter loading failed, and because mCurrentPage was not advanced,
                        // the retry asks for the same page.
                        if (mCurrentPage <= 1) {
                            showErrorView();
                        } else {
                            ((BaseQuickAdapter) mRvBook.getAdapter()).loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Set up at construction, before onCreate runs, and handed to the list only when the first
     * page reports more pages; each trigger fetches the page now held in mCurrentPage.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestData();
        }
    };

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before onGetAudioDelegate created the
        // presenter.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }

    /**
     * The subject is final so the click listener can share the instance it was built with.
     */
    private void refreshToolbar(final Subject subject) {
        mToolbarPresenter.setRightImageButton(R.drawable.share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePresenter.showShareSubjectDialog(subject);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities started by the share flow are passed to the share presenter
        // after the base class has handled them.
        mSharePresenter.onActivityResult(requestCode, resultCode, data);
    }
}
