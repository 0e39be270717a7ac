package com.dorderex.phoenix.book.pub.ui.headline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

public class HeadlineSuggestListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<Book> mList = new ArrayList<>();
    private OpenButtonClickListener mOpenButtonClickListener;

    public interface OpenButtonClickListener {
        void onClick(Book item);
    }

    public HeadlineSuggestListAdapter(Context context, List<Book> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    public void setOpenButtonClickListener(OpenButtonClickListener listener) {
        mOpenButtonClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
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
        // Inflates a fresh row on every call without reusing convertView.
        convertView = mLayoutInflater.inflate(R.layout.item_book_list_audio_suggest, parent, false);

        ImageView ivIcon = convertView.findViewById(R.id.iv);
        TextView tvPeriod = convertView.findViewById(R.id.tv_suggest_period);
        TextView tvTitle = convertView.findViewById(R.id.tv_title);
        TextView tvEditorRec = convertView.findViewById(R.id.tv_editor_rec);
        TextView tvCopyRight = convertView.findViewById(R.id.tv_copy_right);
        TextView tvPrice = convertView.findViewById(R.id.tv_price);
        TextView tvMediaType = convertView.findViewById(R.id.tv_medium_type);

        ImageView ivGood = convertView.findViewById(R.id.iv_is_good_or_best_selling);
        TextView btnOpen = convertView.findViewById(R.id.btn_open_book);


        final Book item = mList.get(position);

        ImageLoader.loadSmallImage(ivIcon.getContext(), ivIcon, item.coverUrl);
        // The period label wraps periodNum in fixed text. For example, periodNum 12 gives "第12期".
        tvPeriod.setText("第" + item.periodNum + "期");
        tvTitle.setText(item.title);
        tvEditorRec.setText(item.introduction);
        tvCopyRight.setText(item.getCopyRight());
        // These Book helpers write into the given views themselves, so how each label looks is
        // decided by Book, not here.
        item.showMediumType(tvMediaType);
        item.showGoodBookTag(ivGood);
        item.setOpenButtonText(btnOpen);
        item.showBookPrice(tvPrice);

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the open button does nothing. The row's own click handler
                // is set separately by the presenter.
                if (mOpenButtonClickListener != null) {
                    mOpenButtonClickListener.onClick(item);
                }
            }
        });

        return convertView;
    }
}
