/*
 * Builds rows for limited-time free books. Each row shows good-book and best-seller icons by the
 * Book's flags, plus the name, introduction, a rectangular cover and the duration text. Up to
 * three type tags are added through Render into a FlexboxLayout.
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

import com.google.android.flexbox.FlexboxLayout;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 限时免费图书列表
 */
public class HomeFreeBookListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * Holds the caller's list reference; null yields zero rows.
     */
    private List<Book> mList = new ArrayList<>();

    public HomeFreeBookListAdapter(Context context, List<Book> bookList) {

        mLayoutInflater = LayoutInflater.from(context);
        mList = bookList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Book.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated per call, so the tag layout holds none of the tags added for a
        // previously shown book.
        convertView = mLayoutInflater.inflate(R.layout.item_home_free_book_list, parent, false);

        ImageView ivGoodBookTag = (ImageView) convertView.findViewById(R.id.iv_good_book_tag);//是否是推荐图书，好书推荐
        ImageView ivBestSellingBookTag = (ImageView) convertView.findViewById(R.id.iv_best_selling_book_tag);//是否是畅销图书
        TextView tvBookName = (TextView) convertView.findViewById(R.id.tv_name);//图书名
        TextView tvBookIntroduction = (TextView) convertView.findViewById(R.id.tv_introduction);//图书简介
        ImageView ivBookCover = (ImageView) convertView.findViewById(R.id.iv_cover);//图书封面
        TextView tvBookDuration = (TextView) convertView.findViewById(R.id.tv_duration);//课程时长
        FlexboxLayout mLayoutTagList = (FlexboxLayout) convertView.findViewById(R.id.layout_tag_list);//图书类型列表，一个图书可以有多个类型,例如：企业管理，互联网经济

        Book entity = mList.get(position);
        //判断图书的标签状态
        ivGoodBookTag.setVisibility(entity.isGoodBook() ? View.VISIBLE : View.GONE);//好书推荐
        ivBestSellingBookTag.setVisibility(entity.isBestSellingBook() ? View.VISIBLE : View.GONE);//畅销

        tvBookName.setText(entity.name);//图书名

        tvBookIntroduction.setText(entity.introduction);//图书简介

        //显示图书封面
        ImageLoader.loadSmallImageWithRect(ivBookCover.getContext(), ivBookCover, entity.coverUrl);

        //限时时间设置显示
        tvBookDuration.setText(entity.duration);

        //添加图书的类型标签信息
        if (entity.typeTagList != null && !entity.typeTagList.isEmpty()) {
            // The tag layout is only made visible here; with a null or empty typeTagList it keeps
            // the visibility the layout file gives it.
            mLayoutTagList.setVisibility(View.VISIBLE);
            //类型的数量
            int size = entity.typeTagList.size();
            // Only the first three positions are examined, and null or unnamed tags among them are
            // skipped without pulling in later ones. With tags [A, null, C, D], only A and C are
            // added.
            for (int i = 0; i < size && i < 3; i++) {//只获取3个tag
                Book.BookTag tag = entity.typeTagList.get(i);
                if (tag == null || TextUtils.isEmpty(tag.name)) continue;
                Render.getInstance().addFreeBookTag(mLayoutTagList.getContext(), tag.name, mLayoutTagList);
            }
        }

        return convertView;
    }
}
