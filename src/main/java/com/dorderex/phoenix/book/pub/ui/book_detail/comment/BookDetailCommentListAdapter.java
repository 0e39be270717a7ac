/*
 * Builds one comment row from a Comment: the avatar, a nickname whose width is limited to leave
 * room for the tags, tag visibility, content, time, like count and state, and a reply area. Every
 * click in the row is forwarded to one CommentButtonClickListener along with the comment's
 * position, including clicks on an inline reply, so the owner decides what happens. getView
 * inflates a fresh row on every call, so the caller can keep each returned view and find it again
 * later.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.model.domain.Comment;
import com.dorderex.phoenix.book.pub.ui.comment.adapter.SubReplyListAdapter;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 书详情页 - 评论列表的适配器
 *
 */
public class BookDetailCommentListAdapter extends BaseAdapter {

    /**
     * Widths in dp that setNickNameMaxWidth converts to pixels and subtracts from the screen
     * width: the space taken by the rest of the row, and by each optional tag.
     */
    private static final int NICK_NAME_OUT_WIDTH = 123;
    private static final int GREAT_COMMENT_TAG_WIDTH = 26;
    private static final int MY_COMMENT_TAG_WIDTH = 40;

    private LayoutInflater mLayoutInflater;

    private List<Comment> mList;

    /**
     * Each click handler reads this at click time, so it may be set after the rows are built;
     * while it is null, clicks do nothing.
     */
    private CommentButtonClickListener mCommentButtonClickListener;

    public void setCommentButtonClickListener(CommentButtonClickListener listener) {
        mCommentButtonClickListener = listener;
    }

    public BookDetailCommentListAdapter(Context context, List<Comment> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Comment; rows read their comment from mList
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated each time, so each returned view is a
        // separate object the caller can add to its own layout.
        convertView = mLayoutInflater.inflate(R.layout.item_comment_list, parent, false);

        ImageView ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
        TextView tvNickName = (TextView) convertView.findViewById(R.id.tv_nick_name);
        View ivGreatTag = convertView.findViewById(R.id.iv_great_tag);
        View tvMyTag = convertView.findViewById(R.id.tv_my_tag);
        TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
        View btnAction = convertView.findViewById(R.id.btn_action);
        TextView btnLike = (TextView) convertView.findViewById(R.id.btn_like);
        final LinearLayout layReplyList = (LinearLayout) convertView.findViewById(R.id.layout_reply_list);
        View layReplyListAll = convertView.findViewById(R.id.layout_reply_list_all);
        TextView btnReplyListAll = (TextView) convertView.findViewById(R.id.btn_reply_list_all);

        // position must index into mList, which getCount bounds.
        final Comment comment = mList.get(position);

        // 限制昵称的最大宽度
        setNickNameMaxWidth(tvNickName, comment);

        // 头像
        ImageLoader.loadHead(ivHead.getContext(), ivHead, comment.picture);
        // 用户昵称
        tvNickName.setText(comment.nickName);

        // 精华标识
        ivGreatTag.setVisibility(comment.isGreatComment ? View.VISIBLE : View.GONE);
        // 我的评论标识
        tvMyTag.setVisibility(comment.isMyComment ? View.VISIBLE : View.GONE);

        // 评论内容
        comment.showCommentContent(tvContent);
        // 评论时间
        tvDate.setText(comment.commentTime);

        // 操作按钮
        btnAction.setVisibility(comment.canNotDoAction() ? View.INVISIBLE : View.VISIBLE);

        // 点赞数和点赞按钮
        btnLike.setText(comment.getLikeCount());

        // A liked comment gets one colour and icon and any other comment gets the other; the
        // presenter's like refresh repeats this same pair, so a toggled like looks the same as a
        // freshly built row.
        int likeTextColor = comment.thumbsUpState ? 0xffd14360 : 0xff999999;
        int likeIconRes = comment.thumbsUpState ? R.drawable.video_like_normal : R.drawable.video_unlike_normal;
        btnLike.setTextColor(likeTextColor);
        // The icon goes in the right-hand slot (the order is left, top, right, bottom), after the
        // count text.
        btnLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, likeIconRes, 0);

        // 回复
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentButtonClickListener != null) {
                    mCommentButtonClickListener.onCommentContentClick(comment, position);
                }
            }
        });

        // 评论操作
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentButtonClickListener != null) {
                    mCommentButtonClickListener.onCommentActionClick(comment, position);
                }
            }
        });

        // 点赞或取消点赞
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentButtonClickListener != null) {
                    mCommentButtonClickListener.onCommentLikeClick(comment, position);
                }
            }
        });

        // 回复列表
        List<Comment> replyList = comment.replyList;
        // Null or empty replies hide both the inline reply and the reply-count entry.
        if (replyList == null || replyList.isEmpty()) {
            layReplyList.setVisibility(View.GONE);
            layReplyListAll.setVisibility(View.GONE);
        } else {
            // 第一条回复是自己的，则显示在评论下面
            if (replyList.get(0).isMyComment) {
                // Only when the first reply is the user's own is it shown inline, and only that
                // one reply at position 0. removeAllViews clears any earlier content of the
                // container first.
                layReplyList.setVisibility(View.VISIBLE);
                layReplyList.removeAllViews();

                SubReplyListAdapter subListAdapter = new SubReplyListAdapter(layReplyList.getContext(), replyList);
                View replyView = subListAdapter.getView(0, null, layReplyList);
                // The tag "reply0" matches the "reply"+index lookup the presenter uses to refresh
                // a liked reply and the tags it sets when expanding.
                replyView.setTag("reply0");
                layReplyList.addView(replyView);

                // 回复的点击事件转发给评论的监听
                subListAdapter.setReplyButtonClickListener(new SubReplyListAdapter.ReplyButtonClickListener() {
                    @Override
                    public void onReplyContentClick(Comment reply, int replyPosition) {
                        if (mCommentButtonClickListener != null) {
                            // Each reply callback adds the parent comment and its row position, so
                            // the listener knows which row the reply belongs to.
                            mCommentButtonClickListener.onReplyContentClick(comment, position, reply, replyPosition);
                        }
                    }

                    @Override
                    public void onReplyActionClick(Comment reply, int replyPosition) {
                        if (mCommentButtonClickListener != null) {
                            mCommentButtonClickListener.onReplyActionClick(comment, position, reply, replyPosition);
                        }
                    }

                    @Override
                    public void onReplyLikeClick(Comment reply, int replyPosition) {
                        if (mCommentButtonClickListener != null) {
                            mCommentButtonClickListener.onReplyLikeClick(comment, position, reply, replyPosition);
                        }
                    }
                });
            } else {
                layReplyList.setVisibility(View.GONE);
            }

            // 只有一条且是自己的回复时，不需要显示回复总数入口
            if (replyList.size() == 1 && replyList.get(0).isMyComment) {
                // The entry is hidden only for a single own reply that is already inline. For
                // example, replies [own, other] show reply0 and the entry, while replies [other]
                // show only the entry.
                layReplyListAll.setVisibility(View.GONE);
            } else {
                // The label joins lastReplyUser and totalReplyNum; for example "A" and 5 give "A等
                // 共5条回复".
                layReplyListAll.setVisibility(View.VISIBLE);

                // 回复总数入口
                btnReplyListAll.setText(comment.lastReplyUser + "等  共" + comment.totalReplyNum + "条回复");

                final int finalPosition = position;
                btnReplyListAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCommentButtonClickListener != null) {
                            mCommentButtonClickListener.onCommentAllReplyClick(finalPosition);
                        }
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * 纠正昵称的最大宽度
     */
    private void setNickNameMaxWidth(TextView tvNickName, Comment comment) {
        // The limit is the screen width minus fixed space for the rest of the row, minus the width
        // of each visible tag, all converted from dp. For example, if dp2px(123) returns 369 on a
        // 1080 px screen, the limit is 711; a great comment that is also the user's own loses
        // dp2px(26) and dp2px(40) more.
        Fidelity fidelity = FidelityApp.getInstance();

        int outWidth = (int) fidelity.dp2px(NICK_NAME_OUT_WIDTH);
        int screenWidth = fidelity.getScreenWidth();
        int maxWidth = screenWidth - outWidth;
        if (comment.isGreatComment) {
            maxWidth -= fidelity.dp2px(GREAT_COMMENT_TAG_WIDTH);
        }
        if (comment.isMyComment) {
            maxWidth -= fidelity.dp2px(MY_COMMENT_TAG_WIDTH);
        }

        tvNickName.setMaxWidth(maxWidth);
    }

    /**
     * Callbacks for each clickable part of a row. Reply callbacks carry the parent comment and its
     * position plus the reply and its index in replyList; onCommentAllReplyClick carries only the
     * row position.
     */
    public interface CommentButtonClickListener {
        void onCommentContentClick(Comment comment, int position);

        void onCommentActionClick(Comment comment, int position);

        void onCommentLikeClick(Comment comment, int position);

        void onReplyContentClick(Comment comment, int position, Comment reply, int replyPosition);

        void onReplyActionClick(Comment comment, int position, Comment reply, int replyPosition);

        void onReplyLikeClick(Comment comment, int position, Comment reply, int replyPosition);

        void onCommentAllReplyClick(int position);
    }

}
