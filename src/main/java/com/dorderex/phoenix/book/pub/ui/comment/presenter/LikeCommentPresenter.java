/*
 * Sends a like or unlike for a comment or for one of its replies, after checking login, and
 * reports success through an optional callback. likeCommentIfLogin stores the request in fields,
 * and requestLikeComment and its success handler read them. The callback therefore receives
 * whatever those fields hold when the response arrives, which is the latest call's values.
 */
package com.dorderex.phoenix.book.pub.ui.comment.presenter;

import com.dorderex.phoenix.book.pub.api.CommentApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.User;

/**
 * 点赞评论
 */

public class LikeCommentPresenter {

    private BaseActivity mActivity;
    private LoginPresenter mLoginPresenter;
    private OnCommentLikedCallback mLikedCallback;

    private long mCommentId;
    private long mReplyId;
    private boolean mIsLike;

    public LikeCommentPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setLoginPresenter(LoginPresenter loginPresenter) {
        mLoginPresenter = loginPresenter;
    }

    public void setLikedCallback(OnCommentLikedCallback likedCallback) {
        this.mLikedCallback = likedCallback;
    }

    public void likeCommentIfLogin(long commentId, long replyId, boolean isLike) {
        if (!User.isLogin()) {
            // When the user is not logged in, control passes to the login presenter, which must
            // already have been set, and no request is sent.
            mLoginPresenter.loginIntercept();
        } else {
            mCommentId = commentId;
            mReplyId = replyId;
            mIsLike = isLike;
            requestLikeComment();
        }
    }

    private void requestLikeComment() {
        mActivity.showLoadingDialog();
        // A positive reply id targets the reply. For example, comment 10 with reply 0 sends target
        // 10 with type 1, and comment 10 with reply 33 sends target 33 with type 2.
        long targetId = mReplyId > 0 ? mReplyId : mCommentId;
        int targetType = mReplyId > 0 ? 2 : 1; //点赞目标 1-评论 2-回复
        int action = mIsLike ? 1 : 2; // 1-点赞 2-取消
        new CommentApi().likeComment(targetId, targetType, action)
                .subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity) {
                    @Override
                    public void onSuccess(BaseResponse t) {
                        super.onSuccess(t);
                        // The toast text follows mIsLike as read at response time.
                        ToastPresenter.show(LikeCommentPresenter.this.mActivity, mIsLike ? "点赞成功" : "取消点赞");
                        if (mLikedCallback != null) {
                            mLikedCallback.onCommentLiked(mCommentId, mReplyId, mIsLike);
                        }
                    }
                });
    }

    /**
     * 评论点赞后回调
     */
    public interface OnCommentLikedCallback {
        /**
         * commentId is always the top-level comment. replyId is 0 when the comment itself was
         * liked.
         */
        void onCommentLiked(long commentId, long replyId, boolean isLike);
    }


}
