/*
 * Binds one row per reply on the reply list page: avatar, nickname with tags, content, date,
 * action button and like count. Clicks on content, action and like are left to the adapter's child
 * click listener.
 */
package com.dorderex.phoenix.book.pub.ui.comment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.model.domain.Comment;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 回复列表页的适配器，行布局与评论下的回复相同；回复、操作、点赞交给 OnItemChildClickListener
 */
public class ReplyListAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {
    private static final int NICK_NAME_OUT_WIDTH = 166;
    private static final int GREAT_COMMENT_TAG_WIDTH = 26;
    private static final int MY_COMMENT_TAG_WIDTH = 40;

    public ReplyListAdapter(List<Comment> data) {
        super(R.layout.item_reply_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment comment) {
        ImageView ivHead = helper.getView(R.id.iv_head);
        TextView tvNickName = helper.getView(R.id.tv_nick_name);
        TextView btnLike = helper.getView(R.id.btn_like);

        Fidelity fidelity = FidelityApp.getInstance();
        // Same width rule as the comment list, but with a larger base margin. Example: on a 1080
        // px screen where dp2px(166) is 498 px, a plain reply gets 582 px. A reply of mine loses a
        // further 120 px if dp2px(40) is 120, giving 462.
        int maxWidth = fidelity.getScreenWidth() - (int) fidelity.dp2px(NICK_NAME_OUT_WIDTH);
        if (comment.isGreatComment) {
            maxWidth -= fidelity.dp2px(GREAT_COMMENT_TAG_WIDTH);
        }
        if (comment.isMyComment) {
            maxWidth -= fidelity.dp2px(MY_COMMENT_TAG_WIDTH);
        }
        tvNickName.setMaxWidth(maxWidth);

        ImageLoader.loadHead(ivHead.getContext(), ivHead, comment.picture);
        tvNickName.setText(comment.nickName);
        // Own replies get a different nickname color from everyone else's.
        tvNickName.setTextColor(comment.isMyComment ? 0xFFD14360 : 0xFF333333);
        helper.setGone(R.id.iv_great_tag, comment.isGreatComment);
        helper.setGone(R.id.tv_my_tag, comment.isMyComment);
        comment.showCommentContent(helper.getView(R.id.tv_content));
        helper.setText(R.id.tv_date, comment.commentTime);
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift.
        helper.getView(R.id.btn_action).setVisibility(comment.canNotDoAction() ? View.INVISIBLE : View.VISIBLE);

        btnLike.setText(comment.getLikeCount());
        btnLike.setTextColor(comment.thumbsUpState ? 0xFFD14360 : 0xFF999999);
        // The like icon on the right and the like text color both follow thumbsUpState.
        btnLike.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                comment.thumbsUpState ? R.drawable.video_like_normal : R.drawable.video_unlike_normal, 0);

        helper.addOnClickListener(R.id.tv_content)
                .addOnClickListener(R.id.btn_action)
                .addOnClickListener(R.id.btn_like);
    }
}
