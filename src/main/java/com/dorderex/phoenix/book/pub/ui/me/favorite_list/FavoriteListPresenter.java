/*
 * Runs the favourites screen: a row of type tabs decides which favourite list is fetched from
 * UserContentApi, and the result fills a RecyclerView through PublicationEditListPresenter, or an
 * empty or error view through EmptyPresenter. Changing tabs, retrying after an error and outside
 * callers all go through refreshData, which clears the list and requests it again. Removing an
 * item calls the matching remove endpoint for the publication's kind and drops the row once the
 * server confirms. setButtons and setRvPublicationList must both run before refreshData, because
 * it reads the tab index, the RecyclerView, the decoration and the list presenter they create.
 */
package com.dorderex.phoenix.book.pub.ui.me.favorite_list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.api.UserContentApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Publication;
import com.dorderex.phoenix.book.pub.model.response.GetPublicationListResponse;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.publication_list.PublicationEditListPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;

public class FavoriteListPresenter {

    /**
     * Shows the loading dialog, backs the child presenters and scopes every API observer.
     */
    private BaseActivity mActivity;

    private FavoriteTypePresenter mTypePresenter;
    private RecyclerView mRvPublicationList;
    /**
     * A button's position in this array is the tab index, and the server type is that index plus
     * one.
     */
    private TextView[] mButtons;
    private PublicationEditListPresenter mPublicationListPresenter;
    private EmptyPresenter mEmptyPresenter;
    /**
     * A new instance is built on every non-empty load, so release only reaches the most recent
     * one.
     */
    private BookOpenPresenter mBookOpenPresenter;
    private CashierEntryPresenter mCashierEntryPresenter;
    /**
     * Built once, so the same instance can be removed and added again on each refresh.
     */
    private RecyclerView.ItemDecoration mItemDecoration;

    /**
     * A fragment host is reduced to its activity; nothing else from the fragment is kept.
     */
    public FavoriteListPresenter(BaseFragment fragment) {
        this.mActivity = fragment.getBaseActivity();
    }

    public FavoriteListPresenter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setButtons(TextView... buttons) {
        this.mButtons = buttons;
        initTypePresenter();
    }

    public void setRvPublicationList(RecyclerView rv) {
        mRvPublicationList = rv;
        mItemDecoration = new LineDecoration2(true);
        initPublicationListPresenter();
        initEmptyPresenter();
    }

    /**
     * Must be set before the first successful load, because onSuccess hands it to each new
     * BookOpenPresenter.
     */
    public void setCashierEntryPresenter(CashierEntryPresenter presenter) {
        mCashierEntryPresenter = presenter;
    }

    private void initTypePresenter() {
        mTypePresenter = new FavoriteTypePresenter();
        mTypePresenter.setButtons(mButtons);
        // Sets the index directly, so the first tab is current without firing the listener and
        // without a request being sent from here.
        mTypePresenter.setCurrentIndex(0);
        mTypePresenter.setOnTypeSelectedListener(new FavoriteTypePresenter.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(int index) {
                // Any tab change reloads from scratch; the index is read again from mTypePresenter
                // rather than taken from the callback.
                refreshData();
            }
        });
        mTypePresenter.init();
    }

    private void initPublicationListPresenter() {
        mPublicationListPresenter = new PublicationEditListPresenter(mActivity);
        mPublicationListPresenter.setRvPublication(mRvPublicationList);
        mPublicationListPresenter.setDeleteButtonText("取消收藏");
        mPublicationListPresenter.setOnDeleteCallback(new PublicationEditListPresenter.OnDeleteCallback() {
            @Override
            public void onDelete(int position, Publication publication, int count) {
                // count comes from the list presenter and decides below whether the empty view is
                // shown.
                requestUnfav(position, publication, count);
            }
        });
    }

    private void initEmptyPresenter() {
        mEmptyPresenter = new EmptyPresenter(mActivity);
        mEmptyPresenter.setEmpty(EmptyPresenter.Empty.FAVORITE);
        mEmptyPresenter.onFindViews();
    }

    public void refreshData() {
        // Removing first keeps repeated refreshes from stacking several copies of the divider on
        // the list.
        mRvPublicationList.removeItemDecoration(mItemDecoration);
        // the subject tab (index 4) is shown without divider lines
        if (mTypePresenter.getCurrentIndex() != 4) {
            mRvPublicationList.addItemDecoration(mItemDecoration);
        }
        // Clearing before the request means old rows never stay visible beside the new tab's
        // results.
        mPublicationListPresenter.clear();
        requestData();
    }

    private void requestData() {
        mActivity.showLoadingDialog();
        // favorite types are numbered from 1 on the server side
        new UserContentApi().getFavoriteList(mTypePresenter.getCurrentIndex()+1)
                .subscribe(new BaseApi.PubObserver<GetPublicationListResponse>(mActivity) {
                    @Override
                    public void onSuccess(GetPublicationListResponse response) {
                        super.onSuccess(response);
                        if (response.isEmpty()) {
                            mEmptyPresenter.showEmptyView(mRvPublicationList);
                        } else {
                            // Built per response with the current audio delegate, so it always
                            // carries the cashier entry set at that moment.
                            mBookOpenPresenter = new BookOpenPresenter(mActivity, AudioPlayerService.getAudioDelegate());
                            mBookOpenPresenter.setCashierEntryPresenter(mCashierEntryPresenter, null);
                            mPublicationListPresenter.setBookOpenPresenter(mBookOpenPresenter);
                            mPublicationListPresenter.showBookListAfterGetData(response.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showErrorView();
                    }
                });
    }

    private void showErrorView() {
        // The list presenter gets null instead of data before the error view takes over the
        // RecyclerView.
        mPublicationListPresenter.showBookListAfterGetData(null);
        mEmptyPresenter.showErrorView(mRvPublicationList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying goes through refreshData, so decoration and clearing are handled the
                // same way as a tab change.
                refreshData();
            }
        });
    }

    public void requestUnfav(final int pos, Publication publication, int count) {
        mActivity.showLoadingDialog();
        (publication.isSubject() ? new UserContentApi().removeSubjectFavorite(publication.special.specialId)
                : publication.isHeadline() ? new UserContentApi().removeCatalogFavorite(publication.headline.catalogId)
                : new UserContentApi().removeMediumFavorite(publication.book.mediumId))
                .subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity) {
            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                // The row is deleted only after the server reports success, using the position
                // captured when delete was tapped.
                mPublicationListPresenter.deletePublication(pos);
            }
        });
        // This check runs right after subscribing, without waiting for the server reply.
        if (count <= 0) {
            mEmptyPresenter.showEmptyView(mRvPublicationList);
        }
    }

    /**
     * Safe to call before any data has loaded, since mBookOpenPresenter stays null until a
     * non-empty response arrives.
     */
    public void release() {
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
    }

}
