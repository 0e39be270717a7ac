/*
 * Shows the comment section of a book or course detail page. Depending on one server response, it
 * shows a disabled notice, an empty placeholder, or two comment lists. onViewCreated wires four
 * presenters onto views of one layout: an add-comment presenter, two
 * BookDetailCommentListPresenter instances for the featured (great) and newest lists, and a
 * no-comment presenter. requestData then fetches the list for mMediumId and sends each part of the
 * response to those presenters and to the shared TypePresenter's comment count. Callers must set
 * the medium id, login presenter and type presenter before the view is created or the data
 * returns, because they are read at those times.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.comment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.dorderex.phoenix.book.pub.api.CommentApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.TypePresenter;
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailCommentListResponse;
import com.dorderex.phoenix.book.pub.ui.comment.presenter.AddCommentPresenter;
import com.dorderex.phoenix.book.pub.ui.comment.presenter.AddReplyPresenter;
import com.dorderex.phoenix.book.pub.ui.comment.presenter.CommentActionPresenter;
import com.dorderex.phoenix.book.pub.ui.comment.presenter.LikeCommentPresenter;
import com.szcb.gpsy.R;

/**
 * 书籍详情，课程详情-评论模块
 */
public class CommentFragment extends BaseFragment {

    @Override
    protected void onResumeAndVisible() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    /**
     * Supplied by the host. requestData writes the comment count into it on every successful
     * response, so it must be set before the first request completes.
     */
    private TypePresenter mTypePresenter;

    public void setTypePresenter(TypePresenter typePresenter) {
        mTypePresenter = typePresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters here. The add-comment presenter must exist before initNoCommentPresenter
        // hands it over, or the no-comment presenter would receive null. The featured and newest
        // presenters refer to each other only inside callbacks, which run after both have been
        // built.
        initViews(view);
        initAddCommentPresenter(view);
        initGreatCommentPresenter(view);
        initNewCommentPresenter(view);
        initNoCommentPresenter(view);
    }

    private NestedScrollView mSvContent;

    private void initViews(View view) {
        mSvContent = view.findViewById(R.id.sv_content);
    }

    /**
     * Copied into each presenter when it is constructed in onViewCreated, so setMediumId must be
     * called before that. A later change reaches only requestData, which reads this field on each
     * call.
     */
    private long mMediumId;
    private AddCommentPresenter mAddCommentPresenter;

    private void initAddCommentPresenter(View view) {
        View btnAddComment = view.findViewById(R.id.btn_add_comment);

        mAddCommentPresenter = new AddCommentPresenter(getBaseActivity(), mMediumId);
        mAddCommentPresenter.setBtnAddComment(btnAddComment);
        mAddCommentPresenter.setLoginPresenter(mLoginPresenter);
        // After a comment is posted, the list is refetched and the scroll view jumps to the
        // newest-comment block. The scroll uses the block's current Y and runs at once, not after
        // the response arrives. mLayoutNewComment is assigned later in initNewCommentPresenter,
        // but the callback only reads it when it fires.
        mAddCommentPresenter.setCommentAddedCallback(
                new AddCommentPresenter.OnCommentAddedCallback() {
                    @Override
                    public void onCommentAdded() {
                        /**
                         * 从后台获取数据，用于更新评论列表、评论数量
                         */
                        requestData();
                        // 将新评论滚动到可视区域
                        mSvContent.scrollTo(0, (int) mLayoutNewComment.getY());
                    }
                });
    }

    private View mLayoutNewComment;
    private BookDetailCommentListPresenter mGreatCommentPresenter;

    private void initGreatCommentPresenter(View view) {
        View layoutComment = view.findViewById(R.id.layout_great_comment);
        LinearLayout layoutGreatCommentList = view.findViewById(R.id.layout_great_comment_list);

        mGreatCommentPresenter = new BookDetailCommentListPresenter(this, mMediumId);
        mGreatCommentPresenter.setLayoutComment(layoutComment);
        mGreatCommentPresenter.setLayoutCommentList(layoutGreatCommentList);
        mGreatCommentPresenter.setLoginPresenter(mLoginPresenter);
        // A new reply triggers refreshData, which also scrolls back to the top. A deletion only
        // refetches and keeps the scroll position.
        mGreatCommentPresenter.setReplyAddedCallback(
                new AddReplyPresenter.OnReplyAddedCallback() {
                    @Override
                    public void onReplyAdded() {
                        refreshData();
                    }
                });
        mGreatCommentPresenter.setDeletedCallback(
                new CommentActionPresenter.OnCommentDeletedCallback() {
                    @Override
                    public void onCommentDeleted() {
                        // 删除评论成功后重新请求数据
                        requestData();
                    }
                });
        // A like is applied locally to both lists instead of refetching, because the same comment
        // can appear in the featured and the newest list. mNewCommentPresenter is only read when
        // the callback runs, after onViewCreated has finished.
        mGreatCommentPresenter.setLikedCallback(new LikeCommentPresenter.OnCommentLikedCallback() {
            @Override
            public void onCommentLiked(long commentId,long replyId, boolean liked) {
                //请求接口成功后直接刷新列表
                mGreatCommentPresenter.refreshLikedCommentOrReply(commentId,replyId);
                mNewCommentPresenter.refreshLikedCommentOrReply(commentId,replyId);
            }
        });
    }

    private BookDetailCommentListPresenter mNewCommentPresenter;

    private void initNewCommentPresenter(View view) {
        mLayoutNewComment = view.findViewById(R.id.layout_new_comment);
        LinearLayout layoutNewCommentList = view.findViewById(R.id.layout_new_comment_list);
        View btnCommentListAll =
                view.findViewById(R.id.btn_new_comment_list_all);

        mNewCommentPresenter = new BookDetailCommentListPresenter(this, mMediumId);
        mNewCommentPresenter.setLayoutComment(mLayoutNewComment);
        mNewCommentPresenter.setLayoutCommentList(layoutNewCommentList);
        mNewCommentPresenter.setBtnCommentList(btnCommentListAll);
        mNewCommentPresenter.setLoginPresenter(mLoginPresenter);
        mNewCommentPresenter.setReplyAddedCallback(
                new AddReplyPresenter.OnReplyAddedCallback() {
                    @Override
                    public void onReplyAdded() {
                        refreshData();
                    }
                });
        mNewCommentPresenter.setDeletedCallback(
                new CommentActionPresenter.OnCommentDeletedCallback() {
                    @Override
                    public void onCommentDeleted() {
                        requestData();
                    }
                });
        mNewCommentPresenter.setLikedCallback(new LikeCommentPresenter.OnCommentLikedCallback() {
            @Override
            public void onCommentLiked(long commentId,long replyId, boolean liked) {
                //请求接口成功后直接刷新列表
                mNewCommentPresenter.refreshLikedCommentOrReply(commentId,replyId);
                mGreatCommentPresenter.refreshLikedCommentOrReply(commentId,replyId);
            }
        });
    }

    private BookDetailNoCommentPresenter mNoCommentPresenter;

    private void initNoCommentPresenter(View view) {
        View layoutNoComment = view.findViewById(R.id.layout_no_comment);
        View btnAddFirstComment = view.findViewById(R.id.btn_add_first_comment);
        View layoutCommentDisabled = view.findViewById(R.id.layout_comment_disabled);

        mNoCommentPresenter = new BookDetailNoCommentPresenter();
        mNoCommentPresenter.setLayoutNoComment(layoutNoComment);
        mNoCommentPresenter.setBtnAddFirstComment(btnAddFirstComment);
        mNoCommentPresenter.setLayoutCommentDisabled(layoutCommentDisabled);
        mNoCommentPresenter.setAddCommentPresenter(mAddCommentPresenter);
    }

    public void setMediumId(long mediumId) {
        mMediumId = mediumId;
    }

    /**
     * Passed by reference to every presenter during onViewCreated, so it must be set before the
     * view is created. A later call does not reach those presenters.
     */
    private LoginPresenter mLoginPresenter;

    public void setLoginPresenter(LoginPresenter loginPresenter) {
        mLoginPresenter = loginPresenter;
    }

    public void refreshData() {
        // If the fragment is not yet attached to an activity, the call is retried every 100 ms
        // until it is, with no limit on the number of retries.
        if (getBaseActivity() == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            }, 100);
            return;
        }
        // Refetches and then scrolls the content back to the top. The scroll happens immediately,
        // before the new data is shown.
        requestData();
        // 滚动到顶部
        mSvContent.scrollTo(0, 0);
    }

    /**
     * 从后台获取数据，用于更新评论列表、评论数量
     */
    private void requestData() {
        showLoadingDialog();

        new CommentApi().getBookDetailCommentList(mMediumId)
                .subscribe(new BaseApi.PubObserver<GetBookDetailCommentListResponse>(this) {
                    @Override
                    public void onSuccess(GetBookDetailCommentListResponse response) {
                        super.onSuccess(response);

                        // Three exclusive states are checked in this order: comments closed, no
                        // comments, comments present. A closed section clears the count and shows
                        // the disabled notice without touching the lists or the add entry.
                        if (!response.isCommentOpen()){
                            //1、评论未开放
                            mTypePresenter.showCommentCount("");
                            mNoCommentPresenter.showOrHideCommentDisabled(true);

                        }else if (response.isEmpty()) {
                            //2、暂无评论
                            mTypePresenter.showCommentCount("");
                            // With no comments, the placeholder replaces the add entry, and both
                            // lists receive null with the more-flag false.
                            mNoCommentPresenter.showOrHideNoComment(true);
                            mAddCommentPresenter.showEntry(false);

                            mGreatCommentPresenter.showCommentListAfterGetData(null, false);
                            mNewCommentPresenter.showCommentListAfterGetData(null, false);
                        } else {
                            //3、正常评论
                            mTypePresenter.showCommentCount(response.data.total);
                            mAddCommentPresenter.showEntry(true);

                            // Both placeholders are hidden so that an earlier closed or empty
                            // state does not remain after a refresh.
                            mNoCommentPresenter.showOrHideNoComment(false);
                            mNoCommentPresenter.showOrHideCommentDisabled(false);
                            mGreatCommentPresenter.showCommentListAfterGetData(
                                    response.data.greatCommentList, false);
                            mNewCommentPresenter.showCommentListAfterGetData(
                                    response.data.commentList, response.data.haveMore);
                        }
                    }
                });
    }
}
