/*
 * Shows a short ranking list in which each row pairs a fixed rank badge with the book's display
 * name. The badge is picked by row position, and the text comes from the Book at that same
 * position.
 */
package com.dorderex.phoenix.book.pub.ui.pub.book_channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  首页-图书排行榜
 *  数据适配器
 *
 */

public class BookChannelRankListAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list; a null list makes getCount return 0.
     */
    private List<Book> mList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    /**
     * Badges are picked by row position, 0 through 2, so getView needs a list of at most three
     * books.
     */
    private static final int[] RANK_ICONS = new int[]{
            R.drawable.home_rank_1st,
            R.drawable.home_rank_2nd,
            R.drawable.home_rank_3rd
    };

    public BookChannelRankListAdapter(Context context, List<Book> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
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
        // Each call inflates a new row, and convertView is not reused.
        View view = mLayoutInflater.inflate(R.layout.item_book_channel_rank_list, parent, false);
        ImageView iconIv = (ImageView) view.findViewById(R.id.iv_rank);
        TextView name = (TextView) view.findViewById(R.id.tv_name);

        iconIv.setImageResource(RANK_ICONS[position]);
        Book book = mList.get(position);
        // Explain books show their title and every other book its name.
        name.setText(book.isExplain() ? book.title : book.name);

        return view;
    }
}
