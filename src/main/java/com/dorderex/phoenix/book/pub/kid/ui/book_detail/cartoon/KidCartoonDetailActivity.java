/*
 * Builds and runs a cartoon detail page. onCreate first creates the shared login, share, cashier
 * and VIP presenters with their callbacks. It then wires them into the toolbar-refresh,
 * top-header, HTML-content and bottom-action-bar presenters, and finally fetches the detail by the
 * "mediumId" intent extra. A successful response is passed to each of those four presenters. Login
 * success, payment results, VIP results and the end of the discount countdown all call requestData
 * again, so the whole page re-renders from fresh data. The book-open presenter exists only after
 * the audio delegate arrives, and it reaches the bottom bar at that point.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_detail.cartoon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.share.mix.MixSharePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.kid.api.KidBookApi;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.KidBookDetailTopPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailResponse;
import com.dorderex.phoenix.book.pub.ui.book_detail.BottomActionBarPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.ToolbarRefreshPresenter;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.szcb.gpsy.R;

/**
 * 动漫详情页
 */
public class KidCartoonDetailActivity extends BaseSideAudioBarActivity {

    private ToolbarPresenter mToolbarPresenter;
    /**
     * Created in onGetAudioDelegate, not in onCreate, so it stays null until the audio delegate is
     * delivered; onDestroy checks for that.
     */
    private BookOpenPresenter mBookOpenPresenter;

    private LoginPresenter mLoginPresenter;
    /**
     * One callback instance is shared by the top presenter, the bottom bar and the book-open
     * presenter, so a login finished through any of them reloads the page.
     */
    private LoginPresenter.LoginCallback mLoginCallback;

    private BottomActionBarPresenter mBottomActionBarPresenter;
    private CashierEntryPresenter mCashierEntryPresenter;
    /**
     * Like mVipCallback, it reloads the detail whatever the success flag is, so a failed or
     * cancelled payment also triggers a new request.
     */
    private CashierEntryPresenter.PayCallback mPayCallback;
    private VipEntryPresenter mVipEntryPresenter;
    private VipEntryPresenter.VipCallback mVipCallback;

    private MixSharePresenter mSharePresenter;

    private ToolbarRefreshPresenter mToolbarRefreshPresenter;
    private KidBookDetailTopPresenter mTopPresenter;
    private KidCartoonDetailContentPresenter mContentPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 通过layoutResID设置页面布局
        setContentViewWithTitle(R.layout.activity_cartoon_detail);

        initViews();

        // These four must run before the presenters below, because those are handed these fields
        // and callbacks; moving them later would pass null references.
        initLoginPresenter();
        initSharePresenter();
        initCashierEntryPresenter();
        initVipEntryPresenter();

        initToolbarRefreshPresenter();
        initTopPresenter();
        initContentPresenter();
        initBottomActionBarPresenter();

        // Runs last because the success handler uses the toolbar-refresh, content, top and
        // bottom-bar presenters, which must already exist.
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground so favorite state changed elsewhere shows up
        // here.
        mToolbarRefreshPresenter.refreshFavorite();
        // Paired with pauseCountDown in onPause, so the discount countdown is resumed and paused
        // with the page's visibility.
        mBottomActionBarPresenter.refreshCountDown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBottomActionBarPresenter.pauseCountDown();
    }

    /**
     * <p>重写方法，适用于Toolbar的UI定制，和主题样式的差异化修改
     * <p>Toolbar的一些基本UI操作，通过ToolbarPresenter完成，具体参考ToolbarPresenter的注释
     */
    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        mToolbarPresenter = toolbarPresenter;
        // The center title starts empty; its visibility is then driven by the scroll listener
        // below.
        mToolbarPresenter.setCenterTitle("");
        mToolbarPresenter.setLeftButton(R.drawable.back_kid);

        AppBarLayout appBarLayout = findViewById(R.id.layout_app_bar);
        // 73dp converted to pixels is the collapse threshold. AppBarLayout reports offset 0 when
        // fully expanded and more negative values as it collapses. If the conversion gives 146, an
        // offset of -150 shows the title and -100 hides it.
        final int appBarLayoutHalfHeight = (int) FidelityApp.getInstance().dp2px(73.0);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                boolean showCenterTitle = offset < -appBarLayoutHalfHeight;
                mToolbarPresenter.setCenterTitleVisibility(showCenterTitle);
            }
        });
    }

    private void initViews() {
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
        // Only onLoginSuccess is overridden on the adapter, and it reloads whether or not the
        // login came from a broadcast.
        mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                requestData();
            }
        };
    }

    private void initSharePresenter() {
        mSharePresenter = new MixSharePresenter(this);
        mSharePresenter.init();
    }

    private void initCashierEntryPresenter() {
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToActivity(this);
        mPayCallback = new CashierEntryPresenter.PayCallback() {
            @Override
            public void onPayCallback(boolean paySuccess) {
                requestData();
            }
        };
    }

    private void initVipEntryPresenter() {
        mVipEntryPresenter = new VipEntryPresenter();
        mVipEntryPresenter.addToActivity(this);
        mVipCallback = new VipEntryPresenter.VipCallback() {
            @Override
            public void onVipCallback(boolean payVipSuccess) {
                // Reloads even when payVipSuccess is false, matching the cashier callback.
                requestData();
            }
        };
    }

    private void initToolbarRefreshPresenter() {
        mToolbarRefreshPresenter = new ToolbarRefreshPresenter(this);
        // Depends on mToolbarPresenter being set by initToolbar, and on the share and login
        // presenters built earlier in onCreate.
        mToolbarRefreshPresenter.setToolbarPresenter(mToolbarPresenter);
        mToolbarRefreshPresenter.setSharePresenter(mSharePresenter);
        mToolbarRefreshPresenter.setLoginPresenter(mLoginPresenter);
    }

    private void initTopPresenter() {
        ImageView ivCover = (ImageView) findViewById(R.id.iv_cover);
        TextView tvMediumType = (TextView) findViewById(R.id.tv_medium_type);
        TextView tvDoubanScore = (TextView) findViewById(R.id.tv_douban_score);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvAuthor = (TextView) findViewById(R.id.tv_author);
        TextView tvTranslator = (TextView) findViewById(R.id.tv_translator);
        TextView tvBroadcaster = (TextView) findViewById(R.id.tv_broadcaster);
        TextView tvPress = (TextView) findViewById(R.id.tv_press);
        FlexboxLayout layoutTagList = (FlexboxLayout) findViewById(R.id.layout_tag_list);
        TextView tvProgress = (TextView) findViewById(R.id.tv_progress);
        // The header views are looked up here and handed over one by one; the presenter fills them
        // later in showBookDetailAfterGetData.
        mTopPresenter = new KidBookDetailTopPresenter(this);
        mTopPresenter.setIvCover(ivCover);
        mTopPresenter.setTvMediumType(tvMediumType);
        mTopPresenter.setTvDoubanScore(tvDoubanScore);
        mTopPresenter.setTvName(tvName);
        mTopPresenter.setTvAuthor(tvAuthor);
        mTopPresenter.setTvTranslator(tvTranslator);
        mTopPresenter.setTvBroadcaster(tvBroadcaster);
        mTopPresenter.setTvPress(tvPress);
        mTopPresenter.setLayoutTagList(layoutTagList);
        mTopPresenter.setTvProgress(tvProgress);
        mTopPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
    }

    private void initContentPresenter() {
        WebView wvHtml = (WebView) findViewById(R.id.wv);
        // Scroll bars are hidden on the details web view before it is handed to the content
        // presenter.
        wvHtml.setHorizontalScrollBarEnabled(false);
        wvHtml.setVerticalScrollBarEnabled(false);
        mContentPresenter = new KidCartoonDetailContentPresenter(this);
        mContentPresenter.setWvHtml(wvHtml);
    }

    private void initBottomActionBarPresenter() {
        View layoutBottomActionBar = findViewById(R.id.layout_bottom_action_bar);
        View layoutBottomActionBarNormal = findViewById(R.id.layout_bottom_action_bar_normal);
        View layoutBottomActionBarDiscount = findViewById(R.id.layout_bottom_action_bar_discount);
        View btnTrial = findViewById(R.id.btn_trial);
        View btnPrice = findViewById(R.id.btn_price);
        TextView btnOpenBook = (TextView) findViewById(R.id.btn_open_book);
        View btnOpenBookVip = findViewById(R.id.btn_open_book_vip);
        TextView tvTrial = (TextView) findViewById(R.id.tv_trial);
        TextView tvPriceTitle = (TextView) findViewById(R.id.tv_price_title);
        TextView tvPrice = (TextView) findViewById(R.id.tv_price);
        TextView tvVipPrice = (TextView) findViewById(R.id.tv_vip_price);
        View btnDiscountTrial = findViewById(R.id.btn_discount_trial);
        View btnDiscountPrice = findViewById(R.id.btn_discount_price);
        TextView tvDiscountTrial = (TextView) findViewById(R.id.tv_discount_trial);
        TextView tvDiscountPrice = (TextView) findViewById(R.id.tv_discount_price);
        TextView tvDiscountOriginalPrice = (TextView) findViewById(R.id.tv_discount_original_price);
        TextView tvDiscountCountDownDays = (TextView) findViewById(R.id.tv_discount_count_down_days);
        TextView tvDiscountCountDownHours = (TextView) findViewById(R.id.tv_discount_count_down_hours);
        TextView tvDiscountCountDownMinutes = (TextView) findViewById(R.id.tv_discount_count_down_minutes);
        TextView tvDiscountCountDownSeconds = (TextView) findViewById(R.id.tv_discount_count_down_seconds);
        // The bar receives both the normal and the discount layouts, plus the day, hour, minute
        // and second countdown fields, together with login, cashier and VIP entry points and their
        // reload callbacks.
        mBottomActionBarPresenter = new BottomActionBarPresenter(this);
        mBottomActionBarPresenter.setLayoutBottomActionBar(layoutBottomActionBar);
        mBottomActionBarPresenter.setLayoutBottomActionBarNormal(layoutBottomActionBarNormal);
        mBottomActionBarPresenter.setLayoutBottomActionBarDiscount(layoutBottomActionBarDiscount);
        mBottomActionBarPresenter.setBtnTrial(btnTrial);
        mBottomActionBarPresenter.setBtnPrice(btnPrice);
        mBottomActionBarPresenter.setBtnOpenBook(btnOpenBook);
        mBottomActionBarPresenter.setBtnOpenBookVip(btnOpenBookVip);
        mBottomActionBarPresenter.setTvTrial(tvTrial);
        mBottomActionBarPresenter.setTvPriceTitle(tvPriceTitle);
        mBottomActionBarPresenter.setTvPrice(tvPrice);
        mBottomActionBarPresenter.setTvVipPrice(tvVipPrice);
        mBottomActionBarPresenter.setBtnDiscountTrial(btnDiscountTrial);
        mBottomActionBarPresenter.setBtnDiscountPrice(btnDiscountPrice);
        mBottomActionBarPresenter.setTvDiscountTrial(tvDiscountTrial);
        mBottomActionBarPresenter.setTvDiscountPrice(tvDiscountPrice);
        mBottomActionBarPresenter.setTvDiscountOriginalPrice(tvDiscountOriginalPrice);
        mBottomActionBarPresenter.setTvDiscountCountDownDays(tvDiscountCountDownDays);
        mBottomActionBarPresenter.setTvDiscountCountDownHours(tvDiscountCountDownHours);
        mBottomActionBarPresenter.setTvDiscountCountDownMinutes(tvDiscountCountDownMinutes);
        mBottomActionBarPresenter.setTvDiscountCountDownSeconds(tvDiscountCountDownSeconds);
        mBottomActionBarPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBottomActionBarPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mBottomActionBarPresenter.setVipEntryPresenter(mVipEntryPresenter, mVipCallback);
        // When the discount countdown reaches its end, the detail is requested again so the bar is
        // rebuilt from the new response.
        mBottomActionBarPresenter.setCountDownFinishCallback(new BottomActionBarPresenter.OnDiscountActiveCountDownFinishCallback() {
            @Override
            public void onDiscountActiveCountDownFinished() {
                requestData();
            }
        });
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);
        // Built here rather than in onCreate because it needs the audio delegate; detail mode is
        // switched on and it shares the page's login callback.
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        mBookOpenPresenter.setDetailMode(true);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        // Until this call the bottom bar holds no book-open presenter.
        mBottomActionBarPresenter.setBookOpenPresenter(mBookOpenPresenter);
    }

    private void requestData() {
        // A missing extra defaults to -1. Any negative id returns at once, with no loading dialog
        // and no request; for example, a launch without "mediumId" shows nothing new.
        long mediumId = getIntent().getLongExtra("mediumId", -1L);
        if (mediumId < 0) {
            return;
        }

        showLoadingDialog();
        new KidBookApi().getBookDetail(mediumId)
                .subscribe(new BaseApi.PubObserver<GetBookDetailResponse>(this) {
                    @Override
                    public void onSuccess(GetBookDetailResponse response) {
                        super.onSuccess(response);
                        // On an empty response nothing is refreshed, so whatever the page last
                        // showed stays in place.
                        if (!response.isEmpty()) {
                            mToolbarRefreshPresenter.refreshToolbar(response.data);
                            mContentPresenter.showContent(response.data);
                            mTopPresenter.showBookDetailAfterGetData(response.data);
                            // 底部购买和继续听
                            mBottomActionBarPresenter.showDataAfterGetData(response.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only defers to the base observer's error handling; no presenter is
                        // touched.
                        super.onError(e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Null when onGetAudioDelegate was never called, so release is skipped then.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share presenter, which started the share flows from this
        // activity.
        mSharePresenter.onActivityResult(requestCode, resultCode, data);
    }
}
