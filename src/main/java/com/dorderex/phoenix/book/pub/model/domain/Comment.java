/*
 * Models a comment or reply with its nested replies and parent links, and renders its body into a
 * TextView according to its review state. The state code drives the logic: 1 is under review, 3 is
 * rejected, and 5 or 6 is deleted. These checks choose the text and styling in showCommentContent
 * and also drive the action guards canNotLike and canNotDoAction. A reply aimed at another user
 * gets an "回复@name" prefix, and a span colours the '@' and the name.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.global.FidelityApp;

import java.util.List;

public class Comment {

    /**
     * 评论展开状态
     */
    public boolean isExpand = false;

    /**
     * 子评论列表
     */
    public List<Comment> childReplyList;

    /**
     * 子评论列表
     */
    public List<Comment> replyList;

    /**
     * 目前有回复的人
     */
    public String lastReplyUser;

    /**
     * 回复总条数
     */
    public int totalReplyNum;

    /**
     * 该评论是否可以回复
     * 默认可以回复
     */
    public boolean canReply = true;

    /**
     * 是否已点赞
     */
    public boolean thumbsUpState;

    /**
     * 是否是我的评论
     */
    public boolean isMyComment;

    /**
     * 是评论还是回复
     */
    public boolean isReply;

    public boolean isGreatComment;

    /**
     * 被回复评论的用户昵称
     */
    public String parentReplyUser;

    public long parentCommentOrReplyId;

    public Object childViewCache;

    public long id;
    public long commentId;
    public long parentReplyId;

    public int state;
    public int orderType;

    public String nickName;
    public String picture;
    public String content;
    public String commentTime;

    public Book bookDetail;
    public BookChapter headline;

    /**
     * 点赞数
     */
    public int thumbsUpNum;

    /**
     * 是否有相关评论
     */
    public boolean haveParentComment;

    public boolean haveParentReply;

    public boolean haveChildReply;

    public Comment parentComment;

    public Comment parentReply;

    //前端辅助

    public String getLikeCount() {
        return thumbsUpNum <= 0 ? "" : thumbsUpNum + "";
    }

    public void showCommentContent(TextView tvContent) {
        showCommentContent(tvContent, false);
    }

    /**
     * The field isMyComment picks the rejected wording and whether a pending comment is masked.
     * The parameter picks the content builder and whether placeholder styling may apply; when the
     * parameter is true the view always ends transparent with zero padding. Otherwise, deleted,
     * rejected or others' pending comments get a filled background and 15dp by 10dp padding
     * converted to pixels.
     */
    public void showCommentContent(TextView tvContent, boolean isMyComment) {
        if (isDeleted()) {
            tvContent.setText("内容已删除");
        } else if (isReviewFailed()) {
            tvContent.setText(this.isMyComment ? "你的评论不符合国家相关法律规定，审核未通过" : "内容不符合国家相关法律规定，已被管理员删除");
        } else if (isReviewing() && !this.isMyComment) {
            tvContent.setText("内容正在审核中");
        } else {
            tvContent.setText(isMyComment ? getContentInMyComment() : getContent());
        }
        if (isMyComment) {
            tvContent.setBackgroundColor(Color.TRANSPARENT);
            tvContent.setPadding(0, 0, 0, 0);
        } else {
            // && binds tighter than ||, so the pending check applies only to comments that are not
            // the user's own.
            if (isDeleted() || isReviewFailed() || isReviewing() && !this.isMyComment) {
                tvContent.setBackgroundColor(0xfff6f6f6);
                int padding2 = (int) FidelityApp.getInstance().dp2px(15);
                int padding3 = (int) FidelityApp.getInstance().dp2px(10);
                tvContent.setPadding(padding2, padding3, padding2, padding3);
            } else {
                tvContent.setBackgroundColor(Color.TRANSPARENT);
                tvContent.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Takes the nickname from parentComment when haveParentComment is set, otherwise from
     * parentReply. The span runs from index 2 to 3 plus the name length, covering the '@' and the
     * name; for the name "Tom" the text "回复@Tom..." colours indices 2 to 5.
     */
    private CharSequence getContentInMyComment() {
        if (haveParentComment || haveParentReply) {
            String targetUserName = (haveParentComment ? parentComment : parentReply).nickName;
            SpannableString builder = new SpannableString("回复@" + targetUserName + content);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3E80D1")), 2, 3 + targetUserName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return builder;
        } else {
            return content;
        }
    }

    /**
     * Same prefixing as getContentInMyComment but keyed on parentReplyUser; a null or empty name
     * returns the raw content.
     */
    private CharSequence getContent() {
        if (TextUtils.isEmpty(parentReplyUser)) {
            return content;
        } else {
            SpannableString builder = new SpannableString("回复@" + parentReplyUser + content);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3E80D1")), 2, 3 + parentReplyUser.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return builder;
        }
    }

    /**
     * 该评论是否可以回复
     */
    public boolean canNotReply(Context context) {
        return canNotReply(context, true);
    }

    /**
     * Returns true when replying is disabled, showing a toast first if asked; the one-argument
     * overload always asks.
     */
    public boolean canNotReply(Context context, boolean showToast) {
        if (!canReply) {
            if (showToast) {
                ToastPresenter.show(context, "暂不可回复");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Blocks likes on deleted, rejected or others' pending comments; unlike canNotDoAction, a
     * rejected comment blocks likes even for its owner.
     */
    public boolean canNotLike() {
        return isDeleted() ||
                isReviewFailed() ||
                isReviewing() && !isMyComment;
    }

    public boolean canNotDoAction() {
        return isDeleted() ||
                isReviewFailed() && !isMyComment ||
                isReviewing() && !isMyComment;
    }

    /**
     * 评论详情中审核失败
     */
    public boolean isReviewFailed() {
        return state == 3;
    }

    /**
     * 评论详情中被删除
     */
    public boolean isDeleted() {
        return state == 5 || state == 6;
    }

    /**
     * 评论详情中审核中
     */
    public boolean isReviewing() {
        return state == 1;
    }

    /*------------------------------我的评论--------------------------------------------------*/

    /**
     * 是否有相关评论
     */
    public boolean hasRelatedComment() {
        return haveParentComment || haveParentReply;
    }

    /**
     * Chooses the parent comment when it is flagged and non-null, else the parent reply. It writes
     * that item's nickname and a full-width colon onto the front of its content field, then
     * renders it with the parameter false.
     */
    public void showRelatedCommentContent(TextView relatedCommentContent) {
        if (haveParentComment && parentComment != null) {
            parentComment.content = parentComment.nickName + "：" +
                    parentComment.content;
            parentComment.showCommentContent(relatedCommentContent, false);
        } else if (haveParentReply && parentReply != null) {
            parentReply.content = parentReply.nickName + "：" +
                    parentReply.content;
            parentReply.showCommentContent(relatedCommentContent, false);
        }
    }
}
