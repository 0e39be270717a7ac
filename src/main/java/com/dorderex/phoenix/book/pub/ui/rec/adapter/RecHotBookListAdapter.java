/*
 * Builds the cells of a hot-book grid from a list of Book, inflating a new cell on each getView
 * call. Each cell's width is a quarter of the screen width left after five page paddings. The cell
 * root, the image frame and the image get that width, and the frame and image get a fixed
 * height-to-width ratio. The title shows either a discount label with a logo or the book name, and
 * the title height changes to match.
 */
package com.dorderex.phoenix.book.pub.ui.rec.adapter;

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

import java.util.List;

/**
 * 热门图书列表适配器
 */

@SuppressWarnings("all")
public class RecHotBookListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * The list may be null, and getCount then reports zero cells.
     */
    private List<Book> mList;

    public RecHotBookListAdapter(Context context, List<Book> list) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the Book; callers read the list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = mLayoutInflater.inflate(R.layout.item_book_grid, parent, false);
        View layout_iv = itemView.findViewById(R.id.layout_iv);
        ImageView iv = itemView.findViewById(R.id.iv);
        TextView tv_title = itemView.findViewById(R.id.tv_title);
        TextView tv_tag = itemView.findViewById(R.id.tv_medium_type);

        // The width leaves room for five paddings around four columns. For example, a screen of
        // 1080 with padding 30 gives (1080 − 150) / 4 = 232.5, rounded to 233.
        double width = (FidelityApp.getInstance().getScreenWidth() - Render.getInstance().getPagePadding() * 5) / 4.0;
        ViewGroup.LayoutParams layoutParams0 = itemView.getLayoutParams();
        layoutParams0.width = (int) (width + 0.5);
        // Only the width is fixed; the cell's height follows its content.
        layoutParams0.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        itemView.setLayoutParams(layoutParams0);

        ViewGroup.LayoutParams layoutParams = layout_iv.getLayoutParams();
        layoutParams.width = (int) (width + 0.5);
        // The image height keeps a fixed ratio to the width: 232.5 gives (int)(326.07 + 0.5) =
        // 326. The frame and the image get identical sizes.
        layoutParams.height = (int) (width * 1.4024390243902438 + 0.5);
        layout_iv.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = iv.getLayoutParams();
        layoutParams1.width = (int) (width + 0.5);
        layoutParams1.height = (int) (width * 1.4024390243902438 + 0.5);
        iv.setLayoutParams(layoutParams1);

        Book book = mList.get(position);
        ImageLoader.loadImageWithRect(iv.getContext(), iv, book.coverUrl);

        // The medium-type tag is hidden in every cell.
        tv_tag.setVisibility(View.GONE);
        // Discount books show a fixed label with a discount logo in a 21dp-high title. Other books
        // show their name in a 40dp-high title.
        if (book.isDiscountBook()) {
            tv_title.setText("今日折扣");
            tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.discount_logo, 0);
            tv_title.setCompoundDrawablePadding((int)FidelityApp.getInstance().dp2px(3));
            ViewGroup.LayoutParams layoutParams2 = tv_title.getLayoutParams();
            layoutParams2.height = (int)FidelityApp.getInstance().dp2px(21);
        } else {
            tv_title.setText(book.name);
            tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv_title.setCompoundDrawablePadding(0);
            ViewGroup.LayoutParams layoutParams2 = tv_title.getLayoutParams();
            layoutParams2.height = (int)FidelityApp.getInstance().dp2px(40);
        }
        return itemView;
    }


}
