/*
 * Binds a list of Book items to home-page rows, choosing one of three row layouts from each book's
 * mediumType and filling in text, cover, medium label, tag and price. getView inflates the chosen
 * layout and hands the new row to the matching fill helpers. Explain and default rows also pass
 * through convertForAll, while course rows set their own name and cover. All three paths reach
 * convertForPriceOrDiscountPrice, so price display follows the same discount rules everywhere. The
 * only shared state is the book list and an optional open-button listener that rows read when
 * tapped.
 */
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
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 首页-编辑推荐 数据适配器
 *
 */

public class BookChannelEditorRecListAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor argument, so the adapter reads the caller's own list object;
     * changes made to it show up after notifyDataSetChanged.
     */
    private List<Book> mList = new ArrayList<>();
    /**
     * May stay null, in which case open-button taps do nothing.
     */
    private OpenButtonClickListener mOpenButtonClickListener;
    private LayoutInflater mLayoutInflater;

    /**
     * Keeps the list reference as given; a null list makes getCount return 0.
     */
    public BookChannelEditorRecListAdapter(Context context, List<Book> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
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
        // Returns the position itself, boxed as an Integer, rather than the Book at that position.
        return position;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // convertView is not reused, so every call inflates a fresh row and no bindings carry over
        // from an earlier book.
        final Book book = mList.get(position);
        // mediumType 4 takes the explain layout and 5 the course layout; any other value, for
        // example 1, falls through to the generic book row with an open button.
        switch (book.mediumType) {
            // 解读
            case 4:
                view = mLayoutInflater.inflate(R.layout.item_home_explain_list, parent, false);
                convertForExplain(view, book);
                // The explain layout also contains the shared name, cover, medium label and tag
                // views, so the common fill runs after the explain-specific fields.
                convertForAll(view, book);
                break;
            // 课程
            case 5:
                view = mLayoutInflater.inflate(R.layout.item_home_course_list, parent, false);
                // The course row gets no convertForAll call because convertForCourse sizes the
                // card and sets its name, cover and medium label itself.
                convertForCourse(view, book);
                break;
            default:
                view = mLayoutInflater.inflate(R.layout.item_book_list_other, parent, false);
                convertForOtherBook(view, book);
                convertForAll(view, book);
        }
        return view;
    }

    /**
     * 解读
     *
     * @param view
     * @param book
     */
    private void convertForExplain(View view, Book book) {
        TextView name = (TextView) view.findViewById(R.id.tv_title);
        TextView copyRight = (TextView) view.findViewById(R.id.tv_info);
        name.setText(book.title);
        copyRight.setText(book.getCopyRightForExplain());
        convertForPriceOrDiscountPrice(view, book);
    }

    /**
     * 音频课程、视频课程
     *
     * @param view
     * @param book
     */
    private void convertForCourse(View view, Book book) {
        View layoutCourse = view.findViewById(R.id.layout_course);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        TextView copyRight = (TextView) view.findViewById(R.id.tv_copy_right);
        TextView courseTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView catalogCount = (TextView) view.findViewById(R.id.tv_catalog_count);
        TextView copyRightOrStudyNum = (TextView) view.findViewById(R.id.tv_info);
        TextView tvmediumType = (TextView) view.findViewById(R.id.tv_medium_type);

        // Sizes the card for two per row with five paddings of horizontal space. For a 1080 px
        // screen and 30 px padding, width = (1080 - 150) / 2 = 465, and height =
        // 0.5637583892617449 * 465 ≈ 262.1, which becomes 262 because 0.5 is added before the int
        // cast.
        int screenWidth = FidelityApp.getInstance().getScreenWidth();
        int padding = Render.getInstance().getPagePadding();
        double width = (screenWidth - padding * 5) / 2.0d;
        double height = 0.5637583892617449 * width;

        // The row was inflated against its parent, so it already has layout params; its width is
        // fixed and its height wraps, while the container and the image below both get the full
        // fixed box.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (width + 0.5);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);

        layoutParams = layoutCourse.getLayoutParams();
        layoutParams.width = (int) (width + 0.5);
        layoutParams.height = (int) (height + 0.5);
        layoutCourse.setLayoutParams(layoutParams);

        layoutParams = iv.getLayoutParams();
        layoutParams.width = (int) (width + 0.5);
        layoutParams.height = (int) (height + 0.5);
        iv.setLayoutParams(layoutParams);

        ImageLoader.loadCourseBg(iv.getContext(), iv, book.detailsCoverUrl);

        // Audio and video course names go through Render.setCourseName along with the haveUpdate
        // flag; any other book gets its plain name.
        if (book.isAudioCourse() || book.isVideoCourse()) {
            Render.getInstance().setCourseName(name, book.name, book.haveUpdate);
        } else {
            name.setText(book.name);
        }
        copyRight.setText(book.getCopyRightForAudioPlayer());
        courseTitle.setText(book.recommendation);
        copyRightOrStudyNum.setText(book.getStudyNumInfo());
        // Appends "集" to the catalog count, so 12 shows as "12集".
        catalogCount.setText(book.catalogNum + "集");
        book.showMediumType(tvmediumType);
        convertForPriceOrDiscountPrice(view, book);
    }

    /**
     * 文字书、图书、视频
     *
     * @param view
     * @param book
     */
    private void convertForOtherBook(View view, final Book book) {
        TextView editorRec = (TextView) view.findViewById(R.id.tv_editor_rec);
        TextView copyRight = (TextView) view.findViewById(R.id.tv_copy_right);
        TextView openButton = (TextView) view.findViewById(R.id.btn_open_book);

        editorRec.setText(book.introduction);
        copyRight.setVisibility(View.GONE);
        convertForPriceOrDiscountPrice(view, book);

        book.setOpenButtonText(openButton);
        // The listener field is read when the button is tapped rather than when the row is built,
        // so a listener set after rendering still receives taps.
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
     * Fills the views shared by explain and generic rows: name, small cover image, medium-type
     * label and tag image.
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
        // The price block is always shown; the book's discount flags then decide which of its four
        // views are visible.
        View layoutPrice = view.findViewById(R.id.layout_price);
        layoutPrice.setVisibility(View.VISIBLE);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        TextView tvDiscountPriceLogo = (TextView) view.findViewById(R.id.tv_discount_price_logo);
        TextView tvDiscountPrice = (TextView) view.findViewById(R.id.tv_discount_price);
        TextView tvDiscountOldPrice = (TextView) view.findViewById(R.id.tv_discount_old_price);

        // A discounted book hides the regular price and shows the badge and the struck original
        // price; the discount price shows only if the book is not free in time. For example, with
        // a discount, not free, discountPrice 3 and price 10, the row shows "限时", "3书币" and a
        // struck "10书币".
        tvPrice.setVisibility(book.isDiscountBook() ? View.GONE : View.VISIBLE);
        tvDiscountPriceLogo.setVisibility(book.isDiscountBook() ? View.VISIBLE : View.GONE);
        tvDiscountPrice.setVisibility(book.isDiscountAndNotFreeInTime() ? View.VISIBLE : View.GONE);
        tvDiscountOldPrice.setVisibility(book.isDiscountBook() ? View.VISIBLE : View.GONE);

        book.showBookPrice(tvPrice);

        // A free-in-time book gets the "限时免费" badge and an empty discount-price text, so only the
        // struck original price remains beside it.
        String discountLogo = book.isFreeInTime() ? "限时免费" : "限时";
        tvDiscountPriceLogo.setText(discountLogo);
        String discountPrice = book.isDiscountAndNotFreeInTime() ? (book.discountPrice + "书币") : "";
        tvDiscountPrice.setText(discountPrice);
        String oldPrice = book.isDiscountBook() ? (book.price + "书币") : "";
        tvDiscountOldPrice.setText(oldPrice);
        // setFlags replaces every paint flag, leaving only strike-through and anti-aliasing set.
        tvDiscountOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // For audio and video courses the struck old price is always hidden, and the catalog-count
        // block shows only when the course is not discounted.
        if (book.isAudioCourse() || book.isVideoCourse()) {
            view.findViewById(R.id.layout_catalog_count).setVisibility(book.isDiscountBook() ? View.GONE : View.VISIBLE);
            tvDiscountOldPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the Book whose row's open button was tapped.
     */
    public interface OpenButtonClickListener {
        void onClick(Book book);
    }

}
