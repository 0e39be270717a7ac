/*
 * Builds the cells for the recently read books grid on the achievements screen. Each call to
 * getView inflates a fresh cell and sizes it to a third of the screen width minus padding. It then
 * sets the cover height from that width and fills the cover, title, medium type and tag from the
 * Book at that position.
 */
package com.dorderex.phoenix.book.pub.ui.me.achievement;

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
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习成就-近期听过的书-列表
 */

public class AchievementsBookListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<Book> mList = new ArrayList<Book>();

    public AchievementsBookListAdapter(Context context, List<Book> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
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
        // convertView is ignored and a new view is inflated each time; the only caller shown
        // passes null anyway.
        convertView = mLayoutInflater.inflate(R.layout.item_book_channel_new_book_grid, parent, false);

        View layoutIv = convertView.findViewById(R.id.layout_iv);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        ImageView ivBest = (ImageView) convertView.findViewById(R.id.iv_is_good_or_best_selling);
        final TextView tvMediumType = (TextView) convertView.findViewById(R.id.tv_medium_type);

        // This is the screen width less six page paddings, split three ways. For example, a 1080
        // px screen with 30 px padding gives (1080 - 180) / 3 = 300.
        double width = (FidelityApp.getInstance().getScreenWidth() - Render.getInstance().getPagePadding() * 6) / 3.0;
        ViewGroup.LayoutParams lp1 = convertView.getLayoutParams();
        // Adding 0.5 before the int cast rounds to the nearest pixel.
        lp1.width = (int) (width + 0.5);
        lp1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        convertView.setLayoutParams(lp1);

        ViewGroup.LayoutParams lp2 = layoutIv.getLayoutParams();
        lp2.width = (int) (width + 0.5);
        // With a width of 300, the cover box is (int)(420.73 + 0.5) = 421 px tall.
        lp2.height = (int) (1.4024390243902438 * width + 0.5);
        layoutIv.setLayoutParams(lp2);

        final Book book = mList.get(position);

        ViewGroup.LayoutParams lp3 = iv.getLayoutParams();
        lp3.width = (int) (width + 0.5);
        if (book.isKid()) {
            // 宝贝书，宽 ＝ 高
            lp3.height = (int) width;
        } else {
            // 其他书 1.4 : 1
            lp3.height = lp2.height;
        }
        iv.setLayoutParams(lp3);

        ImageLoader.loadSmallImage(iv.getContext(), iv, book.coverUrl);
        tvTitle.setText(book.name);
        book.showMediumType(tvMediumType);
        book.showGoodBookTag(ivBest);

        return convertView;
    }
}
