/*
 * Shows the e-book channel page: it inflates a scrollable layout and hands each section's views to
 * its own presenter, then fills those sections from one content request. onViewCreated only builds
 * and wires the presenters. Data is fetched later, when the channel tab is selected, when the
 * parent resumes while visible, when the fragment is un-hidden, on pull-to-refresh, or on retry
 * from the error view. Each fetch routes the response's banners, newest, hot, editor and special
 * lists to the matching presenter. An empty or failed response hides every section instead, and a
 * failure also shows a retryable error view.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorderex.phoenix.book.pub.api.HomeApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseChannelFragment;
import com.dorderex.phoenix.book.pub.common.ReloadPresenter;
import com.dorderex.phoenix.book.pub.common.banner.BannerPresenter;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetEBookChannelContentResponse;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.presenter.GlobalActiveDialogPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelEditorRecListPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelNewBookListPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelRankPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelRightsInfoPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelSubjectPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter.BookChannelTopFuncPresenter;
import com.dorderex.phoenix.book.pub.ui.rights.RightsEntryPresenter;
import com.dorderex.phoenix.book.pub.widget.banner.BannerView;
import com.szcb.gpsy.R;

public class EBookChannelFragment extends BaseChannelFragment {

    /**
     * Scroll container for the whole page, shared by the banner presenter (fitForScrollView) and
     * by the empty presenter when it swaps in or out the empty and error views.
     */
    private NestedScrollView mSvContent;
    /**
     * Shared with the rights-info presenter, so it must be created before initRightsInfoPresenter
     * runs.
     */
    private LoginPresenter mLoginWithEventPresenter;
    private CashierEntryPresenter mCashierEntryPresenter;
    private RightsEntryPresenter mRightsEntryPresenter;
    private BannerView mBv;
    private BannerPresenter mBannerPresenter;
    private BookChannelRightsInfoPresenter mRightsInfoPresenter;
    private BookChannelTopFuncPresenter mTopFuncPresenter;
    private BookChannelNewBookListPresenter mNewBookListPresenter;
    private BookChannelRankPresenter mRankPresenter;
    private BookChannelEditorRecListPresenter mEditorRecListPresenter;
    private BookChannelSubjectPresenter mSubjectPresenter;
    private ReloadPresenter mReloadPresenter;
    /**
     * Content container passed with mSvContent to the empty presenter when it shows the error view
     * or hides the empty view.
     */
    private LinearLayout mLayoutContent;
    private EmptyPresenter mEmptyPresenter;
    private GlobalActiveDialogPresenter mGlobalActiveDialogPresenter;
    /**
     * Bottom divider, shown only after a non-empty successful response and hidden on empty or
     * error results.
     */
    private View mLayoutBottomLine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it itself.
        return inflater.inflate(R.layout.fragment_e_book_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The init order matters: initViews sets mSvContent and mBv, which the banner presenter
        // needs, and the login and rights-entry presenters must exist before the rights-info
        // presenter is given them. No data is requested here.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initLoginWithEventPresenter();
        initCashierEntryPresenter();
        initRightsEntryPresenter();
        initRightsInfoPresenter(view);
        initBannerPresenter(view);
        initTopFuncPresenter(view);
        initNewBookListPresenter(view);
        initRankPresenter(view);
        initEditorRecListPresenter(view);
        initSubjectPresenter(view);
        initEmptyPresenter(view);
        initReloadPresenter(view);
        initGlobalActiveDialogPresenter();
    }

    private void initViews(View view) {
        // Done before the lookups so the status bar colour is set as soon as the view exists.
        fitStatusBarBgColor();
        mSvContent = view.findViewById(R.id.sv_content);
        mBv = view.findViewById(R.id.bv);
        mLayoutBottomLine = view.findViewById(R.id.layout_bottom_line);
    }

    private void initLoginWithEventPresenter() {
        mLoginWithEventPresenter = new LoginPresenter();
        mLoginWithEventPresenter.setListenMultiPage(false);
        // Each presenter attached this way gets its own string tag, which keeps the tags distinct
        // within this fragment.
        mLoginWithEventPresenter.addToFragment(this, "loginWithEventPresenter");
    }

    private void initCashierEntryPresenter() {
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToFragment(this, "cashierEntryPresenter");
    }

    private void initRightsEntryPresenter() {
        mRightsEntryPresenter = new RightsEntryPresenter();
        mRightsEntryPresenter.addToFragment(this, "rightsEntryPresenter");
    }

    private void initRightsInfoPresenter(View view) {
        View layoutRightsInfo = view.findViewById(R.id.layout_rights_info);
        TextView tvSubTitle = view.findViewById(R.id.tv_sub_title);
        TextView btnGotoRights = view.findViewById(R.id.btn_goto_rights);
        mRightsInfoPresenter = new BookChannelRightsInfoPresenter(this);
        mRightsInfoPresenter.setLayoutRightsInfo(layoutRightsInfo);
        mRightsInfoPresenter.setTvSubTitle(tvSubTitle);
        mRightsInfoPresenter.setBtnGotoRights(btnGotoRights);
        mRightsInfoPresenter.setLoginWithEventPresenter(mLoginWithEventPresenter);
        mRightsInfoPresenter.setRightsEntryPresenter(mRightsEntryPresenter);
        mRightsInfoPresenter.init();
        // Rights info is refreshed right away, separately from the channel content request, and
        // again each time the channel becomes visible.
        mRightsInfoPresenter.refreshRightsInfo();
    }

    private void initBannerPresenter(View view) {
        mBannerPresenter = new BannerPresenter(getContext(), this, mBv);
        // Links the banner to the page's scroll view, so mSvContent must already be looked up by
        // initViews.
        mBannerPresenter.fitForScrollView(mSvContent);
    }

    private void initTopFuncPresenter(View view) {
        View layoutTopFunc = view.findViewById(R.id.layout_top_func);
        View btnNew = view.findViewById(R.id.btn_new);
        View btnRank = view.findViewById(R.id.btn_rank);
        View btnEditorRec = view.findViewById(R.id.btn_editor_rec);
        View btnSubject = view.findViewById(R.id.btn_subject);
        View btnAll = view.findViewById(R.id.btn_all);
        mTopFuncPresenter = new BookChannelTopFuncPresenter(this, 1);
        mTopFuncPresenter.setLayoutTopFunc(layoutTopFunc);
        mTopFuncPresenter.setBtnNew(btnNew);
        mTopFuncPresenter.setBtnRank(btnRank);
        mTopFuncPresenter.setBtnEditorRec(btnEditorRec);
        mTopFuncPresenter.setBtnSubject(btnSubject);
        mTopFuncPresenter.setBtnAll(btnAll);
        mTopFuncPresenter.init();
    }

    private void initNewBookListPresenter(View view) {
        View layoutNew = view.findViewById(R.id.layout_new);
        TextView tvNewTitle = view.findViewById(R.id.tv_new_title);
        View btnNewList = view.findViewById(R.id.btn_new_list);
        GridLayout layoutNewBookList = view.findViewById(R.id.layout_new_book_list);
        mNewBookListPresenter = new BookChannelNewBookListPresenter(this, 1);
        mNewBookListPresenter.setLayoutNew(layoutNew);
        mNewBookListPresenter.setTvTitle(tvNewTitle);
        mNewBookListPresenter.setBtnNewList(btnNewList);
        // Only views are set here and no init() call follows; content arrives later through
        // showNewBookListAfterGetData.
        mNewBookListPresenter.setLayoutBookList(layoutNewBookList);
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
        mRankPresenter = new BookChannelRankPresenter(this, 1);
        mRankPresenter.setLayoutRank(layoutRank);
        mRankPresenter.setIvRankTop(ivRankTop);
        // The three cover views are passed in a fixed order, first to third.
        mRankPresenter.setIvBookCovers(ivRankBookCover, ivRankBookCover2, ivRankBookCover3);
        mRankPresenter.setLayoutRankBottom(layoutRankBottom);
        mRankPresenter.setLayoutRankBookList(layoutRankBookList);
        mRankPresenter.setBtnRankBookListAll(btnRankBookListAll);
        // Unlike the new-book presenter, this one is initialised right after its views are set.
        mRankPresenter.init();
    }

    private void initEditorRecListPresenter(View view) {
        View layoutEditorRec = view.findViewById(R.id.layout_editor_rec);
        TextView tvRecTitle = view.findViewById(R.id.tv_rec_title);
        View btnEditorRecList = view.findViewById(R.id.btn_editor_rec_list);
        LinearLayout layoutEditorRecList = view.findViewById(R.id.layout_editor_rec_list);
        mEditorRecListPresenter = new BookChannelEditorRecListPresenter(this, 1);
        mEditorRecListPresenter.setLayoutEditorRec(layoutEditorRec);
        mEditorRecListPresenter.setTvTitle(tvRecTitle);
        mEditorRecListPresenter.setBtnEditorRecList(btnEditorRecList);
        // Only views are set here; content arrives through showEditorRecListAfterGetData.
        mEditorRecListPresenter.setLayoutEditorRecList(layoutEditorRecList);
    }

    private void initSubjectPresenter(View view) {
        View layoutSubject = view.findViewById(R.id.layout_subject);
        TextView tvSubjectTitle = view.findViewById(R.id.tv_subject_title);
        View btnSubjectList = view.findViewById(R.id.btn_subject_list);
        LinearLayout layoutSubjectList = view.findViewById(R.id.layout_subject_list);
        mSubjectPresenter = new BookChannelSubjectPresenter(this, 1);
        mSubjectPresenter.setLayoutSubject(layoutSubject);
        mSubjectPresenter.setTvTitle(tvSubjectTitle);
        mSubjectPresenter.setBtnSubjectList(btnSubjectList);
        // Only views are set here; content arrives through showSubjectList.
        mSubjectPresenter.setLayoutSubjectList(layoutSubjectList);
    }

    private void initEmptyPresenter(View view) {
        // mLayoutContent is assigned here rather than in initViews, so requestData and
        // showErrorView depend on this method having run.
        mLayoutContent = view.findViewById(R.id.layout_channel_content);
        mEmptyPresenter = new EmptyPresenter(getContext());
        mEmptyPresenter.onFindViews();
    }

    private void initReloadPresenter(View view) {
        SwipeRefreshLayout srlContent = view.findViewById(R.id.srl_content);
        mReloadPresenter = new ReloadPresenter();
        mReloadPresenter.setSrlContent(srlContent);
        // A pull-to-refresh gesture runs the same fetch as tab selection, so both paths update the
        // page the same way.
        mReloadPresenter.init(new ReloadPresenter.OnRefreshCallback() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
    }

    private void initGlobalActiveDialogPresenter() {
        // Created last; it is first used on tab selection or resume, where firstShowActive or
        // backgroundShowActive is chosen.
        mGlobalActiveDialogPresenter = new GlobalActiveDialogPresenter(this);
    }

    /**
     * Each call shows the loading dialog and starts a new request. Every section is then redrawn
     * from the response, or cleared, so results never mix with the sections' earlier contents.
     */
    private void requestData() {
        showLoadingDialog();
        new HomeApi().getEBookChannelContent()
                .subscribe(new BaseApi.PubObserver<GetEBookChannelContentResponse>(this) {
                    @Override
                    public void onSuccess(GetEBookChannelContentResponse response) {
                        // The base observer's handler runs first, before any section is updated.
                        super.onSuccess(response);
                        // Clears any earlier empty or error view before either branch, so a
                        // successful retry after a failure restores the normal content.
                        mEmptyPresenter.hideEmptyView(mLayoutContent, mSvContent);
                        // For an empty response each section presenter receives null, and hide()
                        // is used where a presenter has one, which leaves the same page state as
                        // showErrorView except for the error view.
                        if (response.isEmpty()) {
                            mRightsInfoPresenter.hide();
                            mBannerPresenter.reload(null);
                            mTopFuncPresenter.hide();
                            mNewBookListPresenter.showNewBookListAfterGetData(null);
                            mRankPresenter.showRankAfterGetData(null);
                            mEditorRecListPresenter.showEditorRecListAfterGetData(null);
                            mSubjectPresenter.showSubjectList(null);
                            mLayoutBottomLine.setVisibility(View.GONE);
                        } else {
                            mRightsInfoPresenter.show();
                            // Each response list goes to exactly one presenter: banners,
                            // newestEbook, hotEbook, editorEbook and specialEbook.
                            mBannerPresenter.reload(response.data.banners);
                            mTopFuncPresenter.show();
                            mNewBookListPresenter.showNewBookListAfterGetData(response.data.newestEbook);
                            mRankPresenter.showRankAfterGetData(response.data.hotEbook);
                            mEditorRecListPresenter.showEditorRecListAfterGetData(response.data.editorEbook);
                            mSubjectPresenter.showSubjectList(response.data.specialEbook);
                            mLayoutBottomLine.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base handler runs, the page falls back to the error view.
                        super.onError(e);
                        showErrorView();
                    }
                });
    }

    private void showErrorView() {
        // The retry click calls requestData again, and a later success removes this view through
        // hideEmptyView.
        mEmptyPresenter.showErrorView(mLayoutContent, mSvContent, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        });
        // Sections are cleared the same way as for an empty response, so stale content never stays
        // behind the error view.
        mRightsInfoPresenter.hide();
        mBannerPresenter.reload(null);
        mTopFuncPresenter.hide();
        mNewBookListPresenter.showNewBookListAfterGetData(null);
        mRankPresenter.showRankAfterGetData(null);
        mEditorRecListPresenter.showEditorRecListAfterGetData(null);
        mSubjectPresenter.showSubjectList(null);
        mLayoutBottomLine.setVisibility(View.GONE);
    }

    @Override
    protected String getBaiduStatName() {
        // Fixed label returned to the base class through this overridden hook.
        return "电子书";
    }

    @Override
    public void syncParentOnStop() {
        // Stops the refresh presenter when the parent stops.
        mReloadPresenter.stop();
    }

    @Override
    public void syncParentOnHiddenChanged(boolean hidden) {
        // mReloadPresenter is assigned only in onViewCreated, so a visibility change that comes
        // before the view exists returns here without touching any presenter.
        if (mReloadPresenter == null) {
            return;
        }
        // Hiding stops the refresh presenter. Showing again refreshes rights info and reloads
        // content, so a re-shown tab never keeps data from before it was hidden.
        if (hidden) {
            mReloadPresenter.stop();
        } else {
            mRightsInfoPresenter.refreshRightsInfo();
            requestData();
        }
        if (mBv != null) {
            // The banner receives the same hidden flag, so for example hidden=true tells it the
            // page is now out of view.
            mBv.onFragmentVisibilityChanged(hidden);
        }
    }

    @Override
    public void syncParentOnResumeAndVisible() {
        // On resume while visible the page reloads fully and asks the dialog presenter for its
        // background check, never for the first-show path.
        mRightsInfoPresenter.refreshRightsInfo();
        requestData();
        mGlobalActiveDialogPresenter.backgroundShowActive();
    }

    @Override
    public void syncParentOnDestroy() {

    }

    @Override
    public void onChannelTabSelected() {
        // Selecting the tab always reloads rights info and content and passes hidden=false to the
        // banner.
        mRightsInfoPresenter.refreshRightsInfo();
        requestData();
        mBv.onFragmentVisibilityChanged(false);
        // mIsFirstLoad comes from the superclass. Only the first selection triggers
        // firstShowActive and clears the flag, and every later selection uses
        // backgroundShowActive.
        if (mIsFirstLoad) {
            mGlobalActiveDialogPresenter.firstShowActive();
            mIsFirstLoad = false;
        } else {
            mGlobalActiveDialogPresenter.backgroundShowActive();
        }
    }

    @Override
    public void onChannelTabUnselected() {
        // Leaving the tab stops the refresh presenter and passes hidden=true to the banner,
        // mirroring onChannelTabSelected.
        mReloadPresenter.stop();
        mBv.onFragmentVisibilityChanged(true);
    }
}
