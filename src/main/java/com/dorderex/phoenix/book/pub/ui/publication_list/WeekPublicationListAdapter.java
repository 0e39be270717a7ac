/*
 * Turns a list of Publication items into row views for a plain, non-recycling list. getView
 * inflates a fresh layout for each position, picks a binder by item kind and, for books, by
 * mediumType, then applies the cover, tag and open-button binding that every book row shares.
 * Headline chapters and books each get an open button whose click is forwarded to an
 * OpenButtonClickListener looked up at click time, so the listener may be set after the rows are
 * built. One helper renders discount pricing for several book layouts, and the activity from
 * setActivity is used when adding kid book tags.
 */
package com.dorderex.phoenix.book.pub.ui.publication_list;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.Publication;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

public class WeekPublicationListAdapter extends BaseAdapter {
    /**
     * Passed to Render when adding kid book tags; stays null until setActivity runs.
     */
    private BaseActivity mActivity;

    /**
     * Replaced by the constructor's list, which is used as given; a null list gives a count of
     * zero.
     */
    private List<Publication> mList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    /**
     * Read inside each click handler when the button is tapped, not when the row is built.
     */
    private OpenButtonClickListener mOpenButtonClickListener;

    public WeekPublicationListAdapter(Context context, List<Publication> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    public void setActivity(BaseActivity activity) {
        mActivity = activity;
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
        // Returns the position itself, not the Publication; callers read items from their own
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        // Subject items skip all binding and return the view passed in unchanged; every other kind
        // ignores it and inflates a new row each time, so rows are never recycled.
        View view = converView;
        final Publication publication = mList.get(position);
        if (publication.isSubject()) {

        } else if (publication.isBookChapter()){
            // Both branches inflate the headline layout and bind it the same way, so a chapter's
            // mediumType does not change how it looks.
            if (publication.headline.mediumType == 15){
                view = mLayoutInflater.inflate(R.layout.item_chapter_list_headline, parent, false);
                convertForHeadline(view, publication.headline);
            }else {
                view = mLayoutInflater.inflate(R.layout.item_chapter_list_headline, parent, false);
                convertForHeadline(view, publication.headline);
            }
        } else if (publication.isBook()) {
            // Each listed mediumType gets its own layout and binder, 7, 8 and 9 share the kid
            // layout, and any other value falls back to the generic layout.
            switch (publication.book.mediumType) {
                case 3:
                    view = mLayoutInflater.inflate(R.layout.item_book_list_audio_suggest, parent, false);
                    convertForAudioSuggest(view, publication.book);
                    break;
                case 16:
                    view = mLayoutInflater.inflate(R.layout.item_book_list_video, parent, false);
                    convertForVideoBook(view, publication.book);
                    break;
                case 5:
                    view = mLayoutInflater.inflate(R.layout.item_book_list_course, parent, false);
                    convertForCourse(view, publication.book);
                    break;
                case 4:
                    view = mLayoutInflater.inflate(R.layout.item_book_list_explain, parent, false);
                    convertForExplain(view, publication.book);
                    break;
                case 13:
                    view = mLayoutInflater.inflate(R.layout.item_book_list_kid_course, parent, false);
                    convertForKidCourse(view, publication.book);
                    break;
                case 7:
                case 8:
                case 9:
                    view = mLayoutInflater.inflate(R.layout.item_book_list_kid, parent, false);
                    convertForKid(view, publication.book);
                    break;
                case 89:
                    view = mLayoutInflater.inflate(R.layout.item_book_list_agent, parent, false);
                    convertForAgent(view, publication.book);
                    break;
                default:
                    view = mLayoutInflater.inflate(R.layout.item_book_list_other, parent, false);
                    convertForOtherBook(view, publication.book);
                    break;
            }
            // Runs after the type-specific binder for every book layout; the open button may be
            // absent from a layout and is null-checked there.
            convertForAll(view, publication.book);
        }
        return view;
    }

    /*
    ** 头条
     */
    private void convertForHeadline(View view, final BookChapter bookChapter){
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv);
        TextView tvMediumType = (TextView) view.findViewById(R.id.tv_medium_type);
        TextView tvDuration = (TextView) view.findViewById(R.id.tv_duration); //只有音频有
        TextView tvOpenBook = (TextView) view.findViewById(R.id.btn_open_book);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvSubTitle = (TextView) view.findViewById(R.id.tv_sub_title);
        TextView tvHeat = (TextView) view.findViewById(R.id.tv_heat);

        Render.getInstance().setVideoBookName(tvTitle, bookChapter.bookName, bookChapter.catalogName);
        tvSubTitle.setText(bookChapter.subtitle);
        tvHeat.setText(bookChapter.heatNum);

        ImageLoader.loadSmallImageWithRect(ivIcon.getContext(), ivIcon, bookChapter.articleIcon);

        // Only audio headlines show a duration; all others hide the field.
        if(bookChapter.isHeadlineAudio()){
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(bookChapter.duration);
        }else{
            tvDuration.setVisibility(View.GONE);
        }

        // onSaleState 1 shows 已下架 with the unable colour and background, but the button stays
        // clickable and the listener decides what happens; otherwise audio reads 播放 and other
        // headlines read 详情.
        if(bookChapter.onSaleState == 1){
            tvOpenBook.setText("已下架");
            tvOpenBook.setTextColor(tvOpenBook.getResources().getColor(R.color.app_color_text_unable));
            tvOpenBook.setBackgroundResource(R.drawable.app_bg_btn_tag_unable);
        }else{
            tvOpenBook.setText(bookChapter.isHeadlineAudio() ? "播放" : "详情");
            tvOpenBook.setTextColor(tvOpenBook.getResources().getColor(R.color.app_color_text_primary));
            tvOpenBook.setBackgroundResource(R.drawable.app_bg_btn_tag);
        }

        // Reading-room headlines hide the medium tag; all others are labelled 资讯.
        if(bookChapter.isHeadlineReadingRoom()){
            tvMediumType.setVisibility(View.GONE);
        }else{
            tvMediumType.setVisibility(View.VISIBLE);
            tvMediumType.setText("资讯");
        }

        tvOpenBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOpenButtonClickListener != null) {
                    mOpenButtonClickListener.onClick(bookChapter);
                }
            }
        });
    }

    private void convertForAudioSuggest(View view, final Book book) {
        TextView tvSuggestPeriod = (TextView) view.findViewById(R.id.tv_suggest_period);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvEditorRec = (TextView) view.findViewById(R.id.tv_editor_rec);
        TextView tvCopyRight = (TextView) view.findViewById(R.id.tv_copy_right);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);

        TextView tvSuggestPeriodLine=(TextView)view.findViewById(R.id.tv_suggest_period_line);

        tvSuggestPeriod.setText("第" + book.periodNum + "期");
        tvTitle.setText(book.title);
        tvEditorRec.setText(book.introduction);
        tvCopyRight.setText(book.getCopyRight());
        book.showBookPrice(tvPrice);

        // A period of 0 hides both the period label and its separator line; the 第N期 text was still
        // set above but is never seen.
        if(book.periodNum==0){
            tvSuggestPeriod.setVisibility(View.GONE);
            tvSuggestPeriodLine.setVisibility(View.GONE);
        }
        else{
            tvSuggestPeriod.setVisibility(View.VISIBLE);
            tvSuggestPeriodLine.setVisibility(View.VISIBLE);
        }
    }

    private void convertForAgent(View view, final Book book) {
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvEditorRec = (TextView) view.findViewById(R.id.tv_editor_rec);
        TextView tvPress = (TextView) view.findViewById(R.id.tv_press);
        TextView tvAuthor = (TextView) view.findViewById(R.id.tv_author);

        tvName.setText(book.name);
        tvEditorRec.setText(book.introduction);

        // Prefixes 出版社： to the press name.
        tvPress.setText("出版社：" + book.press);
        tvAuthor.setText(book.getAuthorAndType());
    }

    private void convertForExplain(View view, final Book book) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvCopyRight = (TextView) view.findViewById(R.id.tv_copy_right);

        tvTitle.setText(book.title);
        tvName.setText(book.name);
        tvCopyRight.setText(book.getCopyRightForExplain());

        // Explain, course and generic rows share the discount-aware price block; audio suggest and
        // kid course rows call showBookPrice directly instead.
        convertForPriceOrDiscountPrice(view, book);

    }

    private void convertForCourse(View view, final Book book) {
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvEditorRec = (TextView) view.findViewById(R.id.tv_editor_rec);
        TextView tvCopyRight = (TextView) view.findViewById(R.id.tv_copy_right);
        TextView tvCatalogCount = (TextView) view.findViewById(R.id.tv_catalog_count);

        tvName.setText(book.name);
        tvEditorRec.setText(book.recommendation);
        tvCopyRight.setText(book.getCopyRightForCourse());
        // The episode count is getCatalogNum followed by 集, so 12 becomes 12集.
        tvCatalogCount.setText(book.getCatalogNum() + "集");

        convertForPriceOrDiscountPrice(view, book);
    }

    private void convertForKid(View view, final Book book) {
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvIntroduction = (TextView) view.findViewById(R.id.tv_introduction);
        FlexboxLayout layoutTagList = (FlexboxLayout) view.findViewById(R.id.layout_tag_list);

        tvName.setText(book.name);
        tvIntroduction.setText(book.recommendation);

        // Clears the tag box before adding, so only this book's tags appear.
        layoutTagList.removeAllViews();
        if (book.typeTagList != null && !book.typeTagList.isEmpty()) {
            layoutTagList.setVisibility(View.VISIBLE);
            // At most the first two tags are considered; null or blank-name entries are skipped
            // without taking a later one, so three tags with a blank second show just one. The box
            // stays visible even when none get added.
            int count = Math.min(book.typeTagList.size(), 2);
            for (int i = 0; i < count; i++) {
                if (book.typeTagList.get(i) != null && !TextUtils.isEmpty(book.typeTagList.get(i).name)) {
                    Render.getInstance().addKidBookListTag(mActivity, book.typeTagList.get(i).name, layoutTagList);
                }
            }
        }
    }

    private void convertForKidCourse(View view, final Book book) {
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvEditorRec = (TextView) view.findViewById(R.id.tv_editor_rec);
        TextView tvCopyRight = (TextView) view.findViewById(R.id.tv_copy_right);
        TextView tvCatalogCount = (TextView) view.findViewById(R.id.tv_catalog_count);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);

        tvName.setText(book.name);
        tvEditorRec.setText(book.recommendation);
        tvCopyRight.setText(book.getCopyRightForCourse());
        tvCatalogCount.setText(book.getCatalogNum() + "集");
        book.showBookPrice(tvPrice);
    }

    private void convertForVideoBook(View view, final Book book) {
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvEditorRec = (TextView) view.findViewById(R.id.tv_editor_rec);
        TextView tvHeat = (TextView) view.findViewById(R.id.tv_heat);
        TextView tvDuration = (TextView) view.findViewById(R.id.tv_duration);

        // Builds the title from column name and book name through Render, the same helper headline
        // rows use for book and catalog names.
        Render.getInstance().setVideoBookName(tvName, book.columnName, book.name);
        tvEditorRec.setText(book.introduction);
        tvHeat.setText(book.heatCount);
        tvDuration.setText(book.duration);
    }

    private void convertForOtherBook(View view, final Book book) {
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvEditorRec = (TextView) view.findViewById(R.id.tv_editor_rec);
        TextView tvCopyRight = (TextView) view.findViewById(R.id.tv_copy_right);

        tvName.setText(book.name);
        tvEditorRec.setText(book.introduction);
        tvCopyRight.setText(book.getCopyRight());

        convertForPriceOrDiscountPrice(view, book);
    }

    private void convertForAll(View view, final Book book) {
        ImageView ivCover = (ImageView) view.findViewById(R.id.iv);
        TextView tvMediumType = (TextView) view.findViewById(R.id.tv_medium_type);
        ImageView ivGoodOrBestSelling = (ImageView) view.findViewById(R.id.iv_is_good_or_best_selling);
        TextView btnOpenBook = (TextView) view.findViewById(R.id.btn_open_book);

        ImageLoader.loadSmallImage(ivCover.getContext(), ivCover, book.coverUrl);
        book.showMediumType(tvMediumType);
        book.showGoodBookTag(ivGoodOrBestSelling);
        book.setOpenButtonText(btnOpenBook);
        // The handler captures this row's book, so each button reports its own item.
        if (btnOpenBook != null) {
            btnOpenBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOpenButtonClickListener != null) {
                        mOpenButtonClickListener.onClick(book);
                    }
                }
            });
        }
    }

    /**
     * Makes layout_price visible and chooses between normal and discount pricing from the Book's
     * discount flags.
     */
    private void convertForPriceOrDiscountPrice(View view, Book book) {
        view.findViewById(R.id.layout_price).setVisibility(View.VISIBLE);

        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        TextView tvDiscountPriceLogo = (TextView) view.findViewById(R.id.tv_discount_price_logo);
        TextView tvDiscountPrice = (TextView) view.findViewById(R.id.tv_discount_price);
        TextView tvDiscountOldPrice = (TextView) view.findViewById(R.id.tv_discount_old_price);

        // Example: a discounted book not free in time hides tv_price and shows 限时, the discount
        // price as N书币 and the full price struck through; when free in time, the discount price is
        // hidden and the logo reads 限时免费; a non-discount book shows only tv_price.
        tvPrice.setVisibility(book.isDiscountBook() ? View.GONE : View.VISIBLE);
        tvDiscountPriceLogo.setVisibility(book.isDiscountBook() ? View.VISIBLE : View.GONE);
        tvDiscountPrice.setVisibility(book.isDiscountAndNotFreeInTime() ? View.VISIBLE : View.GONE);
        tvDiscountOldPrice.setVisibility(book.isDiscountBook() ? View.VISIBLE : View.GONE);

        book.showBookPrice(tvPrice);
        tvDiscountPriceLogo.setText(book.isFreeInTime() ? "限时免费" : "限时");
        tvDiscountPrice.setText(book.isDiscountAndNotFreeInTime() ? book.discountPrice + "书币" : "");
        tvDiscountOldPrice.setText(book.isDiscountBook() ? book.price + "书币" : "");
        // setFlags replaces the paint's flags rather than adding one, so anti-aliasing is set here
        // together with the strike-through.
        tvDiscountOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Audio and video courses never show the struck price here, and their episode count gives
        // way to the discount block whenever the book is discounted.
        if (book.isAudioCourse() || book.isVideoCourse()) {
            view.findViewById(R.id.layout_catalog_count).setVisibility(book.isDiscountBook() ? View.GONE : View.VISIBLE);
            tvDiscountOldPrice.setVisibility(View.GONE);
        }
    }


    /**
     * 打开按钮点击的监听
     */
    public interface OpenButtonClickListener {
        /**
         * Overloaded so headline buttons and book buttons report different item types through one
         * listener.
         */
        void onClick(BookChapter bookChapter);

        void onClick(Book book);
    }
}
