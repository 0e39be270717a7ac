/*
 * Builds a scrolling audiobook channel page out of several sections, each run by its own presenter
 * that is handed its views during onViewCreated. All loading goes through requestData, which
 * fetches the whole channel in one HomeApi call. It then gives each response field to the matching
 * presenter, or null to every presenter when the response is empty or the call fails. Tab
 * selection, becoming visible again, resume and pull-to-refresh all call requestData. Tab
 * deselection, hiding and stop call the reload presenter's stop. The init calls must run in the
 * order shown, because later presenters read fields set by earlier ones.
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

import androidx.annotation.Nullable;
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
import com.dorderex.phoenix.book.pub.model.response.GetAudioBookChannelContentResponse;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.presenter.GlobalActiveDialogPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelClassicsBookListPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelEditorRecListPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelFreeBookListPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelNewBookListPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelRankPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelSubjectPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelTopFuncPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelYiLinBookListPresenter;
import com.dorderex.phoenix.book.pub.widget.banner.BannerView;
import com.dorderex.phoenix.book.pub.widget.rv_line.GridSpaceDecoration;
import com.szcb.gpsy.R;

public class AudioBookChannelFragment extends BaseChannelFragment {
    // UI字段
    private NestedScrollView mSvContent;
    /**
     * Set in initViews and passed to the banner presenter; it is also told directly about
     * visibility, where true is passed on deselect or hide and false on select or show.
     */
    private BannerView mBv;
    /**
     * Assigned in initEmptyPresenter rather than initViews; the empty presenter toggles between
     * this content layout and mSvContent when showing or hiding the empty or error view.
     */
    private LinearLayout mLayoutContent;
    /**
     * Shown only after a non-empty successful response and set to GONE in both the empty and error
     * paths.
     */
    private View mLayoutBottomLine;

    // Presenter字段
    private LoginPresenter mLoginPresenter;
    /**
     * Kept as a field because the YiLin section presenter receives this same instance in
     * initYiLinBookListPresenter.
     */
    private CashierEntryPresenter mCashierEntryPresenter;
    private BannerPresenter mBannerPresenter;
    private BookChannelTopFuncPresenter mTopFuncPresenter;
    private BookChannelNewBookListPresenter mNewBookListPresenter;
    private BookChannelRankPresenter mRankPresenter;
    private BookChannelEditorRecListPresenter mEditorRecListPresenter;
    private BookChannelSubjectPresenter mSubjectPresenter;
    private BookChannelYiLinBookListPresenter mYiLinBookListPresenter;
    private BookChannelClassicsBookListPresenter mClassicsBookListPresenter;
    private BookChannelFreeBookListPresenter mFreeBookListPresenter;
    private EmptyPresenter mEmptyPresenter;
    private ReloadPresenter mReloadPresenter;
    private GlobalActiveDialogPresenter mGlobalActiveDialogPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_audio_book_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, since initBannerPresenter reads mBv and mSvContent. Login and
        // cashier presenters must exist before initYiLinBookListPresenter, which stores them;
        // initEmptyPresenter must set mLayoutContent before any requestData.
        initViews(view);
        initLoginPresenter();
        initCashierEntryPresenter();
        initBannerPresenter(view);
        initTopFuncPresenter(view);
        initNewBookListPresenter(view);
        initRankPresenter(view);
        initEditorRecListPresenter(view);
        initSubjectPresenter(view);
        initYiLinBookListPresenter(view);
        initClassicsBookListPresenter(view);
        initFreeBookListPresenter(view);
        initEmptyPresenter(view);
        initReloadPresenter(view);
        initGlobalActiveDialogPresenter();
    }

    /* ------------------------------ 初始化 ------------------------------ */
    /**
     * 初始化界面
     */
    private void initViews(View view) {
        fitStatusBarBgColor();
        mSvContent = view.findViewById(R.id.sv_content);
        mBv = view.findViewById(R.id.bv);
        mLayoutBottomLine = view.findViewById(R.id.layout_bottom_line);
    }

    /**
     * 初始化登录组件
     */
    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        // Attached to this fragment under a fixed tag string; the cashier presenter below follows
        // the same pattern with its own tag.
        mLoginPresenter.addToFragment(this, "loginPresenter");
    }

    /**
     * 初始化收银台跳转入口组件
     */
    private void initCashierEntryPresenter() {
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToFragment(this, "cashierEntryPresenter");
    }

    /**
     * 初始化轮播图组件
     */
    private void initBannerPresenter(View view) {
        // The banner presenter wraps mBv, so mBv must already be found by initViews.
        mBannerPresenter = new BannerPresenter(getContext(), this, mBv);
        // Links the banner to the scroll view; this depends on mSvContent being assigned earlier
        // in initViews.
        mBannerPresenter.fitForScrollView(mSvContent);
    }

    /**
     * 初始化顶部功能区组件
     */
    private void initTopFuncPresenter(View view) {
        View layoutTopFunc = view.findViewById(R.id.layout_top_func);
        View btnNew = view.findViewById(R.id.btn_new);
        View btnRank = view.findViewById(R.id.btn_rank);
        View btnEditorRec = view.findViewById(R.id.btn_editor_rec);
        View btnSubject = view.findViewById(R.id.btn_subject);
        View btnAll = view.findViewById(R.id.btn_all);

        // Every book-channel presenter in this class is built with the same second argument 2;
        // keep them consistent when adding a section.
        mTopFuncPresenter = new BookChannelTopFuncPresenter(this, 2);
        mTopFuncPresenter.setLayoutTopFunc(layoutTopFunc);
        mTopFuncPresenter.setBtnNew(btnNew);
        mTopFuncPresenter.setBtnRank(btnRank);
        mTopFuncPresenter.setBtnEditorRec(btnEditorRec);
        mTopFuncPresenter.setBtnSubject(btnSubject);
        mTopFuncPresenter.setBtnAll(btnAll);
        // Only the top-function and rank presenters get an init call after their setters, so all
        // views must be set before init. The other section presenters only act once their show
        // method receives data.
        mTopFuncPresenter.init();
    }

    /**
     * 初始化新书区组件
     */
    private void initNewBookListPresenter(View view) {
        View layoutNew = view.findViewById(R.id.layout_new);
        TextView tvTitle = view.findViewById(R.id.tv_new_title);
        View btnNewList = view.findViewById(R.id.btn_new_list);
        GridLayout layoutBookList = view.findViewById(R.id.layout_new_book_list);

        // No init call here; this section is filled only through showNewBookListAfterGetData in
        // requestData or showErrorView.
        mNewBookListPresenter = new BookChannelNewBookListPresenter(this, 2);
        mNewBookListPresenter.setLayoutNew(layoutNew);
        mNewBookListPresenter.setTvTitle(tvTitle);
        mNewBookListPresenter.setBtnNewList(btnNewList);
        mNewBookListPresenter.setLayoutBookList(layoutBookList);
    }

    /**
     * 初始化排行榜区组件
     */
    private void initRankPresenter(View view) {
        View layoutRank = view.findViewById(R.id.layout_rank);
        ImageView ivRankTop = view.findViewById(R.id.iv_rank_top);
        ImageView ivBookCover = view.findViewById(R.id.iv_rank_book_cover);
        ImageView ivBookCover2 = view.findViewById(R.id.iv_rank_book_cover2);
        ImageView ivBookCover3 = view.findViewById(R.id.iv_rank_book_cover3);
        View layoutRankBottom = view.findViewById(R.id.layout_rank_bottom);
        LinearLayout layoutRankBookList = view.findViewById(R.id.layout_rank_book_list);
        View btnRankBookListAll = view.findViewById(R.id.btn_rank_book_list_all);

        mRankPresenter = new BookChannelRankPresenter(this, 2);
        mRankPresenter.setLayoutRank(layoutRank);
        mRankPresenter.setIvRankTop(ivRankTop);
        // The three cover views are passed positionally, in the order the layout declares them.
        mRankPresenter.setIvBookCovers(ivBookCover, ivBookCover2, ivBookCover3);
        mRankPresenter.setLayoutRankBottom(layoutRankBottom);
        mRankPresenter.setLayoutRankBookList(layoutRankBookList);
        mRankPresenter.setBtnRankBookListAll(btnRankBookListAll);
        mRankPresenter.init();
    }

    /**
     * 初始化编辑推荐区组件
     */
    private void initEditorRecListPresenter(View view) {
        View layoutEditorRec = view.findViewById(R.id.layout_editor_rec);
        TextView tvTitle = view.findViewById(R.id.tv_rec_title);
        View btnEditorRecList = view.findViewById(R.id.btn_editor_rec_list);
        GridLayout layoutAudioBookList = view.findViewById(R.id.layout_audio_book_list);

        mEditorRecListPresenter = new BookChannelEditorRecListPresenter(this, 2);
        mEditorRecListPresenter.setLayoutEditorRec(layoutEditorRec);
        mEditorRecListPresenter.setTvTitle(tvTitle);
        mEditorRecListPresenter.setBtnEditorRecList(btnEditorRecList);
        mEditorRecListPresenter.setLayoutAudioBookList(layoutAudioBookList);
    }

    /**
     * 初始化专题区组件
     */
    private void initSubjectPresenter(View view) {
        View layoutSubject = view.findViewById(R.id.layout_subject);
        TextView tvTitle = view.findViewById(R.id.tv_subject_title);
        View btnSubjectList = view.findViewById(R.id.btn_subject_list);
        LinearLayout layoutSubjectList = view.findViewById(R.id.layout_subject_list);

        mSubjectPresenter = new BookChannelSubjectPresenter(this, 2);
        mSubjectPresenter.setLayoutSubject(layoutSubject);
        mSubjectPresenter.setTvTitle(tvTitle);
        mSubjectPresenter.setBtnSubjectList(btnSubjectList);
        mSubjectPresenter.setLayoutSubjectList(layoutSubjectList);
    }

    /**
     * 初始化译林双语区组件
     */
    private void initYiLinBookListPresenter(View view) {
        View layoutYiLin = view.findViewById(R.id.layout_yi_lin);
        View btnYiLinList = view.findViewById(R.id.btn_yi_lin_list);
        LinearLayout layoutYiLinList = view.findViewById(R.id.layout_yi_lin_list);

        mYiLinBookListPresenter = new BookChannelYiLinBookListPresenter(this, 2);
        mYiLinBookListPresenter.setLayoutYiLin(layoutYiLin);
        mYiLinBookListPresenter.setBtnYiLinList(btnYiLinList);
        mYiLinBookListPresenter.setLayoutYiLinList(layoutYiLinList);
        // Relies on mLoginPresenter and mCashierEntryPresenter having been created already;
        // calling this init earlier would hand it null.
        mYiLinBookListPresenter.setLoginPresenter(mLoginPresenter);
        mYiLinBookListPresenter.setCashierEntryPresenter(mCashierEntryPresenter);
    }

    /**
     * 初始化经典图书区组件
     */
    private void initClassicsBookListPresenter(View view) {
        View layoutClassics = view.findViewById(R.id.layout_classics);
        View btnClassicsBookList = view.findViewById(R.id.btn_classics_book_list);
        RecyclerView rvClassicsBook = view.findViewById(R.id.rv_classics_book_list);

        // Horizontal, non-reversed layout for a single row of classics books.
        rvClassicsBook.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Decorations accumulate on a RecyclerView, so this is added once here rather than on
        // every data load.
        rvClassicsBook.addItemDecoration(new GridSpaceDecoration());

        mClassicsBookListPresenter = new BookChannelClassicsBookListPresenter(this, 2);
        mClassicsBookListPresenter.setLayoutClassics(layoutClassics);
        mClassicsBookListPresenter.setBtnClassicsBookList(btnClassicsBookList);
        mClassicsBookListPresenter.setRvClassicsBook(rvClassicsBook);
    }

    /**
     * 初始化精品免费区组件
     */
    private void initFreeBookListPresenter(View view) {
        View layoutFree = view.findViewById(R.id.layout_free);
        View btnFreeBookList = view.findViewById(R.id.btn_free_book_list);
        LinearLayout layoutFreeBookList = view.findViewById(R.id.layout_free_book_list);
        View btnFreeBookChange = view.findViewById(R.id.btn_free_book_change);

        mFreeBookListPresenter = new BookChannelFreeBookListPresenter(this, 2);
        mFreeBookListPresenter.setLayoutFree(layoutFree);
        mFreeBookListPresenter.setBtnFreeBookList(btnFreeBookList);
        mFreeBookListPresenter.setLayoutFreeBookList(layoutFreeBookList);
        mFreeBookListPresenter.setBtnFreeBookChange(btnFreeBookChange);
    }

    /**
     * 初始化空视图组件
     */
    private void initEmptyPresenter(View view) {
        mLayoutContent = view.findViewById(R.id.layout_channel_content);
        mEmptyPresenter = new EmptyPresenter(getContext());
        // Lets the empty presenter find its views before hideEmptyView or showErrorView is called
        // on it from requestData.
        mEmptyPresenter.onFindViews();
    }

    /**
     * 初始化刷新组件
     */
    private void initReloadPresenter(View view) {
        SwipeRefreshLayout srlContent = view.findViewById(R.id.srl_content);
        mReloadPresenter = new ReloadPresenter();
        mReloadPresenter.setSrlContent(srlContent);
        // Pull-to-refresh re-runs the same full-channel request used by tab selection and resume.
        mReloadPresenter.init(new ReloadPresenter.OnRefreshCallback() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
    }

    /**
     * 初始化全局活动弹窗组件
     */
    private void initGlobalActiveDialogPresenter() {
        mGlobalActiveDialogPresenter = new GlobalActiveDialogPresenter(this);
    }

    /* ------------------------------ 网络请求 ------------------------------ */
    /**
     * 请求数据
     */
    private void requestData() {
        // Each call issues a fresh request with no de-duplication, so several triggers in a row,
        // such as tab selection plus visibility change, each start their own request.
        showLoadingDialog();
        new HomeApi()
                .getAudioBookChannelContent()
                .subscribe(new BaseApi.PubObserver<GetAudioBookChannelContentResponse>(this) {
                    @Override
                    public void onSuccess(GetAudioBookChannelContentResponse response) {
                        super.onSuccess(response);
                        // Clears any error view left by a previous failure before the sections are
                        // repainted, in both the empty and non-empty branches.
                        mEmptyPresenter.hideEmptyView(mLayoutContent, mSvContent);
                        // An empty response clears every section with null, hides the top-function
                        // area and the bottom line. This matches the error state, except that no
                        // retry view is shown.
                        if (response.isEmpty()) {
                            mBannerPresenter.reload(null);
                            mTopFuncPresenter.hide();
                            mNewBookListPresenter.showNewBookListAfterGetData(null);
                            mRankPresenter.showRankAfterGetData(null);
                            mEditorRecListPresenter.showAudioBookRecListAfterGetData(null);
                            mSubjectPresenter.showSubjectList(null);
                            mYiLinBookListPresenter.showYiLinBookListAfterGetData(null);
                            mClassicsBookListPresenter.showClassicsBookListAfterGetData(null);
                            mFreeBookListPresenter.showFreeBookListAfterGetData(null);
                            mLayoutBottomLine.setVisibility(View.GONE);
                        } else {
                            // Field-to-section mapping: banners to the banner, newest to new
                            // books, hot to rank, editor to editor picks, special to subjects,
                            // bilingual to YiLin, classic to classics, and freeBoutique to free
                            // books.
                            mBannerPresenter.reload(response.data.banners);
                            mTopFuncPresenter.show();
                            mNewBookListPresenter.showNewBookListAfterGetData(response.data.newest);
                            mRankPresenter.showRankAfterGetData(response.data.hot);
                            mEditorRecListPresenter.showAudioBookRecListAfterGetData(response.data.editor);
                            mSubjectPresenter.showSubjectList(response.data.special);
                            mYiLinBookListPresenter.showYiLinBookListAfterGetData(response.data.bilingual);
                            mClassicsBookListPresenter.showClassicsBookListAfterGetData(response.data.classic);
                            mFreeBookListPresenter.showFreeBookListAfterGetData(response.data.freeBoutique);
                            mLayoutBottomLine.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the error view with retry replaces the content, and every
                        // section is cleared.
                        showErrorView();
                    }
                });
    }

    /**
     * 显示错误视图
     */
    private void showErrorView() {
        // Clicking the error view calls requestData again; a later success hides this view through
        // hideEmptyView.
        mEmptyPresenter.showErrorView(mLayoutContent, mSvContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });

        // Clears each section with null just as the empty-response branch does, so no stale data
        // shows behind the error view.
        mBannerPresenter.reload(null);
        mTopFuncPresenter.hide();
        mNewBookListPresenter.showNewBookListAfterGetData(null);
        mRankPresenter.showRankAfterGetData(null);
        mEditorRecListPresenter.showAudioBookRecListAfterGetData(null);
        mSubjectPresenter.showSubjectList(null);
        mYiLinBookListPresenter.showYiLinBookListAfterGetData(null);
        mClassicsBookListPresenter.showClassicsBookListAfterGetData(null);
        mFreeBookListPresenter.showFreeBookListAfterGetData(null);
        mLayoutBottomLine.setVisibility(View.GONE);
    }

    /* ------------------------------ 同步更新 ------------------------------ */
    @Override
    public void onChannelTabUnselected() {
        // Leaving the tab stops the refresh indicator and marks the banner as hidden with true.
        mReloadPresenter.stop();
        mBv.onFragmentVisibilityChanged(true);
    }

    @Override
    public void onChannelTabSelected() {
        // Every selection refetches; the banner is then marked visible with false.
        requestData();
        mBv.onFragmentVisibilityChanged(false);

        // mIsFirstLoad is an inherited flag. On the first selection it triggers firstShowActive
        // and is cleared; every later selection uses backgroundShowActive instead.
        if (mIsFirstLoad) {
            mGlobalActiveDialogPresenter.firstShowActive();
            mIsFirstLoad = false;
        } else {
            mGlobalActiveDialogPresenter.backgroundShowActive();
        }
    }

    @Override
    protected String getBaiduStatName() {
        // Returns a fixed Unicode-escaped label used as this page's statistics name.
        return "\u6709\u58f0\u4e66";
    }

    @Override
    public void syncParentOnDestroy() {

    }

    @Override
    public void syncParentOnHiddenChanged(boolean hidden) {
        // mReloadPresenter is only set in onViewCreated, so an early callback returns here without
        // touching any presenter.
        if (mReloadPresenter == null) {
            return;
        }
        // Hiding stops any refresh in progress; becoming visible triggers a full refetch through
        // requestData.
        if (hidden) {
            mReloadPresenter.stop();
        } else {
            requestData();
        }
        // This callback can arrive before onViewCreated has set mBv, hence the null check.
        // mReloadPresenter is checked the same way at the top of this method.
        if (mBv != null) {
            mBv.onFragmentVisibilityChanged(hidden);
        }
    }

    @Override
    public void syncParentOnResumeAndVisible() {
        // Resuming while visible both refetches the channel and takes the background path for the
        // activity dialog, never the first-show path.
        requestData();
        mGlobalActiveDialogPresenter.backgroundShowActive();
    }

    @Override
    public void syncParentOnStop() {
        // Stopping only halts the refresh indicator; the data on screen is kept until the next
        // requestData call.
        mReloadPresenter.stop();
    }
}
