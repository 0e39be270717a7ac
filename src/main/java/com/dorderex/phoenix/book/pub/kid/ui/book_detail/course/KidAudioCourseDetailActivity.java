/*
 * Builds the detail page for a kid audio course. onCreate connects the views to a set of
 * presenters and to two fragments, an introduction and a chapter list, shown in a ViewPager. It
 * then calls requestData, which fetches the book by the intent's mediumId and passes the result to
 * the toolbar, header, both fragments, bottom bar and rights notice. Login, payment, VIP and
 * discount-countdown-finished callbacks all call requestData again, so the page reloads after each
 * of those events. The audio delegate arrives later through onGetAudioDelegate, which builds the
 * BookOpenPresenter and hands it to the chapter list and the bottom bar.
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
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailResponse;
import com.dorderex.phoenix.book.pub.ui.book_detail.BottomActionBarPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.FragmentPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.ToolbarRefreshPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.audio_course.AudioCourseChapterListFragment;
import com.dorderex.phoenix.book.pub.ui.book_detail.course.CourseIntroductionFragment;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.szcb.gpsy.R;

public class KidAudioCourseDetailActivity extends BaseSideAudioBarActivity {

    private ToolbarPresenter mToolbarPresenter;
    private LoginPresenter mLoginPresenter;
    /**
     * Reloads the page after a login. It is not registered here; instead it is passed along with
     * mLoginPresenter to the chapter list, the bottom bar and the BookOpenPresenter.
     */
    private LoginPresenter.LoginCallback mLoginCallback;
    private MixSharePresenter mSharePresenter;
    private VipEntryPresenter mVipEntryPresenter;
    private VipEntryPresenter.VipCallback mVipCallback;
    private CashierEntryPresenter mCashierEntryPresenter;
    private CashierEntryPresenter.PayCallback mPayCallback;
    private ViewPager mVpContainer;
    private CourseIntroductionFragment mIntroductionFragment;
    private AudioCourseChapterListFragment mChapterListFragment;
    /**
     * Stays null until onGetAudioDelegate runs, because building it needs the audio delegate.
     */
    private BookOpenPresenter mBookOpenPresenter;

    private ToolbarRefreshPresenter mToolbarRefreshPresenter;
    private KidCourseDetailTopPresenter mTopPresenter;
    private FragmentPresenter mFragmentPresenter;
    private BottomActionBarPresenter mBottomActionBarPresenter;
    private KidBookDetailTypePresenter mTypePresenter;
    private RightsNotifyPresenter mRightsNotifyPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_kid_course_detail);
        // Order matters here. The login, cashier and VIP presenters and their callbacks must exist
        // before initFragmentPresenter and initBottomActionBarPresenter hand them on, and
        // mFragmentPresenter must exist before initTypePresenter registers it as the tab listener.
        initViews();
        initSharePresenter();
        initLoginPresenter();
        initCashierEntryPresenter();
        initVipEntryPresenter();
        // This reads mToolbarPresenter, which only initToolbar assigns, so initToolbar must have
        // run before this point or the refresh presenter receives null.
        initToolbarRefreshPresenter();
        initTopPresenter();
        initFragmentPresenter();
        initBottomActionBarPresenter();
        initTypePresenter();
        initRightsNotifyPresenter();
        // Runs last, once every object that receives the response has been created.
        requestData();
    }

    @Override
    protected boolean isStatusBarTextColorWhite() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 收藏刷新
        mToolbarRefreshPresenter.refreshFavorite();

        // 底部按钮活动倒计时刷新
        mBottomActionBarPresenter.refreshCountDown();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 底部按钮活动暂停倒计时
        mBottomActionBarPresenter.pauseCountDown();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        mToolbarPresenter = toolbarPresenter;
        // The title starts empty; the scroll listener below toggles only its visibility.
        toolbarPresenter.setCenterTitle("");
        toolbarPresenter.setLeftButton(R.drawable.back_white_kid);

        AppBarLayout appBarLayout = findViewById(R.id.layout_app_bar);
        // Collapse threshold for showing the centre title. For example, if this evaluates to 219
        // px, the title appears at an offset of -220 but not at -219.
        final int appBarLayoutHalfHeight = (int) FidelityApp.getInstance().dp2px(73);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports an offset of 0 when fully expanded and negative values as
                // it collapses, so the title shows only after the bar has scrolled past the
                // threshold.
                boolean isShowCenterTitle = verticalOffset < -appBarLayoutHalfHeight;
                mToolbarPresenter.setCenterTitleVisibility(isShowCenterTitle);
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
        mLoginPresenter.addToActivity(this, "loginPresenter");
        mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {

            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                // isFromBroadcast is ignored, so any successful login reloads the detail.
                requestData();
            }
        };
    }

    private void initCashierEntryPresenter() {
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToActivity(this);
        mPayCallback = new CashierEntryPresenter.PayCallback() {

            @Override
            public void onPayCallback(boolean isSuccess) {
                // Reloads whether the payment succeeded or failed.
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
            public void onVipCallback(boolean isSuccess) {
                // Reloads whether or not the VIP flow succeeded.
                requestData();
            }
        };
        mVipEntryPresenter.setVipCallback(mVipCallback);
    }

    private void initToolbarRefreshPresenter() {
        mToolbarRefreshPresenter = new ToolbarRefreshPresenter(this);
        mToolbarRefreshPresenter.setToolbarPresenter(mToolbarPresenter);
        mToolbarRefreshPresenter.setSharePresenter(mSharePresenter);
        mToolbarRefreshPresenter.setLoginPresenter(mLoginPresenter);
    }

    private void initTopPresenter() {
        ImageView ivCoverBlur = findViewById(R.id.bg_cover_blur);
        View layoutTop = findViewById(R.id.layout_top);
        View layoutInfo = findViewById(R.id.layout_info);
        TextView tvUpdateCount = findViewById(R.id.tv_info_update_count);
        TextView tvStudyCount = findViewById(R.id.tv_info_study_count);
        TextView tvName = findViewById(R.id.tv_name);
        FlexboxLayout layoutTagList = findViewById(R.id.layout_tag_list);
        mTopPresenter = new KidCourseDetailTopPresenter(this);
        mTopPresenter.setIvCoverBlur(ivCoverBlur);
        mTopPresenter.setLayoutTop(layoutTop);
        mTopPresenter.setLayoutInfo(layoutInfo);
        mTopPresenter.setTvUpdateCount(tvUpdateCount);
        mTopPresenter.setTvStudyCount(tvStudyCount);
        mTopPresenter.setTvName(tvName);
        mTopPresenter.setLayoutTagList(layoutTagList);
        // Called after the setters because it resizes the cover and top views assigned just above.
        mTopPresenter.initTopHeight();
    }

    private void initFragmentPresenter() {
        mIntroductionFragment = new CourseIntroductionFragment();
        mIntroductionFragment.setKid(true);
        mChapterListFragment = new AudioCourseChapterListFragment();
        mChapterListFragment.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mChapterListFragment.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mChapterListFragment.setSharePresenter(mSharePresenter);
        // The array order fixes the pager pages: the introduction comes first and the chapter list
        // second.
        BaseFragment[] fragments = {mIntroductionFragment, mChapterListFragment};

        mFragmentPresenter = new FragmentPresenter();
        mFragmentPresenter.setVpContainer(mVpContainer);
        mFragmentPresenter.setFragmentList(fragments);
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

        // Same callbacks as the rest of the page, so login, payment or VIP flows started from the
        // bottom bar can reload the page through requestData.
        mBottomActionBarPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBottomActionBarPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mBottomActionBarPresenter.setVipEntryPresenter(mVipEntryPresenter, mVipCallback);
    }

    private void initTypePresenter() {
        TextView btnCategory = findViewById(R.id.btn_category);
        TextView btnIntroduction = findViewById(R.id.btn_introduction);
        View ivCategoryCursor = findViewById(R.id.iv_category_cursor);
        View ivIntroductionCursor = findViewById(R.id.iv_introduction_cursor);

        // The first button gets the introduction label and the second gets the catalog label. This
        // matches the order of the fragments array built in initFragmentPresenter.
        btnCategory.setText("简介");
        btnIntroduction.setText("目录");

        mTypePresenter = new KidBookDetailTypePresenter();
        mTypePresenter.setBtn1(btnCategory);
        mTypePresenter.setBtn2(btnIntroduction);
        mTypePresenter.setCursor1(ivCategoryCursor);
        mTypePresenter.setCursor2(ivIntroductionCursor);
        // Tab selection is forwarded to mFragmentPresenter, which is why initFragmentPresenter
        // must run before this method.
        mTypePresenter.setOnTypeSelectedListener(mFragmentPresenter);
        mTypePresenter.init();
    }

    private void initRightsNotifyPresenter() {
        boolean isFromSubject = getIntent().getBooleanExtra("isFromSubject", false);
        mRightsNotifyPresenter = new RightsNotifyPresenter(this);
        View layoutRightsNotify = findViewById(R.id.layout_rights_notify);
        TextView tvRightsNotify = findViewById(R.id.tv_rights_notify);
        mRightsNotifyPresenter.setLayoutRightsNotify(layoutRightsNotify);
        mRightsNotifyPresenter.setTvRightsNotify(tvRightsNotify);
        mRightsNotifyPresenter.setPageType(1);
        // The notice is disabled only when the intent carries isFromSubject as true; a missing
        // extra counts as false.
        mRightsNotifyPresenter.setEnabled(!isFromSubject);
        mRightsNotifyPresenter.init();
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate delegate) {
        super.onGetAudioDelegate(delegate);
        // Uses mChapterListFragment and mBottomActionBarPresenter, so this relies on onCreate
        // having built them before the delegate is delivered.
        mChapterListFragment.setAudioDelegate(delegate);

        mBookOpenPresenter = new BookOpenPresenter(this, delegate);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mChapterListFragment.setBookOpenPresenter(mBookOpenPresenter);

        mBottomActionBarPresenter.setBookOpenPresenter(mBookOpenPresenter);
        // When the discount countdown ends, the page reloads so the bottom bar is rebuilt from
        // fresh data.
        mBottomActionBarPresenter.setCountDownFinishCallback(new BottomActionBarPresenter.OnDiscountActiveCountDownFinishCallback() {

            @Override
            public void onDiscountActiveCountDownFinished() {
                requestData();
            }
        });
    }

    private void requestData() {
        Intent intent = getIntent();
        // -1 is the default when the extra is missing. Any negative id skips loading: -1 returns
        // at once, while 0 still sends a request.
        final long mediumId = intent.getLongExtra("mediumId", -1);
        if (mediumId < 0) {
            return;
        }

        showLoadingDialog();
        KidBookApi api = new KidBookApi();
        api.getBookDetail(mediumId)
                .subscribe(new BaseApi.PubObserver<GetBookDetailResponse>(this) {

                    @Override
                    public void onSuccess(GetBookDetailResponse response) {
                        super.onSuccess(response);
                        // An empty response updates nothing, so the page keeps whatever it already
                        // showed.
                        if (!response.isEmpty()) {
                            mToolbarRefreshPresenter.refreshToolbar(response.data);
                            mTopPresenter.showBookDetailAfterGetData(response.data);
                            mIntroductionFragment.showIntroduction(response.data);
                            mChapterListFragment.showChapterListAfterGetData(response.data);
                            mBottomActionBarPresenter.showDataAfterGetData(response.data);
                            // Uses the mediumId from the intent, not a value from the response.
                            mRightsNotifyPresenter.requestRightsNotify(mediumId);

                            // Data Analysis
                            Book book = response.data;
                            StatisticsSetPresenter.kid_course_detail.setContentExposureEvent(book.bookId, book.mediumId);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Only the base observer's error handling runs; no view on this page is
                        // changed.
                        super.onError(throwable);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // mBookOpenPresenter is still null here if onGetAudioDelegate has not run.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results so the share presenter can finish flows it started from this activity.
        mSharePresenter.onActivityResult(requestCode, resultCode, data);
    }
}
