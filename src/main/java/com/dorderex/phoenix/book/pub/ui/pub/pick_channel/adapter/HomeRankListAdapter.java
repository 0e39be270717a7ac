/*
 * Renders a short ranking list where each row pairs a fixed medal image for its position with the
 * Book's display name and read count.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.adapter;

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
 * <p>
 * 排行榜列表适配器
 */
public class HomeRankListAdapter extends BaseAdapter {
    /**
     * There is one icon per rank, indexed directly by position, so getView expects at most three
     * rows; a fourth position would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] RANK_ICONS = {
            R.drawable.home_rank_1st,
            R.drawable.home_rank_2nd,
            R.drawable.home_rank_3rd,
    };
    private LayoutInflater mLayoutInflater;
    private List<Book> mList = new ArrayList<>();

    public HomeRankListAdapter(Context context, List<Book> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the Book.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        convertView = mLayoutInflater.inflate(R.layout.item_home_rank_list, parent, false);

        ImageView iv_rank = (ImageView) convertView.findViewById(R.id.iv_rank);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_heat_num = (TextView) convertView.findViewById(R.id.tv_heat_num);

        iv_rank.setImageResource(RANK_ICONS[i]);

        Book entity = mList.get(i);
        // Explain entries are labeled by title and all others by name.
        tv_name.setText(entity.isExplain() ? entity.title : entity.name);
        // The read count is appended to a fixed label, so heatNum 1500 shows as 阅读量：1500.
        tv_heat_num.setText("阅读量：" + entity.heatNum);

        return convertView;
    }

}
