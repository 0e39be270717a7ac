/*
 * Binds top-level comments, each with an optional block of reply rows under it. convert() fills
 * the row, limits the nickname width and registers child clicks. showReplyList() then builds or
 * reuses the reply rows kept in comment.childViewCache and sets the entry text below them. Clicks
 * inside reply rows are forwarded through SubReplyButtonClickListener with the comment's current
 * index in the data. The first call to expandReplyListAndChangeReplyAllText() expands a comment,
 * and the next call opens the reply list page.
 */
package com.dorderex.phoenix.book.pub.ui.comment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Comment;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部评论列表的适配器；评论下的回复行由 {@link SubReplyListAdapter} 生成，缓存在 comment.childViewCache
 */
public class CommentListAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {
    private static final int NICK_NAME_OUT_WIDTH = 123;
    private static final int GREAT_COMMENT_TAG_WIDTH = 26;
    private static final int MY_COMMENT_TAG_WIDTH = 40;

    private SubReplyButtonClickListener mSubReplyButtonClickListener;

    public CommentListAdapter(List<Comment> data) {
        super(R.layout.item_comment_list, data);
    }

    public void setSubReplyButtonClickListener(SubReplyButtonClickListener listener) {
        mSubReplyButtonClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment comment) {
        TextView tvNickName = helper.getView(R.id.tv_nick_name);
        ImageView ivHead = helper.getView(R.id.iv_head);
        TextView btnLike = helper.getView(R.id.btn_like);

        Fidelity fidelity = FidelityApp.getInstance();
        // Nickname width is the screen width minus a fixed dp margin, minus a further margin for
        // each tag shown. Example: on a 1080 px screen where dp2px gives 369, 78 and 120 px, a
        // great comment that is also mine gets 1080 - 369 - 78 - 120 = 513 px.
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
        // setGone shows the view when the flag is true and hides it otherwise.
        helper.setGone(R.id.iv_great_tag, comment.isGreatComment);
        helper.setGone(R.id.tv_my_tag, comment.isMyComment);
        comment.showCommentContent(helper.getView(R.id.tv_content));
        helper.setText(R.id.tv_date, comment.commentTime);
        // INVISIBLE rather than GONE keeps the button's space, so the rest of the row does not
        // shift.
        helper.getView(R.id.btn_action).setVisibility(comment.canNotDoAction() ? View.INVISIBLE : View.VISIBLE);

        btnLike.setText(comment.getLikeCount());
        btnLike.setTextColor(comment.thumbsUpState ? 0xffd14360 : 0xff999999);
        btnLike.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                comment.thumbsUpState ? R.drawable.video_like_normal : R.drawable.video_unlike_normal, 0);

        // These clicks reach the adapter's item child click listener, not this class.
        helper.addOnClickListener(R.id.btn_like)
                .addOnClickListener(R.id.tv_content)
                .addOnClickListener(R.id.btn_reply_list_all)
                .addOnClickListener(R.id.btn_action);

        showReplyList(helper, comment);
    }

    /**
     * 未展开：第一条回复是自己的则显示在评论下；展开后显示全部已加载的回复
     */
    private void showReplyList(BaseViewHolder helper, Comment comment) {
        LinearLayout layReplyList = helper.getView(R.id.layout_reply_list);
        TextView btnReplyListAll = helper.getView(R.id.btn_reply_list_all);
        List<Comment> replyList = comment.replyList;
        // Rows are recycled, so the reply views of the previously bound comment are cleared before
        // this comment's views are added.
        layReplyList.removeAllViews();
        if (replyList == null || replyList.isEmpty()) {
            layReplyList.setVisibility(View.GONE);
            helper.setGone(R.id.layout_reply_list_all, false);
            return;
        }

        boolean firstIsMine = replyList.get(0).isMyComment;
        // The cache is built once per comment. Collapsed, it holds 1 view if the first reply is
        // mine and 0 otherwise. Expanded, it holds every loaded reply. Example: 3 replies with the
        // first one mine, collapsed, gives 1 view.
        if (comment.childViewCache == null) {
            comment.childViewCache = createReplyViews(comment, comment.isExpand ? replyList.size() : (firstIsMine ? 1 : 0));
        }
        @SuppressWarnings("unchecked")
        List<View> replyViews = (List<View>) comment.childViewCache;
        for (View replyView : replyViews) {
            // A cached view can still sit in the layout of another recycled row. Android refuses
            // to add a view that already has a parent, so the view is detached first.
            if (replyView.getParent() != null) {
                ((ViewGroup) replyView.getParent()).removeView(replyView);
            }
            layReplyList.addView(replyView);
        }
        // The block is hidden when the cache is empty, which is the case for a collapsed comment
        // whose first reply is not mine.
        layReplyList.setVisibility(replyViews.isEmpty() ? View.GONE : View.VISIBLE);

        if (comment.isExpand) {
            // 展开后超过 10 条时，入口改为进入回复列表页
            helper.setGone(R.id.layout_reply_list_all, comment.totalReplyNum > 10);
            btnReplyListAll.setText("查看全部回复");
        } else {
            // 只有一条且是自己的回复时，不需要显示回复总数入口
            helper.setGone(R.id.layout_reply_list_all, !(replyList.size() == 1 && firstIsMine));
            // Example: collapsed with 3 replies, a total of 12 and last reply user u, the text is
            // "u等  共12条回复". The entry stays visible because the list holds more than one reply.
            btnReplyListAll.setText(comment.lastReplyUser + "等  共" + comment.totalReplyNum + "条回复");
        }
    }

    private List<View> createReplyViews(final Comment comment, int count) {
        List<View> views = new ArrayList<>();
        // A detached LinearLayout serves only as the parent argument to getView; it is never
        // shown.
        LinearLayout parent = new LinearLayout(getRecyclerView().getContext());
        SubReplyListAdapter subListAdapter = new SubReplyListAdapter(parent.getContext(), comment.replyList);
        for (int i = 0; i < count; i++) {
            views.add(subListAdapter.getView(i, null, parent));
        }
        subListAdapter.setReplyButtonClickListener(new SubReplyListAdapter.ReplyButtonClickListener() {
            @Override
            public void onReplyContentClick(Comment reply, int replyPosition) {
                if (mSubReplyButtonClickListener != null) {
                    // The index is looked up at click time rather than captured, so it follows
                    // later inserts and removals. It is -1 if the comment is no longer in the
                    // data.
                    mSubReplyButtonClickListener.onReplyContentClick(comment, mData.indexOf(comment), reply, replyPosition);
                }
            }

            @Override
            public void onReplyActionClick(Comment reply, int replyPosition) {
                if (mSubReplyButtonClickListener != null) {
                    mSubReplyButtonClickListener.onReplyActionClick(comment, mData.indexOf(comment), reply, replyPosition);
                }
            }

            @Override
            public void onReplyLikeClick(Comment reply, int replyPosition) {
                if (mSubReplyButtonClickListener != null) {
                    mSubReplyButtonClickListener.onReplyLikeClick(comment, mData.indexOf(comment), reply, replyPosition);
                }
            }
        });
        return views;
    }

    /**
     * 第一次点击展开全部回复，并把入口文字改为“查看全部回复”；已展开时进入回复列表页
     */
    public void expandReplyListAndChangeReplyAllText(int position) {
        Comment comment = mData.get(position);
        if (comment.isExpand) {
            Router.gotoReplyList(getRecyclerView().getContext(), comment.id, comment.isReply);
            return;
        }
        comment.isExpand = true;
        // Dropping the cache makes the next bind rebuild the rows with every loaded reply.
        comment.childViewCache = null;
        // Adapter positions include header rows, so the data index is shifted by the header count.
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    /**
     * mainCommentPosition 是评论在列表中的位置，subCommentPosition 是回复在该评论 replyList 中的位置
     */
    public interface SubReplyButtonClickListener {
        void onReplyContentClick(Comment mainComment, int mainCommentPosition, Comment subComment, int subCommentPosition);

        void onReplyActionClick(Comment mainComment, int mainCommentPosition, Comment subComment, int subCommentPosition);

        void onReplyLikeClick(Comment mainComment, int mainCommentPosition, Comment subComment, int subCommentPosition);
    }
}
