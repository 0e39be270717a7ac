package com.dorderex.phoenix.book.pub.ui.me.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.model.domain.UserMsg;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * Binds one message category per row: logo, title and an unread badge.
 */
public class MessageListAdapter extends BaseQuickAdapter<UserMsg, BaseViewHolder> {

    public MessageListAdapter(List<UserMsg> data) {
        super(R.layout.item_message_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserMsg item) {
        ImageView ivLogo = helper.getView(R.id.iv_logo);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvMessageCount = helper.getView(R.id.tv_message_count);

        item.setLogo(ivLogo);
        tvTitle.setText(item.title);
        // Zero or negative unread counts hide the badge; above 99 it shows "99+", matching the
        // badge in MessageCountPresenter.
        if (item.unReadCount > 0) {
            tvMessageCount.setVisibility(View.VISIBLE);
            tvMessageCount.setText(item.unReadCount > 99 ? "99+" : ("" + item.unReadCount));
        } else {
            tvMessageCount.setVisibility(View.GONE);
        }
    }
}
