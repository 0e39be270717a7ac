/*
 * Builds a scrolling channel page out of separate sections: banner, top buttons, new books, editor
 * picks, best explainers, rank and subjects. Each section is run by its own presenter, which
 * onViewCreated creates once and wires to views found in the inflated layout. requestData fetches
 * the channel content through HomeApi and passes each response field to its section. On an empty
 * response or an error, every section receives null and the bottom line is hidden instead. Tab
 * selection, visibility, resume and stop callbacks refetch the data or stop the refresh, so they
 * rely on onViewCreated having set the presenter fields first.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorderex.phoenix.book.pub.api.HomeApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseChannelFragment;
import com.dorderex.phoenix.book.pub.common.ReloadPresenter;
import com.dorderex.phoenix.book.pub.common.banner.BannerPresenter;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetExplainChannelContentResponse;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.presenter.GlobalActiveDialogPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelBestExplainerPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelEditorRecListPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelNewBookListPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelRankPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelSubjectPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelTopFuncPresenter;
import com.dorderex.phoenix.book.pub.widget.banner.BannerView;
import com.szcb.gpsy.R;

/**
 * The presenter and view fields are assigned once in onViewCreated and shared by requestData,
 * showErrorView and the lifecycle callbacks below.
 */
public class ExplainChannelFragment extends BaseChannelFragment {

    /**
     * Content container passed with mSvContent to the empty presenter, which switches between it
     * and the empty or error view.
     */
    private LinearLayout mLayoutContent;
    private NestedScrollView mSvContent;
    /**
     * Shown only after a non-empty response; gone on an empty response or an error.
     */
    private View mLayoutBottomLine;
    private LoginPresenter mLoginPresenter;
    private BannerPresenter mBannerPresenter;
    private BookChannelTopFuncPresenter mTopFuncPresenter;
    private BookChannelNewBookListPresenter mNewBookListPresenter;
    private BookChannelEditorRecListPresenter mEditorRecListPresenter;
    private BookChannelBestExplainerPresenter mBestExplainerPresenter;
    private BookChannelRankPresenter mRankPresenter;
    private BookChannelSubjectPresenter mSubjectPresenter;
    private EmptyPresenter mEmptyPresenter;
    private ReloadPresenter mReloadPresenter;
    private GlobalActiveDialogPresenter mGlobalActiveDialogPresenter;
    /**
     * Banner view found in initViews; it is given to the banner presenter and told directly
     * whenever the page is hidden or shown.
     */
    private BannerView mBv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_explain_channel, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters: initViews must run before initBannerPresenter, which takes mBv and
        // mSvContent, and initEmptyPresenter must run before any requestData, which uses
        // mLayoutContent. No request is made here; the first load comes from the tab or visibility
        // callbacks.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initLoginPresenter();
        initBannerPresenter(view);
        initTopFuncPresenter(view);
        initNewBookListPresenter(view);
        initEditorRecListPresenter(view);
        initBestExplainerPresenter(view);
        initRankPresenter(view);
        initSubjectPresenter(view);
        initEmptyPresenter(view);
        initReloadPresenter(view);
        initGlobalActiveDialogPresenter();
    }

    private void initViews(View view) {
        fitStatusBarBgColor();
        mSvContent = view.findViewById(R.id.sv_content);
        mBv = view.findViewById(R.id.bv);
        mLayoutBottomLine = view.findViewById(R.id.layout_bottom_line);
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.addToFragment(this, "loginPresenter");
    }

    private void initBannerPresenter(View view) {
        // Depends on mBv and mSvContent already being found by initViews; if that call moved
        // later, both would be passed as null.
        mBannerPresenter = new BannerPresenter(getContext(), this, mBv);
        mBannerPresenter.fitForScrollView(mSvContent);
    }

    private void initTopFuncPresenter(View view) {
        View layoutTopFunc = view.findViewById(R.id.layout_top_func);
        View btnNew = view.findViewById(R.id.btn_new);
        View btnEditorRec = view.findViewById(R.id.btn_editor_rec);
        View btnRank = view.findViewById(R.id.btn_rank);
        View btnSubject = view.findViewById(R.id.btn_subject);
        View btnAll = view.findViewById(R.id.btn_all);
        // The top button, new book, editor pick, rank and subject presenters are all built with
        // the same value 4, while the best explainer presenter takes only the fragment.
        mTopFuncPresenter = new BookChannelTopFuncPresenter(this,
                4);
        mTopFuncPresenter.setLayoutTopFunc(layoutTopFunc);
        mTopFuncPresenter.setBtnNew(btnNew);
        mTopFuncPresenter.setBtnEditorRec(btnEditorRec);
        mTopFuncPresenter.setBtnRank(btnRank);
        mTopFuncPresenter.setBtnSubject(btnSubject);
        mTopFuncPresenter.setBtnAll(btnAll);
        // Only the top button and rank presenters get an init call after their setters; the other
        // section presenters are only given their views.
        mTopFuncPresenter.init();
    }

    private void initNewBookListPresenter(View view) {
        View layoutNew = view.findViewById(R.id.layout_new);
        TextView tvNewTitle = view.findViewById(R.id.tv_new_title);
        View btnNewList = view.findViewById(R.id.btn_new_list);
        GridLayout layout = view.findViewById(R.id.layout_new_book_list);
        // The book list is a GridLayout, unlike the LinearLayout lists used by the editor pick,
        // rank and subject sections.
        mNewBookListPresenter = new BookChannelNewBookListPresenter(this,
                4);
        mNewBookListPresenter.setLayoutNew(layoutNew);
        mNewBookListPresenter.setTvTitle(tvNewTitle);
        mNewBookListPresenter.setBtnNewList(btnNewList);
        mNewBookListPresenter.setLayoutBookList(layout);
    }

    private void initEditorRecListPresenter(View view) {
        View layoutEditorRec = view.findViewById(R.id.layout_editor_rec);
        TextView tvRecTitle = view.findViewById(R.id.tv_rec_title);
        View btnEditorRecList = view.findViewById(R.id.btn_editor_rec_list);
        LinearLayout layout = view.findViewById(R.id.layout_editor_rec_list);
        mEditorRecListPresenter = new BookChannelEditorRecListPresenter(this,
                4);
        mEditorRecListPresenter.setLayoutEditorRec(layoutEditorRec);
        mEditorRecListPresenter.setTvTitle(tvRecTitle);
        mEditorRecListPresenter.setBtnEditorRecList(btnEditorRecList);
        mEditorRecListPresenter.setLayoutEditorRecList(layout);
    }

    private void initBestExplainerPresenter(View view) {
        View layoutBestExplainer = view.findViewById(R.id.layout_best_explainer);
        View btnExplainer1 = view.findViewById(R.id.btn_explainer1);
        View btnExplainer2 = view.findViewById(R.id.btn_explainer2);
        View btnExplainer3 = view.findViewById(R.id.btn_explainer3);
        ImageView ivExplainer1 = view.findViewById(R.id.iv_explainer1);
        ImageView ivExplainer2 = view.findViewById(R.id.iv_explainer2);
        ImageView ivExplainer3 = view.findViewById(R.id.iv_explainer3);
        TextView tvExplainerName1 = view.findViewById(R.id.tv_explainer_name1);
        TextView tvExplainerName2 = view.findViewById(R.id.tv_explainer_name2);
        TextView tvExplainerName3 = view.findViewById(R.id.tv_explainer_name3);
        TextView tvExplainBookCount1 = view.findViewById(R.id.tv_explain_book_count1);
        TextView tvExplainBookCount2 = view.findViewById(R.id.tv_explain_book_count2);
        TextView tvExplainBookCount3 = view.findViewById(R.id.tv_explain_book_count3);
        // The best explainer section has three fixed slots, each made of a button, an avatar
        // image, a name and a book count, wired by index 1 to 3.
        mBestExplainerPresenter = new BookChannelBestExplainerPresenter(this);
        mBestExplainerPresenter.setLayoutBestExplainer(layoutBestExplainer);
        mBestExplainerPresenter.setBtnExplainer1(btnExplainer1);
        mBestExplainerPresenter.setBtnExplainer2(btnExplainer2);
        mBestExplainerPresenter.setBtnExplainer3(btnExplainer3);
        mBestExplainerPresenter.setIvExplainer1(ivExplainer1);
        mBestExplainerPresenter.setIvExplainer2(ivExplainer2);
        mBestExplainerPresenter.setIvExplainer3(ivExplainer3);
        mBestExplainerPresenter.setTvExplainer1(tvExplainerName1);
        mBestExplainerPresenter.setTvExplainer2(tvExplainerName2);
        mBestExplainerPresenter.setTvExplainer3(tvExplainerName3);
        mBestExplainerPresenter.setTvExplainBookCount1(tvExplainBookCount1);
        mBestExplainerPresenter.setTvExplainBookCount2(tvExplainBookCount2);
        mBestExplainerPresenter.setTvExplainBookCount3(tvExplainBookCount3);
    }

    private void initRankPresenter(View view) {
        View layoutRank = view.findViewById(R.id.layout_rank);
        ImageView ivRankTop = view.findViewById(R.id.iv_rank_top);
        ImageView ivRankBookCover = view.findViewById(R.id.iv_rank_book_cover);
        ImageView ivRankBookCover2 = view.findViewById(R.id.iv_rank_book_cover2);
        ImageView ivRankBookCover3 = view.findViewById(R.id.iv_rank_book_cover3);
        View layoutRankBottom = view.findViewById(R.id.layout_rank_bottom);
        LinearLayout layout = view.findViewById(R.id.layout_rank_book_list);
        View btnRankBookListAll = view.findViewById(R.id.btn_rank_book_list_all);
        mRankPresenter = new BookChannelRankPresenter(this,
                4);
        mRankPresenter.setLayoutRank(layoutRank);
        mRankPresenter.setIvRankTop(ivRankTop);
        // The three rank cover images are passed together in a single call rather than one setter
        // each.
        mRankPresenter.setIvBookCovers(ivRankBookCover, ivRankBookCover2, ivRankBookCover3);
        mRankPresenter.setLayoutRankBottom(layoutRankBottom);
        mRankPresenter.setLayoutRankBookList(layout);
        mRankPresenter.setBtnRankBookListAll(btnRankBookListAll);
        mRankPresenter.init();
    }

    private void initSubjectPresenter(View view) {
        View layoutSubject = view.findViewById(R.id.layout_subject);
        TextView tvSubjectTitle = view.findViewById(R.id.tv_subject_title);
        View btnSubjectList = view.findViewById(R.id.btn_subject_list);
        LinearLayout layout = view.findViewById(R.id.layout_subject_list);
        mSubjectPresenter = new BookChannelSubjectPresenter(this,
                4);
        mSubjectPresenter.setLayoutSubject(layoutSubject);
        mSubjectPresenter.setTvTitle(tvSubjectTitle);
        mSubjectPresenter.setBtnSubjectList(btnSubjectList);
        mSubjectPresenter.setLayoutSubjectList(layout);
    }

    private void initEmptyPresenter(View view) {
        // The content container is looked up here rather than in initViews, so this method has to
        // run before the first requestData.
        mLayoutContent = view.findViewById(R.id.layout_channel_content);
        mEmptyPresenter = new EmptyPresenter(getContext());
        mEmptyPresenter.onFindViews();
    }

    private void initReloadPresenter(View view) {
        SwipeRefreshLayout layout = view.findViewById(R.id.srl_content);
        mReloadPresenter = new ReloadPresenter();
        mReloadPresenter.setSrlContent(layout);
        // A pull on the swipe refresh layout runs the same full request as a tab selection.
        mReloadPresenter.init(new ReloadPresenter.OnRefreshCallback() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
    }

    private void initGlobalActiveDialogPresenter() {
        mGlobalActiveDialogPresenter = new GlobalActiveDialogPresenter(this);
    }

    private void requestData() {
        // Every call shows the loading dialog and sends a new request; the observer is built with
        // this fragment, and its super calls run before the page is updated.
        showLoadingDialog();
        new HomeApi().getExplainChannelContent().subscribe(new BaseApi.PubObserver<GetExplainChannelContentResponse>(this) {
            @Override
            public void onSuccess(GetExplainChannelContentResponse response) {
                super.onSuccess(response);
                // The empty or error view is hidden before either branch runs, so an error view
                // left from a failed request is cleared even when the new response is empty.
                mEmptyPresenter.hideEmptyView(mLayoutContent, mSvContent);
                // The empty branch resets every section the same way showErrorView does, but
                // without showing an error view.
                if (response.isEmpty()) {
                    mBannerPresenter.reload(null);
                    mTopFuncPresenter.hide();
                    mNewBookListPresenter.showNewBookListAfterGetData(null);
                    mBestExplainerPresenter.showBestExplainerAfterGetData(null);
                    mRankPresenter.showRankAfterGetData(null);
                    mEditorRecListPresenter.showEditorRecListAfterGetData(null);
                    mSubjectPresenter.showSubjectList(null);
                    mLayoutBottomLine.setVisibility(View.GONE);
                } else {
                    // Each response field feeds one section: banners to the banner, newest to new
                    // books, explainer to best explainers, hot to rank, editor to editor picks and
                    // special to subjects.
                    mBannerPresenter.reload(response.data.banners);
                    mTopFuncPresenter.show();
                    mNewBookListPresenter.showNewBookListAfterGetData(response.data.newest);
                    mBestExplainerPresenter.showBestExplainerAfterGetData(response.data.explainer);
                    mRankPresenter.showRankAfterGetData(response.data.hot);
                    mEditorRecListPresenter.showEditorRecListAfterGetData(response.data.editor);
                    mSubjectPresenter.showSubjectList(response.data.special);
                    mLayoutBottomLine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request replaces the content with an error view that retries when
                // tapped.
                showErrorView();
            }
        });
    }

    private void showErrorView() {
        // Tapping the error view calls requestData again, and a successful retry hides the error
        // view through hideEmptyView.
        mEmptyPresenter.showErrorView(mLayoutContent, mSvContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        // Clearing every section with null, as the empty branch does, keeps stale content from an
        // earlier success off the page.
        mBannerPresenter.reload(null);
        mTopFuncPresenter.hide();
        mNewBookListPresenter.showNewBookListAfterGetData(null);
        mBestExplainerPresenter.showBestExplainerAfterGetData(null);
        mRankPresenter.showRankAfterGetData(null);
        mEditorRecListPresenter.showEditorRecListAfterGetData(null);
        mSubjectPresenter.showSubjectList(null);
        mLayoutBottomLine.setVisibility(View.GONE);
    }

    @Override
    public void onChannelTabUnselected() {
        // Leaving the tab stops any refresh in progress and passes true to the banner, matching
        // the hidden flag used in syncParentOnHiddenChanged.
        mReloadPresenter.stop();
        mBv.onFragmentVisibilityChanged(true);
    }

    @Override
    public void onChannelTabSelected() {
        // Selecting the tab always refetches and passes false to the banner. mIsFirstLoad comes
        // from the base class: the first selection calls firstShowActive and clears the flag, and
        // every later selection calls backgroundShowActive.
        requestData();
        mBv.onFragmentVisibilityChanged(false);
        if (mIsFirstLoad) {
            mGlobalActiveDialogPresenter.firstShowActive();
            mIsFirstLoad = false;
        } else {
            mGlobalActiveDialogPresenter.backgroundShowActive();
        }
    }

    @Override
    public void syncParentOnHiddenChanged(boolean hidden) {
        // This callback can arrive before onViewCreated has built the presenters, so it returns
        // early while mReloadPresenter is still null.
        if (mReloadPresenter == null) {
            return;
        }
        // Hiding stops the refresh, and showing again refetches the whole page.
        if (hidden) {
            mReloadPresenter.stop();
        } else {
            requestData();
        }
        // mBv is checked on its own before use, even though it is set in initViews before
        // mReloadPresenter is created.
        if (mBv != null) {
            mBv.onFragmentVisibilityChanged(hidden);
        }
    }

    @Override
    public void syncParentOnResumeAndVisible() {
        // Resuming while visible refetches and then calls backgroundShowActive, never
        // firstShowActive. Unlike syncParentOnHiddenChanged, it has no null check, so it assumes
        // the view has already been created.
        requestData();
        mGlobalActiveDialogPresenter.backgroundShowActive();
    }

    @Override
    public void syncParentOnStop() {
        // Only the refresh is stopped on stop; the banner is not told about any change in
        // visibility here.
        mReloadPresenter.stop();
    }

    @Override
    protected String getBaiduStatName() {
        // Returns a fixed label through this override; nothing in this class reads it.
        return "好书解读";
    }
}
