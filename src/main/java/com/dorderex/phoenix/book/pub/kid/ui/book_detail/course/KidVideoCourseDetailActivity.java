/*
 * Shows a course detail page for the id in the "mediumId" intent extra, with a collapsing header,
 * a two-page pager of introduction and chapter list, a bottom purchase bar and a rights notice.
 * onCreate wires a set of presenters to views. It shares one login callback, one pay callback and
 * one VIP callback among the chapter list, the bottom bar and the book-open presenter. Each of
 * those callbacks, and the end of the discount countdown, calls requestData, which refetches the
 * book detail and pushes the result into every presenter and fragment again. The book-open
 * presenter is built later, once the base activity hands over an audio delegate.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_detail.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.share.mix.MixSharePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.RightsNotifyPresenter;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.kid.api.KidBookApi;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.KidBookDetailTypePresenter;
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailResponse;
import com.dorderex.phoenix.book.pub.ui.book_detail.BottomActionBarPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.FragmentPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.ToolbarRefreshPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.course.CourseIntroductionFragment;
import com.dorderex.phoenix.book.pub.ui.book_detail.video_course.VideoCourseChapterListFragment;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.szcb.gpsy.R;

public class KidVideoCourseDetailActivity extends BaseSideAudioBarActivity {

    private ToolbarPresenter mToolbarPresenter;
    private ToolbarRefreshPresenter mToolbarRefreshPresenter;
    private MixSharePresenter mSharePresenter;
    private KidCourseDetailTopPresenter mTopPresenter;
    private FragmentPresenter mFragmentPresenter;
    private BottomActionBarPresenter mBottomActionBarPresenter;
    private LoginPresenter mLoginPresenter;
    /**
     * Shared by the chapter list, the bottom bar and the book-open presenter; a successful login
     * started from any of them reloads the whole page.
     */
    private LoginPresenter.LoginCallback mLoginCallback;
    private CashierEntryPresenter mCashierEntryPresenter;
    private CashierEntryPresenter.PayCallback mPayCallback;
    private KidBookDetailTypePresenter mTypePresenter;
    private VipEntryPresenter mVipEntryPresenter;
    private VipEntryPresenter.VipCallback mVipCallback;
    private RightsNotifyPresenter mRightsNotifyPresenter;

    /**
     * Null until onGetAudioDelegate runs, which is why onDestroy checks it before releasing.
     */
    private BookOpenPresenter mBookOpenPresenter;

    private CourseIntroductionFragment mIntroductionFragment;
    private VideoCourseChapterListFragment mChapterListFragment;

    private ViewPager mVpContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithTitle(R.layout.activity_kid_course_detail);

        // Order matters here: initViews must precede initFragmentPresenter, which reads
        // mVpContainer; the share and login presenters must exist before
        // initToolbarRefreshPresenter reads them; the login, cashier and VIP callbacks must exist
        // before the fragments and bottom bar receive them; and initFragmentPresenter must precede
        // initTypePresenter, which uses mFragmentPresenter as its listener.
        initViews();
        initSharePresenter();
        initLoginPresenter();
        initCashierEntryPresenter();
        initVipEntryPresenter();
        initToolbarRefreshPresenter();
        initTopPresenter();
        initFragmentPresenter();
        initBottomActionBarPresenter();
        initTypePresenter();
        initRightsNotifyPresenter();

        // First load; every later load comes from the login, pay, VIP or countdown callbacks.
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after a load; refreshCountDown pairs with pauseCountDown
        // in onPause.
        mToolbarRefreshPresenter.refreshFavorite();
        mBottomActionBarPresenter.refreshCountDown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBottomActionBarPresenter.pauseCountDown();
    }

    @Override
    protected boolean isStatusBarTextColorWhite() {
        // White status-bar text, matching the white back icon set in initToolbar.
        return true;
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        mToolbarPresenter = toolbarPresenter;
        // Empty here; the listener below only toggles the title's visibility.
        toolbarPresenter.setCenterTitle("");
        toolbarPresenter.setLeftButton(R.drawable.back_white_kid);

        AppBarLayout appBarLayout = findViewById(R.id.layout_app_bar);
        final int appBarLayoutHalfHeight = (int) FidelityApp.getInstance().dp2px(73);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and grows negative as it
                // collapses. For example, if dp2px(73) returns 219, an offset of -220 shows the
                // title and -219 keeps it hidden.
                boolean show = verticalOffset < -appBarLayoutHalfHeight;
                mToolbarPresenter.setCenterTitleVisibility(show);
            }
        });
    }

    private void initViews() {
        mVpContainer = findViewById(R.id.vp_content);
    }

    private void initSharePresenter() {
        mSharePresenter = new MixSharePresenter(this);
        mSharePresenter.init();
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        // Registered under the tag "loginPresenter"; the callback below is not set on this
        // presenter but handed to the components that trigger logins.
        mLoginPresenter.addToActivity(this, "loginPresenter");
        mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                requestData();
            }
        };
    }

    private void initCashierEntryPresenter() {
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToActivity(this);
        mPayCallback = new CashierEntryPresenter.PayCallback() {
            @Override
            public void onPayCallback(boolean success) {
                // Reloads whether or not the payment succeeded, so the page reflects the server
                // state either way.
                requestData();
            }
        };
        mCashierEntryPresenter.setPayCallback(mPayCallback);
    }

    private void initVipEntryPresenter() {
        mVipEntryPresenter = new VipEntryPresenter();
        mVipEntryPresenter.addToActivity(this);
        mVipCallback = new VipEntryPresenter.VipCallback() {
            @Override
            public void onVipCallback(boolean success) {
                // Like the pay callback, this reloads regardless of the success flag.
                requestData();
            }
        };
        mVipEntryPresenter.setVipCallback(mVipCallback);
    }

    private void initToolbarRefreshPresenter() {
        mToolbarRefreshPresenter = new ToolbarRefreshPresenter(this);
        // Receives whatever mToolbarPresenter holds at this moment; that field is assigned only in
        // initToolbar, so a null is passed if initToolbar has not yet run.
        mToolbarRefreshPresenter.setToolbarPresenter(mToolbarPresenter);
        mToolbarRefreshPresenter.setSharePresenter(mSharePresenter);
        mToolbarRefreshPresenter.setLoginPresenter(mLoginPresenter);
    }

    private void initTopPresenter() {
        ImageView ivCoverBlur = findViewById(R.id.bg_cover_blur);
        View layoutTop = findViewById(R.id.layout_top);
        View layoutInfo = findViewById(R.id.layout_info);
        TextView tvInfoUpdateCount = findViewById(R.id.tv_info_update_count);
        TextView tvInfoStudyCount = findViewById(R.id.tv_info_study_count);
        TextView tvName = findViewById(R.id.tv_name);
        FlexboxLayout layoutTagList = findViewById(R.id.layout_tag_list);

        mTopPresenter = new KidCourseDetailTopPresenter(this);
        mTopPresenter.setIvCoverBlur(ivCoverBlur);
        mTopPresenter.setLayoutTop(layoutTop);
        mTopPresenter.setLayoutInfo(layoutInfo);
        mTopPresenter.setTvUpdateCount(tvInfoUpdateCount);
        mTopPresenter.setTvStudyCount(tvInfoStudyCount);
        mTopPresenter.setTvName(tvName);
        mTopPresenter.setLayoutTagList(layoutTagList);
        mTopPresenter.initTopHeight();
    }

    private void initFragmentPresenter() {
        mIntroductionFragment = new CourseIntroductionFragment();
        mIntroductionFragment.setKid(true);
        mChapterListFragment = new VideoCourseChapterListFragment();

        mChapterListFragment.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mChapterListFragment.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);

        // Index 0 is the introduction and index 1 the chapter list; the tab labels set in
        // initTypePresenter follow this order.
        BaseFragment[] fragmentArr = {
                mIntroductionFragment,
                mChapterListFragment
        };

        mFragmentPresenter = new FragmentPresenter();
        mFragmentPresenter.setVpContainer(mVpContainer);
        mFragmentPresenter.setFragmentList(fragmentArr);
        mFragmentPresenter.init(this);
    }

    private void initBottomActionBarPresenter() {
        View layoutBottomActionBar = findViewById(R.id.layout_bottom_action_bar);
        View layoutBottomActionBarNormal = findViewById(R.id.layout_bottom_action_bar_normal);
        View layoutBottomActionBarDiscount = findViewById(R.id.layout_bottom_action_bar_discount);
        View btnTrial = findViewById(R.id.btn_trial);
        View btnPrice = findViewById(R.id.btn_price);
        TextView btnOpenBook = findViewById(R.id.btn_open_book);
        View btnOpenBookVip = findViewById(R.id.btn_open_book_vip);
        TextView tvTrial = findViewById(R.id.tv_trial);
        TextView tvPriceTitle = findViewById(R.id.tv_price_title);
        TextView tvPrice = findViewById(R.id.tv_price);
        TextView tvVipPrice = findViewById(R.id.tv_vip_price);

        View btnDiscountTrial = findViewById(R.id.btn_discount_trial);
        View btnDiscountPrice = findViewById(R.id.btn_discount_price);
        TextView tvDiscountTrial = findViewById(R.id.tv_discount_trial);
        TextView tvDiscountPrice = findViewById(R.id.tv_discount_price);
        TextView tvDiscountOriginalPrice = findViewById(R.id.tv_discount_original_price);
        TextView tvDiscountCountDownDays = findViewById(R.id.tv_discount_count_down_days);
        TextView tvDiscountCountDownHours = findViewById(R.id.tv_discount_count_down_hours);
        TextView tvDiscountCountDownMinutes = findViewById(R.id.tv_discount_count_down_minutes);
        TextView tvDiscountCountDownSeconds = findViewById(R.id.tv_discount_count_down_seconds);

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
        // The same shared callbacks as the chapter list, so a login, payment or VIP purchase
        // started from the bottom bar also reloads the page.
        mBottomActionBarPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBottomActionBarPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mBottomActionBarPresenter.setVipEntryPresenter(mVipEntryPresenter, mVipCallback);
    }

    private void initTypePresenter() {
        TextView btnCategory = findViewById(R.id.btn_category);
        TextView btnIntroduction = findViewById(R.id.btn_introduction);
        View ivCategoryCursor = findViewById(R.id.iv_category_cursor);
        View ivIntroductionCursor = findViewById(R.id.iv_introduction_cursor);

        // The first button gets the introduction label and the second the contents label, matching
        // indexes 0 and 1 of the fragment array; go by this order, not by the view ids.
        btnCategory.setText("简介");
        btnIntroduction.setText("目录");

        mTypePresenter = new KidBookDetailTypePresenter();
        mTypePresenter.setBtn1(btnCategory);
        mTypePresenter.setBtn2(btnIntroduction);
        mTypePresenter.setCursor1(ivCategoryCursor);
        mTypePresenter.setCursor2(ivIntroductionCursor);
        // Tab selection is forwarded to mFragmentPresenter, so it must already be built or a null
        // listener is set.
        mTypePresenter.setOnTypeSelectedListener(mFragmentPresenter);
        mTypePresenter.init();
    }

    private void initRightsNotifyPresenter() {
        // A missing extra defaults to false, which leaves the notice enabled; only an explicit
        // true disables it.
        boolean isFromSubject = getIntent().getBooleanExtra("isFromSubject", false);

        mRightsNotifyPresenter = new RightsNotifyPresenter(this);

        View layoutRightsNotify = findViewById(R.id.layout_rights_notify);
        TextView tvRightsNotify = findViewById(R.id.tv_rights_notify);

        mRightsNotifyPresenter.setLayoutRightsNotify(layoutRightsNotify);
        mRightsNotifyPresenter.setTvRightsNotify(tvRightsNotify);
        mRightsNotifyPresenter.setPageType(1);
        mRightsNotifyPresenter.setEnabled(!isFromSubject);
        mRightsNotifyPresenter.init();
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);
        // Dereferences mChapterListFragment and mBottomActionBarPresenter, so it needs onCreate's
        // init calls finished before the base activity delivers the delegate.
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mChapterListFragment.setBookOpenPresenter(mBookOpenPresenter);
        mBottomActionBarPresenter.setBookOpenPresenter(mBookOpenPresenter);
        // When the discount countdown ends, the page reloads so the bottom bar can be redrawn from
        // fresh data.
        mBottomActionBarPresenter.setCountDownFinishCallback(new BottomActionBarPresenter.OnDiscountActiveCountDownFinishCallback() {
            @Override
            public void onDiscountActiveCountDownFinished() {
                requestData();
            }
        });
    }

    private void requestData() {
        // A missing extra yields -1, and any negative id ends the call before the loading dialog
        // is shown, so nothing is fetched.
        final long mediumId = getIntent().getLongExtra("mediumId", -1);
        if (mediumId < 0) {
            return;
        }

        showLoadingDialog();

        // A new KidBookApi per call; each reload repeats the full update of every presenter and
        // fragment below.
        new KidBookApi().getBookDetail(mediumId).subscribe(new BaseApi.PubObserver<GetBookDetailResponse>(this) {
            @Override
            public void onSuccess(GetBookDetailResponse response) {
                super.onSuccess(response);
                // An empty response leaves all views as the previous load left them, or unfilled
                // on the first load.
                if (response.isEmpty()) {
                    return;
                }

                // Every consumer gets the same response.data, while the rights notice is requested
                // with the id from the intent rather than from the response.
                mToolbarRefreshPresenter.refreshToolbar(response.data);
                mTopPresenter.showBookDetailAfterGetData(response.data);
                mIntroductionFragment.showIntroduction(response.data);
                mChapterListFragment.showChapterListAfterGetData(response.data);
                mBottomActionBarPresenter.showDataAfterGetData(response.data);
                mRightsNotifyPresenter.requestRightsNotify(mediumId);

                // Fires on every successful load, including reloads after login, payment, VIP
                // purchase or countdown end.
                StatisticsSetPresenter.kid_course_detail.setContentExposureEvent(response.data.bookId, response.data.mediumId);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Guarded because the delegate, and so this presenter, may never have arrived; it is
        // released before super.onDestroy.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share presenter after the base handling, without
        // filtering by request code.
        mSharePresenter.onActivityResult(requestCode, resultCode, data);
    }
}
