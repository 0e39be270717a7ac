/*
 * Loads the signed-in user's usage history page by page and splits it across two views. The first
 * page's nearest records fill the week section in the list header, and its remaining records fill
 * the paged list, to which later pages are appended. setLayoutWeekPublication and
 * setRvPublicationList must both run before refreshData, which clears both section presenters and
 * shows the empty view on the list. One BookOpenPresenter is created lazily on the first non-empty
 * first page and shared by both sections.
 */
package com.dorderex.phoenix.book.pub.ui.me.usage_history;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.UserContentApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Publication;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetUsageHistoryListResponse;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.publication_list.PublicationListPresenter;
import com.dorderex.phoenix.book.pub.ui.publication_list.WeekPublicationListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用历史：最近一周的记录放在列表头部（WeekPublicationListPresenter），更早的记录分页显示在列表里
 */
public class UsageHistoryPresenter {

    private BaseActivity mActivity;
    private RecyclerView mRvPublicationList;
    private WeekPublicationListPresenter mWeekPublicationListPresenter;
    private PublicationListPresenter mPublicationListPresenter;
    private EmptyPresenter mEmptyPresenter;
    private BookOpenPresenter mBookOpenPresenter;
    private CashierEntryPresenter mCashierEntryPresenter;

    /**
     * Page to request next: 1 means the next response rebuilds both sections, anything higher
     * means it is appended to the list.
     */
    private int mCurrentPage = 1;
    /**
     * 第一页里放进头部的条数；总数减去它才是列表应有的条数
     */
    private int mNearestCount;

    /**
     * A fragment host is reduced to its activity, which is all this presenter uses.
     */
    public UsageHistoryPresenter(BaseFragment fragment) {
        this(fragment.getBaseActivity());
    }

    public UsageHistoryPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setLayoutWeekPublication(View layoutWeekPublication, LinearLayout layoutWeekPublicationList) {
        mWeekPublicationListPresenter = new WeekPublicationListPresenter(mActivity);
        mWeekPublicationListPresenter.setLayoutWeekPublication(layoutWeekPublication);
        mWeekPublicationListPresenter.setLayoutWeekPublicationList(layoutWeekPublicationList);
    }

    public void setRvPublicationList(RecyclerView rvPublicationList, View headerView, View vTitle) {
        mRvPublicationList = rvPublicationList;
        mPublicationListPresenter = new PublicationListPresenter(mActivity);
        mPublicationListPresenter.setRvPublication(rvPublicationList);
        mPublicationListPresenter.setHeaderView(headerView);
        mPublicationListPresenter.setVTitle(vTitle);

        mEmptyPresenter = new EmptyPresenter(mActivity);
        // The empty view is set to the usage-history case at setup, so it is ready before the
        // first refresh can show it.
        mEmptyPresenter.setEmpty(EmptyPresenter.Empty.USAGE_HISTORY);
        mEmptyPresenter.onFindViews();
    }

    public void setCashierEntryPresenter(CashierEntryPresenter cashierEntryPresenter) {
        mCashierEntryPresenter = cashierEntryPresenter;
    }

    /**
     * 从第一页重新加载；未登录时没有使用历史，直接显示空页面
     */
    public void refreshData() {
        // The page is reset and both sections are cleared before the login check, so a logged-out
        // user sees only the empty view and never records left from an earlier load.
        mCurrentPage = 1;
        mWeekPublicationListPresenter.clear();
        mPublicationListPresenter.clear();
        if (!User.isLogin()) {
            mEmptyPresenter.showEmptyView(mRvPublicationList);
            return;
        }
        requestData();
    }

    /**
     * mCurrentPage decides the path when the response arrives: page 1 fills header and list, later
     * pages append. The loading dialog is shown for both paths.
     */
    private void requestData() {
        mActivity.showLoadingDialog();
        new UserContentApi().getUsageHistoryList(mCurrentPage)
                .subscribe(new BaseApi.PubObserver<GetUsageHistoryListResponse>(mActivity) {
                    @Override
                    public void onSuccess(GetUsageHistoryListResponse response) {
                        super.onSuccess(response);
                        // On a later page, nearest and more records are merged into one list. The
                        // total passed is the server count minus the header records, e.g. count 25
                        // with 5 nearest gives 20. An empty later page leaves mCurrentPage
                        // unchanged.
                        if (mCurrentPage > 1) {
                            if (!response.isEmpty()) {
                                mCurrentPage++;
                                List<Publication> list = new ArrayList<>();
                                addAll(list, response.data.nearestUsageHistory);
                                addAll(list, response.data.moreUsageHistory);
                                mPublicationListPresenter.loadMoreData(list, response.count - mNearestCount);
                            }
                        } else if (response.isEmpty()) {
                            mEmptyPresenter.showEmptyView(mRvPublicationList);
                        } else {
                            initBookOpenPresenter();
                            List<Publication> nearest = response.data.nearestUsageHistory;
                            // A null nearest list counts as zero, so the later subtraction keeps
                            // the full server count.
                            mNearestCount = nearest == null ? 0 : nearest.size();
                            mWeekPublicationListPresenter.showPublicationListAfterGetData(nearest);

                            List<Publication> more = new ArrayList<>();
                            addAll(more, response.data.moreUsageHistory);
                            // Only when the server reports more than one page does the list get
                            // the load-more listener and the page move to 2; passing null means no
                            // further pages are requested.
                            if (response.hasMoreThanOnePage()) {
                                mCurrentPage++;
                                mPublicationListPresenter.showPublicationListAfterGetData(more, mRequestLoadMoreListener);
                            } else {
                                mPublicationListPresenter.showPublicationListAfterGetData(more, null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed first page replaces the content with a retry view that runs
                        // refreshData from scratch. A failed later page only marks the adapter's
                        // load as failed, keeping the shown rows and mCurrentPage, so the retry
                        // asks for the same page.
                        if (mCurrentPage <= 1) {
                            mEmptyPresenter.showErrorView(mRvPublicationList, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refreshData();
                                }
                            });
                        } else if (mRvPublicationList.getAdapter() instanceof BaseQuickAdapter) {
                            ((BaseQuickAdapter) mRvPublicationList.getAdapter()).loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Paging reuses requestData, which reads mCurrentPage, already advanced past the last page
     * received.
     */
    private final BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestData();
        }
    };

    private void initBookOpenPresenter() {
        // Created once per presenter and kept across refreshes; release only acts if this ever
        // ran.
        if (mBookOpenPresenter != null) {
            return;
        }
        mBookOpenPresenter = new BookOpenPresenter(mActivity, AudioPlayerService.getAudioDelegate());
        mBookOpenPresenter.setCashierEntryPresenter(mCashierEntryPresenter, null);
        mWeekPublicationListPresenter.setBookOpenPresenter(mBookOpenPresenter);
        mPublicationListPresenter.setBookOpenPresenter(mBookOpenPresenter);
    }

    /**
     * Either part of the response may be null, so a null source adds nothing.
     */
    private static void addAll(List<Publication> target, List<Publication> source) {
        if (source != null) {
            target.addAll(source);
        }
    }

    /**
     * 清空全部使用历史，成功后重新加载
     */
    public void requestRemoveAllUsageHistory() {
        // The list is left as it is until the server confirms the clear; only success triggers a
        // reload from page one.
        mActivity.showLoadingDialog();
        new UserContentApi().clearUsageHistory().subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity) {
            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                refreshData();
            }
        });
    }

    public void release() {
        // Nothing to release if no first page with data was ever loaded.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
    }
}
