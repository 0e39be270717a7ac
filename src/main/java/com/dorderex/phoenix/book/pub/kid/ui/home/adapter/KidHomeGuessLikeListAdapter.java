/*
 * Binds guess-like Book rows, choosing a course layout or a general layout from mediumType.
 * getView inflates a new row and fills the layout-specific fields in one of two private binders.
 * It then runs convertForAll for the fields both layouts share. A null list yields zero rows.
 */
package com.dorderex.phoenix.book.pub.kid.ui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

public class KidHomeGuessLikeListAdapter extends BaseAdapter {

    private List<Book> mList = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    public KidHomeGuessLikeListAdapter(Context context, List<Book> list) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Book; rows index mList directly in getView.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        Book item = mList.get(position);
        // 13: 课程
        if (item.mediumType != 13) {
            view = mLayoutInflater.inflate(R.layout.item_kid_home_guess_like_list, parent, false);
            convertForOtherBook(view, item);
        } else {
            view = mLayoutInflater.inflate(R.layout.item_kid_home_guess_like_list_course, parent, false);
            convertForCourse(view, item);
        }
        // convertForAll runs after either branch, so both layouts must provide tv_name, iv,
        // tv_medium_type and layout_tag_list.
        convertForAll(view, item);

        return view;
    }


    /**
     * Course rows show the recommendation in tv_editor_rec, the catalog count with the 集 suffix
     * (12 becomes 12集), and the price as Book formats it.
     */
    private void convertForCourse(View view, Book item) {
        TextView tvRecommendation = view.findViewById(R.id.tv_editor_rec);
        TextView tvCatalogNum = view.findViewById(R.id.tv_catalog_count);
        TextView tvPrice = view.findViewById(R.id.tv_price);

        tvRecommendation.setText(item.recommendation);
        tvCatalogNum.setText(item.getCatalogNum() + "集");
        item.showBookPrice(tvPrice);
    }

    /**
     * Non-course rows put the recommendation in tv_introduction and show the price, with no
     * catalog count.
     */
    private void convertForOtherBook(View view, Book item) {

        TextView tvRecommendation = view.findViewById(R.id.tv_introduction);
        TextView tvPrice = view.findViewById(R.id.tv_price);

        tvRecommendation.setText(item.recommendation);
        item.showBookPrice(tvPrice);
    }

    /**
     * Sets the fields shared by both layouts and rebuilds the tag row after clearing it.
     */
    private void convertForAll(View view, Book item) {
        TextView tvName = view.findViewById(R.id.tv_name);
        ImageView ivCover = view.findViewById(R.id.iv);
        TextView tvMediumType = view.findViewById(R.id.tv_medium_type);
        FlexboxLayout layoutTagList = view.findViewById(R.id.layout_tag_list);

        tvName.setText(item.name);
        ImageLoader.loadSmallImage(ivCover.getContext(), ivCover, item.coverUrl);
        item.showMediumType(tvMediumType);

        //清空已有的标签
        layoutTagList.removeAllViews();

        if (item.typeTagList != null && !item.typeTagList.isEmpty()) {
            layoutTagList.setVisibility(View.VISIBLE);
            // At most two tags are tried, and null or blank names are skipped without a
            // replacement, so tags [A, null, B] show only A.
            int tagSize = Math.min(item.typeTagList.size(), 2);
            for (int i = 0; i < tagSize; i++) {
                if (item.typeTagList.get(i) != null && !TextUtils.isEmpty(item.typeTagList.get(i).name)) {
                    Render.getInstance().addFreeBookTag(layoutTagList.getContext(), item.typeTagList.get(i).name, layoutTagList);
                }
            }
        }
    }

}
