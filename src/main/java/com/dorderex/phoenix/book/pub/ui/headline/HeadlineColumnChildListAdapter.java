/*
 * Turns a column's chapter list into row views showing an icon, title, subtitle and heat count,
 * plus a duration label for headline audio chapters only. It is not bound to a list widget; the
 * column group adapter calls getView for each position and adds the returned rows to a
 * LinearLayout itself.
 */
package com.dorderex.phoenix.book.pub.ui.headline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

public class HeadlineColumnChildListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<BookChapter> mList = new ArrayList<>();

    public HeadlineColumnChildListAdapter(Context context, List<BookChapter> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are produced.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // recycled. The caller passes null anyway.
        convertView = mLayoutInflater.inflate(R.layout.item_headline_column_child_list, parent, false);

        ImageView ivIcon = convertView.findViewById(R.id.iv);
        TextView tvTitle = convertView.findViewById(R.id.tv_title);
        TextView tvSubTitle = convertView.findViewById(R.id.tv_sub_title);
        TextView tvHeat = convertView.findViewById(R.id.tv_heat);
        TextView btnDuration = convertView.findViewById(R.id.tv_duration);

        final BookChapter item = mList.get(position);

        ImageLoader.loadSmallImageWithRect(ivIcon.getContext(), ivIcon, item.articleIcon);
        tvTitle.setText(item.catalogName);
        tvSubTitle.setText(item.subtitle);
        tvHeat.setText(item.heatNum);
        // Only headline audio items show a duration. Other rows set it to GONE, so it takes no
        // space.
        if (item.isHeadlineAudio()) {
            btnDuration.setVisibility(View.VISIBLE);
            btnDuration.setText(item.duration);
        } else {
            btnDuration.setVisibility(View.GONE);
        }

        return convertView;
    }
}
