/*
 * Shows a confirm dialog to delete or report a comment or reply and then sends the matching
 * request. showCommentActionDialogIfLogin passes control to LoginPresenter.loginIntercept when no
 * user is logged in; otherwise it stores the target id and the two flags and opens a new
 * CommentActionDialogPresenter labeled for the chosen action. Confirming calls one of four
 * CommentApi endpoints chosen by those stored flags. On success a toast is shown, and only a
 * delete runs the optional deleted callback.
 */
package com.dorderex.phoenix.book.pub.ui.comment.presenter;

import com.dorderex.phoenix.book.pub.api.CommentApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.User;

public class CommentActionPresenter{
    private BaseActivity mActivity;
    /**
     * The id of either a comment or a reply, depending on mIsReply.
     */
    private long mCommentOrReplyId;
    private boolean mIsReply;
    /**
     * Picks delete over report; it sets the dialog label, the endpoint, the success toast and
     * whether the callback runs.
     */
    private boolean mIsDelete;
    private OnCommentDeletedCallback mDeletedCallback;
    private CommentActionDialogPresenter mCommentActionDialogPresenter;
    private LoginPresenter mLoginPresenter;

    public CommentActionPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setLoginPresenter(LoginPresenter loginPresenter) {
        mLoginPresenter = loginPresenter;
    }

    public void setDeletedCallback(OnCommentDeletedCallback deletedCallback) {
        mDeletedCallback = deletedCallback;
    }

    /**
     * The target is stored only after the login check passes; setLoginPresenter must be called
     * first or a logged-out call fails on the null field.
     */
    public void showCommentActionDialogIfLogin(long commentOrReplyId, boolean isReply, boolean isDelete) {
        if (!User.isLogin()) {
            mLoginPresenter.loginIntercept();
        } else {
            mCommentOrReplyId = commentOrReplyId;
            mIsReply = isReply;
            mIsDelete = isDelete;
            showCommentActionDialog();
        }
    }

    private void showCommentActionDialog() {
        CommentActionDialogPresenter presenter = new CommentActionDialogPresenter(mActivity);
        presenter.setOnActionButtonClickListener(new CommentActionDialogPresenter.OnActionButtonClickListener() {
            @Override
            public void onActionButtonClicked() {
                requestCommentAction();
            }
        });
        presenter.show(mIsDelete ? "删除" : "举报");
    }

    private void requestCommentAction() {
        mActivity.showLoadingDialog();
        // The flags select one of four endpoints. For example, isDelete true with isReply false
        // calls deleteComment, and isDelete false with isReply true calls reportReply.
        CommentApi api = new CommentApi();
        (mIsDelete
                ? mIsReply ? api.deleteReply(mCommentOrReplyId) : api.deleteComment(mCommentOrReplyId)
                : mIsReply ? api.reportReply(mCommentOrReplyId) : api.reportComment(mCommentOrReplyId))
                .subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        super.onSuccess(response);
                        ToastPresenter.show(mActivity, mIsDelete ? "删除成功" : "举报成功");
                        // Reports need no list update, so only a successful delete notifies the
                        // callback.
                        if (mIsDelete && mDeletedCallback != null) {
                            mDeletedCallback.onCommentDeleted();
                        }
                    }
                });
    }

    public interface OnCommentDeletedCallback {
        void onCommentDeleted();
    }
}
