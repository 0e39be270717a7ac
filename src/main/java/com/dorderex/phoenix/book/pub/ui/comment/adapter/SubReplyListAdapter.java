/*
 * Renders a list of Comment replies as rows from item_reply_list, each showing avatar, nickname,
 * optional tags, content, date, an action button and a like count whose color and icon follow the
 * liked state. Each row forwards taps on its content, action button and like button, together with
 * that row's Comment and position, to one optional ReplyButtonClickListener that can be set after
 * construction. Before the nickname text is bound, its maximum width is cut from the screen width
 * by a fixed margin and by the width of each tag shown beside it.
 */
package com.dorderex.phoenix.book.pub.ui.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.model.domain.Comment;
import com.szcb.gpsy.R;

import java.util.List;

public class SubReplyListAdapter extends BaseAdapter {
    /**
     * Widths in dp, turned into pixels in setNickNameMaxWidth: the first is reserved around the
     * nickname on every row, the other two only when the matching tag is visible.
     */
    private static final int NICK_NAME_OUT_WIDTH = 166;
    private static final int GREAT_COMMENT_TAG_WIDTH = 26;
    private static final int MY_COMMENT_TAG_WIDTH = 40;

    /**
     * May be null, which getCount reports as an empty list.
     */
    private List<Comment> mList;
    private LayoutInflater mLayoutInflater;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private ReplyButtonClickListener mReplyButtonClickListener;

    public SubReplyListAdapter(Context context, List<Comment> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    public void setReplyButtonClickListener(ReplyButtonClickListener replyButtonClickListener) {
        mReplyButtonClickListener = replyButtonClickListener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Comment; the Comment reaches callers through the
        // listener callbacks instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no visibility,
        // color or listener carries over from an earlier row.
        View view = mLayoutInflater.inflate(R.layout.item_reply_list, parent, false);
        ImageView ivHead = view.findViewById(R.id.iv_head);
        TextView tvNickName = view.findViewById(R.id.tv_nick_name);
        View ivGreatTag = view.findViewById(R.id.iv_great_tag);
        View tvMyTag = view.findViewById(R.id.tv_my_tag);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvDate = view.findViewById(R.id.tv_date);
        View btnAction = view.findViewById(R.id.btn_action);
        TextView btnLike = view.findViewById(R.id.btn_like);
        View vLine = view.findViewById(R.id.v_line);

        Comment comment = mList.get(position);
        // The width is set from the same isGreatComment and isMyComment flags that decide the tag
        // visibility below, so the room taken from the nickname matches the tags actually shown.
        setNickNameMaxWidth(tvNickName, comment);
        ImageLoader.loadHead(ivHead.getContext(), ivHead, comment.picture);
        tvNickName.setText(comment.nickName);
        // The user's own comments get the same highlight color that a liked state uses below;
        // other nicknames use the neutral color.
        tvNickName.setTextColor(comment.isMyComment ? 0xFFD14360 : 0xFF333333);
        ivGreatTag.setVisibility(comment.isGreatComment ? View.VISIBLE : View.GONE);
        tvMyTag.setVisibility(comment.isMyComment ? View.VISIBLE : View.GONE);
        comment.showCommentContent(tvContent);
        tvDate.setText(comment.commentTime);
        // INVISIBLE rather than GONE keeps the button's space, so rows whose action is disallowed
        // keep the same layout as the others.
        btnAction.setVisibility(comment.canNotDoAction() ? View.INVISIBLE : View.VISIBLE);
        btnLike.setText(comment.getLikeCount());
        // thumbsUpState picks both the text color and the right-side compound drawable, so the two
        // always agree.
        int likeColor = comment.thumbsUpState ? 0xFFD14360 : 0xFF999999;
        int likeDrawable = comment.thumbsUpState ? R.drawable.video_like_normal : R.drawable.video_unlike_normal;
        btnLike.setTextColor(likeColor);
        btnLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, likeDrawable, 0);

        // Each listener captures this row's comment and position, and it checks the adapter's
        // listener field when tapped, so a listener set after the rows were built is still used.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReplyButtonClickListener != null) {
                    mReplyButtonClickListener.onReplyContentClick(comment, position);
                }
            }
        });
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReplyButtonClickListener != null) {
                    mReplyButtonClickListener.onReplyActionClick(comment, position);
                }
            }
        });
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReplyButtonClickListener != null) {
                    mReplyButtonClickListener.onReplyLikeClick(comment, position);
                }
            }
        });

        // The divider line is hidden on every row.
        vLine.setVisibility(View.GONE);

        return view;
    }

    /**
     * The maximum width is the screen width minus the fixed margin, minus each visible tag's
     * width, all in pixels. For example, on a 1080 px screen at a density of 3, with both flags
     * set, this gives 1080 - 498 - 78 - 120 = 384. The compound -= assignments truncate the float
     * from dp2px back to int.
     */
    private void setNickNameMaxWidth(TextView tvNickName, Comment comment) {
        Fidelity fidelity = FidelityApp.getInstance();
        int screenWidth = fidelity.getScreenWidth();
        int nickNameOutWidth = (int) fidelity.dp2px(NICK_NAME_OUT_WIDTH);
        int maxWidth = screenWidth - nickNameOutWidth;
        if (comment.isGreatComment) {
            maxWidth -= fidelity.dp2px(GREAT_COMMENT_TAG_WIDTH);
        }
        if (comment.isMyComment) {
            maxWidth -= fidelity.dp2px(MY_COMMENT_TAG_WIDTH);
        }
        tvNickName.setMaxWidth(maxWidth);
    }

    /**
     * Receives the tapped row's Comment and its adapter position; each of the three tap targets
     * calls its own method.
     */
    public interface ReplyButtonClickListener {
        void onReplyContentClick(Comment comment, int position);

        void onReplyActionClick(Comment comment, int position);

        void onReplyLikeClick(Comment comment, int position);
    }

}
