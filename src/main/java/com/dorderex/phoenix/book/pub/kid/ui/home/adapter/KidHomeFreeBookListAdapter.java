/*
 * Binds free Book rows for a kid home list, inflating a new row per position. Each row gets name,
 * recommendation, cover, medium type, an optional duration and up to three tags. Tags are added
 * through the shared Render helper into a FlexboxLayout. A null list yields zero rows.
 */
package com.dorderex.phoenix.book.pub.kid.ui.home.adapter;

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

public class KidHomeFreeBookListAdapter extends BaseAdapter {

    private List<Book> mList = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    public KidHomeFreeBookListAdapter(Context context, List<Book> list) {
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
        // Each call inflates a new row, so tags added below never pile up on tags from an earlier
        // binding.
        View view = mLayoutInflater.inflate(R.layout.item_kid_home_free_book_list, parent, false);
        TextView tvMediumType = view.findViewById(R.id.tv_medium_type);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvIntroduction = view.findViewById(R.id.tv_introduction);
        ImageView ivCover = view.findViewById(R.id.iv_cover);
        TextView tvDuration = view.findViewById(R.id.tv_duration);
        FlexboxLayout layoutTagList = view.findViewById(R.id.layout_tag_list);

        Book book = mList.get(position);
        tvName.setText(book.name);
        tvIntroduction.setText(book.recommendation);
        ImageLoader.loadImageWithRect(ivCover.getContext(), ivCover, book.coverUrl);

        book.showMediumType(tvMediumType);

        // For kid epub stories the duration view is hidden; all other books show book.duration and
        // set the view visible again.
        if(book.isKidEpubStory()){
            tvDuration.setVisibility(View.GONE);
        }else {
            tvDuration.setText(book.duration);
            tvDuration.setVisibility(View.VISIBLE);
        }

        // At most three tags are tried, and null or blank names are skipped without a replacement,
        // so tags [null, A, B, C] show only A and B.
        if(book.typeTagList != null && !book.typeTagList.isEmpty()){
            layoutTagList.setVisibility(View.VISIBLE);
            int tagSize = book.typeTagList.size();
            for (int i = 0; i < tagSize && i< 3; i++) {
                Book.BookTag bookTag = book.typeTagList.get(i);
                if(bookTag != null && !TextUtils.isEmpty(bookTag.name)) {
                    Render.getInstance().addFreeBookTag(layoutTagList.getContext(), bookTag.name, layoutTagList);
                }
            }
        }
        return view;
    }
}
