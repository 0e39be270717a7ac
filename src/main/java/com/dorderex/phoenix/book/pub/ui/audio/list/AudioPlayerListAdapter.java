/*
 * Shows a list of audio chapters as rows with title, duration, size and a download, free-tag or
 * pay marker. The row at the current play index gets the playing icon, the primary text colour and
 * the live duration. Every item is cast to BookChapter, so the list must hold BookChapter
 * instances or binding throws ClassCastException. Two refresh paths exist:
 * setCurrentPlayIndexAndDuration rebinds every row through convert, while setDownloaded sends a
 * "downloaded" payload that onBindViewHolder handles by touching only the state views.
 */
package com.dorderex.phoenix.book.pub.ui.audio.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.common.audio.model.MP3;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.util.TimeUtil;
import com.szcb.gpsy.R;

import java.util.List;

public class AudioPlayerListAdapter<A extends MP3> extends BaseQuickAdapter<A, BaseViewHolder> {
    /**
     * Adapter positions start at 0, so -1 highlights no row until a play index is set.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Only the highlighted row shows this value, formatted by TimeUtil; other rows show their own
     * stored duration text.
     */
    private int mCurrentDuration = 0;

    public AudioPlayerListAdapter(List<A> mp3List) {
        super(R.layout.item_audio_player_list, mp3List);
    }

    /**
     * Needs the adapter already bound to a RecyclerView that has a LinearLayoutManager, or the
     * cast or getRecyclerView call fails.
     */
    public void setCurrentPlayIndexAndDuration(int index, int duration) {
        mCurrentPlayIndex = index;
        mCurrentDuration = duration;
        //数据变化刷新
        notifyDataSetChanged();
        //并使选中的项目处于屏幕最上方  (使在列表底部也会移动)
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        // An offset of 0 puts the row at the very top, so playing index 5 scrolls row 5 to the top
        // edge rather than just into view.
        layoutManager.scrollToPositionWithOffset(index, 0);//通过LayoutManager,滚动到顶部
    }

    /**
     * The chapter object in the backing list is marked first, so a later full rebind through
     * convert also shows it as downloaded.
     */
    public void setDownloaded(int index) {
        ((BookChapter) mData.get(index)).setIsDownloaded(true);
        // A non-null payload lets onBindViewHolder take its partial branch instead of a full
        // convert.
        notifyItemChanged(index, "downloaded");
    }

    @Override
    protected void convert(BaseViewHolder helper, A item) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvState = helper.getView(R.id.tv_state);
        ImageView ivState = helper.getView(R.id.iv_state);
        TextView tvDuration = helper.getView(R.id.tv_duration);
        TextView tvCapacity = helper.getView(R.id.tv_capacity);

        tvTitle.setText(item.getName());
        BookChapter bookChapter = (BookChapter)item;
        // Left icon is always the duration icon, and the right icon appears only for downloaded
        // chapters.
        tvDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_duration, 0,
                bookChapter.getIsDownloaded() ? R.drawable.icon_download : 0, 0);
        // Compares the holder's live adapter position, not the item, so the highlight follows the
        // index even if items move.
        if (helper.getAdapterPosition() == mCurrentPlayIndex) {
            ivIcon.setImageResource(R.drawable.audio_playing);
            tvTitle.setTextColor(tvTitle.getResources().getColor(R.color.app_color_text_primary));
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(TimeUtil.getTimeSmartFormat(mCurrentDuration));
        } else {
            ivIcon.setImageResource(R.drawable.audio_normal);
            tvTitle.setTextColor(tvTitle.getResources().getColor(R.color.app_color_text_middle_black));
            tvDuration.setText(bookChapter.getDuration());
            // Hidden when the chapter carries no duration text, so an empty value leaves no blank
            // gap.
            tvDuration.setVisibility(TextUtils.isEmpty(bookChapter.getDuration()) ? View.GONE : View.VISIBLE);
        }
        tvCapacity.setText(bookChapter.resSize);
        tvCapacity.setVisibility(TextUtils.isEmpty(bookChapter.resSize) ? View.GONE : View.VISIBLE);
        // Order sets priority: downloaded hides every marker, then the free-tag label wins over
        // the pay icon, and an item that is none of these shows neither.
        if (bookChapter.getIsDownloaded()) {
            tvState.setVisibility(View.GONE);
            tvState.setText("");
            ivState.setVisibility(View.GONE);
        } else if (item.isShowFreeTag()) {
            tvState.setVisibility(View.VISIBLE);
            tvState.setText("试听");
            ivState.setVisibility(View.GONE);
        } else if (item.needPay()) {
            tvState.setVisibility(View.GONE);
            tvState.setText("");
            ivState.setVisibility(View.VISIBLE);
        } else {
            tvState.setVisibility(View.GONE);
            tvState.setText("");
            ivState.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind, which the base class routes to convert.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            TextView tvState = holder.getView(R.id.tv_state);
            ImageView ivState = holder.getView(R.id.iv_state);
            TextView tvDuration = holder.getView(R.id.tv_duration);

            // Reads the item from mData by position; this branch repeats the state checks of
            // convert but not the title, colour or capacity.
            tvDuration.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    ((BookChapter) mData.get(position)).getIsDownloaded() ? R.drawable.icon_download : 0, 0);
            if (((BookChapter) mData.get(position)).getIsDownloaded()) {
                tvState.setVisibility(View.GONE);
                tvState.setText("");
                ivState.setVisibility(View.GONE);
            } else if (mData.get(position).isShowFreeTag()) {
                tvState.setVisibility(View.VISIBLE);
                tvState.setText("试听");
                ivState.setVisibility(View.GONE);
            } else if (mData.get(position).needPay()) {
                tvState.setVisibility(View.GONE);
                tvState.setText("");
                ivState.setVisibility(View.VISIBLE);
            } else {
                tvState.setVisibility(View.GONE);
                tvState.setText("");
                ivState.setVisibility(View.GONE);
            }
        }
    }
}
