/*
 * Binds each BookChapter into a headline column row, filling its title, subtitle, heat text and
 * rectangular icon. The duration label is shown only for chapters that report themselves as
 * headline audio.
 */
package com.dorderex.phoenix.book.pub.ui.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.szcb.gpsy.R;

import java.util.List;

public class SearchHeadlineChapterListAdapter extends BaseQuickAdapter<BookChapter, BaseViewHolder> {

    public SearchHeadlineChapterListAdapter(List<BookChapter> data) {
        super(R.layout.item_headline_column_child_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookChapter book) {
        ImageView iv = helper.getView(R.id.iv);
        TextView tvDuration = helper.getView(R.id.tv_duration);
        helper.setText(R.id.tv_title, book.catalogName);
        helper.setText(R.id.tv_sub_title, book.subtitle);
        helper.setText(R.id.tv_heat, book.heatNum);
        ImageLoader.loadSmallImageWithRect(iv.getContext(), iv, book.articleIcon);
        // Visibility is set in both branches because BaseQuickAdapter recycles holders; without
        // the else branch, a row reused from an audio chapter would keep showing its old duration.
        if (book.isHeadlineAudio()) {
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(book.duration);
        } else {
            tvDuration.setVisibility(View.GONE);
        }
    }
}
