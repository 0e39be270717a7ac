/*
 * Binds each e-book chapter to one list row: the chapter name goes into the title, and a small
 * state area shows a trial label, a pay icon or nothing. BaseQuickAdapter inflates the row layout
 * and calls convert for each bound item.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.e;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * E书章节列表适配器
 */

public class EBookChapterListAdapter extends BaseQuickAdapter<BookChapter, BaseViewHolder> {

    public EBookChapterListAdapter(List<BookChapter> data) {
        super(R.layout.item_e_book_chatpter_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookChapter item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvState = helper.getView(R.id.tv_state);
        ImageView ivState = helper.getView(R.id.iv_state);

        tvTitle.setText(item.catalogName);

        // The kid or normal color and tag background are set on every bind, before any branch, so
        // a recycled row never keeps the other style.
        boolean isKid = item.isKid();
        tvState.setTextColor(tvState.getContext().getResources()
                .getColor(isKid ? R.color.app_color_text_primary_kid : R.color.app_color_text_primary));
        tvState.setBackgroundResource(isKid ? R.drawable.app_bg_btn_tag_kid : R.drawable.app_bg_btn_tag);


        // The free tag outranks payment, so a chapter that is both shows only the label. Each
        // branch sets both views' visibility, because rows are reused.
        if (item.isShowFreeTag()) {
            tvState.setVisibility(View.VISIBLE);
            tvState.setText("试读");

            ivState.setVisibility(View.GONE);
        } else if (item.needPay()) {
            tvState.setVisibility(View.GONE);
            tvState.setText("");

            ivState.setVisibility(View.VISIBLE);
        } else {
            tvState.setVisibility(View.GONE);

            ivState.setVisibility(View.GONE);
        }
    }
}
