/*
 * Lets a logged-in user post a top-level comment on the medium whose id is passed at construction.
 * A tap on the entry button, or a direct call to showPublishCommentDialogIfLogin, passes control
 * to LoginPresenter.loginIntercept when no user is logged in, and otherwise opens a fresh publish
 * dialog whose published text is sent through CommentApi.addComment. setBtnAddComment must come
 * before showEntry, and setLoginPresenter before any logged-out call, because both fields are used
 * without null checks. On success a toast is shown and the optional added callback runs.
 */
package com.dorderex.phoenix.book.pub.ui.comment.presenter;

import android.view.View;

import com.dorderex.phoenix.book.pub.api.CommentApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.User;

public class AddCommentPresenter{
    private BaseActivity mActivity;
    /**
     * The id every comment from this presenter is posted to.
     */
    private long mMediumId;
    private View mBtnAddComment;
    private OnCommentAddedCallback mAddedCallback;
    private PublishCommentDialogPresenter mPublishCommentDialogPresenter;
    private LoginPresenter mLoginPresenter;

    public AddCommentPresenter(BaseActivity activity, long mediumId) {
        mActivity = activity;
        mMediumId = mediumId;
    }

    public void setBtnAddComment(View btnAddComment) {
        mBtnAddComment = btnAddComment;
    }

    public void setLoginPresenter(LoginPresenter loginPresenter) {
        mLoginPresenter = loginPresenter;
    }

    public void setCommentAddedCallback(OnCommentAddedCallback addedCallback) {
        mAddedCallback = addedCallback;
    }

    /**
     * Sets the visibility and attaches the click listener on each call; the listener is attached
     * even when the button is hidden.
     */
    public void showEntry(boolean show) {
        mBtnAddComment.setVisibility(show ? View.VISIBLE : View.GONE);
        mBtnAddComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPublishCommentDialogIfLogin();
            }
        });
    }

    public void showPublishCommentDialogIfLogin() {
        if (!User.isLogin()) {
            // Only the login intercept runs here; the dialog is not opened afterwards by this
            // class.
            mLoginPresenter.loginIntercept();
        } else {
            showPublishCommentDialog();
        }
    }

    private void showPublishCommentDialog() {
        // A new dialog presenter is built for each opening, so no text or state is kept between
        // openings.
        PublishCommentDialogPresenter presenter = new PublishCommentDialogPresenter(mActivity);
        presenter.setOnPublishButtonClickListener(new PublishCommentDialogPresenter.OnPublishButtonClickListener() {
            @Override
            public void onPublishButtonClicked(String content) {
                requestAddComment(content);
            }
        });
        // The fixed hint text is shown in the dialog before the user types.
        presenter.show("优质评论有机会获得奖励哦~");
    }

    private void requestAddComment(String content) {
        // The loading dialog is shown before the request is subscribed to.
        mActivity.showLoadingDialog();
        new CommentApi().addComment(mMediumId, content)
                .subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The base observer's success handling runs before the toast and the
                        // callback.
                        super.onSuccess(response);
                        ToastPresenter.show(mActivity, "评论成功");
                        if (mAddedCallback != null) {
                            mAddedCallback.onCommentAdded();
                        }
                    }
                });
    }

    public interface OnCommentAddedCallback {
        void onCommentAdded();
    }

}
