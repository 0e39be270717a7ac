/*
 * Turns a list of column books into group views, each with a name, a detail button and the
 * column's chapters laid out as rows. getView builds the group and then fills its inner
 * LinearLayout by calling HeadlineColumnChildListAdapter directly, with a divider between chapter
 * rows. Clicks on the detail button and on chapter rows are forwarded to an OnColumnClickListener.
 * That listener is read when the click happens, so one set after the views are built still
 * receives them.
 */
package com.dorderex.phoenix.book.pub.ui.headline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

public class HeadlineColumnGroupListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<Book> mList = new ArrayList<>();
    private OnColumnClickListener mOnColumnClickListener;

    /**
     * Callback for the two clickable parts of a group. The detail button passes the column book,
     * and a chapter row passes the book and the tapped chapter.
     */
    public interface OnColumnClickListener {
        void onDetailClick(Book item);
        void onItemClick(Book book, BookChapter chapter);
    }

    public HeadlineColumnGroupListAdapter(Context context, List<Book> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    public void setOnColumnClickListener(OnColumnClickListener listener) {
        mOnColumnClickListener = listener;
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
        // Each call inflates a fresh group view without reusing convertView, matching the
        // presenter passing null.
        convertView = mLayoutInflater.inflate(R.layout.item_headline_column_group_list, parent, false);

        TextView tvName = convertView.findViewById(R.id.tv_column_group_name);
        View btnDetail = convertView.findViewById(R.id.btn_column_detail);
        LinearLayout layoutItemList = convertView.findViewById(R.id.layout_column_item_list);

        final Book item = mList.get(position);

        tvName.setText(item.name);
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time. With none set, the click does nothing.
                if (mOnColumnClickListener != null) {
                    mOnColumnClickListener.onDetailClick(item);
                }
            }
        });

        showColumnItemList(layoutItemList, item);

        return convertView;
    }

    /**
     * Fills a group's inner list with one row per chapter, or hides it when the chapter list is
     * null or empty.
     */
    private void showColumnItemList(LinearLayout layoutList, final Book book) {
        final List<BookChapter> list = book.catalogResList;

        if (list != null && !list.isEmpty()) {
            layoutList.setVisibility(View.VISIBLE);
        } else {
            layoutList.setVisibility(View.GONE);
            return;
        }

        // Clears earlier rows so refilling the same layout does not duplicate them.
        layoutList.removeAllViews();

        HeadlineColumnChildListAdapter listAdapter = new HeadlineColumnChildListAdapter(layoutList.getContext(), list);

        int size = listAdapter.getCount();
        for (int i = 0; i < size; i++) {
            final int position = i; // 只有  final 的变量才能在匿名内部类中使用，所以创建该 final 变量

            View itemView = listAdapter.getView(position, null, layoutList);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnColumnClickListener != null) {
                        // Each handler keeps its own position, so a row reports its own chapter
                        // from the list captured for this group.
                        mOnColumnClickListener.onItemClick(book, list.get(position));
                    }
                }
            });
            itemView.setTag("column" + position);
            layoutList.addView(itemView);

            // Dividers go only between rows. With three chapters the layout holds row, divider,
            // row, divider, row.
            if (i != size - 1) {
                View dividerLine = Render.getInstance().getItemDividerLine(layoutList.getContext(), false);
                layoutList.addView(dividerLine);
            }
        }
    }
}
