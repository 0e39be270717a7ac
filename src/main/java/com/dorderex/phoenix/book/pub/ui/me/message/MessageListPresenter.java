package com.dorderex.phoenix.book.pub.ui.me.message;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.UserMsg;

import java.util.List;

/**
 * Builds a fresh adapter on every call instead of updating the old one, so earlier click and
 * load-more listeners are dropped with it.
 */
public class MessageListPresenter {

    private RecyclerView mRvMessage;

    private BaseActivity mActivity;

    private MessageListAdapter mAdapter;

    public MessageListPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setRvMessage(RecyclerView rvMessage) {
        mRvMessage = rvMessage;
    }

    public void showMessageListAfterGetData(List<UserMsg> msgList) {
        mAdapter = new MessageListAdapter(msgList);
        mRvMessage.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the list passed in, not from the adapter, so positions are valid only
                // while that list is the adapter's data.
                Router.gotoH5(mActivity, msgList.get(position).url);
            }
        });
    }

    /**
     * Passing nulls installs an adapter with no rows, which clears the previous list from the
     * shared RecyclerView.
     */
    public void showMessageListAfterGetData(List<UserMsg> normalMsgList, BaseQuickAdapter.RequestLoadMoreListener loadMoreListener) {

        mAdapter = new MessageListAdapter(normalMsgList);

        mRvMessage.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(loadMoreListener, mRvMessage);

        // Avoids an immediate load-more request when the first page does not fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage();
    }
}
