/*
 * Binds a ranking list of Books, pairing each row with a rank icon by position. getView inflates a
 * new row, sets the icon from RANK_ICONS, and loads the book's cover and name. A null list yields
 * zero rows.
 */
package com.dorderex.phoenix.book.pub.kid.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

public class KidHomeRankListAdapter extends BaseAdapter {

    /**
     * Holds three icons indexed by row position, so the list given to this adapter must hold at
     * most three books or getView throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] RANK_ICONS = {R.drawable.home_rank_1st, R.drawable.home_rank_2nd, R.drawable.home_rank_3rd,};

    private List<Book> mList = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    public KidHomeRankListAdapter(Context context, List<Book> list) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mList = list;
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
        View view = mLayoutInflater.inflate(R.layout.item_kid_home_rank_list, parent, false);

        ImageView ivRank = view.findViewById(R.id.iv_rank);
        ImageView ivCover = view.findViewById(R.id.iv_cover);
        TextView tvName = view.findViewById(R.id.tv_name);
        // Position 0 gets home_rank_1st, position 1 the second icon and position 2 the third.
        ivRank.setImageResource(RANK_ICONS[position]);
        Book book = mList.get(position);
        ImageLoader.loadImageWithRect(ivCover.getContext(), ivCover, book.coverUrl);
        tvName.setText(book.name);

        return view;
    }
}
