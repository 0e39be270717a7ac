/*
 * Shows a kid story's detail page: it inflates the layout, wires presenters for the header,
 * toolbar, the two-page chapter/introduction pager, tab switcher, bottom action bar and rights
 * notice, then loads the book detail for the "mediumId" intent extra. The login, payment and VIP
 * callbacks, and the discount countdown callback, all just call requestData, so the whole page
 * reloads after any of those events. The audio delegate arrives separately through
 * onGetAudioDelegate, which builds the book-open presenter and shares it with the chapter list and
 * bottom bar. The init calls in onCreate run in dependency order: shared presenters and callbacks
 * first, then the presenters that receive them. Subclasses only choose getResType.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_detail.story;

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
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.KidBookDetailTopPresenter;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.KidBookDetailTypePresenter;
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailResponse;
import com.dorderex.phoenix.book.pub.ui.book_detail.BottomActionBarPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.ChapterListFragment;
import com.dorderex.phoenix.book.pub.ui.book_detail.FragmentPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.ToolbarRefreshPresenter;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.szcb.gpsy.R;

/**
 * 少儿故事详情
 */
public abstract class KidStoryDetailActivity extends BaseSideAudioBarActivity {

    /**
     * Assigned only in initToolbar; initToolbarRefreshPresenter reads it, so that override must
     * have run before onCreate reaches that step.
     */
    private ToolbarPresenter mToolbarPresenter;
    private MixSharePresenter mSharePresenter;
    private LoginPresenter mLoginPresenter;
    /**
     * The three callbacks below are each created once in their init method and handed to several
     * presenters, so every one of those presenters triggers the same reload.
     */
    private LoginPresenter.LoginCallback mLoginCallback;
    private CashierEntryPresenter mCashierEntryPresenter;
    private CashierEntryPresenter.PayCallback mPayCallback;
    private VipEntryPresenter mVipEntryPresenter;
    private VipEntryPresenter.VipCallback mVipCallback;

    private ToolbarRefreshPresenter mToolbarRefreshPresenter;
    private KidBookDetailTopPresenter mTopPresenter;
    private BottomActionBarPresenter mBottomActionBarPresenter;
    private KidBookDetailTypePresenter mTypePresenter;
    private FragmentPresenter mFragmentPresenter;
    /**
     * Stays null until onGetAudioDelegate runs, which is why onDestroy checks it.
     */
    private BookOpenPresenter mBookOpenPresenter;
    private RightsNotifyPresenter mRightsNotifyPresenter;

    private ViewPager mVpContainer;

    /**
     * Both fragments are created in initFragmentPresenter; onGetAudioDelegate dereferences
     * mChapterListFragment, so it needs onCreate to have run first.
     */
    private ChapterListFragment mChapterListFragment;

    private KidStoryIntroductionFragment mIntroductionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede every findViewById below, since all views come from this layout.
        setContentViewWithTitle(R.layout.activity_kid_story_detail);

        // The pager has to be found before initFragmentPresenter passes it to the fragment
        // presenter.
        initViews();
        // Created before the toolbar refresh presenter and the chapter list, which both receive
        // it.
        initSharePresenter();

        // Login, cashier and VIP presenters and their callbacks must exist before the presenters
        // that take them as arguments are initialized.
        initLoginPresenter();
        initCashierEntryPresenter();
        initVipEntryPresenter();

        initToolbarRefreshPresenter();
        initTopPresenter();
        initFragmentPresenter();
        initBottomActionBarPresenter();
        // Must follow initFragmentPresenter, because mFragmentPresenter is registered as this
        // presenter's selection listener.
        initTypePresenter();
        initRightsNotifyPresenter();

        // First load; the callbacks re-enter the same method later.
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-run on each resume, so changes made on another screen show up when the user returns.
        mToolbarRefreshPresenter.refreshFavorite();
        mBottomActionBarPresenter.refreshCountDown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with refreshCountDown in onResume so the countdown is only driven while the page
        // is in the foreground.
        mBottomActionBarPresenter.pauseCountDown();
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        mToolbarPresenter = presenter;
        // The title starts empty and is shown or hidden by the offset listener below once data has
        // filled it in elsewhere.
        mToolbarPresenter.setCenterTitle("");
        mToolbarPresenter.setLeftButton(R.drawable.back_kid);

        AppBarLayout layoutAppBar = (AppBarLayout) findViewById(R.id.layout_app_bar);
        // Collapse threshold of 73 dp in pixels; at a density of 3 this is 219 px.
        final int appBarLayoutHalfHeight = (int) FidelityApp.getInstance().dp2px(73.0);
        layoutAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when fully expanded and negative values as it scrolls up;
                // with a 219 px threshold, an offset of -220 shows the title and -219 hides it.
                boolean isCollapsed = verticalOffset < -appBarLayoutHalfHeight;
                mToolbarPresenter.setCenterTitleVisibility(isCollapsed);
            }
        });
    }

    private void initViews() {
        mVpContainer = (ViewPager) findViewById(R.id.vp_content);
    }

    private void initSharePresenter() {
        mSharePresenter = new MixSharePresenter(this);
        mSharePresenter.init();
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        // Registers the presenter with this activity under the tag "loginPresenter".
        mLoginPresenter.addToActivity(this, "loginPresenter");

        // The adapter lets only onLoginSuccess be overridden; isFromBroadcast is ignored and every
        // successful login reloads the page.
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

        // Reloads whether or not the payment succeeded, since isSuccess is not checked.
        mPayCallback = new CashierEntryPresenter.PayCallback() {
            @Override
            public void onPayCallback(boolean isSuccess) {
                requestData();
            }
        };
    }

    private void initVipEntryPresenter() {
        mVipEntryPresenter = new VipEntryPresenter();
        mVipEntryPresenter.addToActivity(this);

        // Reloads regardless of the isVip value.
        mVipCallback = new VipEntryPresenter.VipCallback() {
            @Override
            public void onVipCallback(boolean isVip) {
                requestData();
            }
        };
    }

    private void initToolbarRefreshPresenter() {
        mToolbarRefreshPresenter = new ToolbarRefreshPresenter(this);
        // Passes mToolbarPresenter, which is null here unless initToolbar has already run.
        mToolbarRefreshPresenter.setToolbarPresenter(mToolbarPresenter);
        mToolbarRefreshPresenter.setSharePresenter(mSharePresenter);
        mToolbarRefreshPresenter.setLoginPresenter(mLoginPresenter);
    }

    private void initTopPresenter() {
        ImageView ivBgCoverBlur = (ImageView) findViewById(R.id.bg_cover_blur);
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
        View btnPBook = findViewById(R.id.btn_p_book);

        // The header presenter receives the views from the layout one by one; the blurred cover
        // view found above is not handed to it.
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
        mTopPresenter.setBtnPBook(btnPBook);

        // Lets the header start a login that reloads the page on success.
        mTopPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
    }

    private void initFragmentPresenter() {
        // Array order below fixes pager order: the chapter list is page 0 and the introduction
        // page 1, matching btn1 and btn2 in initTypePresenter.
        mChapterListFragment = new ChapterListFragment();
        mIntroductionFragment = new KidStoryIntroductionFragment();

        // The chapter list shares the activity's login, cashier and share presenters, so its
        // actions trigger the same reload callbacks.
        mChapterListFragment.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mChapterListFragment.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mChapterListFragment.setSharePresenter(mSharePresenter);

        BaseFragment[] fragments = {
                mChapterListFragment,
                mIntroductionFragment
        };

        mFragmentPresenter = new FragmentPresenter();
        mFragmentPresenter.setVpContainer(mVpContainer);
        mFragmentPresenter.setFragmentList(fragments);
        // Called after the container and the fragment list are both set.
        mFragmentPresenter.init(this);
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

        // The bottom bar receives the normal and discount variants of its layout along with every
        // price, trial and countdown view.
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

        // With these three presenters wired in, the bottom bar's login, purchase and VIP actions
        // all lead back to requestData.
        mBottomActionBarPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBottomActionBarPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mBottomActionBarPresenter.setVipEntryPresenter(mVipEntryPresenter, mVipCallback);
    }

    private void initTypePresenter() {
        TextView btnCategory = (TextView) findViewById(R.id.btn_category);
        TextView btnIntroduction = (TextView) findViewById(R.id.btn_introduction);
        View ivCategoryCursor = findViewById(R.id.iv_category_cursor);
        View ivIntroductionCursor = findViewById(R.id.iv_introduction_cursor);

        mTypePresenter = new KidBookDetailTypePresenter();
        // btn1/cursor1 are the category tab and btn2/cursor2 the introduction tab, in the same
        // order as the pager fragments.
        mTypePresenter.setBtn1(btnCategory);
        mTypePresenter.setBtn2(btnIntroduction);
        mTypePresenter.setCursor1(ivCategoryCursor);
        mTypePresenter.setCursor2(ivIntroductionCursor);
        mTypePresenter.setOnTypeSelectedListener(mFragmentPresenter);
        // Resource type 3 gives init(2); any other value, such as the audio variant's 1, gives
        // init(1).
        mTypePresenter.init(getResType() == 3 ? 2 : 1);
    }

    private void initRightsNotifyPresenter() {
        // Defaults to false when the extra is absent, so the rights notice is enabled unless the
        // caller marked the launch as from a subject.
        boolean bFromSubject = getIntent().getBooleanExtra("isFromSubject", false);
        mRightsNotifyPresenter = new RightsNotifyPresenter(this);
        View layoutRightsNotify = findViewById(R.id.layout_rights_notify);
        TextView tvRightsNotify = (TextView) findViewById(R.id.tv_rights_notify);
        mRightsNotifyPresenter.setLayoutRightsNotify(layoutRightsNotify);
        mRightsNotifyPresenter.setTvRightsNotify(tvRightsNotify);
        // Page type 1 is passed as given.
        mRightsNotifyPresenter.setPageType(1);
        mRightsNotifyPresenter.setEnabled(!bFromSubject);
        mRightsNotifyPresenter.init();
    }

    /**
     * Supplied by each subclass; its only use here is choosing the initial value for the type
     * presenter.
     */
    protected abstract int getResType();

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate delegate) {
        super.onGetAudioDelegate(delegate);

        mChapterListFragment.setAudioDelegate(delegate);

        mBookOpenPresenter = new BookOpenPresenter(this, delegate);
        // Detail mode is turned on, and the presenter receives the same login and payment
        // callbacks as the rest of the page.
        mBookOpenPresenter.setDetailMode(true);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
        mBookOpenPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mChapterListFragment.setBookOpenPresenter(mBookOpenPresenter);

        // The bottom bar gets the book-open presenter only here, so it lacks one until the
        // delegate arrives.
        mBottomActionBarPresenter.setBookOpenPresenter(mBookOpenPresenter);
        mBottomActionBarPresenter.setCountDownFinishCallback(new BottomActionBarPresenter.OnDiscountActiveCountDownFinishCallback() {
            @Override
            public void onDiscountActiveCountDownFinished() {
                // When the discount countdown ends, the page reloads to pick up the new price
                // state.
                requestData();
            }
        });
    }

    private void requestData() {
        // -1 when the extra is missing; any negative id returns early without showing the loading
        // dialog or touching the views.
        final long mediumId = getIntent().getLongExtra("mediumId", -1);
        if (mediumId < 0) {
            return;
        }

        showLoadingDialog();
        // A new API object is created for each request, so every callback-driven reload issues a
        // fresh request.
        KidBookApi api = new KidBookApi();
        api.getBookDetail(mediumId)
                .subscribe(new BaseApi.PubObserver<GetBookDetailResponse>(this) {
                    @Override
                    public void onSuccess(GetBookDetailResponse response) {
                        super.onSuccess(response);
                        // An empty response leaves every view and presenter as it was, and no
                        // rights request or exposure event is sent.
                        if ( ! response.isEmpty() ) {
                            // Each presenter and fragment gets the same response.data; the rights
                            // request uses the intent's mediumId, not the one in the response.
                            mToolbarRefreshPresenter.refreshToolbar(response.data);
                            mTopPresenter.showBookDetailAfterGetData(response.data);
                            mIntroductionFragment.showIntroduction(response.data);
                            mChapterListFragment.showChapterList(response.data);
                            mTypePresenter.setAudioType(response.data);
                            mBottomActionBarPresenter.showDataAfterGetData(response.data);
                            mRightsNotifyPresenter.requestRightsNotify(mediumId);

                            // Exposure is logged with the ids from the response, only after a
                            // non-empty result.
                            StatisticsSetPresenter.kid_story_detail.setContentExposureEvent(response.data.bookId, response.data.mediumId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only forwards to the base observer; no page-specific error handling is
                        // added.
                        super.onError(e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // mBookOpenPresenter is still null here if onGetAudioDelegate never ran.
        if (mBookOpenPresenter != null) {
            // Released before super.onDestroy.
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the share presenter after the base class handles them.
        mSharePresenter.onActivityResult(requestCode, resultCode, data);
    }
}
