/*
 * Fills the book detail page's comment section from a loaded list: each comment row is built once
 * through BookDetailCommentListAdapter and added to a LinearLayout with the tag "comment"+index.
 * The adapter's click callbacks go to three helper presenters, for replying, comment actions and
 * liking, after the clicked comment and reply positions are recorded. Clicking a row's reply-count
 * entry expands that row in place with every reply in its replyList. After a like,
 * refreshLikedCommentOrReply toggles the model and redraws only the matching like button, found
 * again through the view tags. The layout setters must be called before a list is shown.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.comment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Comment;
import com.dorderex.phoenix.book.pub.ui.comment.adapter.SubReplyListAdapter;
import com.dorderex.phoenix.book.pub.ui.comment.presenter.AddReplyPresenter;
import com.dorderex.phoenix.book.pub.ui.comment.presenter.CommentActionPresenter;
import com.dorderex.phoenix.book.pub.ui.comment.presenter.LikeCommentPresenter;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 书详情页，该业务的Presenter：显示评论列表，查看所有评论，对评论的操作
 *
 */
public class BookDetailCommentListPresenter {

    private BaseFragment mFragment;
    /**
     * Book id passed to the full comment list page.
     */
    private long mMediumId;

    private View mLayoutComment;

    private LinearLayout mLayoutCommentList;

    private View mBtnCommentList;
    private AddReplyPresenter mAddReplyPresenter;
    private CommentActionPresenter mCommentActionPresenter;
    private LikeCommentPresenter mLikeCommentPresenter;

    private List<Comment> mCommentList;
    /**
     * Index of the last comment acted on, and index of its reply, or -1 when the comment itself
     * was the target; both are reset to -1 whenever a new list is shown.
     */
    private int mClickCommentPosition = -1;
    private int mClickReplyPosition = -1;

    public BookDetailCommentListPresenter(BaseFragment fragment, long mediumId) {
        mFragment = fragment;
        mMediumId = mediumId;

        // All three helpers are built on the fragment's activity; setLoginPresenter later gives
        // each of them the same login presenter.
        mAddReplyPresenter = new AddReplyPresenter(fragment.getBaseActivity());
        mCommentActionPresenter = new CommentActionPresenter(fragment.getBaseActivity());
        mLikeCommentPresenter = new LikeCommentPresenter(fragment.getBaseActivity());
    }

    public void setLayoutComment(View layoutComment) {
        mLayoutComment = layoutComment;
    }

    public void setLayoutCommentList(LinearLayout layoutCommentList) {
        mLayoutCommentList = layoutCommentList;
    }

    public void setBtnCommentList(View btnCommentList) {
        mBtnCommentList = btnCommentList;
    }

    public void setLoginPresenter(LoginPresenter loginPresenter) {
        mAddReplyPresenter.setLoginPresenter(loginPresenter);
        mCommentActionPresenter.setLoginPresenter(loginPresenter);
        mLikeCommentPresenter.setLoginPresenter(loginPresenter);
    }

    public void setReplyAddedCallback(AddReplyPresenter.OnReplyAddedCallback callback) {
        mAddReplyPresenter.setReplyAddedCallback(callback);
    }

    public void setDeletedCallback(CommentActionPresenter.OnCommentDeletedCallback callback) {
        mCommentActionPresenter.setDeletedCallback(callback);
    }

    public void setLikedCallback(LikeCommentPresenter.OnCommentLikedCallback callback) {
        mLikeCommentPresenter.setLikedCallback(callback);
    }

    /**
     * 获取到评论列表后，显示评论列表
     */
    public void showCommentListAfterGetData(List<Comment> commentList, boolean hasMoreComment) {
        // A null or empty list hides the whole section and leaves the previously stored list and
        // views as they were.
        if (commentList == null || commentList.isEmpty()) {
            mLayoutComment.setVisibility(View.GONE);
        } else {
            mCommentList = commentList;

            mLayoutComment.setVisibility(View.VISIBLE);
            mLayoutCommentList.removeAllViews();

            mClickCommentPosition = -1;
            mClickReplyPosition = -1;

            // 查看全部评论按钮
            if (mBtnCommentList != null) {
                // The all-comments button is optional and is visible only when hasMoreComment is
                // true.
                mBtnCommentList.setVisibility(hasMoreComment ? View.VISIBLE : View.GONE);
                mBtnCommentList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.gotoCommentList(mFragment, mMediumId);
                    }
                });
            }

            // getView inflates a new row each call, so each row here is kept as its own child; the
            // "comment"+i tag is how expanding and like refresh find the row again.
            BookDetailCommentListAdapter commentListAdapter = new BookDetailCommentListAdapter(mLayoutCommentList.getContext(), commentList);
            int size = commentListAdapter.getCount();
            for (int i = 0; i < size; i++) {
                View itemConvertView = commentListAdapter.getView(i, null, mLayoutCommentList);
                itemConvertView.setTag("comment" + i);
                mLayoutCommentList.addView(itemConvertView);
            }

            // 评论点击事件
            commentListAdapter.setCommentButtonClickListener(new BookDetailCommentListAdapter.CommentButtonClickListener() {
                // This listener is set after all rows exist, which works because the adapter's
                // click handlers look it up only when clicked.
                @Override
                public void onCommentContentClick(Comment comment, int position) {
                    // Returns early when canNotReply rules out a reply, so neither the positions
                    // nor the dialog change.
                    if (comment.canNotReply(mFragment.getBaseActivity())) {
                        return;
                    }
                    mClickCommentPosition = position;
                    mClickReplyPosition = -1;
                    mAddReplyPresenter.showPublishReplyDialogIfLogin(comment);
                }

                @Override
                public void onCommentActionClick(Comment comment, int position) {
                    mClickCommentPosition = position;
                    mClickReplyPosition = -1;
                    mCommentActionPresenter.showCommentActionDialogIfLogin(comment.id, comment.isReply, comment.isMyComment);
                }

                @Override
                public void onCommentLikeClick(Comment comment, int position) {
                    if (comment.canNotLike()) {
                        return;
                    }

                    mClickCommentPosition = position;
                    mClickReplyPosition = -1;
                    // A comment like passes 0 as the reply id and the opposite of the current
                    // state, so each click toggles; refreshLikedCommentOrReply takes the comment
                    // branch for the same 0.
                    mLikeCommentPresenter.likeCommentIfLogin(comment.id, 0, !comment.thumbsUpState);
                }

                @Override
                public void onReplyContentClick(Comment comment, int position, Comment reply, int replyPosition) {
                    if (reply.canNotReply(mFragment.getBaseActivity())) {
                        return;
                    }

                    mClickCommentPosition = position;
                    mClickReplyPosition = replyPosition;
                    mAddReplyPresenter.showPublishReplyDialogIfLogin(reply);
                }

                @Override
                public void onReplyActionClick(Comment comment, int position, Comment reply, int replyPosition) {
                    mClickCommentPosition = position;
                    mClickReplyPosition = replyPosition;
                    mCommentActionPresenter.showCommentActionDialogIfLogin(reply.id, reply.isReply, reply.isMyComment);
                }

                @Override
                public void onReplyLikeClick(Comment comment, int position, Comment reply, int replyPosition) {
                    if (reply.canNotLike()) {
                        return;
                    }

                    mClickCommentPosition = position;
                    mClickReplyPosition = replyPosition;
                    // A reply like passes the parent comment id together with the reply id; a
                    // positive reply id sends refreshLikedCommentOrReply down the reply branch.
                    mLikeCommentPresenter.likeCommentIfLogin(comment.id, reply.id, !reply.thumbsUpState);
                }

                @Override
                public void onCommentAllReplyClick(int position) {
                    // Expanding happens inside the existing row rather than on a new page; the
                    // position picks that row by its tag.
                    mClickCommentPosition = position;
                    mClickReplyPosition = -1;
                    // 点击'全部回复'后，展开所有回复
                    expandReplyListAndChangeReplyAllText(position);
                }
            });
        }
    }

    /**
     * 展开所有回复
     */
    private void expandReplyListAndChangeReplyAllText(final int position) {
        // Does nothing until a non-empty list has been shown.
        if (mCommentList == null || mCommentList.isEmpty()) {
            return;
        }

        final Comment comment = mCommentList.get(position);
        // Finds the row built for this position through its "comment"+position tag.
        View itemConvertView = mLayoutCommentList.findViewWithTag("comment" + position);
        LinearLayout layReplyList = (LinearLayout) itemConvertView.findViewById(R.id.layout_reply_list);
        View layReplyListAll = itemConvertView.findViewById(R.id.layout_reply_list_all);
        TextView btnReplyListAll = (TextView) itemConvertView.findViewById(R.id.btn_reply_list_all);

        List<Comment> replyList = comment.replyList;

        layReplyList.setVisibility(View.VISIBLE);
        // Clears the inline reply, if any, before adding every reply in replyList, each tagged
        // "reply"+i so that like refresh can find it.
        layReplyList.removeAllViews();

        SubReplyListAdapter subListAdapter = new SubReplyListAdapter(layReplyList.getContext(), replyList);
        int size = subListAdapter.getCount();
        for (int i = 0; i < size; i++) {
            View replyView = subListAdapter.getView(i, null, layReplyList);
            replyView.setTag("reply" + i);
            layReplyList.addView(replyView);
        }

        // 回复的点击监听
        subListAdapter.setReplyButtonClickListener(new SubReplyListAdapter.ReplyButtonClickListener() {
            @Override
            public void onReplyContentClick(Comment reply, int replyPosition) {
                // These handlers mirror the adapter's reply callbacks, but capture the row
                // position and parent comment instead of receiving them.
                if (reply.canNotReply(mFragment.getBaseActivity())) {
                    return;
                }

                mClickCommentPosition = position;
                mClickReplyPosition = replyPosition;
                mAddReplyPresenter.showPublishReplyDialogIfLogin(reply);
            }

            @Override
            public void onReplyActionClick(Comment reply, int replyPosition) {
                mClickCommentPosition = position;
                mClickReplyPosition = replyPosition;
                mCommentActionPresenter.showCommentActionDialogIfLogin(reply.id, reply.isReply, reply.isMyComment);
            }

            @Override
            public void onReplyLikeClick(Comment reply, int replyPosition) {
                if (reply.canNotLike()) {
                    return;
                }

                mClickCommentPosition = position;
                mClickReplyPosition = replyPosition;
                mLikeCommentPresenter.likeCommentIfLogin(comment.id, reply.id, !reply.thumbsUpState);
            }
        });

        // With 10 or fewer total replies the entry is hidden; above that it is relabelled to open
        // the full reply page for this comment. For example, totalReplyNum 12 shows it and 10
        // hides it.
        if (comment.totalReplyNum <= 10) {
            layReplyListAll.setVisibility(View.GONE);
        } else {
            layReplyListAll.setVisibility(View.VISIBLE);

            // 查看评论回复中所有回复的入口
            btnReplyListAll.setText("查看全部回复");
            btnReplyListAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoReplyList(mFragment, comment.id, comment.isReply);
                }
            });
        }
    }

    /**
     * 点赞后刷新显示
     */
    public void refreshLikedCommentOrReply(long commentId, long replyId) {
        // There is nothing to refresh until a list has been shown.
        if (mCommentList == null || mCommentList.isEmpty()) {
            return;
        }

        // 刷新点赞指定的回复或评论
        if (replyId > 0) {
            // A positive replyId means a reply was liked; otherwise a positive commentId means a
            // comment was liked. If both ids are 0 or less, nothing happens.
            refreshLikedReply(commentId, replyId);
        } else if (commentId > 0) {
            refreshLikedComment(commentId);
        }
    }

    private void refreshLikedReply(long commentId, long replyId) {
        int commentIndex = -1;
        // The loop has no break, so if ids repeat, the last matching comment is used.
        for (int i = 0; i < mCommentList.size(); i++) {
            Comment comment = mCommentList.get(i);
            if (commentId == comment.id) {
                commentIndex = i;
            }
        }

        if (commentIndex < 0) {
            return;
        }

        Comment topComment = mCommentList.get(commentIndex);

        List<Comment> replyList = topComment.replyList;
        if (replyList == null || replyList.isEmpty()) {
            return;
        }

        int replyIndex = -1;
        for (int i = 0; i < replyList.size(); i++) {
            Comment reply = replyList.get(i);
            if (replyId == reply.id) {
                replyIndex = i;
            }
        }

        if (replyIndex < 0) {
            return;
        }

        Comment reply = replyList.get(replyIndex);
        // Flips the stored state and moves the count by one in the same direction; for example,
        // unliked with 4 becomes liked with 5.
        reply.thumbsUpState = !reply.thumbsUpState;
        reply.thumbsUpNum += reply.thumbsUpState ? 1 : -1;

        View itemTopView = mLayoutCommentList.findViewWithTag("comment" + commentIndex);
        // A reply with no view in the row, such as index 1 while only reply0 is inline, is not
        // redrawn, but its model change is kept.
        View itemReplyView = itemTopView.findViewWithTag("reply" + replyIndex);
        if (itemReplyView == null) {
            return;
        }

        // 刷新回复点赞显示
        TextView btnLike = (TextView) itemReplyView.findViewById(R.id.btn_like);

        btnLike.setText(reply.getLikeCount());

        // This is the same colour and icon pair the adapter uses when it builds rows.
        int likeTextColor = reply.thumbsUpState ? 0xffd14360 : 0xff999999;
        int likeIconRes = reply.thumbsUpState ? R.drawable.video_like_normal : R.drawable.video_unlike_normal;
        btnLike.setTextColor(likeTextColor);
        btnLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, likeIconRes, 0);
    }

    private void refreshLikedComment(long commentId) {
        int commentIndex = -1;
        for (int i = 0; i < mCommentList.size(); i++) {
            Comment comment = mCommentList.get(i);
            if (commentId == comment.id) {
                commentIndex = i;
            }
        }

        if (commentIndex < 0) {
            return;
        }

        Comment comment = mCommentList.get(commentIndex);
        // This is the same toggle used for replies: it flips thumbsUpState and adds or removes one
        // from thumbsUpNum.
        comment.thumbsUpState = !comment.thumbsUpState;
        comment.thumbsUpNum += comment.thumbsUpState ? 1 : -1;

        View itemConvertView = mLayoutCommentList.findViewWithTag("comment" + commentIndex);

        // 刷新评论点赞显示
        TextView btnLike = (TextView) itemConvertView.findViewById(R.id.btn_like);
        btnLike.setText(comment.getLikeCount());

        int likeTextColor = comment.thumbsUpState ? 0xffd14360 : 0xff999999;
        int likeIconRes = comment.thumbsUpState ? R.drawable.video_like_normal : R.drawable.video_unlike_normal;
        btnLike.setTextColor(likeTextColor);
        btnLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, likeIconRes, 0);
    }

}
