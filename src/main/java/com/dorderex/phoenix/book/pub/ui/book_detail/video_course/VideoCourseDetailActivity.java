/*
 * Shows the detail page of a video course whose id arrives as the "mediumId" intent extra.
 * onCreate finds the views, builds one presenter per screen area and links them through shared
 * login, pay and VIP callbacks, then loads the detail once. Each of those callbacks, and the end
 * of a discount count-down, calls requestData again, so every area redraws from fresh data. Three
 * fragments in a ViewPager hold introduction, chapter list and comments at fixed pages 0, 1 and 2,
 * and several methods test for page 2. The presenter that opens chapters is created only when the
 * audio delegate arrives in onGetAudioDelegate.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.video_course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.dorderex.phoenix.book.pub.api.BookApi;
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
import com.dorderex.phoenix.book.pub.global.TypePresenter;
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailResponse;
import com.dorderex.phoenix.book.pub.ui.book_detail.BottomActionBarPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.FragmentPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.ToolbarRefreshPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.comment.CommentFragment;
import com.dorderex.phoenix.book.pub.ui.book_detail.course.CourseDetailTopPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.course.CourseIntroductionFragment;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.widget.indicator.MagicIndicator;
import com.szcb.gpsy.R;

/**
 * 视频课详情界面
 */
public class VideoCourseDetailActivity extends BaseSideAudioBarActivity {

    /**
     * Set from the argument of initToolbar, then handed to mToolbarRefreshPresenter and used by
     * the scroll listener to show or hide the center title.
     */
    private      ToolbarPresenter    mToolbarPresenter         ;
    private      MixSharePresenter mSharePresenter           ;
    private      LoginPresenter      mLoginPresenter           ;
    private      CashierEntryPresenter mCashierEntryPresenter    ;
    private      VipEntryPresenter mVipEntryPresenter         ;
    private      ToolbarRefreshPresenter mToolbarRefreshPresenter  ;
    private      CourseDetailTopPresenter mTopPresenter             ;
    private      FragmentPresenter   mFragmentPresenter        ;
    private      BottomActionBarPresenter mBottomActionBarPresenter ;
    private      TypePresenter       mTypePresenter            ;
    private      RightsNotifyPresenter mRightsNotifyPresenter     ;

    /**
     * Holds the three content pages, whose order is fixed in initFragmentPresenter.
     */
    private      ViewPager           mVpContainer            ;
    private CourseIntroductionFragment mIntroductionFragment;
    private VideoCourseChapterListFragment mChapterListFragment    ;
    private CommentFragment mCommentFragment;

    /**
     * Stays null until onGetAudioDelegate runs.
     */
    private BookOpenPresenter mBookOpenPresenter      ;

    /**
     * Shared callbacks that each just call requestData. The same instances go to the chapter list,
     * the bottom bar and the book-open presenter, so a login, payment or VIP result from any of
     * them reloads the page.
     */
    private LoginPresenter.LoginCallback mLoginCallback;
    private CashierEntryPresenter.PayCallback mPayCallback  ;
    private VipEntryPresenter.VipCallback mVipCallback  ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initViews and every init call, since they look up views in this layout
        // with findViewById.
        setContentViewWithTitle(R.layout.activity_course_detail);
        initViews();

        // Order matters: the login, cashier and VIP presenters and their callbacks must exist
        // before the toolbar-refresh, fragment and bottom bar presenters receive them.
        // initTypePresenter also needs mVpContainer and mCommentFragment from earlier steps.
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

        // First load; requestData returns at once when no valid mediumId was passed.
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the favorite state and restarts the discount count-down that onPause stopped,
        // since both can change while another screen is in front.
        mToolbarRefreshPresenter.refreshFavorite();
        mBottomActionBarPresenter.refreshCountDown();

        // Page 2 is the comment fragment, so its list is reloaded only when it is the visible
        // page.
        if (mCommentFragment != null && mVpContainer != null && mVpContainer.getCurrentItem() == 2){
            mCommentFragment.refreshData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the count-down while the page is hidden; onResume restarts it.
        mBottomActionBarPresenter.pauseCountDown();
    }

    @Override
    protected void initToolbar(final ToolbarPresenter toolbarPresenter) {
        mToolbarPresenter = toolbarPresenter;
        // 标题
        toolbarPresenter.setCenterTitle("");
        // 返回、分享按钮
        toolbarPresenter.setLeftButton(R.drawable.back_white);
        // The null second argument attaches no click handler here.
        toolbarPresenter.setRightImageButton(R.drawable.share_white, null);

        // 滑动显示或隐藏toolbar标题
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.layout_app_bar);
        // Scroll distance, in dp, at which the center title switches on; dp2px turns it into
        // pixels for the current screen.
        float centerTitleVisibilityChangePx = 73f;
        final int appBarLayoutHalfHeight = (int) FidelityApp.getInstance().dp2px(centerTitleVisibilityChangePx);
        appBarLayout.addOnOffsetChangedListener(
                new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // verticalOffset is 0 with the bar fully open and grows negative as it
                        // collapses. At a density of 2, 73dp is 146px, so the title shows from an
                        // offset of -147 and hides again at -146 or above.
                        final boolean visible = verticalOffset < -appBarLayoutHalfHeight;
                        mToolbarPresenter.setCenterTitleVisibility(visible);
                    }
                });
    }

    // 初始化视图
    private void initViews() {
        // 内容区
        mVpContainer = (ViewPager) findViewById(R.id.vp_content);
        // With three pages, a limit of 2 keeps every page alive whichever one is shown, so
        // switching tabs does not recreate fragments.
        mVpContainer.setOffscreenPageLimit(2);
    }

    // 初始化分享Presenter
    private void initSharePresenter(){
        mSharePresenter = new MixSharePresenter(this);
        mSharePresenter.init();
    }

    // 初始化登录Presenter
    private void initLoginPresenter(){
        mLoginPresenter = new LoginPresenter();
        // Registered under the tag "loginPresenter".
        mLoginPresenter.addToActivity(this, "loginPresenter");

        // Only login success is overridden; it reloads the detail for the logged-in account.
        mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                requestData();
            }
        };
    }

    // 初始化收银台入口Presenter
    private void initCashierEntryPresenter(){
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToActivity(this);

        mPayCallback = new CashierEntryPresenter.PayCallback() {
            @Override
            public void onPayCallback(boolean isPaySuccess) {
                // Reloads whether or not payment succeeded; the flag is not read.
                requestData();
            }
        };
        mCashierEntryPresenter.setPayCallback(mPayCallback);
    }

    // 初始化VIP入口Presenter
    private void initVipEntryPresenter(){
        mVipEntryPresenter = new VipEntryPresenter();
        mVipEntryPresenter.addToActivity(this);

        mVipCallback = new VipEntryPresenter.VipCallback() {
            @Override
            public void onVipCallback(boolean isVipSuccess) {
                // Reloads whatever isVipSuccess holds, as the pay callback does.
                requestData();
            }
        };
        mVipEntryPresenter.setVipCallback(mVipCallback);
    }

    // 初始化头部信息刷新Presenter
    private void initToolbarRefreshPresenter(){
        mToolbarRefreshPresenter = new ToolbarRefreshPresenter(this);
        // mToolbarPresenter is assigned only in initToolbar; this passes whatever it holds at this
        // point.
        mToolbarRefreshPresenter.setToolbarPresenter(mToolbarPresenter);
        mToolbarRefreshPresenter.setSharePresenter(mSharePresenter);
        mToolbarRefreshPresenter.setLoginPresenter(mLoginPresenter);
    }

    // 初始化顶部区域Presenter
    private void initTopPresenter() {
        // 顶部区域
        ImageView ivCoverBlur = (ImageView) findViewById(R.id.bg_cover_blur);
        View layoutTop = findViewById(R.id.layout_top);

        View layoutInfo = findViewById(R.id.layout_info);

        TextView tvUpdateCount = (TextView) findViewById(R.id.tv_info_update_count);
        TextView tvStudyCount = (TextView) findViewById(R.id.tv_info_study_count);

        mTopPresenter = new CourseDetailTopPresenter(this);
        mTopPresenter.setIvCoverBlur(ivCoverBlur);
        mTopPresenter.setLayoutTop(layoutTop);
        mTopPresenter.setLayoutInfo(layoutInfo);
        mTopPresenter.setTvUpdateCount(tvUpdateCount);
        mTopPresenter.setTvStudyCount(tvStudyCount);
        // Called last, once all views have been handed to the presenter.
        mTopPresenter.initTopHeight();
    }

    // 初始化Fragment Presenter
    private void initFragmentPresenter() {
        // 课程介绍
        mIntroductionFragment = new CourseIntroductionFragment();
        // 章节列表
        mChapterListFragment = new VideoCourseChapterListFragment();
        // The chapter list gets the same login and pay callbacks, so logging in or paying from a
        // chapter row reloads the whole page.
        mChapterListFragment.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mChapterListFragment.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        // 评论
        mCommentFragment = new CommentFragment();
        // Falls back to -1 when the extra is missing, the same default that requestData rejects.
        long mediumId = getIntent().getLongExtra("mediumId", -1);
        mCommentFragment.setMediumId(mediumId);
        mCommentFragment.setLoginPresenter(mLoginPresenter);

        // Array order defines the page indices: 0 introduction, 1 chapter list, 2 comments.
        // onResume, the page listener and the initial tab in initTypePresenter all rely on
        // comments being at 2.
        final BaseFragment[] fragments = {
                mIntroductionFragment,
                mChapterListFragment,
                mCommentFragment
        };

        mFragmentPresenter = new FragmentPresenter();
        mFragmentPresenter.setVpContainer(mVpContainer);
        mFragmentPresenter.setFragmentList(fragments);
        mFragmentPresenter.init(this);
    }

    // 初始化btm操作栏
    private void initBottomActionBarPresenter() {
        // 一般的布局
        View layoutBottomActionBar = findViewById(R.id.layout_bottom_action_bar);
        View layoutBottomActionBarNormal = findViewById(R.id.layout_bottom_action_bar_normal);
        View layoutBottomActionBarDiscount = findViewById(R.id.layout_bottom_action_bar_discount);

        // 一般的试读按钮
        View btnTrial = findViewById(R.id.btn_trial);
        // 一般的购买按钮
        View btnPrice = findViewById(R.id.btn_price);

        // 打开书籍阅读按钮
        TextView btnOpenBook = (TextView) findViewById(R.id.btn_open_book);

        // VIP免费按钮
        View btnOpenBookVip = findViewById(R.id.btn_open_book_vip);

        TextView tvTrial = (TextView) findViewById(R.id.tv_trial);
        TextView tvPriceTitle = (TextView) findViewById(R.id.tv_price_title);
        TextView tvPrice = (TextView) findViewById(R.id.tv_price);
        TextView tvVipPrice = (TextView) findViewById(R.id.tv_vip_price);

        // 活动商品的按钮
        View btnDiscountTrial = findViewById(R.id.btn_discount_trial);
        View btnDiscountPrice = findViewById(R.id.btn_discount_price);

        TextView tvDiscountTrial = (TextView) findViewById(R.id.tv_discount_trial);
        TextView tvDiscountPrice = (TextView) findViewById(R.id.tv_discount_price);
        TextView tvDiscountOriginalPrice = (TextView) findViewById(R.id.tv_discount_original_price);

        // Days, hours, minutes and seconds of the discount count-down each get their own text
        // view.
        TextView tvDiscountCountDownDays = (TextView) findViewById(R.id.tv_discount_count_down_days);
        TextView tvDiscountCountDownHours = (TextView) findViewById(R.id.tv_discount_count_down_hours);
        TextView tvDiscountCountDownMinutes = (TextView) findViewById(R.id.tv_discount_count_down_minutes);
        TextView tvDiscountCountDownSeconds = (TextView) findViewById(R.id.tv_discount_count_down_seconds);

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

        // All three shared callbacks are wired here, so actions started from the bottom bar reload
        // the page.
        mBottomActionBarPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBottomActionBarPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mBottomActionBarPresenter.setVipEntryPresenter(mVipEntryPresenter, mVipCallback);
    }

    // 初始化标签页Presenter
    private void initTypePresenter() {
        // Comments reload each time page 2 is selected, on top of the reload in onResume.
        mVpContainer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 2){
                    mCommentFragment.refreshData();
                }
            }
        });

        // When true the page opens on the comment tab (index 2), otherwise on the introduction
        // (index 0).
        boolean showCommentTab = getIntent().getBooleanExtra("showCommentTab", false);

        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mTypePresenter = TypePresenter.createTypePresenter(this,
                TypePresenter.Type.COURSE_DETAIL, magicIndicator, mVpContainer, showCommentTab ? 2 : 0, null);
        // The comment fragment gets the tab presenter; requestData later pushes the comment count
        // into it.
        mCommentFragment.setTypePresenter(mTypePresenter);
    }

    // 初始化权益提醒Presenter
    private void initRightsNotifyPresenter() {
        // Pages opened with isFromSubject set to true have the rights notice disabled.
        boolean isFromSubject = getIntent().getBooleanExtra("isFromSubject", false);

        mRightsNotifyPresenter = new RightsNotifyPresenter(this);
        View layRightsNotify = findViewById(R.id.layout_rights_notify);
        TextView tvRightsNotify = (TextView) findViewById(R.id.tv_rights_notify);
        mRightsNotifyPresenter.setLayoutRightsNotify(layRightsNotify);
        mRightsNotifyPresenter.setTvRightsNotify(tvRightsNotify);
        mRightsNotifyPresenter.setPageType(1);
        mRightsNotifyPresenter.setEnabled(!isFromSubject);
        // Called after every setter, including setEnabled.
        mRightsNotifyPresenter.init();
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        // Dereferences mChapterListFragment and mBottomActionBarPresenter, so it relies on
        // onCreate having created them first.
        super.onGetAudioDelegate(audioDelegate);

        // Needs the audio delegate, which is why it is built here and not in onCreate.
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);

        mChapterListFragment.setBookOpenPresenter(mBookOpenPresenter);

        mBottomActionBarPresenter.setBookOpenPresenter(mBookOpenPresenter);
        // When the discount count-down ends, the detail is reloaded.
        mBottomActionBarPresenter.setCountDownFinishCallback(new BottomActionBarPresenter.OnDiscountActiveCountDownFinishCallback() {
            @Override
            public void onDiscountActiveCountDownFinished() {
                requestData();
            }
        });
    }

    // 请求数据
    private void requestData() {
        Intent intent = getIntent();
        // -1 when the extra is absent; any negative id returns before a loading dialog or request
        // is made.
        long mediumId = intent.getLongExtra("mediumId", -1);
        if (mediumId < 0){
            return;
        }

        showLoadingDialog();

        BookApi bookApi = new BookApi();
        // A new BookApi is made for each call. The result arrives in a PubObserver bound to this
        // activity.
        bookApi.getBookDetail(mediumId)
                .subscribe(new BaseApi.PubObserver<GetBookDetailResponse>(this) {
                    @Override
                    public void onSuccess(GetBookDetailResponse getBookDetailResponse) {
                        super.onSuccess(getBookDetailResponse);
                        // An empty response updates nothing, so every area keeps its previous
                        // content.
                        if (!getBookDetailResponse.isEmpty()) {
                            // Every area is refreshed from the same data object; a new area needs
                            // its own call here.
                            mToolbarRefreshPresenter.refreshToolbar(getBookDetailResponse.data);

                            mTopPresenter.showBookDetailAfterGetData(getBookDetailResponse.data);
                            mIntroductionFragment.showIntroduction(getBookDetailResponse.data);
                            mChapterListFragment.showChapterListAfterGetData(getBookDetailResponse.data);
                            mBottomActionBarPresenter.showDataAfterGetData(getBookDetailResponse.data);

                            // The rights notice is requested only after a non-empty detail, with
                            // the same mediumId.
                            mRightsNotifyPresenter.requestRightsNotify(mediumId);
                            mTypePresenter.showCommentCount(getBookDetailResponse.data.commentCount);

                            // Records an exposure event with the book and medium ids taken from
                            // the response.
                            StatisticsSetPresenter.course_detail.setContentExposureEvent(getBookDetailResponse.data.bookId, getBookDetailResponse.data.mediumId);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // mBookOpenPresenter is set only in onGetAudioDelegate, so it is released only if that
        // callback has run before the activity is destroyed.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the share presenter.
        mSharePresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isStatusBarTextColorWhite() {
        return true;
    }
}
