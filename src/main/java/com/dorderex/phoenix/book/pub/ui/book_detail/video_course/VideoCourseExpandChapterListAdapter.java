/*
 * Binds a two-level video course chapter list, built on BaseMultiItemQuickAdapter, of group rows
 * and child rows. convert picks a binder by view type. Group rows show cover, name, lesson count
 * and fold state, and on click collapse any open group before expanding the clicked one. Child
 * rows show a chapter with a state label or icon and report clicks, with their group and child
 * indices, to the listener set by the owner. The library's expand and collapse insert and remove
 * child rows in the data list, which shifts positions.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.video_course;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 章节列表适配器
 */
public class VideoCourseExpandChapterListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Null until set; child clicks are ignored while it is null.
     */
    private OnVideoClickListener mOnVideoClickListener;

    public VideoCourseExpandChapterListAdapter(List<MultiItemEntity> data) {
        super(data);
        // 1：章节分组，2：章节
        addItemType(BookChapterGroup.TYPE_GROUP, R.layout.item_video_course_expand_chatpter_list_group);
        addItemType(BookChapterChild.TYPE_CHILD, R.layout.item_video_course_chatpter_list);
    }

    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        mOnVideoClickListener = onVideoClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // View types were registered in the constructor; any other type binds nothing.
        switch (helper.getItemViewType()) {
            case BookChapterGroup.TYPE_GROUP:
                convertForGroup(helper, (BookChapterGroup) item);
                break;

            case BookChapterChild.TYPE_CHILD:
                BookChapterChild bookChapterChild = (BookChapterChild) item;
                // Children carry their group and child indices, which go unchanged to the click
                // listener.
                convertForChild(helper, bookChapterChild.getBookChapter(),
                        bookChapterChild.getGroupIndex(), bookChapterChild.getChildIndex());
                break;

            default:
                break;
        }
    }

    private void convertForGroup(final BaseViewHolder helper, final BookChapterGroup item) {
        ImageView ivCover = helper.getView(R.id.iv);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvCount = helper.getView(R.id.tv_count);
        ImageView btnFold = helper.getView(R.id.btn_fold);

        ImageLoader.loadSmallImage(ivCover.getContext(), ivCover, item.getBookChapter().coverUrl);
        // Open groups get an opaque light gray background and closed ones a fully transparent
        // color (alpha 0). Both are set on every bind because rows are recycled.
        helper.itemView.setBackgroundColor(item.isExpanded() ? 0xFFF2F2F2 : 0x00FFFFFF);
        tvName.setText(item.getBookChapter().catalogName);
        // The lesson count is the size of subSetResList, so a group with 5 sub-items reads "共5节".
        tvCount.setText("共" + item.getBookChapter().subSetResList.size() + "节");
        btnFold.setImageResource(item.isExpanded() ? R.drawable.group_fold : R.drawable.group_unfold);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, not bind time, because earlier expansions can move this row.
                int pos = helper.getAdapterPosition();
                if (item.isExpanded()) {
                    VideoCourseExpandChapterListAdapter.this.collapse(pos);
                } else {
                    // 展开前先收起其他已展开的分组
                    IExpandable expandable = (IExpandable) getData().get(pos);
                    for (int i = getHeaderLayoutCount(); i < getData().size(); i++) {
                        IExpandable temp = (IExpandable) getData().get(i);
                        if (temp.isExpanded()) {
                            VideoCourseExpandChapterListAdapter.this.collapse(i);
                        }
                    }
                    // indexOf gives a data index; adding the header count turns it into an adapter
                    // position.
                    VideoCourseExpandChapterListAdapter.this.expand(getData().indexOf(expandable) + getHeaderLayoutCount());
                }
            }
        });
    }

    private void convertForChild(BaseViewHolder helper, final BookChapter item, final int groupIndex, final int childIndex) {
        // 封面
        View layoutCover = helper.getView(R.id.layout_cover);
        ImageView ivCover = helper.getView(R.id.iv);

        // 章节名
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvState = helper.getView(R.id.tv_state);
        ImageView ivState = helper.getView(R.id.iv_state);
        TextView tvDuration = helper.getView(R.id.tv_duration);

        // Every field is rebound on each call, since recycled rows keep values from the previous
        // chapter.
        ImageLoader.loadSmallImage(ivCover.getContext(), ivCover, item.coverUrl);
        tvName.setText(item.catalogName);
        tvDuration.setText(item.duration);
        showState(item, layoutCover, tvName, tvState, ivState, tvDuration);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVideoClickListener != null) {
                    // Passes the chapter along with the indices stored on its child entity.
                    mOnVideoClickListener.onClick(item, groupIndex, childIndex);
                }
            }
        });
    }

    // 根据章节是否有资源地址、是否试看或需付费展示状态
    private void showState(BookChapter item, View layoutCover, TextView tvName, TextView tvState, ImageView ivState, TextView tvDuration) {
        // The free tag is tested before needPay, so a chapter with both shows the "试看" label. Rows
        // with no resUrl hide cover and duration and turn gray, and in them a paid chapter shows
        // neither label nor icon.
        if (TextUtils.isEmpty(item.resUrl)) {
            layoutCover.setVisibility(View.GONE);

            tvDuration.setVisibility(View.GONE);

            tvName.setTextColor(tvName.getContext().getResources().getColor(R.color.app_color_text_light_gray));
            tvState.setTextColor(tvState.getContext().getResources().getColor(R.color.app_color_text_light_gray));

            if (item.isShowFreeTag()) {
                tvState.setVisibility(View.VISIBLE);
                tvState.setText("试看");
                ivState.setVisibility(View.GONE);

            } else if (item.needPay()) {
                tvState.setVisibility(View.GONE);
                tvState.setText("");
                ivState.setVisibility(View.GONE);

            } else {
                tvState.setVisibility(View.GONE);
                ivState.setVisibility(View.GONE);
            }

        } else {
            layoutCover.setVisibility(View.VISIBLE);
            // Duration text is shown only when duration is non-null.
            tvDuration.setVisibility(item.duration != null ? View.VISIBLE : View.GONE);

            final boolean isKid = item.isKid();
            tvName.setTextColor(tvName.getContext().getResources().getColor(R.color.app_color_text_middle_black));
            // Kid chapters use the kid text color and tag background for the state label.
            tvState.setTextColor(tvState.getContext().getResources().getColor(isKid ?   R.color.app_color_text_primary_kid : R.color.app_color_text_primary));
            tvState.setBackgroundResource(isKid ? R.drawable.app_bg_btn_tag_kid :  R.drawable.app_bg_btn_tag);

            if (item.isShowFreeTag()) {
                tvState.setVisibility(View.VISIBLE);
                tvState.setText("试看");
                ivState.setVisibility(View.GONE);

            } else if (item.needPay()) {
                tvState.setVisibility(View.GONE);
                tvState.setText("");
                // A paid chapter with a resource shows the state icon in place of the label.
                ivState.setVisibility(View.VISIBLE);

            } else {
                tvState.setVisibility(View.GONE);
                ivState.setVisibility(View.GONE);
            }
        }
    }

    public interface OnVideoClickListener {
        /**
         * groupIndex and childIndex are the values stored on the BookChapterChild for the clicked
         * row.
         */
        void onClick(BookChapter item, int groupIndex, int childIndex);
    }
}
