/*
 * Shows the current user's comments in a RecyclerView and handles taps on the related book or
 * headline, the full reply list and the action dialog. setRvComment must run before
 * showCommentListAfterGetData, and each such call builds a new MyCommentListAdapter over the given
 * list. When no load-more listener is given, a stub listener keeps the footer but reports the end
 * at once, so a single page shows the no-more-data view. Otherwise paging is driven by the caller,
 * and later pages are appended through loadMoreData.
 */
package com.dorderex.phoenix.book.pub.ui.comment.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Comment;
import com.dorderex.phoenix.book.pub.ui.comment.adapter.MyCommentListAdapter;
import com.dorderex.phoenix.book.pub.widget.RecLoadMoreView;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论列表界面
 */

public class MyCommentListPresenter {

    private BaseActivity mActivity;
    private CommentActionPresenter mCommentActionPresenter;
    private RecyclerView mRvComment;
    private MyCommentListAdapter mAdapter;

    private List<Comment> mCommentList;
    private int mClickCommentPosition = -1;

    public MyCommentListPresenter(BaseActivity activity) {
        mActivity = activity;
        mCommentActionPresenter = new CommentActionPresenter(mActivity);
    }

    public void setRvComment(RecyclerView rvComment) {
        mRvComment = rvComment;
    }

    /**
     * {@link CommentActionPresenter.OnCommentDeletedCallback} 的快捷方式
     */
    public void setDeletedCallback(CommentActionPresenter.OnCommentDeletedCallback deletedCallback) {
        mCommentActionPresenter.setDeletedCallback(deletedCallback);
    }

    /**
     * 页面不可见后，下次可见不自动切换到第一页的话，这里要清除数据
     */
    public void clear() {
        // Does nothing before the first showCommentListAfterGetData, because no adapter exists
        // yet.
        if (mAdapter != null) {
            mAdapter.replaceData(new ArrayList<>());
        }
    }

    /**
     * 显示评论列表
     * <p>
     * 注：
     * 1. 在 {@link MyCommentListPresenter#setRvComment(RecyclerView)}
     * 之后调用
     * 2. 调用后，加载更多可能会变成自动加载，记得调用 {@link  MyCommentListPresenter#loadMoreData(List, boolean)}
     * 加载更多数据。而且调用 loadMoreData 时，如果还有下一页，page++
     */
    public void showCommentListAfterGetData(List<Comment> commentList,
                                            BaseQuickAdapter.RequestLoadMoreListener listener) {
        mCommentList = commentList;
        mClickCommentPosition = -1;
        mAdapter = new MyCommentListAdapter(commentList);
        mRvComment.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                mClickCommentPosition = position;
                Comment comment = commentList.get(position);
                switch (view.getId()) {
                    /*
                    跳转到相关书籍
                     */
                    case R.id.layout_related_book:
                        // An onSaleState of 1 shows the toast and blocks navigation; any other
                        // value opens the book detail page.
                        if (comment.bookDetail.onSaleState == 1) {
                            ToastPresenter.show(mActivity, "该书籍已下架，请查看其它内容");
                            return;
                        }
                        Router.gotoBookDetail(mActivity, comment.bookDetail, true);
                        break;
                    case R.id.layout_related_headline:
                        // The same check applies to the headline: with onSaleState 1 it shows the
                        // same toast, otherwise it opens the headline's jumpUrl in the H5 page.
                        if (comment.headline.onSaleState == 1) {
                            ToastPresenter.show(mActivity, "该书籍已下架，请查看其它内容");
                            return;
                        }
                        Router.gotoH5(mActivity, comment.headline.jumpUrl);
                        break;
                    /*
                    查看全部回复
                     */
                    case R.id.btn_reply_list_all:
                        // Opens a separate reply-list screen for this comment, instead of
                        // expanding the replies in place as the main comment list does.
                        Router.gotoReplyList(mActivity, comment.id, comment.isReply);
                        break;
                    /*
                    处理评论的操作：删除评论
                     */
                    case R.id.btn_action:
                        // The id and flags of the tapped item decide what the action dialog
                        // offers; deletion results come back through the callback set with
                        // setDeletedCallback.
                        mCommentActionPresenter.showCommentActionDialogIfLogin(comment.id,
                                comment.isReply, comment.isMyComment);
                        break;
                }
            }
        });

        // A null listener means the caller has no further pages.
        if (listener == null) {
            // 没有外部监听时，仍启用加载更多，并直接显示没有更多数据
            BaseQuickAdapter.RequestLoadMoreListener nullListener = new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Any load request triggered by scrolling ends immediately with the footer
                    // kept visible.
                    mAdapter.loadMoreEnd(false);
                }
            };
            mAdapter.setOnLoadMoreListener(nullListener, mRvComment);
            // Load-more is enabled explicitly so the footer exists. The loadMoreEnd(false) below
            // then puts it into its end state right away.
            mAdapter.setEnableLoadMore(true);
            mAdapter.setLoadMoreView(new RecLoadMoreView());
            mAdapter.loadMoreEnd(false);
        } else {
            // 加载更多
            mAdapter.setOnLoadMoreListener(listener, mRvComment);
            // 防止第一页都没超过一页时上拉加载更多，直接显示到底了
            mAdapter.disableLoadMoreIfNotFullPage();
            // Both branches install RecLoadMoreView, so the footer looks the same whether or not
            // there is paging.
            mAdapter.setLoadMoreView(new RecLoadMoreView());
        }
    }

    public void loadMoreData(List<Comment> newCommentList, boolean hasNext) {
        mAdapter.addData(newCommentList);
        if (hasNext) {
            mAdapter.loadMoreComplete();
        } else {
            // loadMoreEnd(false) keeps the end footer visible, unlike the main comment list, which
            // passes true and hides it.
            mAdapter.loadMoreEnd(false);
        }
    }
}
