/*
 * Binds Subject items to banner rows, each with a wide image sized from the screen width, a name,
 * a book count and a heat count. getView inflates a new row, sizes the image from the screen width
 * and page padding, and then lets the Subject format its own count texts into the two info views.
 */
package com.dorderex.phoenix.book.pub.ui.pub.book_channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  首页-专题列表
 *  数据适配器
 *
 */

public class BookChannelSubjectListAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list, held by reference; a null list makes getCount return 0.
     */
    private List<Subject> mList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public BookChannelSubjectListAdapter(Context context, List<Subject> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the Subject.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row, and convertView is not reused.
        View view = mLayoutInflater.inflate(R.layout.item_book_channel_subject_list, parent, false);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        TextView infoBookCount = (TextView) view.findViewById(R.id.tv_info_book_count);
        TextView infoHeatCount = (TextView) view.findViewById(R.id.tv_info_heat_count);
        int screenWidth = FidelityApp.getInstance().getScreenWidth();
        int padding = Render.getInstance().getPagePadding();
        // The image spans the screen less four paddings and is one third as tall. For a 1080 px
        // screen and 30 px padding, width = 960 and height = 320.
        double width = screenWidth - padding * 4;
        double height = width * (1 / 3.0d);

        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        layoutParams.width = (int) (width + 0.5);
        layoutParams.height = (int) (height + 0.5);
        iv.setLayoutParams(layoutParams);

        Subject subject = mList.get(position);

        // Uses the banner loader rather than the small-cover loader used for book rows.
        ImageLoader.loadImageInBanner(iv.getContext(), iv, subject.specialPicture);
        name.setText(subject.specialName);
        // The Subject writes its own count texts into these views.
        subject.showBookCount(infoBookCount);
        subject.showHeatCount(infoHeatCount);

        return view;
    }
}
