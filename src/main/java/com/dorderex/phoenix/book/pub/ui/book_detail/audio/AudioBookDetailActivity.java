/*
 * Shows an audio book's detail page: a header, three paged tabs, a bottom purchase bar and a
 * rights notice. onCreate wires the presenters in dependency order and calls requestData.
 * requestData fetches the book by the intent's mediumId and pushes it into every part. Login,
 * payment, rights, VIP and countdown callbacks all call requestData again, so each of them
 * refreshes the whole page. The audio delegate arrives later through onGetAudioDelegate, which
 * builds the book-open presenter that the catalog and the bottom bar need.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.audio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.share.mix.MixSharePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarChangeColorForWhiteModePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.RightsNotifyPresenter;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.global.TypePresenter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailResponse;
import com.dorderex.phoenix.book.pub.ui.book_detail.BottomActionBarPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.ChapterListFragment;
import com.dorderex.phoenix.book.pub.ui.book_detail.DetailTopPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.FragmentPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.IntroductionFragment;
import com.dorderex.phoenix.book.pub.ui.book_detail.ToolbarRefreshPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.comment.CommentFragment;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.rights.RightsEntryPresenter;
import com.dorderex.phoenix.book.pub.widget.indicator.MagicIndicator;
import com.szcb.gpsy.R;

/**
 * 有声书详情：目录、简介、评论三页，与电子书详情同一布局
 */
public class AudioBookDetailActivity extends BaseSideAudioBarActivity {

    /**
     * Hosts the three tab fragments. Its current index is also the tab index, so 2 means comments.
     */
    private ViewPager mVpContainer;

    private ToolbarPresenter mToolbarPresenter;
    private MixSharePresenter mSharePresenter;
    private ToolbarRefreshPresenter mToolbarRefreshPresenter;

    private LoginPresenter mLoginPresenter;
    /**
     * Each callback lives in a field because the same instance is handed to several fragments, the
     * bottom bar and the book-open presenter.
     */
    private LoginPresenter.LoginCallback mLoginCallback;
    private CashierEntryPresenter mCashierEntryPresenter;
    private CashierEntryPresenter.PayCallback mPayCallback;
    private RightsEntryPresenter mRightsEntryPresenter;
    private RightsEntryPresenter.RightsCallback mRightsCallback;
    private VipEntryPresenter mVipEntryPresenter;
    private VipEntryPresenter.VipCallback mVipCallback;

    private DetailTopPresenter mTopPresenter;
    private ChapterListFragment mChapterListFragment;
    private IntroductionFragment mIntroductionFragment;
    private CommentFragment mCommentFragment;
    private FragmentPresenter mFragmentPresenter;
    private BottomActionBarPresenter mBottomActionBarPresenter;
    private BookOpenPresenter mBookOpenPresenter;
    private TypePresenter mTypePresenter;
    private RightsNotifyPresenter mRightsNotifyPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_e_book_detail);
        // 顺序同电子书详情：回调先于使用它们的子页面和底部栏
        mVpContainer = findViewById(R.id.vp_content);
        // A limit of 2 keeps all three pages alive whichever one is shown, since no page is more
        // than two positions away.
        mVpContainer.setOffscreenPageLimit(2);
        AppBarLayout appBarLayout = findViewById(R.id.layout_app_bar);
        // Reads mToolbarPresenter, so initToolbar must have run before this line.
        new ToolbarChangeColorForWhiteModePresenter(this, mToolbarPresenter).fitForAppBarLayout(appBarLayout);
        mSharePresenter = new MixSharePresenter(this);
        mSharePresenter.init();
        initEntryPresenters();
        // Needs the share and login presenters, so it comes after both are created.
        mToolbarRefreshPresenter = new ToolbarRefreshPresenter(this);
        mToolbarRefreshPresenter.setToolbarPresenter(mToolbarPresenter);
        mToolbarRefreshPresenter.setSharePresenter(mSharePresenter);
        mToolbarRefreshPresenter.setLoginPresenter(mLoginPresenter);
        initTopPresenter();
        initFragmentPresenter();
        initBottomActionBarPresenter();
        // Must follow initFragmentPresenter, because it adds a listener that calls
        // mCommentFragment and hands that fragment the type presenter.
        initTypePresenter();
        initRightsNotifyPresenter();
        // Runs last, so every presenter exists before the response arrives.
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The favourite state and the countdown are refreshed on every resume; onPause pauses the
        // countdown again.
        mToolbarRefreshPresenter.refreshFavorite();
        mBottomActionBarPresenter.refreshCountDown();
        // 第 2 页是评论，可见时回到页面重新加载
        if (mVpContainer.getCurrentItem() == 2) {
            mCommentFragment.refreshData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused here, and refreshed again in onResume.
        mBottomActionBarPresenter.pauseCountDown();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        // Kept in a field for onCreate, which hands it to the colour presenter and the refresh
        // presenter.
        mToolbarPresenter = toolbarPresenter;
        mToolbarPresenter.setCenterTitle("");
        mToolbarPresenter.setLeftButton(R.drawable.back);
    }

    /**
     * 登录、支付、权益、VIP 任一结果都重新请求详情
     */
    private void initEntryPresenters() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
        mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                requestData();
            }
        };
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToActivity(this);
        mPayCallback = payResult -> requestData();
        mCashierEntryPresenter.setPayCallback(mPayCallback);
        mRightsEntryPresenter = new RightsEntryPresenter();
        mRightsEntryPresenter.addToActivity(this);
        mRightsCallback = rightsSuccess -> requestData();
        mRightsEntryPresenter.setRightsCallback(mRightsCallback);
        mVipEntryPresenter = new VipEntryPresenter();
        mVipEntryPresenter.addToActivity(this);
        mVipCallback = userVipStatus -> requestData();
        mVipEntryPresenter.setVipCallback(mVipCallback);
    }

    private void initTopPresenter() {
        // Only view references are set here. The header content arrives through
        // showBookDetailAfterGetData.
        mTopPresenter = new DetailTopPresenter(this);
        mTopPresenter.setIvCoverBlur(findViewById(R.id.bg_cover_blur));
        mTopPresenter.setIvCover(findViewById(R.id.iv_cover));
        mTopPresenter.setTvMediumType(findViewById(R.id.tv_medium_type));
        mTopPresenter.setTvName(findViewById(R.id.tv_name));
        mTopPresenter.setTvAuthor(findViewById(R.id.tv_author));
        mTopPresenter.setTvPress(findViewById(R.id.tv_press));
        mTopPresenter.setLayoutTagList(findViewById(R.id.layout_tag_list));
        mTopPresenter.setIvGoodBookTag(findViewById(R.id.iv_good_book_tag));
        mTopPresenter.setIvBestSellingBookTag(findViewById(R.id.iv_best_selling_book_tag));
    }

    private void initFragmentPresenter() {
        mChapterListFragment = new ChapterListFragment();
        mIntroductionFragment = new IntroductionFragment();
        mCommentFragment = new CommentFragment();
        // The catalog gets the login and payment paths, so buying a chapter from the list also
        // refetches the page.
        mChapterListFragment.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mChapterListFragment.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        // 有声书目录可以分享赠送
        mChapterListFragment.setSharePresenter(mSharePresenter);
        mIntroductionFragment.setLoginPresenter(mLoginPresenter, mLoginCallback);
        // Reads the same mediumId extra as requestData, defaulting to -1 when it is absent.
        mCommentFragment.setMediumId(getIntent().getLongExtra("mediumId", -1));
        // The comment fragment loads its comments by mediumId itself, independently of
        // requestData.
        mCommentFragment.setLoginPresenter(mLoginPresenter);

        // 下标：0 目录，1 简介，2 评论
        BaseFragment[] fragments = {mChapterListFragment, mIntroductionFragment, mCommentFragment};
        mFragmentPresenter = new FragmentPresenter();
        mFragmentPresenter.setVpContainer(mVpContainer);
        mFragmentPresenter.setFragmentList(fragments);
        mFragmentPresenter.init(this);
    }

    private void initBottomActionBarPresenter() {
        // The bottom bar receives all four entry presenters with their callbacks, so buying,
        // claiming rights or opening VIP from it ends in requestData.
        mBottomActionBarPresenter = new BottomActionBarPresenter(this);
        mBottomActionBarPresenter.setLayoutBottomActionBar(findViewById(R.id.layout_bottom_action_bar));
        mBottomActionBarPresenter.setLayoutBottomActionBarNormal(findViewById(R.id.layout_bottom_action_bar_normal));
        mBottomActionBarPresenter.setLayoutBottomActionBarDiscount(findViewById(R.id.layout_bottom_action_bar_discount));
        mBottomActionBarPresenter.setBtnTrial(findViewById(R.id.btn_trial));
        mBottomActionBarPresenter.setBtnPrice(findViewById(R.id.btn_price));
        mBottomActionBarPresenter.setBtnOpenBook(findViewById(R.id.btn_open_book));
        mBottomActionBarPresenter.setBtnOpenBookVip(findViewById(R.id.btn_open_book_vip));
        mBottomActionBarPresenter.setTvTrial(findViewById(R.id.tv_trial));
        mBottomActionBarPresenter.setTvPriceTitle(findViewById(R.id.tv_price_title));
        mBottomActionBarPresenter.setTvPrice(findViewById(R.id.tv_price));
        mBottomActionBarPresenter.setTvVipPrice(findViewById(R.id.tv_vip_price));
        mBottomActionBarPresenter.setBtnDiscountTrial(findViewById(R.id.btn_discount_trial));
        mBottomActionBarPresenter.setBtnDiscountPrice(findViewById(R.id.btn_discount_price));
        mBottomActionBarPresenter.setTvDiscountTrial(findViewById(R.id.tv_discount_trial));
        mBottomActionBarPresenter.setTvDiscountPrice(findViewById(R.id.tv_discount_price));
        mBottomActionBarPresenter.setTvDiscountOriginalPrice(findViewById(R.id.tv_discount_original_price));
        mBottomActionBarPresenter.setTvDiscountCountDownDays(findViewById(R.id.tv_discount_count_down_days));
        mBottomActionBarPresenter.setTvDiscountCountDownHours(findViewById(R.id.tv_discount_count_down_hours));
        mBottomActionBarPresenter.setTvDiscountCountDownMinutes(findViewById(R.id.tv_discount_count_down_minutes));
        mBottomActionBarPresenter.setTvDiscountCountDownSeconds(findViewById(R.id.tv_discount_count_down_seconds));
        mBottomActionBarPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBottomActionBarPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mBottomActionBarPresenter.setRightsEntryPresenter(mRightsEntryPresenter, mRightsCallback);
        mBottomActionBarPresenter.setVipEntryPresenter(mVipEntryPresenter, mVipCallback);
    }

    private void initTypePresenter() {
        mVpContainer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting the comment tab reloads it; onResume covers the case where that tab is
                // already showing.
                if (position == 2) {
                    mCommentFragment.refreshData();
                }
            }
        });
        // 默认显示简介，showCommentTab 时显示评论
        int defaultIndex = getIntent().getBooleanExtra("showCommentTab", false) ? 2 : 1;
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        mTypePresenter = TypePresenter.createTypePresenter(this, TypePresenter.Type.AUDIO_BOOK_DETAIL,
                magicIndicator, mVpContainer, defaultIndex, null);
        // The comment fragment gets the type presenter, while requestData sends the comment count
        // to that same presenter.
        mCommentFragment.setTypePresenter(mTypePresenter);
    }

    private void initRightsNotifyPresenter() {
        mRightsNotifyPresenter = new RightsNotifyPresenter(this);
        mRightsNotifyPresenter.setLayoutRightsNotify(findViewById(R.id.layout_rights_notify));
        mRightsNotifyPresenter.setTvRightsNotify(findViewById(R.id.tv_rights_notify));
        mRightsNotifyPresenter.setPageType(1);
        // 从专题进入时不提示权益
        mRightsNotifyPresenter.setEnabled(!getIntent().getBooleanExtra("isFromSubject", false));
        // The enabled flag is set before init; requestData later asks this presenter for the
        // notice by mediumId.
        mRightsNotifyPresenter.init();
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);
        // Parts that play audio can only be wired now, after the audio service hands over its
        // delegate.
        mChapterListFragment.setAudioDelegate(audioDelegate);
        // Created here rather than in onCreate, so it stays null until the delegate arrives;
        // onDestroy checks for that.
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        mBookOpenPresenter.setDetailMode(true);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mChapterListFragment.setBookOpenPresenter(mBookOpenPresenter);
        mBottomActionBarPresenter.setBookOpenPresenter(mBookOpenPresenter);
        // When the discount countdown ends, the page refetches the book detail.
        mBottomActionBarPresenter.setCountDownFinishCallback(this::requestData);
    }

    private void requestData() {
        // -1 marks a missing extra. Any negative id skips the request and leaves the page without
        // data.
        long mediumId = getIntent().getLongExtra("mediumId", -1);
        if (mediumId < 0) {
            return;
        }
        showLoadingDialog();
        new BookApi().getBookDetail(mediumId)
                .subscribe(new BaseApi.PubObserver<GetBookDetailResponse>(this) {
                    @Override
                    public void onSuccess(GetBookDetailResponse response) {
                        super.onSuccess(response);
                        // An empty response returns after the base handling and leaves the
                        // previous data on screen.
                        if (response.isEmpty()) {
                            return;
                        }
                        // This one response drives every section. A new section should be filled
                        // here too, so that every callback refreshes it as well.
                        Book book = response.data;
                        mToolbarRefreshPresenter.refreshToolbar(book);
                        mTopPresenter.showBookDetailAfterGetData(book);
                        mIntroductionFragment.showIntroduction(book);
                        mChapterListFragment.showAudioBookChapterList(book);
                        mBottomActionBarPresenter.showDataAfterGetData(book);
                        mRightsNotifyPresenter.requestRightsNotify(mediumId);
                        mTypePresenter.showCommentCount(book.commentCount);
                        // Exposure is recorded on every successful load, including each refetch
                        // triggered by login, payment, rights, VIP or the countdown.
                        StatisticsSetPresenter.audio_book_detail.setContentExposureEvent(book.bookId, book.mediumId);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Null when the audio delegate never arrived before the page closed.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        // The book-open presenter is released before the base teardown runs.
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to the share presenter, after the base handling.
        mSharePresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // 简介页（WebView）可先消费返回键
        if (mIntroductionFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
