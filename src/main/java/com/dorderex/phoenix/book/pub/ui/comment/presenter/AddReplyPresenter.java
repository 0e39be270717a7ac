/*
 * Lets a logged-in user reply either to a top-level comment or to an existing reply.
 * showPublishReplyDialogIfLogin(Comment) turns the tapped item into a parent comment id, a parent
 * reply id (-1 when replying to the comment itself) and a nickname. After the login check it
 * stores these in fields and opens a fresh publish dialog hinted with "@" plus that nickname. The
 * published text goes to CommentApi.addReply using those fields, and on success a toast is shown
 * and the optional callback runs. setLoginPresenter must be called before a logged-out attempt,
 * since the login presenter is used without a null check.
 */
package com.dorderex.phoenix.book.pub.ui.comment.presenter;

import com.dorderex.phoenix.book.pub.api.CommentApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Comment;
import com.dorderex.phoenix.book.pub.model.domain.User;

public class AddReplyPresenter{
    private BaseActivity mActivity;
    private long mCommentId;
    /**
     * -1 means the reply targets the top-level comment rather than another reply.
     */
    private long mParentReplyId = -1;
    private String mParentCommentOrReplyNickName;
    private OnReplyAddedCallback mAddedCallback;
    private PublishCommentDialogPresenter mPublishCommentDialogPresenter;
    private LoginPresenter mLoginPresenter;

    public AddReplyPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setLoginPresenter(LoginPresenter loginPresenter) {
        mLoginPresenter = loginPresenter;
    }

    public void setReplyAddedCallback(OnReplyAddedCallback addedCallback) {
        mAddedCallback = addedCallback;
    }

    public void showPublishReplyDialogIfLogin(Comment comment) {
        // For a reply, commentId holds its parent comment and id holds the reply itself; for a
        // top-level comment, id is the comment. For example, reply 42 under comment 7 gives
        // addReply(7, 42, text), while tapping comment 7 gives addReply(7, -1, text).
        if (comment.isReply) {
            showPublishReplyDialogIfLogin(comment.commentId, comment.id, comment.nickName);
        } else {
            showPublishReplyDialogIfLogin(comment.id, -1, comment.nickName);
        }
    }

    /**
     * The target fields are written only after the login check passes, so a logged-out attempt
     * leaves the previous target unchanged.
     */
    private void showPublishReplyDialogIfLogin(long commentId, long replyId, String nickName) {
        if (!User.isLogin()) {
            mLoginPresenter.loginIntercept();
        } else {
            mCommentId = commentId;
            mParentReplyId = replyId;
            mParentCommentOrReplyNickName = nickName;
            showPublishReplyDialog();
        }
    }

    private void showPublishReplyDialog() {
        PublishCommentDialogPresenter presenter = new PublishCommentDialogPresenter(mActivity);
        presenter.setOnPublishButtonClickListener(new PublishCommentDialogPresenter.OnPublishButtonClickListener() {
            @Override
            public void onPublishButtonClicked(String content) {
                requestAddReply(content);
            }
        });
        presenter.show("@" + mParentCommentOrReplyNickName);
    }

    /**
     * Reads the target fields at publish time, so it posts to whatever target the latest
     * successful showPublishReplyDialogIfLogin call stored.
     */
    private void requestAddReply(String content) {
        mActivity.showLoadingDialog();
        new CommentApi().addReply(mCommentId, mParentReplyId, content)
                .subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        super.onSuccess(response);
                        ToastPresenter.show(mActivity, "回复成功");
                        if (mAddedCallback != null) {
                            mAddedCallback.onReplyAdded();
                        }
                    }
                });
    }

    public interface OnReplyAddedCallback {
        void onReplyAdded();
    }

}
