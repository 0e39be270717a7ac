/*
 * Builds one row per Subject for the search subject floor list, showing a full-width banner cover
 * and the subject name. getView inflates a new row on every call and ignores convertView. The
 * cover size is recomputed for each row from the screen width, the page padding and the subject's
 * isKid flag, then the banner image is loaded.
 */
package com.dorderex.phoenix.book.pub.ui.search.adapter;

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
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.szcb.gpsy.R;

import java.util.List;

public class SearchSubjectListFloorAdapter extends BaseAdapter {

    private final LayoutInflater mLayoutInflater;
    private final List<Subject> mList;

    public SearchSubjectListFloorAdapter(Context context, List<Subject> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index rather than the Subject.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.item_search_subject_floor, parent, false);
        ImageView ivCover = (ImageView) view.findViewById(R.id.iv);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        // The subject is fetched without a bounds check, so position must be below getCount.
        Subject subject = mList.get(position);

        // Example: screen 720 and padding 24 give width 672; a kid subject gets 274.64 + .5, so
        // 275 px tall, and any other subject gets 224.
        double width = FidelityApp.getInstance().getScreenWidth() - Render.getInstance().getPagePadding() * 2;
        // Kid subjects use a taller cover ratio
        double height = width*( subject.isKid() ? 0.40869565217391307 : 0.3333333333333333 );
        ViewGroup.LayoutParams layoutParams = ivCover.getLayoutParams();
        layoutParams.width = (int)(width + .5);
        layoutParams.height = (int)(height + .5);
        ivCover.setLayoutParams(layoutParams);

        // The image is loaded only after the layout params are set, so the loader sees the final
        // cover size.
        ImageLoader.loadImageInBanner(ivCover.getContext(), ivCover, subject.specialPicture);
        tvName.setText(subject.specialName);
        return view;
    }

}
