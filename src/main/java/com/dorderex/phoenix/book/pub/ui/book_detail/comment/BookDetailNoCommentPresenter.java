/*
 * Switches the comment area between two exclusive states: an empty state, whose button opens the
 * publish-comment dialog through AddCommentPresenter, and a comments-disabled state. Showing
 * either state hides the other, while hiding one leaves the other as it is. All setters must be
 * called before either show method.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.comment;

import android.view.View;

import com.dorderex.phoenix.book.pub.ui.comment.presenter.AddCommentPresenter;

/**
 * 书详情页 - 无评论、不允许评论、发布第一条评论相关的Presenter
 *
 */
public class BookDetailNoCommentPresenter {

    private AddCommentPresenter mAddCommentPresenter;

    private View mLayoutNoComment;

    private View mBtnAddFirstComment;

    private View mLayoutCommentDisabled;

    public void setLayoutNoComment(View layoutNoComment) {
        mLayoutNoComment = layoutNoComment;
    }

    public void setBtnAddFirstComment(View btnAddFirstComment) {
        mBtnAddFirstComment = btnAddFirstComment;
    }

    public void setLayoutCommentDisabled(View layoutCommentDisabled) {
        mLayoutCommentDisabled = layoutCommentDisabled;
    }

    public void setAddCommentPresenter(AddCommentPresenter addCommentPresenter) {
        mAddCommentPresenter = addCommentPresenter;
    }

    public void showOrHideNoComment(boolean show) {
        mLayoutNoComment.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // The disabled layout is hidden so the two states never appear together; the click
            // handler reads mAddCommentPresenter only when clicked.
            mLayoutCommentDisabled.setVisibility(View.GONE);

            // 第一个写评论
            mBtnAddFirstComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAddCommentPresenter.showPublishCommentDialogIfLogin();
                }
            });
        }
    }

    public void showOrHideCommentDisabled(boolean show) {
        mLayoutCommentDisabled.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Showing the disabled state hides the empty state, so the two never overlap.
            mLayoutNoComment.setVisibility(View.GONE);
        }
    }

}
