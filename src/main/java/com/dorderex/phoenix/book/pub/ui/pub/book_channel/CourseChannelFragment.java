/*
 * Shows the course channel page: a scrollable screen with a banner, top shortcut buttons, the
 * user's courses, newest courses, editor recommendations, a ranking and subject lists, each
 * section driven by its own presenter. onViewCreated looks up the views and builds every
 * presenter. requestData then fetches the channel content and hands each section its own part of
 * the response, or null to every section when the response is empty or the request fails.
 * Pull-to-refresh, the error view's retry, tab selection, unhiding and resuming while visible all
 * trigger requestData; deselecting the tab, hiding and stopping halt the refresh. The site-wide
 * activity dialog uses firstShowActive on the first tab selection and backgroundShowActive after
 * that and on resume.
 */
package com.dorderex.phoenix.book.pub.ui.pub.book_channel;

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

import com.dorderex.phoenix.book.pub.api.HomeApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseChannelFragment;
import com.dorderex.phoenix.book.pub.common.ReloadPresenter;
import com.dorderex.phoenix.book.pub.common.banner.BannerPresenter;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetCourseChannelContentResponse;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.presenter.GlobalActiveDialogPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelEditorRecListPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelMyCoursePresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelNewBookListPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelRankPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelSubjectPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelTopFuncPresenter;
import com.dorderex.phoenix.book.pub.widget.banner.BannerView;
import com.dorderex.phoenix.book.pub.widget.rv_line.GridSpaceDecoration;
import com.szcb.gpsy.R;

/**
 * 课程频道碎片
 *
 */
public class CourseChannelFragment extends BaseChannelFragment {



    /************************************ 控件 ************************************/

    private NestedScrollView mSvContent;
    /**
     * Banner view; initBannerPresenter hands it to the banner presenter, and the tab and hidden
     * callbacks also tell it directly whether the fragment is hidden.
     */
    private BannerView mBv;
    /**
     * Divider at the bottom of the content: made visible only when a non-empty response arrives,
     * and set to GONE for empty responses and errors.
     */
    private View mLayoutBottomLine;

    /************************************ Presenter ************************************/

    /**
     * 登录
     */
    private LoginPresenter mLoginPresenter;
    /**
     * Banner
     */
    private BannerPresenter mBannerPresenter;
    /**
     * 顶部功能
     */
    private BookChannelTopFuncPresenter mTopFuncPresenter;
    /**
     * 我的讲座
     */
    private BookChannelMyCoursePresenter mMyCoursePresenter;
    /**
     * 新听课讲座列表（附带标题）
     */
    private BookChannelNewBookListPresenter mNewBookListPresenter;
    /**
     * 编辑推荐讲座列表（附带标题）
     */
    private BookChannelEditorRecListPresenter mEditorRecListPresenter;
    /**
     * 排行榜
     */
    private BookChannelRankPresenter mRankPresenter;
    /**
     * 主题
     */
    private BookChannelSubjectPresenter mSubjectPresenter;
    /**
     * 空/错误视图
     */
    private EmptyPresenter mEmptyPresenter;
    /**
     * 重载
     */
    private ReloadPresenter mReloadPresenter;
    /**
     * 全站活动弹窗
     */
    private GlobalActiveDialogPresenter mGlobalActiveDialogPresenter;
    /**
     * 内容布局
     */
    private LinearLayout mLayoutContent;


    /************************************ Life Cycle ************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_course_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order matters: initViews must run before initBannerPresenter, which reads mBv and
        // mSvContent. Every section presenter, mEmptyPresenter and mLayoutContent must exist
        // before the reload presenter is set up, since its refresh callback calls requestData,
        // which touches all of them.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initLoginPresenter();
        initBannerPresenter(view);
        initTopFuncPresenter(view);
        initMyCoursePresenter(view);
        initNewBookListPresenter(view);
        initEditorRecListPresenter(view);
        initRankPresenter(view);
        initSubjectPresenter(view);
        initEmptyPresenter(view);
        initReloadPresenter(view);
        initGlobalActiveDialogPresenter();
    }


    /**
     * 初始化控件引用获取
     */
    private void initViews(View rootView) {
        //适配状态栏背景颜色
        fitStatusBarBgColor();
        // The scroll view serves two roles: the banner presenter adapts to it, and the empty
        // presenter swaps it with the empty/error view.
        mSvContent = rootView.findViewById(R.id.sv_content);
        mBv = rootView.findViewById(R.id.bv);
        mLayoutBottomLine = rootView.findViewById(R.id.layout_bottom_line);
    }

    /**
     * 初始化登录器
     */
    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        // Attaches the login presenter to this fragment under the tag "loginPresenter".
        mLoginPresenter.addToFragment(this, "loginPresenter");
    }

    /**
     * 初始化Banner
     */
    private void initBannerPresenter(View view) {
        mBannerPresenter = new BannerPresenter(getContext(), this, mBv);
        // Adapts the banner to sitting inside mSvContent, so mSvContent must already have been
        // looked up by initViews.
        mBannerPresenter.fitForScrollView(mSvContent);
    }

    /**
     * 初始化讲座顶部功能
     */
    private void initTopFuncPresenter(View view) {
        View layoutTopFunc = view.findViewById(R.id.layout_top_func);
        View btnNew = view.findViewById(R.id.btn_new);
        View btnEditorRec = view.findViewById(R.id.btn_editor_rec);
        View btnRank = view.findViewById(R.id.btn_rank);
        View btnSubject = view.findViewById(R.id.btn_subject);
        View btnAll = view.findViewById(R.id.btn_all);
        mTopFuncPresenter = new BookChannelTopFuncPresenter(this, 5);
        mTopFuncPresenter.setLayoutTopFunc(layoutTopFunc);
        mTopFuncPresenter.setBtnNew(btnNew);
        mTopFuncPresenter.setBtnEditorRec(btnEditorRec);
        mTopFuncPresenter.setBtnRank(btnRank);
        mTopFuncPresenter.setBtnSubject(btnSubject);
        mTopFuncPresenter.setBtnAll(btnAll);
        // init() is called only after every view setter, the same order used for the rank
        // presenter below.
        mTopFuncPresenter.init();
    }

    /**
     * 初始化我的讲座
     */
    private void initMyCoursePresenter(View view) {
        View layoutMyCourse = view.findViewById(R.id.layout_my_course);
        final RecyclerView rvMyCourseList = view.findViewById(R.id.rv_my_course_list);
        // Horizontal, non-reversed list, so the user's courses scroll sideways, with
        // GridSpaceDecoration adding spacing between items.
        rvMyCourseList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvMyCourseList.addItemDecoration(new GridSpaceDecoration());
        mMyCoursePresenter = new BookChannelMyCoursePresenter(this);
        mMyCoursePresenter.setLayoutMyCourse(layoutMyCourse);
        // Unlike the top function and rank presenters, this presenter gets no init() call; it is
        // driven only by showMyCourseListAfterGetData from requestData and showErrorView.
        mMyCoursePresenter.setRvMyCourse(rvMyCourseList);
    }

    /**
     * 初始化新听课讲座列表
     */
    private void initNewBookListPresenter(View view) {
        View layoutNew = view.findViewById(R.id.layout_new);
        TextView tvNewTitle = view.findViewById(R.id.tv_new_title);
        View btnNewList = view.findViewById(R.id.btn_new_list);
        // The newest courses render into a GridLayout rather than a RecyclerView, and the
        // presenter receives that container directly.
        GridLayout layoutNewBookList = view.findViewById(R.id.layout_new_book_list);
        mNewBookListPresenter = new BookChannelNewBookListPresenter(this, 5);
        mNewBookListPresenter.setLayoutNew(layoutNew);
        mNewBookListPresenter.setTvTitle(tvNewTitle);
        mNewBookListPresenter.setBtnNewList(btnNewList);
        mNewBookListPresenter.setLayoutBookList(layoutNewBookList);
    }

    private void initEditorRecListPresenter(View view) {
        View layoutEditorRec = view.findViewById(R.id.layout_editor_rec);
        TextView tvRecTitle = view.findViewById(R.id.tv_rec_title);
        View btnEditorRecList = view.findViewById(R.id.btn_editor_rec_list);
        GridLayout layoutCourseList = view.findViewById(R.id.layout_course_list);
        mEditorRecListPresenter = new BookChannelEditorRecListPresenter(this, 5);
        mEditorRecListPresenter.setLayoutEditorRec(layoutEditorRec);
        mEditorRecListPresenter.setTvTitle(tvRecTitle);
        mEditorRecListPresenter.setBtnEditorRecList(btnEditorRecList);
        mEditorRecListPresenter.setLayoutCourseList(layoutCourseList);
    }

    private void initRankPresenter(View view) {
        View layoutRank = view.findViewById(R.id.layout_rank);
        ImageView ivRankTop = view.findViewById(R.id.iv_rank_top);
        ImageView ivRankBookCover = view.findViewById(R.id.iv_rank_book_cover);
        ImageView ivRankBookCover2 = view.findViewById(R.id.iv_rank_book_cover2);
        ImageView ivRankBookCover3 = view.findViewById(R.id.iv_rank_book_cover3);
        View layoutRankBottom = view.findViewById(R.id.layout_rank_bottom);
        LinearLayout layoutRankBookList = view.findViewById(R.id.layout_rank_book_list);
        View btnRankBookListAll = view.findViewById(R.id.btn_rank_book_list_all);
        mRankPresenter = new BookChannelRankPresenter(this, 5);
        mRankPresenter.setLayoutRank(layoutRank);
        mRankPresenter.setIvRankTop(ivRankTop);
        // The three cover image views are passed in one call, in the order cover, cover2, cover3.
        mRankPresenter.setIvBookCovers(ivRankBookCover, ivRankBookCover2, ivRankBookCover3);
        mRankPresenter.setLayoutRankBottom(layoutRankBottom);
        mRankPresenter.setLayoutRankBookList(layoutRankBookList);
        mRankPresenter.setBtnRankBookListAll(btnRankBookListAll);
        mRankPresenter.init();
    }

    /**
     * 初始化主题
     */
    private void initSubjectPresenter(View view) {
        View layoutSubject = view.findViewById(R.id.layout_subject);
        TextView tvSubjectTitle = view.findViewById(R.id.tv_subject_title);
        View btnSubjectList = view.findViewById(R.id.btn_subject_list);
        LinearLayout layoutSubjectList = view.findViewById(R.id.layout_subject_list);
        mSubjectPresenter = new BookChannelSubjectPresenter(this, 5);
        mSubjectPresenter.setLayoutSubject(layoutSubject);
        mSubjectPresenter.setTvTitle(tvSubjectTitle);
        mSubjectPresenter.setBtnSubjectList(btnSubjectList);
        mSubjectPresenter.setLayoutSubjectList(layoutSubjectList);
    }

    /**
     * 初始化空/错误视图Presenter
     */
    private void initEmptyPresenter(View view) {
        // mLayoutContent is looked up here rather than in initViews; it is the content container
        // that the empty presenter hides or shows against mSvContent.
        mLayoutContent = view.findViewById(R.id.layout_channel_content);
        mEmptyPresenter = new EmptyPresenter(getContext());
        mEmptyPresenter.onFindViews();
    }

    /**
     * 初始化重载Presenter
     */
    private void initReloadPresenter(View view) {
        SwipeRefreshLayout srlContent = view.findViewById(R.id.srl_content);
        mReloadPresenter = new ReloadPresenter();
        mReloadPresenter.setSrlContent(srlContent);
        // Pull-to-refresh on srlContent goes to requestData; stop() is called from the tab, hidden
        // and stop callbacks.
        mReloadPresenter.init(new ReloadPresenter.OnRefreshCallback() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
    }

    /**
     * 初始化全局活动弹窗Presenter
     */
    private void initGlobalActiveDialogPresenter() {
        // Only constructed here; the dialog is shown later from onChannelTabSelected and
        // syncParentOnResumeAndVisible.
        mGlobalActiveDialogPresenter = new GlobalActiveDialogPresenter(CourseChannelFragment.this);

    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Shows a loading dialog before the request. The observer is bound to this fragment, and
        // each override calls its super method first.
        showLoadingDialog();
        new HomeApi()
                .getCourseChannelContent()
                .subscribe(new BaseApi.PubObserver<GetCourseChannelContentResponse>(CourseChannelFragment.this) {
                    @Override
                    public void onSuccess(GetCourseChannelContentResponse response) {
                        super.onSuccess(response);
                        // The empty/error view is hidden on every success, including an empty
                        // response, so an earlier error view is cleared before the sections are
                        // filled.
                        mEmptyPresenter.hideEmptyView(mLayoutContent, mSvContent);
                        // When the response reports empty, every section receives null and the top
                        // functions are hidden, the same state showErrorView produces. Otherwise
                        // each presenter gets its own field of response.data.
                        if ( response.isEmpty() ) {
                            mBannerPresenter.reload(null);
                            mTopFuncPresenter.hide();
                            mMyCoursePresenter.showMyCourseListAfterGetData(null);
                            mNewBookListPresenter.showNewBookListAfterGetData(null);
                            mRankPresenter.showRankAfterGetData(null);
                            mEditorRecListPresenter.showCourseRecListAfterGetData(null);
                            mSubjectPresenter.showSubjectList(null);
                            mLayoutBottomLine.setVisibility(View.GONE);
                        } else {
                            // The mapping is banners to the banner, mine to my courses, newest to
                            // the new list, hot to the ranking, editor to the recommendations and
                            // special to the subjects.
                            mBannerPresenter.reload(response.data.banners);
                            mTopFuncPresenter.show();
                            mMyCoursePresenter.showMyCourseListAfterGetData(response.data.mine);
                            mNewBookListPresenter.showNewBookListAfterGetData(response.data.newest);
                            mRankPresenter.showRankAfterGetData(response.data.hot);
                            mEditorRecListPresenter.showCourseRecListAfterGetData(response.data.editor);
                            mSubjectPresenter.showSubjectList(response.data.special);
                            mLayoutBottomLine.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Every failure goes to showErrorView, which replaces the content with the
                        // error view.
                        showErrorView();
                    }
                });
    }

    /**
     * 展示错误提示视图
     */
    private void showErrorView() {
        // The error view's click listener retries by calling requestData again, so each tap starts
        // a new request with its own loading dialog.
        mEmptyPresenter.showErrorView(mLayoutContent, mSvContent, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        });
        // Sections are cleared with the same nulls as the empty-response branch, so no earlier
        // data stays behind the error view.
        mBannerPresenter.reload(null);
        mTopFuncPresenter.hide();
        mMyCoursePresenter.showMyCourseListAfterGetData(null);
        mNewBookListPresenter.showNewBookListAfterGetData(null);
        mRankPresenter.showRankAfterGetData(null);
        mEditorRecListPresenter.showCourseRecListAfterGetData(null);
        mSubjectPresenter.showSubjectList(null);
        mLayoutBottomLine.setVisibility(View.GONE);
    }


    /************************************ Ext ************************************/

    @Override
    public void onChannelTabUnselected() {
        // Leaving the tab stops the refresh and tells the banner the fragment is hidden (true).
        mReloadPresenter.stop();
        mBv.onFragmentVisibilityChanged(true);
    }

    @Override
    public void onChannelTabSelected() {
        // Each selection fetches the content again, and the banner is told the fragment is visible
        // (false).
        requestData();
        mBv.onFragmentVisibilityChanged(false);
        // mIsFirstLoad comes from BaseChannelFragment. firstShowActive runs while it is set and
        // the flag is then cleared, so later selections use backgroundShowActive.
        if ( mIsFirstLoad ) { //首次加载
            mGlobalActiveDialogPresenter.firstShowActive();
            mIsFirstLoad = false;
        } else { //后续加载
            mGlobalActiveDialogPresenter.backgroundShowActive();
        }
    }

    @Override
    public void syncParentOnDestroy() {

    }

    @Override
    public void syncParentOnHiddenChanged(boolean hidden) {
        // mReloadPresenter is null until onViewCreated has run. Hiding stops the refresh only if
        // it exists, and unhiding fetches again only if it exists.
        if ( hidden ) {
            if ( mReloadPresenter != null ) {
                mReloadPresenter.stop();
            }
        } else if ( mReloadPresenter != null ) {
            requestData();
        }
        // mBv is checked for null because this callback may arrive before initViews has looked it
        // up. The reload presenter above is checked the same way.
        if ( mBv != null ) {
            mBv.onFragmentVisibilityChanged(hidden);
        }
    }

    @Override
    public void syncParentOnResumeAndVisible() {
        // Returning to the foreground while visible fetches again and lets the activity dialog
        // presenter show its background activity.
        requestData();
        mGlobalActiveDialogPresenter.backgroundShowActive();
    }

    @Override
    public void syncParentOnStop() {
        // Only the refresh is stopped here; unlike onChannelTabUnselected, the banner is not
        // notified.
        mReloadPresenter.stop();
    }

    @Override
    protected String getBaiduStatName() {
        // Fixed label "课程" (course), returned to the base class's statistics naming hook.
        return "课程";
    }

}
