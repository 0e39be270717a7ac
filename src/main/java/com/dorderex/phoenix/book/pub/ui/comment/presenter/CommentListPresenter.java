/*
 * Shows a paged comment list in a RecyclerView and routes taps on comments and their replies to
 * three helper presenters, for publishing replies, the action dialog and liking. setRvComment and
 * setLoginPresenter have to run before showCommentListAfterGetData. Each
 * showCommentListAfterGetData call builds a new CommentListAdapter over the given list and resets
 * the remembered tap. Taps record which comment was touched and, for a reply, which reply, so that
 * when the like presenter reports success the matching item can be flipped and redrawn in place.
 * Later pages are appended through loadMoreData.
 */
package com.dorderex.phoenix.book.pub.ui.comment.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Comment;
import com.dorderex.phoenix.book.pub.ui.comment.adapter.CommentListAdapter;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表界面
 */

public class CommentListPresenter {

    private BaseActivity mActivity;
    private AddReplyPresenter mAddReplyPresenter;
    private CommentActionPresenter mCommentActionPresenter;
    private LikeCommentPresenter mLikeCommentPresenter;
    private RecyclerView mRvComment;
    private CommentListAdapter mAdapter;

    /**
     * The same list object the adapter was built with; refreshLikedCommentOrReply indexes into it
     * with the recorded positions.
     */
    private List<Comment> mCommentList;
    /**
     * Adapter position of the last tapped comment; -1 means nothing is recorded, and
     * refreshLikedCommentOrReply then does nothing.
     */
    private int mClickCommentPosition = -1;
    /**
     * Index into the tapped comment's replyList, or -1 when the tap was on the comment itself
     * rather than on a reply.
     */
    private int mClickReplyPosition = -1;

    /**
     * Each helper presenter belongs to this instance. The like callback ignores its arguments and
     * relies on the positions recorded at tap time.
     */
    public CommentListPresenter(BaseActivity activity) {
        mActivity = activity;
        mAddReplyPresenter = new AddReplyPresenter(mActivity);
        mCommentActionPresenter = new CommentActionPresenter(mActivity);
        mLikeCommentPresenter = new LikeCommentPresenter(mActivity);
        mLikeCommentPresenter.setLikedCallback(new LikeCommentPresenter.OnCommentLikedCallback() {
            @Override
            public void onCommentLiked(long commentId, long replyId, boolean isLike) {
                refreshLikedCommentOrReply();
            }
        });
    }

    public void setRvComment(RecyclerView rvComment) {
        mRvComment = rvComment;
    }

    /**
     * All three helpers get the same login presenter and use it to intercept actions when the user
     * is not logged in.
     */
    public void setLoginPresenter(LoginPresenter loginPresenter) {
        mAddReplyPresenter.setLoginPresenter(loginPresenter);
        mCommentActionPresenter.setLoginPresenter(loginPresenter);
        mLikeCommentPresenter.setLoginPresenter(loginPresenter);
    }

    /**
     * {@link AddReplyPresenter.OnReplyAddedCallback} 的快捷方式
     */
    public void setReplyAddedCallback(AddReplyPresenter.OnReplyAddedCallback replyAddedCallback) {
        mAddReplyPresenter.setReplyAddedCallback(replyAddedCallback);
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
     * 1. 在 {@link CommentListPresenter#setRvComment(RecyclerView)}
     * {@link CommentListPresenter#setLoginPresenter(LoginPresenter)}
     * 之后调用
     * 2. 调用后，加载更多可能会变成自动加载，记得调用 {@link  CommentListPresenter#loadMoreData(List, boolean)}
     * 加载更多数据。而且调用 loadMoreData 时，如果还有下一页，page++
     */
    public void showCommentListAfterGetData(List<Comment> commentList,
                                            BaseQuickAdapter.RequestLoadMoreListener listener) {
        mCommentList = commentList;
        // A new list resets the recorded tap, so a later like response is not applied to a
        // position taken from the old list.
        mClickCommentPosition = -1;
        mClickReplyPosition = -1;
        mAdapter = new CommentListAdapter(commentList);
        mRvComment.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Recorded before the per-button checks, so even a tap that returns early replaces
                // the previous target. The reply index is cleared because this tap is on a comment
                // row.
                mClickCommentPosition = position;
                mClickReplyPosition = -1;
                Comment comment = commentList.get(position);
                switch (view.getId()) {
                    /*
                    评论点赞是对评论的点赞
                     */
                    case R.id.btn_like:
                        if (comment.canNotLike()) {
                            return;
                        }
                        // A reply id of 0 marks a like on the comment itself. The requested state
                        // is the inverse of the current one.
                        mLikeCommentPresenter.likeCommentIfLogin(comment.id, 0, !comment.thumbsUpState);
                        break;
                    /*
                    回复评论是对评论进行回复
                     */
                    case R.id.tv_content:
                        if (comment.canNotReply(mActivity)) {
                            return;
                        }
                        mAddReplyPresenter.showPublishReplyDialogIfLogin(comment);
                        break;
                    case R.id.btn_reply_list_all:
                        // Expansion is handled entirely inside the adapter for this row; no server
                        // call is made.
                        mAdapter.expandReplyListAndChangeReplyAllText(position);
                        break;
                    /*
                    处理评论的操作：删除评论
                     */
                    case R.id.btn_action:
                        mCommentActionPresenter.showCommentActionDialogIfLogin(comment.id,
                                comment.isReply, comment.isMyComment);
                        break;
                }
            }
        });

        mAdapter.setSubReplyButtonClickListener(new CommentListAdapter.SubReplyButtonClickListener() {
            @Override
            public void onReplyContentClick(Comment mainComment, int mainCommentPosition,
                                            Comment subComment, int subCommentPosition) {
                // Unlike the main-row handler, positions are recorded only after the check passes,
                // so a refused tap leaves the previous target in place.
                if (subComment.canNotReply(mActivity)) {
                    return;
                }
                mClickCommentPosition = mainCommentPosition;
                mClickReplyPosition = subCommentPosition;
                mAddReplyPresenter.showPublishReplyDialogIfLogin(subComment);
            }

            @Override
            public void onReplyActionClick(Comment mainComment, int mainCommentPosition,
                                           Comment subComment, int subCommentPosition) {
                mClickCommentPosition = mainCommentPosition;
                mClickReplyPosition = subCommentPosition;
                // Actions on a reply use the reply's own id and flags, but the positions still
                // point to the parent row.
                mCommentActionPresenter.showCommentActionDialogIfLogin(subComment.id,
                        subComment.isReply, subComment.isMyComment);
            }

            @Override
            public void onReplyLikeClick(Comment mainComment, int mainCommentPosition,
                                         Comment subComment, int subCommentPosition) {
                if (subComment.canNotLike()) {
                    return;
                }
                mClickCommentPosition = mainCommentPosition;
                mClickReplyPosition = subCommentPosition;
                // 回复点赞接口，是传入评论id和回复id
                mLikeCommentPresenter.likeCommentIfLogin(mainComment.id, subComment.id,
                        !subComment.thumbsUpState);
            }
        });

        // 加载更多
        mAdapter.setOnLoadMoreListener(listener, mRvComment);
        // 防止第一页都没超过一页时上拉加载更多，直接显示到底了
        mAdapter.disableLoadMoreIfNotFullPage();
    }


    public void loadMoreData(List<Comment> newCommentList, boolean hasNext) {
        // hasNext true marks the page done so the next one can load. False calls
        // loadMoreEnd(true), which in BaseQuickAdapter hides the end footer.
        mAdapter.addData(newCommentList);
        if (hasNext) {
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd(true);
        }
    }

    /**
     * 刷新被点赞后（点赞或取消点赞）的评论和回复
     */
    private void refreshLikedCommentOrReply() {
        // No recorded tap, for example right after a new list was shown, so there is nothing to
        // update.
        if (mClickCommentPosition < 0) {
            return;
        }
        Comment comment = mCommentList.get(mClickCommentPosition);
        // Flips the state locally instead of refetching. For example, thumbsUpState false with
        // thumbsUpNum 5 becomes true and 6, and true with 5 becomes false and 4.
        if (mClickReplyPosition < 0) {
            comment.thumbsUpState = !comment.thumbsUpState;
            comment.thumbsUpNum = comment.thumbsUpState
                    ? comment.thumbsUpNum + 1
                    : comment.thumbsUpNum - 1;
        } else {
            Comment reply = comment.replyList.get(mClickReplyPosition);
            reply.thumbsUpState = !reply.thumbsUpState;
            reply.thumbsUpNum = reply.thumbsUpState
                    ? reply.thumbsUpNum + 1
                    : reply.thumbsUpNum - 1;
            // 清除子视图缓存，使回复区重新布局
            comment.childViewCache = null;
        }
        // Only the parent comment's row is redrawn; this also covers a liked reply, whose view
        // lives inside that row.
        mAdapter.notifyItemChanged(mClickCommentPosition);
    }
}
