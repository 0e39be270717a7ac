/*
 * Shows the current user's own comments with cursor paging. The cursor is a pair: the id and the
 * order type of the last item on the previous page. Both parts are sent as 0 for the first page.
 * No id is read from the intent and no login callback is registered here; only a deletion reloads
 * the first page.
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
import com.dorderex.phoenix.book.pub.model.domain.Comment;
import com.dorderex.phoenix.book.pub.model.response.GetCommentListResponse;
import com.dorderex.phoenix.book.pub.ui.comment.presenter.MyCommentListPresenter;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论（登录后由 Router 打开）：游标是上一页最后一条的 id 和 orderType
 */
public class MyCommentListActivity extends BaseActivity {

    private long mLastCommentId;
    private int mLastOrderType;
    private MyCommentListPresenter mMyCommentListPresenter;

    /**
     * Given to the presenter only when more pages exist. Each trigger requests the next page with
     * the saved cursor pair.
     */
    private final BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = () -> requestData(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_my_comment_list);
        fitStatusBarBgColor();

        RecyclerView rvComment = findViewById(R.id.rv_comment);
        rvComment.setLayoutManager(new LinearLayoutManager(this));
        mMyCommentListPresenter = new MyCommentListPresenter(this);
        mMyCommentListPresenter.setRvComment(rvComment);
        mMyCommentListPresenter.setDeletedCallback(() -> requestData(true));
        requestData(true);
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("我的评论");
        toolbarPresenter.setLeftButton(R.drawable.back);
    }

    private void requestData(final boolean firstPage) {
        showLoadingDialog();
        // Both cursor parts are reset to 0 together on a reload, so a request never mixes values
        // from different pages.
        new CommentApi().getMyCommentList(firstPage ? 0 : mLastCommentId, firstPage ? 0 : mLastOrderType)
                .subscribe(new BaseApi.PubObserver<GetCommentListResponse>(this) {
                    @Override
                    public void onSuccess(GetCommentListResponse response) {
                        super.onSuccess(response);
                        List<Comment> list = response.isEmpty() || response.data.myComments == null
                                ? new ArrayList<>() : response.data.myComments;
                        // The pair is updated together, and only from a non-empty page, so an
                        // empty page keeps the last good cursor.
                        if (!list.isEmpty()) {
                            mLastCommentId = response.getLastCommentId();
                            mLastOrderType = response.getLastCommentOrderType();
                        }
                        if (firstPage) {
                            // On page one the list is replaced and load-more is enabled only if
                            // the response reports more data.
                            mMyCommentListPresenter.showCommentListAfterGetData(list,
                                    response.hasMore() ? mLoadMoreListener : null);
                        } else {
                            mMyCommentListPresenter.loadMoreData(list, response.hasMore());
                        }
                    }
                });
    }
}
