/*
 * Shows the detail page for one e-book whose id arrives as the "mediumId" intent extra: a cover
 * header, three swipeable tabs and a bottom purchase bar. onCreate builds presenters in a fixed
 * order, because later ones receive the login, cashier, rights and VIP presenters and callbacks
 * made by earlier ones, and then calls requestData. requestData loads the book and passes the same
 * result to the toolbar, header, introduction and chapter tabs, bottom bar, rights notice and tab
 * indicator. Login, payment, rights, VIP and discount-countdown-finish events all call requestData
 * again, so the page redraws from fresh server data after any of them.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.e;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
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
import com.dorderex.phoenix.book.pub.ui.epub.EpubBuyExitPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.rights.RightsEntryPresenter;
import com.dorderex.phoenix.book.pub.widget.indicator.MagicIndicator;
import com.szcb.gpsy.R;

public class EBookDetailActivity extends BaseSideAudioBarActivity {

    /**
     * Pages are the chapter list, introduction and comments, in the order fixed in
     * initFragmentPresenter.
     */
    private ViewPager mVpContainer;

    /**
     * Assigned only in initToolbar; initToolbarChangeColorPresenter and
     * initToolbarRefreshPresenter read it, so it must be set before they run.
     */
    private ToolbarPresenter mToolbarPresenter;
    private ToolbarChangeColorForWhiteModePresenter mToolbarChangeColorPresenter;
    private MixSharePresenter mSharePresenter;
    private ToolbarRefreshPresenter mToolbarRefreshPresenter;

    private LoginPresenter mLoginPresenter;
    /**
     * Callbacks are kept in fields so the same instances can be handed to the fragments, bottom
     * bar and book opener; each one ends in requestData.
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
    /**
     * Created only in onGetAudioDelegate, so it stays null until an audio delegate is delivered.
     */
    private BookOpenPresenter mBookOpenPresenter;

    private TypePresenter mTypePresenter;

    private RightsNotifyPresenter mRightsNotifyPresenter;

    /**
     * Set from the last non-empty response of requestData; an empty response leaves the earlier
     * value in place.
     */
    private Book mBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_e_book_detail);
        // The init calls depend on each other's fields: the pager comes first, the four entry
        // presenters build the callbacks the fragments and bottom bar need, and the comment
        // fragment must exist before initTypePresenter uses it.
        initViews();
        initToolbarChangeColorPresenter();
        initSharePresenter();
        initLoginPresenter();
        initCashierEntryPresenter();
        initRightsEntryPresenter();
        initVipEntryPresenter();
        initToolbarRefreshPresenter();
        initTopPresenter();
        initFragmentPresenter();
        initBottomActionBarPresenter();
        initTypePresenter();
        initEpubExitPresenter();
        initRightsNotifyPresenter();
        // Runs last because its success handler uses nearly every presenter and fragment built
        // above.
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mToolbarRefreshPresenter.refreshFavorite();
        mBottomActionBarPresenter.refreshCountDown();
        // Comments reload on return only when the comment page (index 2) is the current one.
        if (mCommentFragment != null && mVpContainer != null && mVpContainer.getCurrentItem() == 2) {
            mCommentFragment.refreshData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with refreshCountDown in onResume, so the countdown is paused whenever the page
        // leaves the foreground and resumed when it returns.
        mBottomActionBarPresenter.pauseCountDown();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        this.mToolbarPresenter = toolbarPresenter;

        // The title starts empty; ToolbarRefreshPresenter.refreshToolbar receives the book once
        // data loads.
        mToolbarPresenter.setCenterTitle("");
        mToolbarPresenter.setLeftButton(R.drawable.back);
    }

    private void initViews() {
        mVpContainer = findViewById(R.id.vp_content);
        // With three pages, a limit of 2 keeps every page alive whichever one is selected, so
        // switching tabs does not rebuild them.
        mVpContainer.setOffscreenPageLimit(2);
    }

    private void initToolbarChangeColorPresenter() {
        mToolbarChangeColorPresenter = new ToolbarChangeColorForWhiteModePresenter(this, mToolbarPresenter);
        AppBarLayout appBarLayout = findViewById(R.id.layout_app_bar);
        mToolbarChangeColorPresenter.fitForAppBarLayout(appBarLayout);
    }

    private void initSharePresenter() {
        mSharePresenter = new MixSharePresenter(this);
        mSharePresenter.init();
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
        // The callback is not registered here; it is passed with the presenter to the fragments,
        // bottom bar and BookOpenPresenter.
        mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                // isFromBroadcast is not checked; any successful login reloads the page for the
                // new user.
                requestData();
            }
        };
    }

    private void initCashierEntryPresenter() {
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToActivity(this);
        mPayCallback = new CashierEntryPresenter.PayCallback() {
            @Override
            public void onPayCallback(boolean payResult) {
                // The payResult flag is not inspected; the page reloads after every payment
                // callback, success or not.
                requestData();
            }
        };
        mCashierEntryPresenter.setPayCallback(mPayCallback);
    }

    private void initRightsEntryPresenter() {
        mRightsEntryPresenter = new RightsEntryPresenter();
        mRightsEntryPresenter.addToActivity(this);
        mRightsCallback = new RightsEntryPresenter.RightsCallback() {
            @Override
            public void onRightsCallback(boolean rightsSuccess) {
                // As with payment, the success flag is ignored and the page always reloads.
                requestData();
            }
        };
        mRightsEntryPresenter.setRightsCallback(mRightsCallback);
    }

    private void initVipEntryPresenter() {
        mVipEntryPresenter = new VipEntryPresenter();
        mVipEntryPresenter.addToActivity(this);
        mVipCallback = new VipEntryPresenter.VipCallback() {
            @Override
            public void onVipCallback(boolean userVipStatus) {
                // The VIP status flag is ignored; any VIP callback reloads the detail.
                requestData();
            }
        };
        mVipEntryPresenter.setVipCallback(mVipCallback);
    }

    private void initToolbarRefreshPresenter() {
        mToolbarRefreshPresenter = new ToolbarRefreshPresenter(this);
        // Needs the toolbar, share and login presenters, so this must run after initSharePresenter
        // and initLoginPresenter.
        mToolbarRefreshPresenter.setToolbarPresenter(mToolbarPresenter);
        mToolbarRefreshPresenter.setSharePresenter(mSharePresenter);
        mToolbarRefreshPresenter.setLoginPresenter(mLoginPresenter);
    }

    private void initTopPresenter() {
        ImageView ivCoverBg = findViewById(R.id.bg_cover_blur);
        ImageView ivCover = findViewById(R.id.iv_cover);
        TextView tvMediumType = findViewById(R.id.tv_medium_type);
        TextView tvName = findViewById(R.id.tv_name);
        TextView tvAuthor = findViewById(R.id.tv_author);
        TextView tvPress = findViewById(R.id.tv_press);
        FlexboxLayout flTagList = findViewById(R.id.layout_tag_list);
        ImageView ivGoodBookTag = findViewById(R.id.iv_good_book_tag);
        ImageView ivBestSellingBookTag = findViewById(R.id.iv_best_selling_book_tag);
        // Only the header views are stored here; showBookDetailAfterGetData fills them when
        // requestData succeeds.
        mTopPresenter = new DetailTopPresenter(this);
        mTopPresenter.setIvCoverBlur(ivCoverBg);
        mTopPresenter.setIvCover(ivCover);
        mTopPresenter.setTvMediumType(tvMediumType);
        mTopPresenter.setTvName(tvName);
        mTopPresenter.setTvAuthor(tvAuthor);
        mTopPresenter.setTvPress(tvPress);
        mTopPresenter.setLayoutTagList(flTagList);
        mTopPresenter.setIvGoodBookTag(ivGoodBookTag);
        mTopPresenter.setIvBestSellingBookTag(ivBestSellingBookTag);
    }

    private void initFragmentPresenter() {
        mChapterListFragment = new ChapterListFragment();
        mIntroductionFragment = new IntroductionFragment();
        mCommentFragment = new CommentFragment();
        // These setters need mLoginCallback and mPayCallback, so this method must run after the
        // login and cashier init methods or null callbacks would be passed.
        mChapterListFragment.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mChapterListFragment.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mIntroductionFragment.setLoginPresenter(mLoginPresenter, mLoginCallback);
        // Reads the same extra as requestData; -1 is used when it is absent.
        long mediumId = getIntent().getLongExtra("mediumId", -1);
        mCommentFragment.setMediumId(mediumId);
        mCommentFragment.setLoginPresenter(mLoginPresenter);

        // Array order fixes the tab indices used elsewhere: 0 chapter list, 1 introduction, 2
        // comments.
        BaseFragment[] fragments = {mChapterListFragment, mIntroductionFragment, mCommentFragment};

        mFragmentPresenter = new FragmentPresenter();
        mFragmentPresenter.setVpContainer(mVpContainer);
        mFragmentPresenter.setFragmentList(fragments);
        mFragmentPresenter.init(this);
    }

    private void initBottomActionBarPresenter() {
        // 页面要展示的占位view
        View layoutBottomActionBar = findViewById(R.id.layout_bottom_action_bar);
        // 普通状态下view
        View layoutBottomActionBarNormal = findViewById(R.id.layout_bottom_action_bar_normal);
        // 折扣状态下view
        View layoutBottomActionBarDiscount = findViewById(R.id.layout_bottom_action_bar_discount);
        // 底部试读按钮
        View btnTrial = findViewById(R.id.btn_trial);
        // 底部购买按钮
        View btnPrice = findViewById(R.id.btn_price);
        // 底部打开按钮
        TextView btnOpenBook = findViewById(R.id.btn_open_book);
        // vip打开按钮
        View btnOpenBookVip = findViewById(R.id.btn_open_book_vip);
        // 试读按钮下标题
        TextView tvTrial = findViewById(R.id.tv_trial);
        // 购买按钮下标题
        TextView tvPriceTitle = findViewById(R.id.tv_price_title);
        // 购买价格
        TextView tvPrice = findViewById(R.id.tv_price);
        // vip价格
        TextView tvVipPrice = findViewById(R.id.tv_vip_price);

        // 折扣状态下试读
        View btnDiscountTrial = findViewById(R.id.btn_discount_trial);
        // 折扣状态下购买
        View btnDiscountPrice = findViewById(R.id.btn_discount_price);
        // 折扣状态下试读标题
        TextView tvDiscountTrial = findViewById(R.id.tv_discount_trial);
        // 折扣状态下购买价格
        TextView tvDiscountPrice = findViewById(R.id.tv_discount_price);
        // 折扣状态下原价格
        TextView tvDiscountOriginalPrice = findViewById(R.id.tv_discount_original_price);
        // 折扣状态下倒计时天数
        TextView tvDiscountCountDownDays = findViewById(R.id.tv_discount_count_down_days);
        // 折扣状态下倒计时小时
        TextView tvDiscountCountDownHours = findViewById(R.id.tv_discount_count_down_hours);
        // 折扣状态下倒计时分钟
        TextView tvDiscountCountDownMinutes = findViewById(R.id.tv_discount_count_down_minutes);
        // 折扣状态下倒计时秒
        TextView tvDiscountCountDownSeconds = findViewById(R.id.tv_discount_count_down_seconds);

        // Gets both the normal and the discount layouts plus every button and price view, so it
        // can pick one state once data arrives.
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
        // Receives the same presenters and callbacks as the fragments, so flows started from the
        // bar also end in requestData.
        mBottomActionBarPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBottomActionBarPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mBottomActionBarPresenter.setRightsEntryPresenter(mRightsEntryPresenter, mRightsCallback);
        mBottomActionBarPresenter.setVipEntryPresenter(mVipEntryPresenter, mVipCallback);
    }

    private void initTypePresenter() {
        // Selecting the comment page reloads it each time; with onResume this refreshes comments
        // whenever that page becomes visible.
        mVpContainer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 2) {
                    mCommentFragment.refreshData();
                }
            }
        });

        // Opens on the introduction page by default; a true "showCommentTab" extra gives index 2,
        // the comment page.
        int defaultIndex = 1;
        boolean isShowCommentTab = getIntent().getBooleanExtra("showCommentTab", false);
        if (isShowCommentTab) {
            defaultIndex = 2;
        }

        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        mTypePresenter = TypePresenter.createTypePresenter(this, TypePresenter.Type.E_BOOK_DETAIL,
                magicIndicator, mVpContainer, defaultIndex, null);
        // The comment fragment holds the same type presenter whose showCommentCount requestData
        // calls.
        mCommentFragment.setTypePresenter(mTypePresenter);
    }

    private void initEpubExitPresenter() {
        // Kept only as a local; addToActivity attaches it to this activity.
        EpubBuyExitPresenter epubBuyExitPresenter = new EpubBuyExitPresenter();
        epubBuyExitPresenter.addToActivity(this);
    }

    private void initRightsNotifyPresenter() {
        // A missing extra counts as false, so the rights notice stays enabled unless the page was
        // opened with isFromSubject true.
        boolean isFromSubject = getIntent().getBooleanExtra("isFromSubject", false);

        mRightsNotifyPresenter = new RightsNotifyPresenter(this);
        View layoutRightsNotify = findViewById(R.id.layout_rights_notify);
        TextView tvRightsNotify = findViewById(R.id.tv_rights_notify);
        mRightsNotifyPresenter.setLayoutRightsNotify(layoutRightsNotify);
        mRightsNotifyPresenter.setTvRightsNotify(tvRightsNotify);
        mRightsNotifyPresenter.setPageType(1);

        mRightsNotifyPresenter.setEnabled(!isFromSubject);

        // init runs after every setter; the notice content is requested later, from requestData,
        // only after a successful load.
        mRightsNotifyPresenter.init();
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        // Uses mChapterListFragment and mBottomActionBarPresenter, so it relies on being called
        // after onCreate has built them.
        super.onGetAudioDelegate(audioDelegate);
        mChapterListFragment.setAudioDelegate(audioDelegate);
        // Each delivered delegate gets a new BookOpenPresenter, shared by the chapter list and the
        // bottom bar.
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        mBookOpenPresenter.setDetailMode(true);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mChapterListFragment.setBookOpenPresenter(mBookOpenPresenter);
        mBottomActionBarPresenter.setBookOpenPresenter(mBookOpenPresenter);
        // When the discount countdown ends the page reloads, so the bar is redrawn from fresh
        // data.
        mBottomActionBarPresenter.setCountDownFinishCallback(new BottomActionBarPresenter.OnDiscountActiveCountDownFinishCallback() {
            @Override
            public void onDiscountActiveCountDownFinished() {
                requestData();
            }
        });
    }

    private void requestData() {
        // A missing extra gives -1, so nothing is requested and no loading dialog is shown.
        long mediumId = getIntent().getLongExtra("mediumId", -1);
        if (mediumId < 0) {
            return;
        }
        showLoadingDialog();
        new BookApi().getBookDetail(mediumId)
                .subscribe(new BaseApi.PubObserver<GetBookDetailResponse>(this) {
                    @Override
                    public void onSuccess(GetBookDetailResponse getBookDetailResponse) {
                        // The base observer's onSuccess runs first, before the empty check.
                        super.onSuccess(getBookDetailResponse);
                        // An empty response stops here, leaving every view and mBook as they were.
                        if (getBookDetailResponse.isEmpty()) {
                            return;
                        }
                        mBook = getBookDetailResponse.data;

                        // Every section is redrawn from the same book object on each load,
                        // including reloads after login or payment.
                        mToolbarRefreshPresenter.refreshToolbar(getBookDetailResponse.data);
                        mTopPresenter.showBookDetailAfterGetData(getBookDetailResponse.data);
                        mIntroductionFragment.showIntroduction(getBookDetailResponse.data);
                        mChapterListFragment.showEBookChapterList(getBookDetailResponse.data);
                        mBottomActionBarPresenter.showDataAfterGetData(getBookDetailResponse.data);

                        // Uses the mediumId captured above, so the notice always matches the
                        // requested book.
                        mRightsNotifyPresenter.requestRightsNotify(mediumId);

                        // The tab indicator shows the book's comment count.
                        mTypePresenter.showCommentCount(getBookDetailResponse.data.commentCount);

                        // Exposure statistics are recorded on every successful load, reloads
                        // included.
                        StatisticsSetPresenter.e_book_detail.setContentExposureEvent(mBook.bookId, mBook.mediumId);
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // Still null if no audio delegate was ever delivered.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so share flows that return through an activity result reach the share
        // presenter.
        mSharePresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The introduction fragment gets the first chance to consume back; the activity closes
        // only when it returns false.
        if (mIntroductionFragment.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }
}
