/*
 * Shows one comment or reply at the top of the list and its replies below, paged by the id of the
 * last reply loaded. ReplyListCommentPresenter fills the header view, which is then handed to
 * ReplyListPresenter, and that presenter owns the RecyclerView. Both presenters share one
 * LoginPresenter. A login, or a reply added or deletion made through either presenter, reloads the
 * first page, which refreshes the header and replaces the replies. Later pages only append
 * replies.
 */
package com.dorderex.phoenix.book.pub.ui.comment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.CommentApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Comment;
import com.dorderex.phoenix.book.pub.model.response.GetCommentListResponse;
import com.dorderex.phoenix.book.pub.ui.comment.presenter.ReplyListCommentPresenter;
import com.dorderex.phoenix.book.pub.ui.comment.presenter.ReplyListPresenter;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条评论（或回复）的全部回复：评论显示在列表头部，回复分页加载
 */
public class ReplyListActivity extends BaseActivity {

    private long mCommentId;
    /**
     * 由 Router 以 "isReply" 传入，请求时同样以 isReply 发送
     */
    private boolean mIsReply;
    private long mLastReplyId;

    private ReplyListCommentPresenter mCommentPresenter;
    private ReplyListPresenter mReplyListPresenter;

    private final BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = () -> requestData(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_reply_list);
        fitStatusBarBgColor();
        // Defaults to -1 when missing, which makes requestData() do nothing.
        mCommentId = getIntent().getLongExtra("commentId", -1);
        mIsReply = getIntent().getBooleanExtra("isReply", false);

        LoginPresenter loginPresenter = new LoginPresenter();
        loginPresenter.addToActivity(this, "loginPresenter");
        loginPresenter.setLoginCallback(new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                requestData(true);
            }
        });

        RecyclerView rvReply = findViewById(R.id.rv_reply);
        rvReply.setLayoutManager(new LinearLayoutManager(this));
        // Inflated against rvReply for its layout params but not attached to it.
        // ReplyListPresenter receives it as the list header.
        View headerView = getLayoutInflater().inflate(R.layout.header_reply_list, rvReply, false);

        mCommentPresenter = new ReplyListCommentPresenter(this);
        mCommentPresenter.setIvHead(headerView.findViewById(R.id.iv_head));
        mCommentPresenter.setTvNickName(headerView.findViewById(R.id.tv_nick_name));
        mCommentPresenter.setIvGreatTag(headerView.findViewById(R.id.iv_great_tag));
        mCommentPresenter.setTvMyTag(headerView.findViewById(R.id.tv_my_tag));
        mCommentPresenter.setBtnAction(headerView.findViewById(R.id.btn_action));
        mCommentPresenter.setTvContent(headerView.findViewById(R.id.tv_content));
        mCommentPresenter.setTvDate(headerView.findViewById(R.id.tv_date));
        mCommentPresenter.setBtnLike(headerView.findViewById(R.id.btn_like));
        mCommentPresenter.setBtnAddReply(headerView.findViewById(R.id.btn_add_reply));
        mCommentPresenter.setLoginPresenter(loginPresenter);
        // Changes made from the header comment reload page one, so the header and the list stay in
        // step.
        mCommentPresenter.setReplyAddedCallback(() -> requestData(true));
        mCommentPresenter.setDeletedCallback(() -> requestData(true));

        mReplyListPresenter = new ReplyListPresenter(this);
        mReplyListPresenter.setHeaderView(headerView);
        mReplyListPresenter.setRvReply(rvReply);
        mReplyListPresenter.setLoginPresenter(loginPresenter);
        // Replies added or deleted inside the list take the same reload path as changes from the
        // header.
        mReplyListPresenter.setReplyAddedCallback(() -> requestData(true));
        mReplyListPresenter.setDeletedCallback(() -> requestData(true));
        requestData(true);
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("全部回复");
        toolbarPresenter.setLeftButton(R.drawable.back);
    }

    private void requestData(final boolean firstPage) {
        if (mCommentId < 0) {
            return;
        }
        showLoadingDialog();
        // Example: after a page whose last reply id is 88, load-more asks for (commentId, isReply,
        // 88). A reload sends 0.
        new CommentApi().getReplyList(mCommentId, mIsReply, firstPage ? 0 : mLastReplyId)
                .subscribe(new BaseApi.PubObserver<GetCommentListResponse>(this) {
                    @Override
                    public void onSuccess(GetCommentListResponse response) {
                        super.onSuccess(response);
                        List<Comment> list = response.isEmpty() || response.data.commentReplyList == null
                                ? new ArrayList<>() : response.data.commentReplyList;
                        // Only a non-empty page moves the cursor, so an empty page does not reset
                        // it.
                        if (!list.isEmpty()) {
                            mLastReplyId = response.getLastCommentId();
                        }
                        // Later pages leave the header untouched and only append, then stop here.
                        if (!firstPage) {
                            mReplyListPresenter.loadMoreData(list, response.hasMore());
                            return;
                        }
                        // 被回复的评论即使没有回复也会返回
                        if (response.data != null && response.data.comment != null) {
                            mCommentPresenter.showCommentAfterGetData(response.data.comment);
                        }
                        // The load-more listener is attached only when the server reports more
                        // replies.
                        mReplyListPresenter.showReplyListAfterGetData(list,
                                response.hasMore() ? mLoadMoreListener : null);
                    }
                });
    }
}
