/*
 * Shows the paged comments of one medium, whose id comes from the "mediumId" extra. The first page
 * is requested with cursor 0 and later pages with mLastCommentId, which each non-empty page
 * updates from the response. A successful login, an added reply or a deletion all reload the first
 * page. The presenter replaces its list for a first page and appends for later ones.
 */
package com.dorderex.phoenix.book.pub.ui.comment;

import android.os.Bundle;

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
import com.dorderex.phoenix.book.pub.ui.comment.presenter.CommentListPresenter;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部评论：按 mediumId 分页，游标是上一页最后一条评论的 id
 */
public class CommentListActivity extends BaseActivity {

    private long mMediumId;
    private long mLastCommentId;
    private CommentListPresenter mCommentListPresenter;

    /**
     * Given to the presenter only when the server reports more data, so load-more stays off when
     * the first page is also the last.
     */
    private final BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = () -> requestData(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_comment_list);
        fitStatusBarBgColor();
        // Defaults to -1 when the extra is missing, and requestData() then returns without sending
        // any request.
        mMediumId = getIntent().getLongExtra("mediumId", -1);

        LoginPresenter loginPresenter = new LoginPresenter();
        // The login callback below reloads page one as soon as a login succeeds on this screen.
        loginPresenter.addToActivity(this, "loginPresenter");
        loginPresenter.setLoginCallback(new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                requestData(true);
            }
        });

        RecyclerView rvComment = findViewById(R.id.rv_comment);
        rvComment.setLayoutManager(new LinearLayoutManager(this));
        mCommentListPresenter = new CommentListPresenter(this);
        mCommentListPresenter.setRvComment(rvComment);
        mCommentListPresenter.setLoginPresenter(loginPresenter);
        // 回复或删除后重新加载第一页
        mCommentListPresenter.setReplyAddedCallback(() -> requestData(true));
        mCommentListPresenter.setDeletedCallback(() -> requestData(true));
        requestData(true);
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("全部评论");
        toolbarPresenter.setLeftButton(R.drawable.back);
    }

    private void requestData(final boolean firstPage) {
        if (mMediumId < 0) {
            return;
        }
        showLoadingDialog();
        // Example: if the previous page ended at comment id 57, load-more asks for (mediumId, 57).
        // A reload always sends 0.
        new CommentApi().getCommentList(mMediumId, firstPage ? 0 : mLastCommentId)
                .subscribe(new BaseApi.PubObserver<GetCommentListResponse>(this) {
                    @Override
                    public void onSuccess(GetCommentListResponse response) {
                        super.onSuccess(response);
                        // An empty response or a null list becomes an empty list, so the presenter
                        // is still called on every success.
                        List<Comment> list = response.isEmpty() || response.data.commentList == null
                                ? new ArrayList<>() : response.data.commentList;
                        // Only a non-empty page moves the cursor, so an empty page does not send
                        // the next load-more back to 0.
                        if (!list.isEmpty()) {
                            mLastCommentId = response.getLastCommentId();
                        }
                        if (firstPage) {
                            mCommentListPresenter.showCommentListAfterGetData(list,
                                    response.hasMore() ? mLoadMoreListener : null);
                        } else {
                            mCommentListPresenter.loadMoreData(list, response.hasMore());
                        }
                    }
                });
    }
}
