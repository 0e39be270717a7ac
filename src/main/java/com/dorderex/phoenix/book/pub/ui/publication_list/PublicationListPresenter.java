/*
 * Drives a RecyclerView list of publications with an optional header view. The setters hand it the
 * header, the title view, the RecyclerView and a BookOpenPresenter;
 * showPublicationListAfterGetData then builds a fresh PublicationListAdapter for the first page,
 * and loadMoreData appends later pages to that same adapter. Row taps send headlines to
 * openHeadlineChapter and books to their detail page, while child-view taps open books directly.
 * clear detaches the header and empties the adapter so the next load starts blank.
 */
package com.dorderex.phoenix.book.pub.ui.publication_list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Publication;

import java.util.ArrayList;
import java.util.List;

public class PublicationListPresenter {

    private BaseActivity mActivity;

    //头部
    private View mHeaderView;
    //<图书列表> 标题
    private View mVTitle;
    //列表
    private RecyclerView mRvPublication;
    /**
     * Rebuilt on each showPublicationListAfterGetData call; loadMoreData and clear act on
     * whichever adapter is current, and loadMoreData needs one to exist.
     */
    private PublicationListAdapter mAdapter;

    private BookOpenPresenter mBookOpenPresenter;

    public PublicationListPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    public void setVTitle(View VTitle) {
        mVTitle = VTitle;
    }

    public void setRvPublication(RecyclerView rvPublication) {
        mRvPublication = rvPublication;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        mBookOpenPresenter = bookOpenPresenter;
    }


    public void clear() {
        if(mHeaderView!=null&&mHeaderView.getParent() != null){
            ((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
        }
        if(mAdapter!=null){
            mAdapter.replaceData(new ArrayList());
        }
    }

    /**
     * Must run before loadMoreData. The header is detached from its current parent first because
     * Android will not add a view that already has a parent, and the new adapter adds it again
     * below.
     */
    public void showPublicationListAfterGetData(final List<Publication> publicationList,
                                                BaseQuickAdapter.RequestLoadMoreListener loadMoreListener) {
        //清除原有头部
        if(mHeaderView!=null&&mHeaderView.getParent() != null){
            ((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
        }

        //<图书列表> 标题
        if(publicationList == null || publicationList.isEmpty()){
            // A null or empty list only hides the title; an adapter is still built, so the header
            // stays on screen.
            mVTitle.setVisibility(View.GONE);
        } else {
            mVTitle.setVisibility(View.VISIBLE);
        }

        mAdapter = new PublicationListAdapter(publicationList);
        mAdapter.setActivity(mActivity);
        if (mHeaderView != null) {
            mAdapter.addHeaderView(mHeaderView);
        }
        mRvPublication.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Headlines with onSaleState 1 are ignored, other headlines open as chapters,
                // books go to their detail page, and any other kind does nothing.
                Publication publication = publicationList.get(position);
                if (publication.isHeadline()){
                    if (publication.headline.onSaleState == 1){
                        return;
                    }
                    mBookOpenPresenter.openHeadlineChapter(publication.headline);
                }else if (publication.isBook()){
                    Router.gotoBookDetail(mActivity, publication.book);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Same filtering as a row tap, except that a book is opened directly through
                // BookOpenPresenter instead of going to its detail page.
                Publication publication = publicationList.get(position);
                if (publication.isHeadline()){
                    if (publication.headline.onSaleState == 1){
                        return;
                    }
                    mBookOpenPresenter.openHeadlineChapter(publication.headline);
                }else if (publication.isBook()){
                    mBookOpenPresenter.openBook(publication.book);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(loadMoreListener, mRvPublication);
        // Turns load-more off when the first page does not fill the screen, so the listener is not
        // fired for a short list.
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    public void loadMoreData(List<Publication> list, int totalCount) {
        mAdapter.addData(list);
        // getData counts list items only, not the header. Example: 20 shown plus 10 added with
        // totalCount 30 gives 30 >= 30, so loading ends; with totalCount 50 the load-more state
        // resets for another page.
        if (mAdapter.getData().size() >= totalCount) {
            mAdapter.loadMoreEnd(true);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

}
