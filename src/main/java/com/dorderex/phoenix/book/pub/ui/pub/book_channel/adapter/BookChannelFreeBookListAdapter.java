package com.dorderex.phoenix.book.pub.ui.pub.book_channel.adapter;

import android.content.Context;
import android.graphics.Paint;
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

/**
 *
 * 首页-免费书 数据适配器
 *
 */

public class BookChannelFreeBookListAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list, which is held by reference without copying; a null list
     * makes getCount return 0.
     */
    private List<Book> mList = new ArrayList<>();
    /**
     * Null means open-button taps are ignored.
     */
    private OpenButtonClickListener mOpenButtonClickListener;
    private LayoutInflater mLayoutInflater;

    public BookChannelFreeBookListAdapter(Context context, List<Book> list) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    public void setOpenButtonClickListener(OpenButtonClickListener openButtonClickListener) {
        mOpenButtonClickListener = openButtonClickListener;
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
        View view;
        final Book book = mList.get(position);
        final int mediumType = book.mediumType;
        // Each call inflates a fresh row from the same layout, and convertView is not reused.
        view = mLayoutInflater.inflate(R.layout.item_book_list_other, parent, false);
        convertForOtherBook(view, book);
        convertForAll(view, book);

        return view;
    }

    /**
     * @param view
     * @param book
     */
    private void convertForOtherBook(View view, final Book book) {
        TextView editorRec = (TextView) view.findViewById(R.id.tv_editor_rec);
        TextView copyRight = (TextView) view.findViewById(R.id.tv_copy_right);
        TextView openButton = (TextView) view.findViewById(R.id.btn_open_book);
        editorRec.setText(book.introduction);
        copyRight.setText(book.getCopyRight());
        convertForPriceOrDiscountPrice(view, book);

        book.setOpenButtonText(openButton);
        // The listener is looked up at tap time, so it can be set or replaced after rows exist.
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOpenButtonClickListener != null) {
                    mOpenButtonClickListener.onClick(book);
                }

            }
        });
    }

    /**
     * Fills the name, small cover image, medium-type label and tag image shared by every row.
     */
    private void convertForAll(View view, Book book) {
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        TextView tvmediumType = (TextView) view.findViewById(R.id.tv_medium_type);

        ImageView mTvFreeBestLabelIv = (ImageView) view.findViewById(R.id.iv_is_good_or_best_selling);
        name.setText(book.name);

        ImageLoader.loadSmallImage(iv.getContext(), iv, book.coverUrl);
        book.showMediumType(tvmediumType);

        book.showGoodBookTag(mTvFreeBestLabelIv);
    }

    /**
     * @param view
     * @param book
     */
    private void convertForPriceOrDiscountPrice(View view, Book book) {
        // The price block is always made visible. A book that is not discounted shows only
        // tv_price, filled by showBookPrice, and the discount texts are set to empty strings.
        View layoutPrice = view.findViewById(R.id.layout_price);
        layoutPrice.setVisibility(View.VISIBLE);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        TextView tvDiscountPriceLogo = (TextView) view.findViewById(R.id.tv_discount_price_logo);
        TextView tvDiscountPrice = (TextView) view.findViewById(R.id.tv_discount_price);
        TextView tvDiscountOldPrice = (TextView) view.findViewById(R.id.tv_discount_old_price);

        // A discounted book swaps the plain price for the badge and the struck original price, and
        // adds the discount price only when the book is not free in time.
        tvPrice.setVisibility(book.isDiscountBook() ? View.GONE : View.VISIBLE);
        tvDiscountPriceLogo.setVisibility(book.isDiscountBook() ? View.VISIBLE : View.GONE);
        tvDiscountPrice.setVisibility(book.isDiscountAndNotFreeInTime() ? View.VISIBLE : View.GONE);
        tvDiscountOldPrice.setVisibility(book.isDiscountBook() ? View.VISIBLE : View.GONE);

        book.showBookPrice(tvPrice);

        // The badge reads "限时免费" when the book is free in time and "限时" otherwise; prices carry
        // the "书币" suffix, so price 10 becomes "10书币".
        String discountLogo = book.isFreeInTime() ? "限时免费" : "限时";
        tvDiscountPriceLogo.setText(discountLogo);
        String discountPrice = book.isDiscountAndNotFreeInTime() ? (book.discountPrice + "书币") : "";
        tvDiscountPrice.setText(discountPrice);
        String oldPrice = book.isDiscountBook() ? (book.price + "书币") : "";
        tvDiscountOldPrice.setText(oldPrice);
        // setFlags replaces every paint flag, leaving only strike-through and anti-aliasing set.
        tvDiscountOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Audio and video courses never show the struck old price, and they hide the catalog-count
        // block while discounted.
        if (book.isAudioCourse() || book.isVideoCourse()) {
            view.findViewById(R.id.layout_catalog_count).setVisibility(book.isDiscountBook() ? View.GONE : View.VISIBLE);
            tvDiscountOldPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the tapped row's Book.
     */
    public interface OpenButtonClickListener {
        void onClick(Book book);
    }

}
