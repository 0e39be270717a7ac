/*
 * Fills fixed-size grid cells, three per row, each showing a book's cover, name, medium-type label
 * and tag. Every getView call inflates a new cell and sizes it from the screen width and page
 * padding before binding the book at that position. Cells carry no click handling of their own.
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
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  首页-新书首发
 *  数据适配器
 *
 */

public class BookChannelNewBookListAdapter extends BaseAdapter {

    /**
     * Holds the constructor's list by reference; a null list makes getCount return 0.
     */
    private List<Book> mList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public BookChannelNewBookListAdapter(Context context, List<Book> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the Book.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on each call, and convertView is not reused.
        View view = mLayoutInflater.inflate(R.layout.item_book_channel_new_book_grid, parent, false);
        View layoutIv = view.findViewById(R.id.layout_iv);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        ImageView tvFreeBestLabelIv = (ImageView) view.findViewById(R.id.iv_is_good_or_best_selling);
        TextView tvmediumType = (TextView) view.findViewById(R.id.tv_medium_type);

        int screenWidth = FidelityApp.getInstance().getScreenWidth();
        int padding = Render.getInstance().getPagePadding();
        // Splits the width left after six paddings into three columns. For a 1080 px screen and 30
        // px padding, width = (1080 - 180) / 3 = 300, and height = 300 * 1.4024390243902438 ≈
        // 420.7, which rounds to 421.
        double width = (screenWidth - padding * 6) / 3.0d;
        double height = width * 1.4024390243902438d;

        // The cell's width is fixed and its height wraps, while the image container and the image
        // get the same fixed box.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (width + 0.5);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);

        layoutParams = layoutIv.getLayoutParams();
        layoutParams.width = (int) (width + 0.5);
        layoutParams.height = (int) (height + 0.5);
        layoutIv.setLayoutParams(layoutParams);

        layoutParams = iv.getLayoutParams();
        layoutParams.width = (int) (width + 0.5);
        layoutParams.height = (int) (height + 0.5);
        iv.setLayoutParams(layoutParams);

        Book book = mList.get(position);

        ImageLoader.loadSmallImage(iv.getContext(), iv, book.coverUrl);
        // Audio and video course names go through Render.setCourseName with the haveUpdate flag;
        // other books show their plain name.
        if (book.isAudioCourse() || book.isVideoCourse()) {
            Render.getInstance().setCourseName(title, book.name, book.haveUpdate);
        } else {
            title.setText(book.name);
        }
        book.showMediumType(tvmediumType);
        book.showGoodBookTag(tvFreeBestLabelIv);
        return view;
    }
}
