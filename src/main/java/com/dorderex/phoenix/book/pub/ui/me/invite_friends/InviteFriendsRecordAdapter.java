/*
 * Binds each invite record to one row of the item layout through BaseQuickAdapter, which calls
 * convert for each row it displays.
 */
package com.dorderex.phoenix.book.pub.ui.me.invite_friends;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.model.domain.InviteFriendsRecord;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 邀请记录：头像、昵称、注册时间
 */
public class InviteFriendsRecordAdapter extends BaseQuickAdapter<InviteFriendsRecord, BaseViewHolder> {

    public InviteFriendsRecordAdapter(List<InviteFriendsRecord> data) {
        super(R.layout.item_invite_friends_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteFriendsRecord item) {
        // The head image is loaded with the row view's context. Name and registration date are set
        // as plain text.
        ImageLoader.loadHead(helper.itemView.getContext(), (ImageView) helper.getView(R.id.iv_head), item.picture);
        helper.setText(R.id.tv_name, item.nickName);
        helper.setText(R.id.tv_register_date, item.registerDate);
    }
}
