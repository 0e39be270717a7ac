/*
 * Builds the rows of a headline-column list for an AdapterView from a list of HeadlineColumn. Each
 * getView call inflates a new row and fills in a type icon (audio or other), the name, title and
 * introduction. Only the first row gets a trailing badge on its title.
 */
package com.dorderex.phoenix.book.pub.ui.rec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.model.domain.HeadlineColumn;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条栏目列表适配器
 */

public class RecHeadlineColumnListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    /**
     * The constructor replaces this empty list with the caller's list, which may be null; getCount
     * treats null as zero rows.
     */
    private List<HeadlineColumn> mList = new ArrayList<>();

    public RecHeadlineColumnListAdapter(Context context, List<HeadlineColumn> list) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the HeadlineColumn, so callers must index the
        // list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused.
        View itemView = mLayoutInflater.inflate(R.layout.item_rec_column_list, parent, false);
        LottieAnimationView iv_type = itemView.findViewById(R.id.iv_type);
        TextView tv_name = itemView.findViewById(R.id.tv_name);
        TextView tv_title = itemView.findViewById(R.id.tv_title);
        TextView tv_introduction = itemView.findViewById(R.id.tv_introduction);
        HeadlineColumn headlineColumn = mList.get(position);
        if (headlineColumn.isAudio()) {
            iv_type.setImageResource(R.drawable.home_headline_audio_normal);
        } else {
            iv_type.setImageResource(R.drawable.home_headline_h5);
        }
        tv_name.setText(headlineColumn.name);
        tv_title.setText(headlineColumn.title);
        tv_introduction.setText(headlineColumn.introduction);
        // Only position 0 gets the trailing badge with 3dp padding. Other rows have it cleared
        // along with the padding.
        if (position == 0) {
            tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_logo, 0);
            tv_title.setCompoundDrawablePadding((int)FidelityApp.getInstance().dp2px(3));
        } else {
            tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv_title.setCompoundDrawablePadding(0);
        }
        return itemView;
    }


}
