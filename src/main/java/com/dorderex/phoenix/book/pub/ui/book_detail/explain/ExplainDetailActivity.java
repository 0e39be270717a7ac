/*
 * Book detail screen for an explained book. onCreate builds a set of presenters over the layout
 * and then fetches the book detail for the mediumId intent extra. requestData fans the result out
 * to the toolbar, header, explainer block, content fragment, bottom action bar, rights notice and
 * tab comment count. Login success, payment, VIP change and the end of a discount countdown all
 * call requestData again, so the whole page reloads from fresh data. A two-page ViewPager holds
 * content at index 0 and comments at index 1; the comment list reloads when page 1 is selected or
 * when the activity resumes on it.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.explain;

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
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailResponse;
import com.dorderex.phoenix.book.pub.ui.book_detail.BottomActionBarPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.DetailTopPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.FragmentPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.ToolbarRefreshPresenter;
import com.dorderex.phoenix.book.pub.ui.book_detail.comment.CommentFragment;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.widget.indicator.MagicIndicator;
import com.szcb.gpsy.R;

public class ExplainDetailActivity extends BaseSideAudioBarActivity {


    //----初始化
    //初始化控件
    private ViewPager mVpContainer;

    //初始化其它
    private ToolbarPresenter mToolbarPresenter;
    private ToolbarChangeColorForWhiteModePresenter mToolbarChangeColorPresenter;
    private MixSharePresenter mSharePresenter;//分享
    private LoginPresenter mLoginPresenter;//登录

    private CashierEntryPresenter mCashierEntryPresenter;//收银台
    /**
     * Kept as a field so the same callback object can also be handed to the bottom action bar.
     */
    private CashierEntryPresenter.PayCallback mPayCallback;

    private VipEntryPresenter mVipEntryPresenter;//VIP
    /**
     * Kept as a field for the same reason: the bottom action bar receives it together with the VIP
     * presenter.
     */
    private VipEntryPresenter.VipCallback mVipCallback;

    private ToolbarRefreshPresenter mToolbarRefreshPresenter;
    private DetailTopPresenter mTopPresenter;
    private ExplainDetailExplainerPresenter mExplainerPresenter;//讲书人
    private FragmentPresenter mFragmentPresenter;//fragment管理器
    private BottomActionBarPresenter mBottomActionBarPresenter;
    private TypePresenter mTypePresenter;
    private RightsNotifyPresenter mRightsNotifyPresenter;

    //------生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_explain_detail);

        // Must run first, because initFragmentPresenter and initTypePresenter both read
        // mVpContainer.
        initViews();

        initToolbarChangeColorPresenter();
        initSharePresenter();
        // Login, cashier and VIP presenters are created before the bottom bar, which receives them
        // with their callbacks. Moving them after initBottomActionBarPresenter would hand it null
        // presenters and callbacks.
        initLoginPresenter();
        initCashierEntryPresenter();
        initVipEntryPresenter();
        initToolbarRefreshPresenter();
        initTopPresenter();
        initExplainerPresenter();
        // Must precede initTypePresenter, which reads mCommentFragment.
        initFragmentPresenter();//包含子页面初始化
        initBottomActionBarPresenter();
        initTypePresenter();
        initRightsNotifyPresenter();

        // First load; later loads come from the login, payment, VIP and countdown callbacks.
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshCountDown here pairs with pauseCountDown in onPause, so the discount timer only
        // advances while the screen is in front.
        mToolbarRefreshPresenter.refreshFavorite();
        mBottomActionBarPresenter.refreshCountDown();
        //当前在评论页面时，重新获取评论列表
        if (null != mCommentFragment && null != mVpContainer && mVpContainer.getCurrentItem() == 1){
            mCommentFragment.refreshData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBottomActionBarPresenter.pauseCountDown();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        mToolbarPresenter = toolbarPresenter;
        // The title stays empty; the book name is shown by the header presenter instead.
        mToolbarPresenter.setCenterTitle("");
        mToolbarPresenter.setLeftButton(R.drawable.back);
    }

    //------初始化其它
    private void initToolbarChangeColorPresenter(){
        // Uses mToolbarPresenter, so initToolbar must already have stored it before onCreate
        // reaches this call.
        mToolbarChangeColorPresenter = new ToolbarChangeColorForWhiteModePresenter(this, mToolbarPresenter);
        AppBarLayout appBarLayout = findViewById(R.id.layout_app_bar);
        mToolbarChangeColorPresenter.fitForAppBarLayout(appBarLayout);
    }

    private void initViews() {
        mVpContainer = findViewById(R.id.vp_content);
    }

    private void initSharePresenter(){
        mSharePresenter = new MixSharePresenter(this);
        mSharePresenter.init();
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToActivity(this, "loginPresenter");
        // This callback is not registered with the login presenter here. It is stored and later
        // passed to the bottom bar and the book-open presenter, which reload the page on login.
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
            public void onPayCallback(boolean paySuccess) {
                // Reloads whether or not the payment succeeded, so the bottom bar always reflects
                // the server state.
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
            public void onVipCallback(boolean isVip) {
                // Reloads for both true and false, so price and open-book buttons are redrawn
                // after any VIP change.
                requestData();
            }
        };
        mVipEntryPresenter.setVipCallback(mVipCallback);
    }

    private void initToolbarRefreshPresenter(){
        // Shares the toolbar, share and login presenters with the toolbar refresher; requestData
        // fills it through refreshToolbar.
        mToolbarRefreshPresenter = new ToolbarRefreshPresenter(this);
        mToolbarRefreshPresenter.setToolbarPresenter(mToolbarPresenter);
        mToolbarRefreshPresenter.setSharePresenter(mSharePresenter);
        mToolbarRefreshPresenter.setLoginPresenter(mLoginPresenter);
    }

    private void initTopPresenter() {
        ImageView ivCoverBlur = findViewById(R.id.bg_cover_blur);
        ImageView ivCover = findViewById(R.id.iv_cover);
        TextView tvMediumType = findViewById(R.id.tv_medium_type);
        TextView tvName = findViewById(R.id.tv_name);
        TextView tvAuthor = findViewById(R.id.tv_author);
        TextView tvPress = findViewById(R.id.tv_press);
        FlexboxLayout layoutTagList = findViewById(R.id.layout_tag_list);
        ImageView ivGoodBookTag = findViewById(R.id.iv_good_book_tag);
        ImageView ivBestSellingBookTag = findViewById(R.id.iv_best_selling_book_tag);

        // Only views are injected here; showBookDetailAfterGetData supplies the data after each
        // fetch.
        mTopPresenter = new DetailTopPresenter(this);
        mTopPresenter.setIvCoverBlur(ivCoverBlur);
        mTopPresenter.setIvCover(ivCover);
        mTopPresenter.setTvMediumType(tvMediumType);
        mTopPresenter.setTvName(tvName);
        mTopPresenter.setTvAuthor(tvAuthor);
        mTopPresenter.setTvPress(tvPress);
        mTopPresenter.setLayoutTagList(layoutTagList);
        mTopPresenter.setIvGoodBookTag(ivGoodBookTag);
        mTopPresenter.setIvBestSellingBookTag(ivBestSellingBookTag);
    }

    private void initExplainerPresenter() {
        View layoutExplainer = findViewById(R.id.layout_explainer);
        ImageView ivExplainer = findViewById(R.id.iv_explainer);
        TextView tvExplainer = findViewById(R.id.tv_explainer);
        TextView btnExplainCount = findViewById(R.id.btn_explain_count);

        mExplainerPresenter = new ExplainDetailExplainerPresenter(this);
        mExplainerPresenter.setLayoutExplainer(layoutExplainer);
        mExplainerPresenter.setIvExplainer(ivExplainer);
        mExplainerPresenter.setTvExplainer(tvExplainer);
        mExplainerPresenter.setBtnExplainCount(btnExplainCount);
    }

    private void initFragmentPresenter() {
        //fragment初始化
        mContentFragment = new ExplainContentFragment();
        mCommentFragment = new CommentFragment();
        // Defaults to -1 when the extra is missing. requestData then skips fetching, but the
        // comment fragment still receives -1.
        long mediumId = getIntent().getLongExtra("mediumId", -1L);
        mCommentFragment.setMediumId(mediumId);
        mCommentFragment.setLoginPresenter(mLoginPresenter);

        //注入
        BaseFragment[] fragments = new BaseFragment[]{
                mContentFragment,
                mCommentFragment
        };

        mFragmentPresenter = new FragmentPresenter();
        mFragmentPresenter.setVpContainer(mVpContainer);
        mFragmentPresenter.setFragmentList(fragments);
        // Called after the container and fragment list are set, because init uses both.
        mFragmentPresenter.init(this);
    }

    /**
     * Assigned in initFragmentPresenter. requestData and onResume use them afterwards, and
     * onResume checks both for null.
     */
    private ExplainContentFragment mContentFragment;//内容
    private CommentFragment mCommentFragment;//评论

    private void initBottomActionBarPresenter() {
        //control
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

        //inject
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

        //inject
        mBottomActionBarPresenter.setLoginPresenter(mLoginPresenter,mLoginCallback);
        mBottomActionBarPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
        mBottomActionBarPresenter.setVipEntryPresenter(mVipEntryPresenter, mVipCallback);

    }

    //登录成功回调
    private LoginPresenter.LoginCallback mLoginCallback;

    private void initTypePresenter(){
        // Each time the comment page becomes selected, its list is fetched again.
        mVpContainer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                if (1 == position){
                    mCommentFragment.refreshData();
                }
            }
        });
        // Maps the boolean extra to a page index; for example, showCommentTab=true gives 1, the
        // comment page, and a missing extra gives 0.
        int toComment = getIntent().getBooleanExtra("showCommentTab",false) ? 1 : 0;
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        mTypePresenter = TypePresenter.createTypePresenter(this,
                TypePresenter.Type.EXPLAIN_DETAIL,
                magicIndicator,
                mVpContainer, toComment, null);
        // The comment fragment gets the same TypePresenter whose comment count requestData
        // updates.
        mCommentFragment.setTypePresenter(mTypePresenter);
    }

    private void initRightsNotifyPresenter() {
        boolean isFromSubject = getIntent().getBooleanExtra("isFromSubject",false);
        mRightsNotifyPresenter = new RightsNotifyPresenter(this);
        View layoutRightsNotify = findViewById(R.id.layout_rights_notify);
        TextView tvRightsNotify = findViewById(R.id.tv_rights_notify);
        mRightsNotifyPresenter.setLayoutRightsNotify(layoutRightsNotify);
        mRightsNotifyPresenter.setTvRightsNotify(tvRightsNotify);
        mRightsNotifyPresenter.setPageType(1);
        // The rights notice is disabled when the screen was opened with isFromSubject set to true.
        mRightsNotifyPresenter.setEnabled(!isFromSubject);
        mRightsNotifyPresenter.init();
    }

    /**
     * 音频
     */
    private BookOpenPresenter mBookOpenPresenter;

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate delegate) {
        super.onGetAudioDelegate(delegate);
        // Detail mode is switched on and the stored login callback is passed, so a login started
        // from opening the book also reloads the page.
        mBookOpenPresenter = new BookOpenPresenter(this,delegate);
        mBookOpenPresenter.setDetailMode(true);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter,mLoginCallback);

        //关联
        mBottomActionBarPresenter.setBookOpenPresenter(mBookOpenPresenter);
        mBottomActionBarPresenter.setCountDownFinishCallback(new BottomActionBarPresenter.OnDiscountActiveCountDownFinishCallback() {
            @Override
            public void onDiscountActiveCountDownFinished() {
                // When the discount countdown ends, the detail is fetched again so the bottom bar
                // is redrawn from current data.
                requestData();
            }
        });
    }


    //------接口调用
    private void requestData(){
        final long mediumId = getIntent().getLongExtra("mediumId", -1L);
        // A missing or negative id returns before the loading dialog is shown, so no request is
        // made; 0 still passes.
        if (mediumId < 0L){
            return;
        }
        showLoadingDialog();
        // The observer is bound to this activity, and super.onSuccess runs before any view is
        // updated.
        new BookApi().getBookDetail(mediumId).subscribe(new BaseApi.PubObserver<GetBookDetailResponse>(ExplainDetailActivity.this){
            @Override
            public void onSuccess(GetBookDetailResponse response) {
                super.onSuccess(response);
                // On an empty response nothing is updated, and the page keeps whatever the
                // previous load showed.
                if (!response.isEmpty()){
                    mToolbarRefreshPresenter.refreshToolbar(response.data);
                    mTopPresenter.showBookDetailAfterGetData(response.data);
                    mExplainerPresenter.showExplainerAfterGetData(response.data);
                    mContentFragment.showContent(response.data);
                    mBottomActionBarPresenter.showDataAfterGetData(response.data);
                    // Uses the id from the intent rather than the response, the same id the fetch
                    // was made with.
                    mRightsNotifyPresenter.requestRightsNotify(mediumId);
                    mTypePresenter.showCommentCount(response.data.commentCount);
                    //埋点
                    StatisticsSetPresenter.explain_detail.setContentExposureEvent(response.data.bookId,response.data.mediumId);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when no audio delegate ever arrived. Otherwise it is released before the base class
        // tears the activity down.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share presenter, which handles any that come from its share
        // flow.
        mSharePresenter.onActivityResult(requestCode, resultCode, data);
    }
}
