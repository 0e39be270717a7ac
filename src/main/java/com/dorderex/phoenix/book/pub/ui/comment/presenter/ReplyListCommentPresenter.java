/*
 * Binds one Comment to views handed in through the setters, and sends taps on them to three helper
 * presenters: one for replying, one for the action dialog and one for liking. The caller must set
 * every view, and the login presenter and callbacks if they are needed, before calling
 * showCommentAfterGetData, which reads and fills all of the views. That method stores the comment
 * in mComment. When the like presenter reports success, refreshLikedCommentOrReply flips that
 * stored comment's like state and count and redraws only the like button.
 */
package com.dorderex.phoenix.book.pub.ui.comment.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Comment;
import com.szcb.gpsy.R;

public class ReplyListCommentPresenter {

    /**
     * Widths in dp, turned into pixels with dp2px and subtracted from the screen width in
     * setNickNameMaxWidth; NICK_NAME_OUT_WIDTH is always subtracted, the two tag widths only when
     * the matching tag is shown.
     */
    private static final int GREAT_COMMENT_TAG_WIDTH = 26;
    private static final int MY_COMMENT_TAG_WIDTH = 40;
    private static final int NICK_NAME_OUT_WIDTH = 123;

    private BaseActivity mActivity;

    private ImageView mIvHead; // 头像
    private TextView mTvNickName; // nickname
    private View mIvGreatTag; // 评论标签
    private View mTvMyTag; // 我的评论标签

    private View mBtnAction;
    private TextView mTvContent;
    private TextView mTvDate;

    private TextView mBtnLike;
    private TextView mBtnAddReply;

    /**
     * The comment last passed to showCommentAfterGetData, and the one the like callback changes;
     * it is null until that method has run.
     */
    private Comment mComment;

    private AddReplyPresenter mAddReplyPresenter;
    private CommentActionPresenter mCommentActionPresenter;
    private LikeCommentPresenter mLikeReplyPresenter;

    /**
     * Each instance owns its own reply, action and like presenters, so callbacks and login state
     * set here reach only this comment's views.
     */
    public ReplyListCommentPresenter(BaseActivity activity) {
        mActivity = activity;

        mAddReplyPresenter = new AddReplyPresenter(mActivity);
        mCommentActionPresenter = new CommentActionPresenter(mActivity);
        mLikeReplyPresenter = new LikeCommentPresenter(mActivity);
        // The callback ignores the ids and liked flag it receives and toggles whichever comment
        // mComment holds at that moment.
        mLikeReplyPresenter.setLikedCallback(new LikeCommentPresenter.OnCommentLikedCallback() {
            @Override
            public void onCommentLiked(long commentId, long replyId, boolean liked) {
                refreshLikedCommentOrReply();
            }
        });
    }

    public void setIvHead(ImageView ivHead) {
        mIvHead = ivHead;
    }

    public void setTvNickName(TextView tvNickName) {
        mTvNickName = tvNickName;
    }

    public void setIvGreatTag(View ivGreatTag) {
        mIvGreatTag = ivGreatTag;
    }

    public void setTvMyTag(View tvMyTag) {
        mTvMyTag = tvMyTag;
    }

    public void setBtnAction(View btnAction) {
        mBtnAction = btnAction;
    }

    public void setTvContent(TextView tvContent) {
        mTvContent = tvContent;
    }

    public void setTvDate(TextView tvDate) {
        mTvDate = tvDate;
    }

    public void setBtnLike(TextView btnLike) {
        mBtnLike = btnLike;
    }

    public void setBtnAddReply(TextView btnAddReply) {
        mBtnAddReply = btnAddReply;
    }

    /**
     * The same login presenter goes to all three helpers, so replying, the action dialog and
     * liking share one login flow.
     */
    public void setLoginPresenter(LoginPresenter loginPresenter) {
        mAddReplyPresenter.setLoginPresenter(loginPresenter);
        mCommentActionPresenter.setLoginPresenter(loginPresenter);
        mLikeReplyPresenter.setLoginPresenter(loginPresenter);
    }

    public void setReplyAddedCallback(AddReplyPresenter.OnReplyAddedCallback callback) {
        mAddReplyPresenter.setReplyAddedCallback(callback);
    }

    public void setDeletedCallback(CommentActionPresenter.OnCommentDeletedCallback callback) {
        mCommentActionPresenter.setDeletedCallback(callback);
    }

    /**
     * Every view setter must have been called first, because each view field is dereferenced here
     * and an unset one throws a NullPointerException.
     */
    public void showCommentAfterGetData(final Comment comment) {
        mComment = comment;
        // The cap depends on which tags this comment shows, so it is recomputed for every comment
        // bound.
        setNickNameMaxWidth(mTvNickName, comment);

        ImageLoader.loadHead(mIvHead.getContext(), mIvHead, comment.picture);
        mTvNickName.setText(comment.nickName);
        mIvGreatTag.setVisibility(comment.isGreatComment ? View.VISIBLE : View.GONE);
        mTvMyTag.setVisibility(comment.isMyComment ? View.VISIBLE : View.GONE);
        comment.showCommentContent(mTvContent);
        mTvDate.setText(comment.commentTime);

        // INVISIBLE rather than GONE keeps the button's space, so the row layout stays the same
        // whether or not actions are allowed.
        mBtnAction.setVisibility(comment.canNotDoAction() ? View.INVISIBLE : View.VISIBLE);
        mBtnLike.setText(comment.getLikeCount());
        // Colour and icon follow thumbsUpState; refreshLikedCommentOrReply repeats this same
        // mapping after a successful like.
        int color = comment.thumbsUpState ? 0xFFD14360 : 0xFF999999;
        int drawable = comment.thumbsUpState ? R.drawable.video_like_normal : R.drawable.video_unlike_normal;
        mBtnLike.setTextColor(color);
        mBtnLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
        // Visibility uses the two-argument canNotReply, while the tap handlers below check again
        // with the one-argument form when tapped.
        mBtnAddReply.setVisibility(comment.canNotReply(mActivity, false) ? View.GONE : View.VISIBLE);
        mBtnAddReply.setText("@" + comment.nickName);

        mTvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment.canNotReply(mActivity)) {
                    return;
                }
                mAddReplyPresenter.showPublishReplyDialogIfLogin(comment);
            }
        });
        mBtnAddReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment.canNotReply(mActivity)) {
                    return;
                }
                mAddReplyPresenter.showPublishReplyDialogIfLogin(comment);
            }
        });
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommentActionPresenter.showCommentActionDialogIfLogin(comment.id, comment.isReply, comment.isMyComment);
            }
        });
        mBtnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment.canNotLike()) {
                    return;
                }

                // Only one of the two ids carries the comment's id: a reply with id 42 sends
                // commentId 0 and replyId 42, and a top-level comment with id 42 sends 42 and 0.
                long commentId = comment.isReply ? 0 : comment.id;
                long replyId = comment.isReply ? comment.id : 0;
                // This asks for the opposite of the current state but does not change it; the
                // local state and count change only when the liked callback fires.
                mLikeReplyPresenter.likeCommentIfLogin(commentId, replyId, !comment.thumbsUpState);
            }
        });
    }

    /**
     * Caps the nickname width so that it and any tags fit on one row. For example, if the screen
     * is 1080 wide and dp2px scales by 3, the cap starts at 1080 - 369 = 711, becomes 633 with the
     * great tag, and 513 with both tags.
     */
    private void setNickNameMaxWidth(TextView tvNickName, Comment comment) {
        Fidelity fidelity = FidelityApp.getInstance();
        int maxWidth = fidelity.getScreenWidth() - (int) fidelity.dp2px(NICK_NAME_OUT_WIDTH);
        if (comment.isGreatComment) {
            maxWidth -= fidelity.dp2px(GREAT_COMMENT_TAG_WIDTH);
        }
        if (comment.isMyComment) {
            maxWidth -= fidelity.dp2px(MY_COMMENT_TAG_WIDTH);
        }
        tvNickName.setMaxWidth(maxWidth);
    }

    /**
     * Treats the callback as confirmation that the request succeeded and toggles the state instead
     * of reading it back: an unliked comment with 5 likes becomes liked with 6.
     */
    private void refreshLikedCommentOrReply() {
        mComment.thumbsUpState = !mComment.thumbsUpState;
        mComment.thumbsUpNum += mComment.thumbsUpState ? 1 : -1;

        mBtnLike.setText(mComment.getLikeCount());
        int color = mComment.thumbsUpState ? 0xFFD14360 : 0xFF999999;
        int drawable = mComment.thumbsUpState ? R.drawable.video_like_normal : R.drawable.video_unlike_normal;
        mBtnLike.setTextColor(color);
        mBtnLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
    }

}
