/*
 * Binds the current user's comments. Each row shows the comment itself, the comment or reply it
 * answered, an optional related book or headline block, and a replies link that appears only when
 * child replies exist. Each optional block is hidden with setGone when its data is absent. Child
 * clicks are registered for the related blocks, the replies link and the action button.
 */
package com.dorderex.phoenix.book.pub.ui.comment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.model.domain.Comment;
import com.szcb.gpsy.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 我的评论列表的适配器：我的评论、被回复的评论、相关书籍或专栏、查看回复入口
 */
public class MyCommentListAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    /**
     * showRelatedCommentContent 会给被回复评论加上昵称前缀，每条只能调用一次，重新绑定时直接显示
     */
    private final Set<Comment> mRelatedShown = new HashSet<>();

    public MyCommentListAdapter(List<Comment> data) {
        super(R.layout.item_my_comment_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment comment) {
        ImageView ivHead = helper.getView(R.id.iv_head);
        ImageLoader.loadHead(ivHead.getContext(), ivHead, comment.picture);
        helper.setText(R.id.tv_nick_name, comment.nickName);
        helper.setText(R.id.tv_date, comment.commentTime);
        comment.showCommentContent(helper.getView(R.id.tv_content), true);
        helper.getView(R.id.btn_action).setVisibility(comment.canNotDoAction() ? View.INVISIBLE : View.VISIBLE);

        // 被回复的评论
        TextView tvRelatedComment = helper.getView(R.id.tv_related_comment);
        // The related text view is shown only when hasRelatedComment() is true, and is filled only
        // in that case.
        helper.setGone(R.id.tv_related_comment, comment.hasRelatedComment());
        if (comment.hasRelatedComment()) {
            // add() returns true only on the first bind of this comment, so
            // showRelatedCommentContent runs once. Later binds show the parent comment's content
            // directly, or else the parent reply's.
            if (mRelatedShown.add(comment)) {
                comment.showRelatedCommentContent(tvRelatedComment);
            } else if (comment.haveParentComment && comment.parentComment != null) {
                comment.parentComment.showCommentContent(tvRelatedComment, false);
            } else if (comment.haveParentReply && comment.parentReply != null) {
                comment.parentReply.showCommentContent(tvRelatedComment, false);
            }
        }

        // 相关书籍
        helper.setGone(R.id.layout_related_book, comment.bookDetail != null);
        // Book fields are read only when bookDetail is present, which matches the visibility set
        // just above.
        if (comment.bookDetail != null) {
            ImageView ivBook = helper.getView(R.id.iv_related_book);
            ImageLoader.loadSmallImage(ivBook.getContext(), ivBook, comment.bookDetail.coverUrl);
            helper.setText(R.id.tv_related_book_name, comment.bookDetail.name);
            helper.setText(R.id.tv_related_book_author, comment.bookDetail.author);
        }
        // 相关专栏文章
        helper.setGone(R.id.layout_related_headline, comment.headline != null);
        if (comment.headline != null) {
            helper.setText(R.id.tv_related_headline_title, comment.headline.catalogName);
        }

        // The replies link appears only when haveChildReply is set.
        helper.setGone(R.id.btn_reply_list_all, comment.haveChildReply);

        helper.addOnClickListener(R.id.layout_related_book)
                .addOnClickListener(R.id.layout_related_headline)
                .addOnClickListener(R.id.btn_reply_list_all)
                .addOnClickListener(R.id.btn_action);
    }
}
