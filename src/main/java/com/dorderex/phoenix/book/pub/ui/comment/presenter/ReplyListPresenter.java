/*
 * Shows a list of replies in a RecyclerView below a header view, and routes taps on a reply's
 * content, action button or like button to the reply, action and like presenters.
 * showReplyListAfterGetData builds a new adapter on every call, and loadMoreData appends pages to
 * that adapter, so it must run after the first call. The position of the last tapped reply is kept
 * so that, when the like presenter reports success, refreshLikedReply can toggle that reply's like
 * state and redraw its row.
 */
package com.dorderex.phoenix.book.pub.ui.comment.presenter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Comment;
import com.dorderex.phoenix.book.pub.ui.comment.adapter.ReplyListAdapter;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

public class ReplyListPresenter {

    private BaseActivity mActivity;

    private View mHeaderView; // 评论文本
    private RecyclerView mRvReply;
    private ReplyListAdapter mAdapter;

    /**
     * Index into mReplyList of the last reply whose child view was tapped; -1 means no reply has
     * been tapped since the list was last shown.
     */
    private int mClickReplyPosition = -1;
    private List<Comment> mReplyList;

    private AddReplyPresenter mAddReplyPresenter;
    private CommentActionPresenter mReplyActionPresenter;
    private LikeCommentPresenter mLikeReplyPresenter;

    public ReplyListPresenter(BaseActivity activity) {
        mActivity = activity;

        mAddReplyPresenter = new AddReplyPresenter(mActivity);
        mReplyActionPresenter = new CommentActionPresenter(mActivity);
        mLikeReplyPresenter = new LikeCommentPresenter(mActivity);
        mLikeReplyPresenter.setLikedCallback(new LikeCommentPresenter.OnCommentLikedCallback() {
            @Override
            public void onCommentLiked(long commentId, long replyId, boolean liked) {
                refreshLikedReply();
            }
        });
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    public void setRvReply(RecyclerView rvReply) {
        mRvReply = rvReply;
    }

    public void setLoginPresenter(LoginPresenter loginPresenter) {
        mAddReplyPresenter.setLoginPresenter(loginPresenter);
        mReplyActionPresenter.setLoginPresenter(loginPresenter);
        mLikeReplyPresenter.setLoginPresenter(loginPresenter);
    }

    public void setReplyAddedCallback(AddReplyPresenter.OnReplyAddedCallback callback) {
        mAddReplyPresenter.setReplyAddedCallback(callback);
    }

    public void setDeletedCallback(CommentActionPresenter.OnCommentDeletedCallback callback) {
        mReplyActionPresenter.setDeletedCallback(callback);
    }

    /**
     * Empties the shown list; before the first showReplyListAfterGetData call there is no adapter,
     * and this does nothing.
     */
    public void clear() {
        if (mAdapter != null) {
            mAdapter.replaceData(new ArrayList<Comment>());
        }
    }

    public void showReplyListAfterGetData(final List<Comment> replyList, BaseQuickAdapter.RequestLoadMoreListener loadMoreListener) {
        mReplyList = replyList;
        // Reset because any stored position points into the previous list.
        mClickReplyPosition = -1;

        // The header view is reused across calls, and a view can have only one parent, so it is
        // detached from the old adapter's container before being added again; adding it while
        // still attached would throw.
        if (mHeaderView.getParent() != null) {
            ((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
        }
        mAdapter = new ReplyListAdapter(replyList);
        mAdapter.addHeaderView(mHeaderView);
        mRvReply.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Every child tap records the position, including action taps, so a later like
                // callback always refers to the last tapped reply. The position indexes replyList
                // without the header, which is why refreshLikedReply adds 1.
                mClickReplyPosition = position;
                Comment comment = replyList.get(position);
                switch (view.getId()) {
                    case R.id.tv_content:
                        if (comment.canNotReply(mActivity)) {
                            return;
                        }
                        mAddReplyPresenter.showPublishReplyDialogIfLogin(comment);
                        break;
                    case R.id.btn_action:
                        mReplyActionPresenter.showCommentActionDialogIfLogin(comment.id, comment.isReply, comment.isMyComment);
                        break;
                    case R.id.btn_like:
                        if (comment.canNotLike()) {
                            return;
                        }
                        // Items here are always treated as replies: commentId is 0 and the reply's
                        // own id goes in replyId.
                        mLikeReplyPresenter.likeCommentIfLogin(0, comment.id, !comment.thumbsUpState);
                        break;
                }
            }
        });

        mAdapter.setOnLoadMoreListener(loadMoreListener, mRvReply);
        // Stops the load-more footer from firing when the first page does not fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    /**
     * More pages remain when hasNext is true, so loading just finishes; otherwise load-more ends
     * and the end footer is hidden.
     */
    public void loadMoreData(List<Comment> moreReply, boolean hasNext) {
        mAdapter.addData(moreReply);
        if (hasNext) {
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd(true);
        }
    }

    private void refreshLikedReply() {
        if (mClickReplyPosition < 0) {
            return;
        }
        // For example, if the reply at index 2 was unliked with 5 likes, it becomes liked with 6,
        // and adapter row 3 is redrawn.
        Comment comment = mReplyList.get(mClickReplyPosition);
        comment.thumbsUpState = !comment.thumbsUpState;
        comment.thumbsUpNum += comment.thumbsUpState ? 1 : -1;
        // 抬头所以ItemView加1
        mAdapter.notifyItemChanged(mClickReplyPosition + 1);
    }

}
