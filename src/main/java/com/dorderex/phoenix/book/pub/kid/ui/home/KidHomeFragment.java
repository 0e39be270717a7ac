/*
 * Builds the children's channel home screen. onViewCreated looks up views and gives each screen
 * section its own presenter, and one home-content request then feeds all of those sections at
 * once. requestData runs on the first tab selection, on pull-to-refresh and from the error view's
 * retry. A non-empty success hands each section its part of the response, while an empty response
 * or an error clears every section and hides the bottom line. The init calls must run in order,
 * because some presenters receive others. Tab and parent visibility callbacks stop reloading,
 * report visibility to the banner, and refresh VIP info and guess-like prices.
 */
package com.dorderex.phoenix.book.pub.kid.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseChannelFragment;
import com.dorderex.phoenix.book.pub.common.ReloadPresenter;
import com.dorderex.phoenix.book.pub.common.banner.BannerPresenter;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.kid.api.KidHomeApi;
import com.dorderex.phoenix.book.pub.kid.model.GetKidHomeContentResponse;
import com.dorderex.phoenix.book.pub.kid.ui.home.presenter.KidHomeFreeBookListPresenter;
import com.dorderex.phoenix.book.pub.kid.ui.home.presenter.KidHomeGuessLikePresenter;
import com.dorderex.phoenix.book.pub.kid.ui.home.presenter.KidHomeNewBookListPresenter;
import com.dorderex.phoenix.book.pub.kid.ui.home.presenter.KidHomeRankListPresenter;
import com.dorderex.phoenix.book.pub.kid.ui.home.presenter.KidHomeSubjectPresenter;
import com.dorderex.phoenix.book.pub.kid.ui.home.presenter.KidHomeTopFuncPresenter;
import com.dorderex.phoenix.book.pub.kid.ui.home.presenter.KidHomeVipInfoPresenter;
import com.dorderex.phoenix.book.pub.kid.ui.home.presenter.KidHomeWalkmanPresenter;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.presenter.GlobalActiveDialogPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.widget.banner.BannerView;
import com.dorderex.phoenix.book.pub.widget.rv_line.GridSpaceDecoration;
import com.szcb.gpsy.R;

public class KidHomeFragment extends BaseChannelFragment {

    /**
     * Read by the banner presenter for scroll fitting and passed to the empty presenter each time
     * the empty or error view is shown or hidden.
     */
    private NestedScrollView mSvContent;
    private BannerView mBv;
    /**
     * Two separate LoginPresenter instances are kept: this one goes to the top function bar, and
     * the one below, which has multi-page listening turned off, goes to the VIP info section.
     */
    private LoginPresenter mLoginPresenter;
    private LoginPresenter mLoginWithEventPresenter;
    private VipEntryPresenter mVipEntryPresenter;
    private KidHomeVipInfoPresenter mVipInfoPresenter;
    private BannerPresenter mBannerPresenter;
    private KidHomeTopFuncPresenter mTopFuncPresenter;
    private KidHomeWalkmanPresenter mWalkmanPresenter;
    private KidHomeNewBookListPresenter mNewBookListPresenter;
    private KidHomeFreeBookListPresenter mFreeBookListPresenter;
    private KidHomeRankListPresenter mRankListPresenter;
    private KidHomeGuessLikePresenter mGuessLikePresenter;
    private KidHomeSubjectPresenter mSubjectPresenter;
    private ReloadPresenter mReloadPresenter;
    private EmptyPresenter mEmptyPresenter;
    /**
     * Found in initEmptyPresenter rather than initViews, so it stays null until that step has run.
     */
    private LinearLayout mLayoutContent;
    /**
     * Visible only after a successful, non-empty response; the empty branch and showErrorView both
     * set it to GONE.
     */
    private View mLayoutBottomLine;
    private GlobalActiveDialogPresenter mGlobalActiveDialogPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kid_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters here. initViews must come first because initBannerPresenter reads mBv and
        // mSvContent. The login and VIP entry presenters must exist before initVipInfoPresenter
        // and initTopFuncPresenter, or those sections would receive null. mReloadPresenter is
        // assigned last among the section presenters, which syncParentOnHiddenChanged depends on.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initLoginPresenter();
        initLoginWithEventPresenter();
        initVipEntryPresenter();
        initVipInfoPresenter(view);
        initBannerPresenter(view);
        initTopFuncPresenter(view);
        initWalkmanPresenter(view);
        initNewBookListPresenter(view);
        initFreeBookListPresenter(view);
        initRankListPresenter(view);
        initGuessLikePresenter(view);
        initSubjectPresenter(view);
        initEmptyPresenter(view);
        initReloadPresenter(view);
        initGlobalActiveDialogPresenter();
    }

    private void initGlobalActiveDialogPresenter() {
        mGlobalActiveDialogPresenter = new GlobalActiveDialogPresenter(this);
    }

    private void initReloadPresenter(@NonNull View view) {
        SwipeRefreshLayout srlContent = view.findViewById(R.id.srl_content);
        // Each pull-to-refresh re-runs the full home request, so every section is rebuilt, not
        // just the one in view.
        mReloadPresenter = new ReloadPresenter();
        mReloadPresenter.setSrlContent(srlContent);
        mReloadPresenter.init(new ReloadPresenter.OnRefreshCallback() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
    }

    private void initEmptyPresenter(@NonNull View view) {
        mLayoutContent = view.findViewById(R.id.layout_home_content);
        mEmptyPresenter = new EmptyPresenter(getContext());
        mEmptyPresenter.onFindViews();
        // Applies only when the host activity is KidHomeActivity. The content's bottom margin is
        // zeroed and a back button is shown that finishes that activity. The cast assumes the
        // content layout sits inside a FrameLayout; any other parent throws ClassCastException
        // here.
        if (getBaseActivity() instanceof KidHomeActivity) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLayoutContent.getLayoutParams();
            lp.bottomMargin = 0;
            View btnBack = view.findViewById(R.id.btn_back);
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseActivity().finish();
                }
            });
        }
    }

    /**
     * Only hands over views; this section has no init call, and its content arrives later through
     * showSubjects.
     */
    private void initSubjectPresenter(@NonNull View view) {
        View layoutSubject = view.findViewById(R.id.layout_subject);
        View btnSubjectList = view.findViewById(R.id.btn_subject_list);
        LinearLayout layoutSubjectList = view.findViewById(R.id.layout_subject_list);
        mSubjectPresenter = new KidHomeSubjectPresenter(this);
        mSubjectPresenter.setLayoutSubject(layoutSubject);
        mSubjectPresenter.setBtnSubjectList(btnSubjectList);
        mSubjectPresenter.setLayoutSubjectList(layoutSubjectList);
    }

    private void initGuessLikePresenter(@NonNull View view) {
        View layoutGuessLike = view.findViewById(R.id.layout_guess_like);
        View btnGuessLikeList = view.findViewById(R.id.btn_guess_like_list);
        LinearLayout layoutGuessLikeList = view.findViewById(R.id.layout_guess_like_list);
        mGuessLikePresenter = new KidHomeGuessLikePresenter(this);
        mGuessLikePresenter.setLayoutGuessLike(layoutGuessLike);
        mGuessLikePresenter.setBtnGuessLikeList(btnGuessLikeList);
        mGuessLikePresenter.setLayoutGuessLikeList(layoutGuessLikeList);
    }

    /**
     * The rank section has two lists, story and course, each with its own container, top image and
     * item layout. Both are filled together from a single showRankListAfterGetData call. Unlike
     * the subject, guess-like and free-book sections, this presenter is init()ed right away.
     */
    private void initRankListPresenter(@NonNull View view) {
        View layoutHomeRankList = view.findViewById(R.id.layout_home_rank_list);
        View layoutRankStory = view.findViewById(R.id.layout_rank_story);
        View layoutRankCourse = view.findViewById(R.id.layout_rank_course);
        View ivHomeRankStoryTop = view.findViewById(R.id.iv_home_rank_story_top);
        View ivHomeRankCourseTop = view.findViewById(R.id.iv_home_rank_course_top);
        LinearLayout layoutRankStoryList = view.findViewById(R.id.layout_rank_story_list);
        LinearLayout layoutRankCourseList = view.findViewById(R.id.layout_rank_course_list);
        mRankListPresenter = new KidHomeRankListPresenter(this);
        mRankListPresenter.setLayoutRankList(layoutHomeRankList);
        mRankListPresenter.setLayoutRankStory(layoutRankStory);
        mRankListPresenter.setLayoutRankCourse(layoutRankCourse);
        mRankListPresenter.setIvRankStoryTop(ivHomeRankStoryTop);
        mRankListPresenter.setIvRankCourseTop(ivHomeRankCourseTop);
        mRankListPresenter.setLayoutRankStoryList(layoutRankStoryList);
        mRankListPresenter.setLayoutRankCourseList(layoutRankCourseList);
        mRankListPresenter.init();
    }

    private void initFreeBookListPresenter(@NonNull View view) {
        View layoutFreeBook = view.findViewById(R.id.layout_free_book);
        View btnFreeBookList = view.findViewById(R.id.btn_free_book_list);
        LinearLayout layoutFreeBookList = view.findViewById(R.id.layout_free_book_list);
        mFreeBookListPresenter = new KidHomeFreeBookListPresenter(this);
        mFreeBookListPresenter.setLayoutFreeBook(layoutFreeBook);
        mFreeBookListPresenter.setBtnFreeBookList(btnFreeBookList);
        mFreeBookListPresenter.setLayoutFreeBookList(layoutFreeBookList);
    }

    private void initNewBookListPresenter(@NonNull View view) {
        View layoutNewBook = view.findViewById(R.id.layout_new_book);
        View btnNewBookList = view.findViewById(R.id.btn_new_book_list);
        RecyclerView rvNewBookList = view.findViewById(R.id.rv_new_book_list);
        // The horizontal layout manager and spacing decoration are set here, before the presenter
        // receives the RecyclerView, so the presenter only supplies data.
        rvNewBookList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvNewBookList.addItemDecoration(new GridSpaceDecoration());
        mNewBookListPresenter = new KidHomeNewBookListPresenter(this);
        mNewBookListPresenter.setLayoutNewArrival(layoutNewBook);
        mNewBookListPresenter.setBtnNewArrivalList(btnNewBookList);
        mNewBookListPresenter.setRvNewArrival(rvNewBookList);
    }

    private void initWalkmanPresenter(@NonNull View view) {
        View layoutWalkman = view.findViewById(R.id.layout_walkman);
        View btnWalkmanList = view.findViewById(R.id.btn_walkman_list);
        ImageView ivWalkmanCover = view.findViewById(R.id.iv_walkman_cover);
        ImageView btnWalkmanTag = view.findViewById(R.id.btn_walkman_tag);
        TextView tvWalkmanTitle = view.findViewById(R.id.tv_walkman_title);
        mWalkmanPresenter = new KidHomeWalkmanPresenter(this);
        mWalkmanPresenter.setLayoutWalkman(layoutWalkman);
        mWalkmanPresenter.setBtnWalkmanList(btnWalkmanList);
        mWalkmanPresenter.setIvWalkmanBookCover(ivWalkmanCover);
        mWalkmanPresenter.setBtnWalkmanTag(btnWalkmanTag);
        mWalkmanPresenter.setTvWalkmanTitle(tvWalkmanTitle);
    }

    /**
     * Ten category buttons plus their container go to one presenter. It also gets mLoginPresenter,
     * so initLoginPresenter must already have run. The buttons are not shown until a non-empty
     * response arrives, and only after setCategoryIds has been applied in requestData.
     */
    private void initTopFuncPresenter(@NonNull View view) {
        View layoutTopFunc = view.findViewById(R.id.layout_top_func);
        View btnSong = view.findViewById(R.id.btn_song);
        View btnStory = view.findViewById(R.id.btn_story);
        View btnCourse = view.findViewById(R.id.btn_course);
        View btnPoem = view.findViewById(R.id.btn_poem);
        View btnScience = view.findViewById(R.id.btn_science);
        View btnEnglish = view.findViewById(R.id.btn_english);
        View btnToSleep = view.findViewById(R.id.btn_to_sleep);
        View btnSubject = view.findViewById(R.id.btn_subject);
        View btnFree = view.findViewById(R.id.btn_free);
        View btnStore = view.findViewById(R.id.btn_store);
        mTopFuncPresenter = new KidHomeTopFuncPresenter(this);
        mTopFuncPresenter.setLayoutTopFunc(layoutTopFunc);
        mTopFuncPresenter.setBtnSong(btnSong);
        mTopFuncPresenter.setBtnStory(btnStory);
        mTopFuncPresenter.setBtnCourse(btnCourse);
        mTopFuncPresenter.setBtnPoem(btnPoem);
        mTopFuncPresenter.setBtnScience(btnScience);
        mTopFuncPresenter.setBtnEnglish(btnEnglish);
        mTopFuncPresenter.setBtnToSleep(btnToSleep);
        mTopFuncPresenter.setBtnSubject(btnSubject);
        mTopFuncPresenter.setBtnFree(btnFree);
        mTopFuncPresenter.setBtnStore(btnStore);
        mTopFuncPresenter.setLoginPresenter(mLoginPresenter);
        mTopFuncPresenter.init();
    }

    private void initBannerPresenter(@NonNull View view) {
        // Both mBv and mSvContent come from initViews; fitForScrollView is handed the outer scroll
        // view that contains the banner.
        mBannerPresenter = new BannerPresenter(getContext(), this, mBv);
        mBannerPresenter.fitForScrollView(mSvContent);
    }

    private void initVipInfoPresenter(@NonNull View view) {
        View layoutVipInfo = view.findViewById(R.id.layout_vip_info);
        ImageView ivHead = view.findViewById(R.id.iv_head);
        TextView tvSubTitle = view.findViewById(R.id.tv_sub_title);
        TextView btnGotoVip = view.findViewById(R.id.btn_goto_vip);
        mVipInfoPresenter = new KidHomeVipInfoPresenter(this);
        mVipInfoPresenter.setLayoutVipInfo(layoutVipInfo);
        mVipInfoPresenter.setIvHead(ivHead);
        mVipInfoPresenter.setTvSubTitle(tvSubTitle);
        mVipInfoPresenter.setBtnGotoVip(btnGotoVip);
        mVipInfoPresenter.setLoginWithEventPresenter(mLoginWithEventPresenter);
        mVipInfoPresenter.setVipEntryPresenter(mVipEntryPresenter);
        // VIP info is fetched right after init, apart from the home request, so this section can
        // update before the home content arrives.
        mVipInfoPresenter.init();
        mVipInfoPresenter.refreshVipInfo();
    }

    private void initLoginWithEventPresenter() {
        mLoginWithEventPresenter = new LoginPresenter();
        // Multi-page listening is turned off for this instance only. It is registered under its
        // own tag so it attaches to the fragment alongside the plain login presenter.
        mLoginWithEventPresenter.setListenMultiPage(false);
        mLoginWithEventPresenter.addToFragment(this, "loginWithEventPresenter");
    }

    private void initVipEntryPresenter() {
        mVipEntryPresenter = new VipEntryPresenter();
        // Passed to the VIP info section as well as registered on the fragment, so
        // initVipInfoPresenter must run after this.
        mVipEntryPresenter.addToFragment(this, "vipEntryPresenter");
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToFragment(this, "loginPresenter");
    }

    private void initViews(View view) {
        // The status bar color is applied before any views are looked up.
        fitStatusBarBgColor();
        mSvContent = view.findViewById(R.id.sv_content);
        mBv = view.findViewById(R.id.bv);
        mLayoutBottomLine = view.findViewById(R.id.layout_bottom_line);
    }

    private void requestData() {
        // The loading dialog opens before the request. Closing it is left to the PubObserver base
        // handlers, which both callbacks call first through super.
        showLoadingDialog();
        new KidHomeApi()
                .getHomeContent()
                .subscribe(new BaseApi.PubObserver<GetKidHomeContentResponse>(this) {
                    @Override
                    public void onSuccess(GetKidHomeContentResponse response) {
                        super.onSuccess(response);
                        // Clears any error or empty view left by an earlier failed request, so the
                        // content shows again before the sections render.
                        mEmptyPresenter.hideEmptyView(mLayoutContent, mSvContent);
                        // An empty response is treated like a failure, but without the retry view.
                        // Every section gets null, so each presenter's show method must accept
                        // null and then hide or clear its section.
                        if (response.isEmpty()) {
                            mVipInfoPresenter.hide();
                            mBannerPresenter.reload(null);
                            mTopFuncPresenter.hide();
                            mWalkmanPresenter.showWalkmanBookAfterGetData(null);
                            mNewBookListPresenter.showNewArrivalListAfterGetData(null);
                            mFreeBookListPresenter.showFreeBookListAfterGetData(null);
                            mRankListPresenter.showRankListAfterGetData(null, null);
                            mGuessLikePresenter.showGuessLikeListAfterGetData(null);
                            mSubjectPresenter.showSubjects(null);
                            mLayoutBottomLine.setVisibility(View.GONE);
                        } else {
                            mVipInfoPresenter.show();
                            mBannerPresenter.reload(response.data.bannerList);
                            // The category IDs are set before show() so the top buttons appear
                            // with the current response's categories.
                            mTopFuncPresenter.setCategoryIds(response.data.menuTypeIds);
                            mTopFuncPresenter.show();
                            mWalkmanPresenter.showWalkmanBookAfterGetData(response.data.pocketWalkmanList);
                            mNewBookListPresenter.showNewArrivalListAfterGetData(response.data.newestArrivalList);
                            mFreeBookListPresenter.showFreeBookListAfterGetData(response.data.freeBookList);
                            mRankListPresenter.showRankListAfterGetData(response.data.hotStoryList, response.data.hotCourseList);
                            mGuessLikePresenter.showGuessLikeListAfterGetData(response.data.guessFavouriteList);
                            // The subject section takes the whole data object rather than one
                            // list, so any field in it may be read.
                            mSubjectPresenter.showSubjects(response.data);
                            mLayoutBottomLine.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any failure swaps the content for the error view and clears every
                        // section; the request is not retried on its own.
                        showErrorView();
                    }
                });
    }

    private void showErrorView() {
        // The error view's click listener calls requestData again, so a tap retries the same full
        // request with a new loading dialog.
        mEmptyPresenter.showErrorView(mLayoutContent, mSvContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        // Each section is cleared with the same calls as the empty-response branch, so a retry
        // always starts from hidden sections.
        mVipInfoPresenter.hide();
        mBannerPresenter.reload(null);
        mTopFuncPresenter.hide();
        mWalkmanPresenter.showWalkmanBookAfterGetData(null);
        mNewBookListPresenter.showNewArrivalListAfterGetData(null);
        mFreeBookListPresenter.showFreeBookListAfterGetData(null);
        mRankListPresenter.showRankListAfterGetData(null, null);
        mGuessLikePresenter.showGuessLikeListAfterGetData(null);
        mSubjectPresenter.showSubjects(null);
        mLayoutBottomLine.setVisibility(View.GONE);
    }

    @Override
    public void onChannelTabUnselected() {
        // Leaving the tab stops the pull-to-refresh and tells the banner the fragment is hidden,
        // the same flag syncParentOnHiddenChanged passes for hidden.
        mReloadPresenter.stop();
        mBv.onFragmentVisibilityChanged(true);
    }

    @Override
    public void onChannelTabSelected() {
        mBv.onFragmentVisibilityChanged(false);
        // mIsFirstLoad is an inherited flag. The first selection loads the content and shows the
        // activity dialog with firstShowActive. Later selections only refresh VIP info and prices
        // and call backgroundShowActive. The flag is cleared after the request starts, so a second
        // selection never reloads the whole page.
        if (mIsFirstLoad) {
            requestData();
            mGlobalActiveDialogPresenter.firstShowActive();
            mIsFirstLoad = false;
        } else {
            mVipInfoPresenter.refreshVipInfo();
            refreshBookPrice();
            mGlobalActiveDialogPresenter.backgroundShowActive();
        }
    }

    @Override
    public void syncParentOnHiddenChanged(boolean hidden) {
        // This callback can arrive before onViewCreated has run. mReloadPresenter is assigned
        // after every section presenter, so once it is non-null, the VIP info and guess-like
        // presenters used below also exist.
        if (mReloadPresenter == null) {
            return;
        }
        if (hidden) {
            mReloadPresenter.stop();
        } else {
            mVipInfoPresenter.refreshVipInfo();
            refreshBookPrice();
        }
        // Guards the case where mBv has not been assigned yet. The other fields used above are
        // covered by the mReloadPresenter check at the top.
        if (mBv != null) {
            mBv.onFragmentVisibilityChanged(hidden);
        }
    }

    @Override
    protected String getBaiduStatName() {
        // The page name reported to the statistics hook this base method supplies.
        return "童书馆";
    }

    @Override
    public void syncParentOnResumeAndVisible() {
        // Unlike syncParentOnHiddenChanged, this has no null check, so it relies on the parent
        // calling it only after onViewCreated has set up the presenters.
        mVipInfoPresenter.refreshVipInfo();
        refreshBookPrice();
        mGlobalActiveDialogPresenter.backgroundShowActive();
    }

    @Override
    public void syncParentOnStop() {
        // Only the refresh is stopped here; the banner gets no visibility change, unlike in the
        // tab and hidden callbacks.
        mReloadPresenter.stop();
    }

    @Override
    public void syncParentOnDestroy() {

    }

    /**
     * Of all the sections, only the guess-like list has its prices refreshed; the other book lists
     * keep the prices from the last home request.
     */
    private void refreshBookPrice() {
        mGuessLikePresenter.refreshPrice();
    }
}
