/*
 * Builds the rows of a reading-room chapter list from a list of BookChapter, inflating a new row
 * on each getView call. Each row shows an audio or non-audio icon and the chapter's catalog name.
 * Only the first row gets a trailing badge on its title.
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
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 书阅读器（书章节）列表适配器
 */

public class RecReadingRoomBookChapterListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    /**
     * The constructor replaces this list with the caller's list, which may be null; getCount then
     * reports zero rows.
     */
    private List<BookChapter> mList = new ArrayList<>();

    public RecReadingRoomBookChapterListAdapter(Context context, List<BookChapter> list) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the BookChapter.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = mLayoutInflater.inflate(R.layout.item_reading_room_book_chapter_list, parent, false);
        LottieAnimationView iv_type = itemView.findViewById(R.id.iv_type);
        TextView tv_title = itemView.findViewById(R.id.tv_title);
        BookChapter bookChapter = mList.get(position);
        // The icon depends only on isAudio, using the same two drawables as the headline-column
        // list.
        if (bookChapter.isAudio()) {
            iv_type.setImageResource(R.drawable.home_headline_audio_normal);
        } else {
            iv_type.setImageResource(R.drawable.home_headline_h5);
        }
        tv_title.setText(bookChapter.catalogName);
        // Only position 0 shows the trailing badge with 3dp padding; every other row has both
        // cleared.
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
