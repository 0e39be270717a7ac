/*
 * Binds each BookChapter of a flat video-course list to a row showing cover, name, duration and a
 * state tag. convert fills the content, and showState picks the look from two facts. The first is
 * whether the chapter has a resource URL: without one the row is greyed and has no cover or
 * duration. The second is whether it shows the trial tag or needs payment; a paid chapter with a
 * URL shows the state image instead of the text tag.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.video_course;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.szcb.gpsy.R;

import java.util.List;

public class VideoCourseChapterListAdapter extends BaseQuickAdapter<BookChapter, BaseViewHolder> {

    public VideoCourseChapterListAdapter(List<BookChapter> data) {
        super(R.layout.item_video_course_chatpter_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookChapter item) {
        View layoutCover = helper.getView(R.id.layout_cover);
        ImageView iv = helper.getView(R.id.iv);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvState = helper.getView(R.id.tv_state);
        ImageView ivState = helper.getView(R.id.iv_state);
        TextView tvDuration = helper.getView(R.id.tv_duration);

        ImageLoader.loadSmallImage(iv.getContext(), iv, item.coverUrl);

        tvName.setText(item.catalogName);
        tvDuration.setText(item.duration);

        // Runs after the text is set, because showState only decides visibility, colours and the
        // tag.
        showState(item, layoutCover, tvName, tvState, ivState, tvDuration);
    }

    private void showState(BookChapter bookChapter, View layoutCover, TextView tvName, TextView tvState, ImageView ivState, TextView tvDuration) {
        // An empty or null resUrl selects the greyed style. Rows are recycled, so each branch sets
        // visibility for the cover, duration, tag and image itself; otherwise a reused row would
        // keep the previous chapter's look.
        if (TextUtils.isEmpty(bookChapter.resUrl)) {
            layoutCover.setVisibility(View.GONE);
            tvDuration.setVisibility(View.GONE);

            tvName.setTextColor(tvName.getContext().getResources().getColor(R.color.app_color_text_light_gray));
            tvState.setTextColor(tvState.getContext().getResources().getColor(R.color.app_color_text_light_gray));

            // The trial tag is checked before payment, so a chapter that matches both shows the
            // trial text.
            if (bookChapter.isShowFreeTag()) {
                tvState.setVisibility(View.VISIBLE);
                tvState.setText("试看");
                ivState.setVisibility(View.GONE);
            } else if (bookChapter.needPay()) {
                tvState.setVisibility(View.GONE);
                tvState.setText("");
                ivState.setVisibility(View.GONE);
            } else {
                tvState.setVisibility(View.GONE);
                ivState.setVisibility(View.GONE);
            }
        } else {
            layoutCover.setVisibility(View.VISIBLE);
            // Only a null duration hides the field; an empty string leaves it visible but blank.
            tvDuration.setVisibility(bookChapter.duration != null ? View.VISIBLE : View.GONE);

            boolean isKid = bookChapter.isKid();
            tvName.setTextColor(tvName.getContext().getResources().getColor(R.color.app_color_text_middle_black));
            // Kid chapters get their own tag text colour and background; the name colour is the
            // same either way.
            tvState.setTextColor(tvState.getContext().getResources().getColor(isKid ? R.color.app_color_text_primary_kid : R.color.app_color_text_primary));
            tvState.setBackgroundResource(isKid ? R.drawable.app_bg_btn_tag_kid : R.drawable.app_bg_btn_tag);

            if (bookChapter.isShowFreeTag()) {
                tvState.setVisibility(View.VISIBLE);
                tvState.setText("试看");
                ivState.setVisibility(View.GONE);
            } else if (bookChapter.needPay()) {
                tvState.setVisibility(View.GONE);
                tvState.setText("");
                ivState.setVisibility(View.VISIBLE);
            } else {
                tvState.setVisibility(View.GONE);
                ivState.setVisibility(View.GONE);
            }
        }

    }

}
