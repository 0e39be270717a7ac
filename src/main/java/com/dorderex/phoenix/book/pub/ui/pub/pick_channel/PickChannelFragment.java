/*
 * Builds the featured channel of the home screen. It inflates a scrolling layout, gives each
 * section's views to its own presenter, and fills every section from a single home-content
 * request. onViewCreated wires the presenters in dependency order and, on first load, requests
 * data and shows the first activity dialog. Pull-to-refresh, the error view's retry button and the
 * discount-end callback all call the same requestData. Parent visibility hooks (tab switches,
 * hide/show, resume, stop) stop the refresh indicator, pause or resume the banner and re-check the
 * newcomer package, course prices and discount time, except while the inherited first-load flag is
 * still set.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dorderex.phoenix.book.pub.api.HomeApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseChannelFragment;
import com.dorderex.phoenix.book.pub.common.ReloadPresenter;
import com.dorderex.phoenix.book.pub.common.banner.BannerPresenter;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.kid.ui.home.presenter.KidHomeNewBookListPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetHomeContentResponse;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.presenter.GlobalActiveDialogPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter.EditorRecPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter.HomeAudioBookPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter.HomeCoursePresenter;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter.HomeEBookPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter.HomeExplainPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter.HomeNewComerPackagePresenter;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter.HomeRankListPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter.HomeSubjectPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter.HomeTodayNewPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter.PickTopFuncPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter.PubDiscountBookPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter.PubFreeBookPresenter;
import com.dorderex.phoenix.book.pub.widget.banner.BannerView;
import com.dorderex.phoenix.book.pub.widget.rv_line.GridSpaceDecoration;
import com.szcb.gpsy.R;

/**
 * 公版首页 - 精选频道
 *
 */
public class PickChannelFragment extends BaseChannelFragment {

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 需要传递 - 布局控制
    ////////////////////////////////////////////////////////////////////////////////////////////

    /** 内容区布局 */
    private LinearLayout mLayoutContent;
    /** 滚动容器 */
    private NestedScrollView mSvContent;
    /** 结尾分割线布局 */
    private View mLayoutBottomLine;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 公版 - 登录模块
    ////////////////////////////////////////////////////////////////////////////////////////////

    // 登录
    private LoginPresenter mLoginPresenter;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 公版 - 会员入口模块
    ////////////////////////////////////////////////////////////////////////////////////////////

    /** 会员入口 */
    private VipEntryPresenter mVipEntryPresenter;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 首页 - 运营位
    ////////////////////////////////////////////////////////////////////////////////////////////

    /** banner 业务逻辑 */
    private BannerPresenter mBannerPresenter;
    /** 横幅大图 */
    private BannerView mBv;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 公版 - 首页 - 入口图标模块
    ////////////////////////////////////////////////////////////////////////////////////////////

    private PickTopFuncPresenter mTopFuncPresenter;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 公版 - 首页 - 限时活动-商品折扣
    ////////////////////////////////////////////////////////////////////////////////////////////

    private PubDiscountBookPresenter mDiscountBookPresenter;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 首页 - 限时活动-免费领取
    ////////////////////////////////////////////////////////////////////////////////////////////

    private PubFreeBookPresenter mFreeBookPresenter;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 首页 - 新人礼包
    ////////////////////////////////////////////////////////////////////////////////////////////

    private HomeNewComerPackagePresenter mNewComerPackagePresenter;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 公版 - 首页 - 每日新书
    ////////////////////////////////////////////////////////////////////////////////////////////

    private HomeTodayNewPresenter mTodayNewPresenter;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 公版 - 首页 - 畅销榜单
    ////////////////////////////////////////////////////////////////////////////////////////////

    private HomeRankListPresenter mRankListPresenter;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 公版 - 首页 - 讲解
    ////////////////////////////////////////////////////////////////////////////////////////////

    private HomeExplainPresenter mExplainPresenter;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 公版 - 儿童 - 新书上架
    ////////////////////////////////////////////////////////////////////////////////////////////

    private KidHomeNewBookListPresenter mNewArrivalPresenter;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 公版 - 主题精选
    ////////////////////////////////////////////////////////////////////////////////////////////

    private HomeSubjectPresenter mSubjectPresenter;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 公版 - 编辑推荐
    ////////////////////////////////////////////////////////////////////////////////////////////

    private EditorRecPresenter mEditorRecPresenter;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 公版 - 课程
    ////////////////////////////////////////////////////////////////////////////////////////////

    private HomeCoursePresenter mCoursePresenter;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 公版 - 有声书
    ////////////////////////////////////////////////////////////////////////////////////////////

    private HomeAudioBookPresenter mAudioBookPresenter;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 公版 - 电子书
    ////////////////////////////////////////////////////////////////////////////////////////////

    private HomeEBookPresenter mEBookPresenter;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 公版 - 空布局
    ////////////////////////////////////////////////////////////////////////////////////////////

    private EmptyPresenter mEmptyPresenter;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 公版 - 刷新控制器
    ////////////////////////////////////////////////////////////////////////////////////////////

    private ReloadPresenter mReloadPresenter;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 公版 - 全局控制 - 活动弹窗
    ////////////////////////////////////////////////////////////////////////////////////////////

    private GlobalActiveDialogPresenter mGlobalActiveDialogPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached to the container (attachToRoot is false); the fragment
        // framework attaches it.
        return inflater.inflate(R.layout.fragment_pick_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base implementation runs first, before any views are looked up or presenters built.
        super.onViewCreated(view, savedInstanceState);
        // This must run before initBannerPresenter, which reads mBv and mSvContent; if the order
        // changes, those fields are still null when the banner is built.
        initViews(view);
        // The login and VIP presenters are created before the top-function presenter because
        // initTopFuncPresenter passes both fields into it.
        initLoginPresenter();
        initVipEntryPresenter();
        initBannerPresenter(view);
        initTopFuncPresenter(view);
        initDiscountBookPresenter(view);
        initFreeBookPresenter(view);
        initNewComerPackagePresenter(view);
        initTodayNewPresenter(view);
        initRankListPresenter(view);
        initExplainPresenter(view);
        initKidPresenter(view);
        initSubjectPresenter(view);
        initEditorRecPresenter(view);
        initCoursePresenter(view);
        initAudioBookPresenter(view);
        initEBookPresenter(view);
        // This is where mLayoutContent is assigned, so it has to come before any requestData call,
        // whose success and error paths pass it to the empty presenter.
        initEmptyPresenter(view);
        // The reload presenter is created near the end, after every presenter that
        // syncParentOnHiddenChanged touches. That method uses a non-null mReloadPresenter as proof
        // that all the others exist.
        initReloadPresenter(view);
        // The dialog presenter has to exist before the first-load block below calls
        // firstShowActive on it.
        initGlobalActiveDialogPresenter();
        // 初次加载
        if (mIsFirstLoad) {
            // The request is asynchronous, so firstShowActive and the flag reset below run before
            // the response arrives. Every presenter the response callbacks use has already been
            // assigned above.
            requestData();
            mGlobalActiveDialogPresenter.firstShowActive();
            // Clearing the inherited flag here lets onChannelTabSelected and
            // syncParentOnResumeAndVisible run their refresh logic on later calls; while the flag
            // is true they return at once.
            mIsFirstLoad = false;
        }
    }

    private void initViews(View view) {
        // This base-class call runs before any view lookup and does not use the view argument.
        fitStatusBarBgColor();
        mSvContent = view.findViewById(R.id.sv_content);
        mBv = view.findViewById(R.id.bv);
        // mLayoutContent is not set here; initEmptyPresenter assigns it instead.
        mLayoutBottomLine = view.findViewById(R.id.layout_bottom_line);
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        // The presenter is registered with this fragment under a string tag, and the same instance
        // is later passed to the top-function presenter.
        mLoginPresenter.addToFragment(this, "loginPresenter");
    }

    private void initVipEntryPresenter() {
        mVipEntryPresenter = new VipEntryPresenter();
        // Registered under its own tag, like the login presenter, so the top-function presenter
        // can be given an attached instance.
        mVipEntryPresenter.addToFragment(this, "vipEntryPresenter");
    }
    private void initBannerPresenter(View view) {
        // The banner presenter holds the context, this fragment and the BannerView, so mBv must
        // already be found.
        mBannerPresenter = new BannerPresenter(getContext(), this, mBv);
        // Passing the NestedScrollView lets the banner presenter adapt to being inside a vertical
        // scroller.
        mBannerPresenter.fitForScrollView(mSvContent);
    }

    private void initTopFuncPresenter(View view) {
        View layoutTopFunc = view.findViewById(R.id.layout_top_func);
        ViewPager vpTopFunc = view.findViewById(R.id.vp_top_func);
        LinearLayout layoutDots = view.findViewById(R.id.layout_dots);
        mTopFuncPresenter = new PickTopFuncPresenter(this);
        mTopFuncPresenter.setLayoutTopFunc(layoutTopFunc);
        mTopFuncPresenter.setVpTopFunc(vpTopFunc);
        mTopFuncPresenter.setLayoutDots(layoutDots);
        // The top-function presenter receives the two shared presenters instead of creating its
        // own, so its entries work with the same login and VIP instances.
        mTopFuncPresenter.setLoginPresenter(mLoginPresenter);
        mTopFuncPresenter.setVipEntryPresenter(mVipEntryPresenter);
    }

    /**
     * Despite its name, this method builds mFreeBookPresenter from the free-book views.
     * onViewCreated calls it before initFreeBookPresenter, and the two methods assign different
     * fields, so both presenters exist before requestData.
     */
    private void initDiscountBookPresenter(View view) {
        View layoutFreeBook = view.findViewById(R.id.layout_free_book);
        View btnFreeBookList = view.findViewById(R.id.btn_free_book_list);
        View btnFreeBookChange = view.findViewById(R.id.btn_free_book_change);
        LinearLayout layoutFreeBookList = view.findViewById(R.id.layout_free_book_list);
        // The presenter gets this fragment. Every view it needs is given through setters, because
        // the constructor takes none.
        mFreeBookPresenter = new PubFreeBookPresenter(this);
        mFreeBookPresenter.setLayoutFreeBook(layoutFreeBook);
        mFreeBookPresenter.setBtnFreeBookList(btnFreeBookList);
        mFreeBookPresenter.setBtnFreeBookChange(btnFreeBookChange);
        mFreeBookPresenter.setLayoutFreeBookList(layoutFreeBookList);
    }

    /**
     * Despite its name, this method builds mDiscountBookPresenter from the discount-book views:
     * container, list button, single item row, cover, name, introduction, price, price symbol and
     * old price.
     */
    private void initFreeBookPresenter(View view) {
        View layoutDiscountBook = view.findViewById(R.id.layout_discount_book);
        View btnDiscountBookList = view.findViewById(R.id.btn_discount_book_list);
        View layoutDiscountBookItem = view.findViewById(R.id.layout_discount_book_item);
        ImageView ivDiscountBookCover = view.findViewById(R.id.iv_discount_book_cover);
        TextView tvDiscountBookName = view.findViewById(R.id.tv_discount_book_name);
        TextView tvDiscountBookIntroduction = view.findViewById(R.id.tv_discount_book_introduction);
        TextView tvDiscountBookPrice = view.findViewById(R.id.tv_discount_book_price);
        TextView tvDiscountBookPriceLogo = view.findViewById(R.id.tv_discount_book_price_logo);
        TextView tvDiscountBookOldPrice = view.findViewById(R.id.tv_discount_book_old_price);
        // This is the presenter that later receives mOnDiscountActiveEndCallback through
        // checkDiscountActiveTime.
        mDiscountBookPresenter = new PubDiscountBookPresenter(this);
        mDiscountBookPresenter.setLayoutDiscountBook(layoutDiscountBook);
        mDiscountBookPresenter.setBtnDiscountBookList(btnDiscountBookList);
        mDiscountBookPresenter.setLayoutDiscountBookItem(layoutDiscountBookItem);
        mDiscountBookPresenter.setIvDiscountBookCover(ivDiscountBookCover);
        mDiscountBookPresenter.setTvDiscountBookName(tvDiscountBookName);
        mDiscountBookPresenter.setTvDiscountBookIntroduction(tvDiscountBookIntroduction);
        mDiscountBookPresenter.setTvDiscountBookPrice(tvDiscountBookPrice);
        mDiscountBookPresenter.setTvDiscountBookPriceLogo(tvDiscountBookPriceLogo);
        mDiscountBookPresenter.setTvDiscountBookOldPrice(tvDiscountBookOldPrice);
    }

    /**
     * The newcomer package section needs only its container and one image, which the presenter
     * fills from response.data.newcomerPackage.
     */
    private void initNewComerPackagePresenter(View view) {
        View layoutNewComerPackage = view.findViewById(R.id.layout_new_comer_package);
        ImageView ivNewComerPackage = view.findViewById(R.id.iv_new_comer_package);
        mNewComerPackagePresenter = new HomeNewComerPackagePresenter(this);
        mNewComerPackagePresenter.setLayoutNewComerPackage(layoutNewComerPackage);
        mNewComerPackagePresenter.setIvNewComerPackage(ivNewComerPackage);
    }

    private void initTodayNewPresenter(View view) {
        View layoutTodayNew = view.findViewById(R.id.layout_today_new);
        View btnTodayNewList = view.findViewById(R.id.btn_today_new_list);
        RecyclerView rvTodayNewList = view.findViewById(R.id.rv_today_new_list);
        // The horizontal LinearLayoutManager is set before the RecyclerView is handed to the
        // presenter, so its items scroll sideways. The same setup is repeated for the kid, editor,
        // audio book and e-book lists.
        rvTodayNewList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The GridSpaceDecoration adds spacing between the horizontal items.
        rvTodayNewList.addItemDecoration(new GridSpaceDecoration());
        mTodayNewPresenter = new HomeTodayNewPresenter(this);
        mTodayNewPresenter.setLayoutTodayNew(layoutTodayNew);
        mTodayNewPresenter.setBtnTodayNewList(btnTodayNewList);
        mTodayNewPresenter.setRvTodayNew(rvTodayNewList);
    }

    /**
     * The rank section has three parallel groups (explain, course, e-book). Each has a container,
     * a top image, a list layout and a list button, and all of them are passed in before init is
     * called.
     */
    private void initRankListPresenter(View view) {
        View layoutHomeRankList = view.findViewById(R.id.layout_home_rank_list);
        View layoutRankExplain = view.findViewById(R.id.layout_rank_explain);
        View layoutRankCourse = view.findViewById(R.id.layout_rank_course);
        View layoutRankEBook = view.findViewById(R.id.layout_rank_e_book);
        View ivHomeRankExplainTop = view.findViewById(R.id.iv_home_rank_explain_top);
        View ivHomeRankCourseTop = view.findViewById(R.id.iv_home_rank_course_top);
        View ivHomeRankEBookTop = view.findViewById(R.id.iv_home_rank_e_book_top);
        LinearLayout layoutRankExplainList = view.findViewById(R.id.layout_rank_explain_list);
        LinearLayout layoutRankCourseList = view.findViewById(R.id.layout_rank_course_list);
        LinearLayout layoutRankEBookList = view.findViewById(R.id.layout_rank_e_book_list);
        View btnRankExplainList = view.findViewById(R.id.btn_rank_explain_list);
        View btnRankCourseList = view.findViewById(R.id.btn_rank_course_list);
        View btnRankEBookList = view.findViewById(R.id.btn_rank_e_book_list);
        mRankListPresenter = new HomeRankListPresenter(this);
        mRankListPresenter.setLayoutRankList(layoutHomeRankList);
        mRankListPresenter.setLayoutRankExplain(layoutRankExplain);
        mRankListPresenter.setLayoutRankCourse(layoutRankCourse);
        mRankListPresenter.setLayoutRankEBook(layoutRankEBook);
        mRankListPresenter.setIvRankExplainTop(ivHomeRankExplainTop);
        mRankListPresenter.setIvRankCourseTop(ivHomeRankCourseTop);
        mRankListPresenter.setIvRankEBookTop(ivHomeRankEBookTop);
        mRankListPresenter.setLayoutRankExplainList(layoutRankExplainList);
        mRankListPresenter.setLayoutRankCourseList(layoutRankCourseList);
        mRankListPresenter.setLayoutRankEBookList(layoutRankEBookList);
        mRankListPresenter.setBtnExplain(btnRankExplainList);
        mRankListPresenter.setBtnCourse(btnRankCourseList);
        mRankListPresenter.setBtnEBook(btnRankEBookList);
        // This is the only section presenter that gets an explicit init call, and it is made after
        // every setter has supplied the views it needs.
        mRankListPresenter.init();
    }

    private void initExplainPresenter(View view) {
        View layoutExplain = view.findViewById(R.id.layout_explain);
        View btnExplainList = view.findViewById(R.id.btn_explain_list);
        LinearLayout layoutExplainList = view.findViewById(R.id.layout_explain_list);
        mExplainPresenter = new HomeExplainPresenter(this);
        mExplainPresenter.setLayoutExplain(layoutExplain);
        mExplainPresenter.setBtnExplainList(btnExplainList);
        mExplainPresenter.setLayoutExplainList(layoutExplainList);
    }

    /**
     * This is the kid new-arrival section, filled from response.data.kidBookList by a presenter
     * that lives in the kid package.
     */
    private void initKidPresenter(View view) {
        View layoutKidNewArrival = view.findViewById(R.id.layout_kid_new_arrival);
        View btnKidNewArrivalList = view.findViewById(R.id.btn_kid_new_arrival_list);
        RecyclerView rvKidNewArrival = view.findViewById(R.id.rv_kid_new_arrival);
        rvKidNewArrival.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvKidNewArrival.addItemDecoration(new GridSpaceDecoration());
        mNewArrivalPresenter = new KidHomeNewBookListPresenter(this);
        mNewArrivalPresenter.setLayoutNewArrival(layoutKidNewArrival);
        mNewArrivalPresenter.setBtnNewArrivalList(btnKidNewArrivalList);
        mNewArrivalPresenter.setRvNewArrival(rvKidNewArrival);
    }

    /**
     * The subject section has three fixed slots (layout plus image for each) plus a container, a
     * list button and a list layout.
     */
    private void initSubjectPresenter(View view) {
        View layoutSubject1 = view.findViewById(R.id.layout_subject1);
        View layoutSubject2 = view.findViewById(R.id.layout_subject2);
        View layoutSubject3 = view.findViewById(R.id.layout_subject3);
        ImageView ivSubject1 = view.findViewById(R.id.iv_subject1);
        ImageView ivSubject2 = view.findViewById(R.id.iv_subject2);
        ImageView ivSubject3 = view.findViewById(R.id.iv_subject3);
        View layoutSubject = view.findViewById(R.id.layout_subject);
        View btnSubjectList = view.findViewById(R.id.btn_subject_list);
        LinearLayout layoutSubjectList = view.findViewById(R.id.layout_subject_list);
        // Unlike the other sections, this presenter later receives the whole response.data object,
        // not a single list.
        mSubjectPresenter = new HomeSubjectPresenter(this);
        mSubjectPresenter.setLayoutSubject1(layoutSubject1);
        mSubjectPresenter.setLayoutSubject2(layoutSubject2);
        mSubjectPresenter.setLayoutSubject3(layoutSubject3);
        mSubjectPresenter.setIvSubject1(ivSubject1);
        mSubjectPresenter.setIvSubject2(ivSubject2);
        mSubjectPresenter.setIvSubject3(ivSubject3);
        mSubjectPresenter.setLayoutSubject(layoutSubject);
        mSubjectPresenter.setBtnSubjectList(btnSubjectList);
        mSubjectPresenter.setLayoutSubjectList(layoutSubjectList);
    }

    private void initEditorRecPresenter(View view) {
        View layoutEditorRec = view.findViewById(R.id.layout_editor_rec);
        View btnEditorRecList = view.findViewById(R.id.btn_editor_rec_list);
        RecyclerView rvEditorRec = view.findViewById(R.id.rv_editor_book_list);
        rvEditorRec.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvEditorRec.addItemDecoration(new GridSpaceDecoration());
        // This presenter takes the host activity instead of the fragment. The cast throws
        // ClassCastException if the hosting activity is not a BaseActivity.
        mEditorRecPresenter = new EditorRecPresenter(((BaseActivity) getActivity()));
        mEditorRecPresenter.setLayoutEditorRec(layoutEditorRec);
        mEditorRecPresenter.setBtnEditorRecList(btnEditorRecList);
        mEditorRecPresenter.setRvEditorRec(rvEditorRec);
    }

    private void initCoursePresenter(View view) {
        View layoutCourse = view.findViewById(R.id.layout_course);
        View btnCourseList = view.findViewById(R.id.btn_course_list);
        // Courses are laid out in a GridLayout instead of a RecyclerView.
        GridLayout layoutCourseList = view.findViewById(R.id.layout_course_list);
        // This presenter also handles refreshPrice, which is the only refresh done by
        // refreshBookPrice.
        mCoursePresenter = new HomeCoursePresenter(this);
        mCoursePresenter.setLayoutCourse(layoutCourse);
        mCoursePresenter.setBtnCourseList(btnCourseList);
        mCoursePresenter.setLayoutCourseList(layoutCourseList);
    }

    private void initAudioBookPresenter(View view) {
        View layoutAudioBook = view.findViewById(R.id.layout_audio_book);
        View btnAudioBookList = view.findViewById(R.id.btn_audio_book_list);
        RecyclerView rvAudioBookList = view.findViewById(R.id.rv_audio_book_list);
        rvAudioBookList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvAudioBookList.addItemDecoration(new GridSpaceDecoration());
        mAudioBookPresenter = new HomeAudioBookPresenter(this);
        mAudioBookPresenter.setLayoutAudioBook(layoutAudioBook);
        mAudioBookPresenter.setBtnAudioBookList(btnAudioBookList);
        mAudioBookPresenter.setRvAudioBook(rvAudioBookList);
    }

    private void initEBookPresenter(View view) {
        View layoutEBook = view.findViewById(R.id.layout_e_book);
        View btnEBookList = view.findViewById(R.id.btn_e_book_list);
        RecyclerView rvEBookList = view.findViewById(R.id.rv_e_book_list);
        rvEBookList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvEBookList.addItemDecoration(new GridSpaceDecoration());
        mEBookPresenter = new HomeEBookPresenter(this);
        mEBookPresenter.setLayoutEBook(layoutEBook);
        mEBookPresenter.setBtnEBookList(btnEBookList);
        mEBookPresenter.setRvEBook(rvEBookList);
    }

    /**
     * mLayoutContent (layout_home_content) is found here because only the empty presenter's show
     * and hide calls use it, together with mSvContent.
     */
    private void initEmptyPresenter(View view) {
        mLayoutContent = view.findViewById(R.id.layout_home_content);
        mEmptyPresenter = new EmptyPresenter(getContext());
        // onFindViews is called right after construction, so the presenter's own views are ready
        // before requestData can show or hide them.
        mEmptyPresenter.onFindViews();
    }

    private void initReloadPresenter(View view) {
        SwipeRefreshLayout srlContent = view.findViewById(R.id.srl_content);
        mReloadPresenter = new ReloadPresenter();
        mReloadPresenter.setSrlContent(srlContent);
        // A pull-to-refresh gesture calls requestData, which reloads every section.
        mReloadPresenter.init(new ReloadPresenter.OnRefreshCallback() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
    }

    private void initGlobalActiveDialogPresenter() {
        // The fragment itself is passed in. firstShowActive is used on first load and
        // backgroundShowActive when the channel becomes visible again.
        mGlobalActiveDialogPresenter = new GlobalActiveDialogPresenter(PickChannelFragment.this);
    }

    /**
     * Every load goes through here: the first load, pull-to-refresh, the error view's retry button
     * and the discount-end callback. All sections are filled from one response, so a repeated call
     * reloads everything.
     */
    private void requestData() {
        // The loading dialog is shown before the request starts; the PubObserver super calls
        // handle whatever follows for it.
        showLoadingDialog();
        HomeApi api = new HomeApi();
        // A new HomeApi is created on each call. The observer is given this fragment, and its
        // super onSuccess and onError calls run before the section handling below.
        api.getHomeContent().subscribe(new BaseApi.PubObserver<GetHomeContentResponse>(this) {
            @Override
            public void onSuccess(GetHomeContentResponse response) {
                super.onSuccess(response);
                // Any earlier error view is hidden before content is filled, so a retry that
                // succeeds brings the scroll content back.
                mEmptyPresenter.hideEmptyView(mLayoutContent, mSvContent);
                // An empty response is treated like missing data: every section presenter gets
                // null, which each one must accept.
                if (response.isEmpty()) {
                    // Each section receives null in the same order as in the non-empty branch, so
                    // every section resets.
                    mBannerPresenter.reload(null);
                    mTopFuncPresenter.showAfterGetData(null);
                    mDiscountBookPresenter.showDiscountBookListAfterGetData(null);
                    mFreeBookPresenter.showFreeBookListAfterGetData(null);
                    mNewComerPackagePresenter.showNewComerPackage(null);
                    mTodayNewPresenter.showTodayNewListAfterGetData(null);
                    mRankListPresenter.showRankListAfterGetData(null);
                    mExplainPresenter.showExplainListAfterGetData(null);
                    mNewArrivalPresenter.showNewArrivalListAfterGetData(null);
                    mSubjectPresenter.showSubjects(null);
                    mEditorRecPresenter.showEditorRecListAfterGetData(null);
                    mAudioBookPresenter.showAudioBookListAfterGetData(null);
                    mEBookPresenter.showEBookListAfterGetData(null);
                    mCoursePresenter.showCourseListAfterGetData(null);
                    // The end divider is hidden when there is no content, so a lone line is not
                    // drawn.
                    mLayoutBottomLine.setVisibility(View.GONE);
                } else {
                    // Each presenter gets its own field of response.data (for example bannerList
                    // for the banner and iconList for the top functions); the subject presenter
                    // gets all of response.data.
                    mBannerPresenter.reload(response.data.bannerList);
                    mTopFuncPresenter.showAfterGetData(response.data.iconList);
                    mDiscountBookPresenter.showDiscountBookListAfterGetData(response.data.limitDiscountBook);
                    mFreeBookPresenter.showFreeBookListAfterGetData(response.data.freeBookList);
                    mNewComerPackagePresenter.showNewComerPackage(response.data.newcomerPackage);
                    mTodayNewPresenter.showTodayNewListAfterGetData(response.data.todayNewBookList);
                    mRankListPresenter.showRankListAfterGetData(response.data.topCharts);
                    mExplainPresenter.showExplainListAfterGetData(response.data.explainBookList);
                    mNewArrivalPresenter.showNewArrivalListAfterGetData(response.data.kidBookList);
                    mSubjectPresenter.showSubjects(response.data);
                    mEditorRecPresenter.showEditorRecListAfterGetData(response.data.editorRecoBookList);
                    mAudioBookPresenter.showAudioBookListAfterGetData(response.data.audioBookList);
                    mEBookPresenter.showEBookListAfterGetData(response.data.ebookList);
                    mCoursePresenter.showCourseListAfterGetData(response.data.courseList);
                    // The end divider is shown only when real content has been handed out.
                    mLayoutBottomLine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The super call runs first; afterwards the whole page switches to the error
                // state.
                super.onError(e);
                showErrorView();
            }
        });
    }

    /**
     * This switches the page to the error state and passes null to the section presenters. Unlike
     * the empty branch of requestData, this list has no newcomer package call.
     */
    private void showErrorView() {
        // The error view replaces the content. Its click listener calls requestData, so tapping it
        // retries the full load.
        mEmptyPresenter.showErrorView(mLayoutContent, mSvContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        // After the error view is shown, the sections are reset to empty so stale content is not
        // left behind the error layout.
        mBannerPresenter.reload(null);
        mTopFuncPresenter.showAfterGetData(null);
        mDiscountBookPresenter.showDiscountBookListAfterGetData(null);
        mFreeBookPresenter.showFreeBookListAfterGetData(null);
        mTodayNewPresenter.showTodayNewListAfterGetData(null);
        mRankListPresenter.showRankListAfterGetData(null);
        mExplainPresenter.showExplainListAfterGetData(null);
        mNewArrivalPresenter.showNewArrivalListAfterGetData(null);
        mSubjectPresenter.showSubjects(null);
        mAudioBookPresenter.showAudioBookListAfterGetData(null);
        mEBookPresenter.showEBookListAfterGetData(null);
        mEditorRecPresenter.showEditorRecListAfterGetData(null);
        mCoursePresenter.showCourseListAfterGetData(null);
        // As with an empty response, the end divider is hidden in the error state.
        mLayoutBottomLine.setVisibility(View.GONE);
    }

    @Override
    public void onChannelTabUnselected() {
        // The refresh indicator is stopped when the user leaves this tab, so a pull-to-refresh in
        // progress does not keep showing.
        mReloadPresenter.stop();
        // 隐藏状态处理
        mBv.onFragmentVisibilityChanged(true);
    }

    /**
     * This runs when the user switches back to this channel tab. It reloads only the parts that
     * can change over time, not the whole page.
     */
    @Override
    public void onChannelTabSelected() {
        // 初次加载跳过自身逻辑
        if (mIsFirstLoad) {
            // While the inherited flag is still true, onViewCreated has not done its first
            // request, and the presenters this method uses may not exist yet.
            return;
        }
        // 显示状态处理
        mBv.onFragmentVisibilityChanged(false);

        // 新人礼包
        mNewComerPackagePresenter.refreshNewComerPackage();
        // 刷新价格
        refreshBookPrice();
        // 刷新限时折扣
        mDiscountBookPresenter.checkDiscountActiveTime(mOnDiscountActiveEndCallback);
        // 首页全局弹窗更新
        mGlobalActiveDialogPresenter.backgroundShowActive();
    }

    @Override
    protected String getBaiduStatName() {
        // This fixed channel label is returned to the base class, which declares the method.
        return "精选";
    }

    /**
     * The parent forwards its hidden-state changes here; hidden true means the parent is now
     * hidden.
     */
    @Override
    public void syncParentOnHiddenChanged(boolean hidden) {
        // mReloadPresenter is assigned near the end of onViewCreated, after the newcomer, discount
        // and course presenters. If it is non-null, every presenter used below has been created;
        // if it is null, the call came before the view was set up.
        if (mReloadPresenter == null) {
            return;
        }
        if (hidden) {
            mReloadPresenter.stop();
        } else {
            // On becoming visible again, the newcomer package, course prices and discount timing
            // are refreshed, the same three steps that onChannelTabSelected and
            // syncParentOnResumeAndVisible run.
            mNewComerPackagePresenter.refreshNewComerPackage();
            refreshBookPrice();
            mDiscountBookPresenter.checkDiscountActiveTime(mOnDiscountActiveEndCallback);
        }

        // 处理banner是否暂停
        if (mBv != null) {
            // The banner is told whether it is hidden, so it can pause or resume. The separate
            // null check covers calls made before initViews has found it.
            mBv.onFragmentVisibilityChanged(hidden);
        }
    }

    @Override
    public void syncParentOnStop() {
        // This stops the refresh indicator; unlike syncParentOnHiddenChanged, it has no null
        // check, so it expects onViewCreated to have run.
        mReloadPresenter.stop();
    }

    /**
     * This runs when the parent resumes while this channel is visible. It refreshes the same
     * time-dependent parts as onChannelTabSelected but does not touch the banner.
     */
    @Override
    public void syncParentOnResumeAndVisible() {
        // 初次加载跳过自身逻辑
        if (mIsFirstLoad) {
            // This skips the refresh until the first request in onViewCreated has run and the flag
            // has been cleared.
            return;
        }
        // 新人礼包
        mNewComerPackagePresenter.refreshNewComerPackage();
        // refreshBookPrice only asks the course presenter to refresh its prices; no other section
        // is re-priced.
        refreshBookPrice();
        // The callback field is set when the fragment is constructed, before any lifecycle method,
        // so it is never null here. When the discount presenter invokes it, the callback runs
        // requestData and the whole page reloads.
        mDiscountBookPresenter.checkDiscountActiveTime(mOnDiscountActiveEndCallback);

        // 首页全局弹窗更新
        mGlobalActiveDialogPresenter.backgroundShowActive();
    }

    @Override
    public void syncParentOnDestroy() {

    }

    ///////////////////////////////////////////////////////////////////////////
    // 页面更新
    ///////////////////////////////////////////////////////////////////////////

    private void refreshBookPrice() {
        // 课程价格刷新
        mCoursePresenter.refreshPrice();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 监听器
    ////////////////////////////////////////////////////////////////////////////////////////////

    private final PubDiscountBookPresenter.OnDiscountActiveEndCallback mOnDiscountActiveEndCallback = () -> requestData();

}
