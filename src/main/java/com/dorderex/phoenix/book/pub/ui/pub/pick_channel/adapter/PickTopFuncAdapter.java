/*
 * Supplies the function buttons at the top of a screen. Each cell loads a TopFunc's picture, shows
 * its title, and shows a text badge only when the entry carries a mark.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.model.domain.TopFunc;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * <p>
 * 发现界面顶部功能按钮
 */
public class PickTopFuncAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    /**
     * Unlike the list fields in the other adapters, this starts null until the constructor assigns
     * it; getCount guards against a null list.
     */
    private List<TopFunc> mList;

    public PickTopFuncAdapter(Context context, List<TopFunc> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position index rather than the TopFunc.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        convertView = mLayoutInflater.inflate(R.layout.item_pick_top_func, parent, false);
        ImageView iv_top_func = (ImageView) convertView.findViewById(R.id.iv_top_func);
        TextView tv_top_func = (TextView) convertView.findViewById(R.id.tv_top_func);
        TextView tv_badge_top_func = (TextView) convertView.findViewById(R.id.tv_badge_top_func);

        TopFunc entity = mList.get(i);
        ImageLoader.loadSmallImage(iv_top_func.getContext(), iv_top_func, entity.showPicture);
        tv_top_func.setText(entity.title);
        // TextUtils.isEmpty treats null and an empty string alike, so either hides the badge; any
        // other mark, even a single space, is shown as text.
        if (TextUtils.isEmpty(entity.mark)) {
            tv_badge_top_func.setVisibility(View.GONE);
        } else {
            tv_badge_top_func.setVisibility(View.VISIBLE);
            tv_badge_top_func.setText(entity.mark);
        }
        return convertView;
    }
}
