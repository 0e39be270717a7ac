/*
 * Lists bedtime audio books and marks the selected row with darker text, a visible duration and,
 * while audio plays, a looping Lottie animation. Both setters store their state and then redraw
 * every row; convert decides how each row looks from selected_position and mIsSleepPlaying.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_list.adapter;

import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.util.TimeUtil;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 儿歌
 */
public class KidToSleepListAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {

    private int selected_position = -1;
    private boolean mIsSleepPlaying = false;
    /**
     * A value of 0 or less makes the selected row fall back to the duration text of its first
     * catalog entry.
     */
    private int mCurrentDuration = 0;

    public KidToSleepListAdapter(List<Book> data) {
        super(R.layout.item_book_list_kid_sleep, data);
    }

    public void setSelected_position(int selected_position, int duration) {
        this.selected_position = selected_position;
        mCurrentDuration = duration;
        notifyDataSetChanged();
    }

    public void setSleepPlaying(boolean isSleepPlaying) {
        mIsSleepPlaying = isSleepPlaying;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Book item) {
        int position = helper.getAdapterPosition();
        LottieAnimationView ivType = (LottieAnimationView) helper.getView(R.id.iv_type);
        TextView tvName = (TextView) helper.getView(R.id.tv_name);
        TextView tvDuration = (TextView) helper.getView(R.id.tv_duration);
        tvName.setText(item.name);
        if (position == selected_position) {
            tvName.setTextColor(tvName.getResources().getColor(R.color.app_color_text_middle_black));

            tvDuration.setVisibility(View.VISIBLE);
            // For example, a duration of 125 is shown through TimeUtil.getTimeSmartFormat, while 0
            // shows item.catalogResList.get(0).duration. Both branches require catalogResList to
            // be non-empty.
            tvDuration.setText(mCurrentDuration > 0 ? TimeUtil.getTimeSmartFormat(mCurrentDuration) : item.catalogResList.get(0).duration);

            if (mIsSleepPlaying) {
                // Because of this check, a rebind while the animation runs does not reload it and
                // restart it from the beginning.
                if (!ivType.isAnimating()) {
                    ivType.setAnimation("audio_playing_kid_sleep.json");
                    // 设置动画循环播放
                    ivType.loop(true);
                    ivType.playAnimation();
                }
            } else {
                if (ivType.isAnimating()) {
                    ivType.cancelAnimation();
                }
                // A selected row that is not playing shows a static icon in place of the
                // animation.
                ivType.setImageResource(R.drawable.audio_playing);
            }

        } else {
            tvName.setTextColor(tvName.getResources().getColor(R.color.app_color_text_gray));

            tvDuration.setText(item.catalogResList.get(0).duration);
            // The text comes from the first catalog entry, but visibility depends on
            // item.duration, so a book whose duration is null hides the label.
            tvDuration.setVisibility(item.duration == null ? View.GONE : View.VISIBLE);
            if (ivType.isAnimating()) {
                ivType.cancelAnimation();
            }
            ivType.setImageResource(R.drawable.audio_normal_kid_sleep);
        }
    }
}
