/*
 * Shows the detail page of an audio course: a collapsing header, a three-page pager (introduction,
 * chapter list, comments) and a bottom purchase bar. onCreate wires presenters and fragments,
 * sharing the login, cashier, VIP and share presenters and their callbacks among them, then loads
 * the detail for the intent's mediumId. requestData hands the response to the toolbar, header,
 * fragments, bottom bar, share-present guide and tab counts. Login success, a payment result, a
 * VIP result and the end of the discount countdown all call it again. The book-open presenter
 * exists only once the base class hands over an audio delegate.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.audio_course;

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
 * 音频课程详情页面
 */

public class AudioCourseDetailActivity extends BaseSideAudioBarActivity {

    private ToolbarPresenter mToolbarPresenter;
    private MixSharePresenter mSharePresenter;
    private LoginPresenter mLoginPresenter;
    /**
     * Shared by the chapter list, bottom bar and book-open presenter; each login success reloads
     * the whole detail.
     */
    private LoginPresenter.LoginCallback mLoginCallback;
    private CashierEntryPresenter mCashierEntryPresenter;
    private CashierEntryPresenter.PayCallback mPayCallback;
    private VipEntryPresenter mVipEntryPresenter;
    private VipEntryPresenter.VipCallback mVipCallback;
    private ToolbarRefreshPresenter mToolbarRefreshPresenter;
    private CourseDetailTopPresenter mTopPresenter;
    private FragmentPresenter mFragmentPresenter;
    private BottomActionBarPresenter mBottomActionBarPresenter;
    private TypePresenter mTypePresenter;
    private SharePresentGuidePresenter mSharePresentGuidePresenter;
    private RightsNotifyPresenter mRightsNotifyPresenter;

    /**
     * Null until onGetAudioDelegate runs, hence the null check in onDestroy.
     */
    private BookOpenPresenter mBookOpenPresenter;

    /**
     * Page indices follow the fragment array built in initFragmentPresenter; indices 1 and 2 are
     * hard-coded in the listeners and in onResume.
     */
    private ViewPager mVpContainer;
    private CourseIntroductionFragment mIntroductionFragment;
    private AudioCourseChapterListFragment mChapterListFragment;
    private CommentFragment mCommentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_course_detail);

        // Order matters: initViews must come first because later steps add listeners to
        // mVpContainer, and the type presenter is built after the comment fragment it is handed
        // to.
        initViews();
        initSharePresenter();
        initLoginPresenter();
        initCashierEntryPresenter();
        initVipEntryPresenter();
        initToolbarRefreshPresenter();
        initTopPresenter();
        initSharePresentGuidePresenter();
        initFragmentPresenter();
        initBottomActionBarPresenter();
        initTypePresenter();
        initRightsNotifyPresenter();

        // Loads only after every presenter and fragment exists, since the success handler touches
        // all of them.
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 收藏界面回来，刷新收藏按钮
        mToolbarRefreshPresenter.refreshFavorite();

        // 界面每次展示，刷新倒计时
        mBottomActionBarPresenter.refreshCountDown();

        // 填写评论回来，刷新评论最新
        if (mCommentFragment != null
                && mVpContainer != null
                && mVpContainer.getCurrentItem() == 2) {
            // Index 2 is the comment page. When another page is showing, refresh waits until the
            // comments tab is selected, through the listener in initTypePresenter.
            mCommentFragment.refreshData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 界面消失，暂停倒计时
        mBottomActionBarPresenter.pauseCountDown();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        // initToolbarRefreshPresenter passes this field along as it stands, so it has to be set
        // before that step runs.
        mToolbarPresenter = toolbarPresenter;

        mToolbarPresenter.setCenterTitle("");
        mToolbarPresenter.setLeftButton(R.drawable.back_white);

        AppBarLayout appBarLayout = findViewById(R.id.layout_app_bar);
        // Threshold in pixels for showing the centre title: the value dp2px returns for 73.
        final int appBarLayoutHalfHeight = (int) (FidelityApp.getInstance().dp2px(73));
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the bar is fully expanded and grows negative as it
                // collapses. If the threshold were 146, an offset of -150 shows the centre title,
                // while -146 still hides it because the test is strict.
                boolean showCenterTitle = i < -(appBarLayoutHalfHeight);
                mToolbarPresenter.setCenterTitleVisibility(showCenterTitle);
            }
        });
    }

    private void initViews() {
        mVpContainer = findViewById(R.id.vp_content);
        // A limit of 2 keeps both neighbours of any page alive, so all three fragments stay
        // attached while the user swipes between them.
        mVpContainer.setOffscreenPageLimit(2);
    }

    private void initSharePresenter() {
        mSharePresenter = new MixSharePresenter(this);
        mSharePresenter.init();
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");

        // Only login success is overridden. The callback is not registered here; it is handed,
        // together with mLoginPresenter, to the chapter list, the bottom bar and the book-open
        // presenter.
        mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                AudioCourseDetailActivity.this.requestData();
            }
        };
    }

    private void initCashierEntryPresenter() {
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToActivity(this);

        mPayCallback = new CashierEntryPresenter.PayCallback() {
            @Override
            public void onPayCallback(boolean paySuccess) {
                // Reloads whatever paySuccess is, so a failed or cancelled payment also refreshes
                // the page.
                AudioCourseDetailActivity.this.requestData();
            }
        };
        mCashierEntryPresenter.setPayCallback(mPayCallback);
    }

    private void initVipEntryPresenter() {
        mVipEntryPresenter = new VipEntryPresenter();
        mVipEntryPresenter.addToActivity(this);

        mVipCallback = new VipEntryPresenter.VipCallback() {
            @Override
            public void onVipCallback(boolean isVip) {
                // Either VIP result, true or false, reloads the detail, so everything that
                // requestData fills in is refreshed.
                AudioCourseDetailActivity.this.requestData();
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

        mTopPresenter = new CourseDetailTopPresenter(this);
        mTopPresenter.setIvCoverBlur(ivCoverBlur);
        mTopPresenter.setLayoutTop(layoutTop);
        mTopPresenter.setLayoutInfo(layoutInfo);
        mTopPresenter.setTvUpdateCount(tvUpdateCount);
        mTopPresenter.setTvStudyCount(tvStudyCount);

        mTopPresenter.initTopHeight();
    }

    private void initFragmentPresenter() {
        mIntroductionFragment = new CourseIntroductionFragment();
        mChapterListFragment = new AudioCourseChapterListFragment();
        mCommentFragment = new CommentFragment();

        mChapterListFragment.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mChapterListFragment.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mChapterListFragment.setSharePresenter(mSharePresenter);
        mChapterListFragment.setSharePresentGuidePresenter(mSharePresentGuidePresenter);

        // Defaults to -1 when the extra is missing. The comment fragment still receives that
        // value, but requestData refuses to load for any negative id.
        long mediumId = getIntent().getLongExtra("mediumId", -1);
        mCommentFragment.setMediumId(mediumId);
        mCommentFragment.setLoginPresenter(mLoginPresenter);

        // Array order defines the page indices: 0 introduction, 1 chapter list, 2 comments.
        BaseFragment[] fragments = new BaseFragment[]{mIntroductionFragment, mChapterListFragment, mCommentFragment};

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

        // The presenter gets both the normal and the discount layouts with their controls, plus
        // separate day, hour, minute and second countdown fields. onResume refreshes the countdown
        // and onPause pauses it.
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

        // These are the same callbacks the chapter list gets, so actions started from the bottom
        // bar also end in requestData.
        mBottomActionBarPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBottomActionBarPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mBottomActionBarPresenter.setVipEntryPresenter(mVipEntryPresenter, mVipCallback);
    }

    private void initTypePresenter() {
        mVpContainer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 切到评论页时刷新评论
                if (position == 2) {
                    // Reloads comments every time the comments tab is selected, not only the first
                    // time.
                    mCommentFragment.refreshData();
                }
            }
        });

        int defaultSelectedIndex;

        boolean needShowCommentTab = getIntent().getBooleanExtra(
                "showCommentTab", false);
        // With showCommentTab true the pager opens on comments (index 2); otherwise it opens on
        // the introduction (index 0).
        if (needShowCommentTab) {
            defaultSelectedIndex = 2;
        } else {
            defaultSelectedIndex = 0;
        }

        MagicIndicator indicator = findViewById(R.id.magic_indicator);
        mTypePresenter = TypePresenter.createTypePresenter(this
                , TypePresenter.Type.COURSE_DETAIL, indicator, mVpContainer, defaultSelectedIndex, null);
        // The comment fragment gets the type presenter, and requestData pushes the comment count
        // into it through showCommentCount.
        mCommentFragment.setTypePresenter(mTypePresenter);
    }

    /**
     * Built before the fragments, so the chapter list gets this presenter. Its page listener runs
     * beside the type presenter's on every page event.
     */
    private void initSharePresentGuidePresenter() {
        mSharePresentGuidePresenter = new SharePresentGuidePresenter(this);
        mVpContainer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 章节页完全展示时才处于引导场景
                boolean isInSharePresentGuideScene = position == 1
                        && positionOffsetPixels == 0;
                // positionOffsetPixels is 0 only when the pager rests exactly on a page. For
                // example, position 1 with offset 0 gives true, while position 0 with offset 300
                // px mid-swipe gives false. The flag is rewritten on every scroll callback.
                mSharePresentGuidePresenter.setInSharePresentGuideScene(isInSharePresentGuideScene);
                if (isInSharePresentGuideScene) {
                    // Runs on each scroll callback that reports this resting state, not once per
                    // page selection.
                    mChapterListFragment.refreshChapterList();
                }
            }
        });
    }

    private void initRightsNotifyPresenter() {
        boolean isFromSubject = getIntent().getBooleanExtra("isFromSubject", false);

        mRightsNotifyPresenter = new RightsNotifyPresenter(this);
        View layoutRightsNotify = findViewById(R.id.layout_rights_notify);
        TextView tvRightsNotify = findViewById(R.id.tv_rights_notify);
        mRightsNotifyPresenter.setLayoutRightsNotify(layoutRightsNotify);
        mRightsNotifyPresenter.setTvRightsNotify(tvRightsNotify);
        mRightsNotifyPresenter.setPageType(1);
        // Disabled when the page is opened with isFromSubject, though the presenter still gets its
        // views and init. requestRightsNotify is issued only from requestData's success path.
        mRightsNotifyPresenter.setEnabled(!isFromSubject);
        mRightsNotifyPresenter.init();
    }


    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate baseAudioDelegate) {
        super.onGetAudioDelegate(baseAudioDelegate);
        // The chapter list and bottom bar get the book-open presenter only from here, so before
        // this callback they have none.
        mChapterListFragment.setAudioDelegate(baseAudioDelegate);

        mBookOpenPresenter = new BookOpenPresenter(this, baseAudioDelegate);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mChapterListFragment.setBookOpenPresenter(mBookOpenPresenter);
        mBottomActionBarPresenter.setBookOpenPresenter(mBookOpenPresenter);
        mBottomActionBarPresenter.setCountDownFinishCallback(
                new BottomActionBarPresenter.OnDiscountActiveCountDownFinishCallback() {
                    @Override
                    public void onDiscountActiveCountDownFinished() {
                        // When the discount countdown reaches zero, the detail is reloaded so the
                        // bottom bar is rebuilt from fresh data.
                        AudioCourseDetailActivity.this.requestData();
                    }
                });
    }

    private void requestData() {
        long mediumId = getIntent().getLongExtra("mediumId", -1);
        // A missing extra yields -1, so no request is made and no loading dialog is shown.
        if (mediumId < 0) {
            return;
        }

        showLoadingDialog();
        BookApi api = new BookApi();
        // Each call builds a new BookApi and subscription, so requests from repeated triggers
        // (login, pay, VIP, countdown) can overlap.
        api.getBookDetail(mediumId).subscribe(new BaseApi.PubObserver<GetBookDetailResponse>(this) {
            @Override
            public void onSuccess(GetBookDetailResponse response) {
                super.onSuccess(response);

                // An empty response returns after the base handler runs, leaving every view as it
                // was.
                if (response.isEmpty()) {
                    return;
                }

                mToolbarRefreshPresenter.refreshToolbar(response.data);
                mTopPresenter.showBookDetailAfterGetData(response.data);
                mIntroductionFragment.showIntroduction(response.data);
                mChapterListFragment.showChapterListAfterGetData(response.data);
                mBottomActionBarPresenter.showDataAfterGetData(response.data);

                // couldSharePresent is one of the four conditions the guide presenter checks
                // before showing.
                mSharePresentGuidePresenter.setCouldSharePresent(response.data.couldSharePresent());

                // Uses the mediumId read at the start of this requestData call.
                mRightsNotifyPresenter.requestRightsNotify(mediumId);

                mTypePresenter.showCommentCount(response.data.commentCount);

                // 上报曝光事件
                StatisticsSetPresenter.course_detail.setContentExposureEvent(response.data.bookId, response.data.mediumId);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the share-present guide is on screen, back does nothing and the activity stays
        // open.
        if (mSharePresentGuidePresenter.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected boolean isStatusBarTextColorWhite() {
        return true;
    }

    @Override
    protected void onDestroy() {
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        // The book-open presenter is released before the base class tears down.
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share presenter, whatever the request code.
        mSharePresenter.onActivityResult(requestCode, resultCode, data);
    }
}
