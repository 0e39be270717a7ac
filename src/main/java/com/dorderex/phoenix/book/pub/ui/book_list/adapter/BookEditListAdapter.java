/*
 * Binds Book items into an editable, draggable list that uses eleven view types backed by nine
 * layouts. A delegate picks each row's type from the book's flags in a fixed priority order.
 * onCreateViewHolder wires the click targets once per holder. convert first fills the parts every
 * layout shares, such as the cover, the tags and the open and delete buttons, and then hands off
 * to one per-type binder. Three setters hold state that binding reads; mActivity must be set
 * before an offline row or a kid row with tags is bound, because those paths dereference it.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.google.android.flexbox.FlexboxLayout;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.List;

public class BookEditListAdapter extends BaseItemDraggableAdapter<Book, BaseViewHolder> {
    /**
     * The type ids serve only as keys between the delegate, the registrations and the switch in
     * convert, so they only need to be distinct.
     */
    private static final int BOOK_LIST_TYPE_AUDIO_SUGGEST = 1;
    private static final int BOOK_LIST_TYPE_AGENT = 2;
    private static final int BOOK_LIST_TYPE_EXPLAIN = 3;
    private static final int BOOK_LIST_TYPE_COURSE = 4;
    private static final int BOOK_LIST_TYPE_OTHER_BOOK = 5;
    private static final int BOOK_LIST_TYPE_KID_STORY = 10;
    private static final int BOOK_LIST_TYPE_KID_WALKMAN = 11;
    private static final int BOOK_LIST_TYPE_KID_SONG = 12;
    private static final int BOOK_LIST_TYPE_KID_COURSE = 13;
    private static final int BOOK_LIST_TYPE_HEADLINE = 14;
    private static final int BOOK_LIST_TYPE_HEADLINE_READING_ROOM = 15;

    /**
     * Supplies resources for the offline open-button colour and the context for kid tag views; a
     * null value throws on those paths.
     */
    private BaseActivity mActivity;
    /**
     * A null or empty value keeps whatever text the layout defines for the delete button.
     */
    private String mDeleteButtonText;
    /**
     * Defaults to true; when false, the binders hide price views and the catalog count.
     */
    private boolean mShowPrice = true;

    public BookEditListAdapter(List<Book> data) {
        super(data);
        initMultiType();
    }

    public void setActivity(BaseActivity activity) {
        mActivity = activity;
    }

    public void setDeleteButtonText(String deleteButtonText) {
        mDeleteButtonText = deleteButtonText;
    }

    public void setShowPrice(boolean showPrice) {
        mShowPrice = showPrice;
    }

    private void initMultiType() {
        // Checks run top to bottom and the first match wins. A book flagged both as a reading room
        // and as a headline gets type 15, because the reading-room test comes before the headline
        // test; a book matching nothing falls back to the other-book type.
        setMultiTypeDelegate(new MultiTypeDelegate<Book>() {
            @Override
            protected int getItemType(Book book) {
                if (book.isAudioSuggest()) {
                    return BOOK_LIST_TYPE_AUDIO_SUGGEST;
                } else if (book.isAgent()) {
                    return BOOK_LIST_TYPE_AGENT;
                } else if (book.isExplain()) {
                    return BOOK_LIST_TYPE_EXPLAIN;
                } else if (book.isAudioCourse() || book.isVideoCourse()) {
                    return BOOK_LIST_TYPE_COURSE;
                } else if (book.isKidStory()) {
                    return BOOK_LIST_TYPE_KID_STORY;
                } else if (book.isKidWalkman()) {
                    return BOOK_LIST_TYPE_KID_WALKMAN;
                } else if (book.isKidSong()) {
                    return BOOK_LIST_TYPE_KID_SONG;
                } else if (book.isKidAudioCourse() || book.isKidVideoCourse()) {
                    return BOOK_LIST_TYPE_KID_COURSE;
                } else if (book.isHeadlineReadingRoom()) {
                    return BOOK_LIST_TYPE_HEADLINE_READING_ROOM;
                } else if (book.isHeadline()) {
                    return BOOK_LIST_TYPE_HEADLINE;
                } else {
                    return BOOK_LIST_TYPE_OTHER_BOOK;
                }
            }
        });

        // Kid story, walkman and song share one layout, and convert sends all three to the same
        // binder.
        getMultiTypeDelegate()
                .registerItemType(BOOK_LIST_TYPE_AUDIO_SUGGEST, R.layout.item_book_edit_list_audio_suggest)
                .registerItemType(BOOK_LIST_TYPE_AGENT, R.layout.item_book_edit_list_agent)
                .registerItemType(BOOK_LIST_TYPE_EXPLAIN, R.layout.item_book_edit_list_explain)
                .registerItemType(BOOK_LIST_TYPE_COURSE, R.layout.item_book_edit_list_course)
                .registerItemType(BOOK_LIST_TYPE_OTHER_BOOK, R.layout.item_book_edit_list_other)
                .registerItemType(BOOK_LIST_TYPE_KID_STORY, R.layout.item_book_edit_list_kid)
                .registerItemType(BOOK_LIST_TYPE_KID_WALKMAN, R.layout.item_book_edit_list_kid)
                .registerItemType(BOOK_LIST_TYPE_KID_SONG, R.layout.item_book_edit_list_kid)
                .registerItemType(BOOK_LIST_TYPE_KID_COURSE, R.layout.item_book_edit_list_kid_course)
                .registerItemType(BOOK_LIST_TYPE_HEADLINE_READING_ROOM, R.layout.item_book_edit_list_headline_reading_room)
                .registerItemType(BOOK_LIST_TYPE_HEADLINE, R.layout.item_book_edit_list_headline);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // Registering the child ids here, once per holder, lets clicks on these three views reach
        // the adapter's child-click listener, which tells them apart by view id, without re-adding
        // listeners on every bind.
        viewHolder.addOnClickListener(R.id.layout_item);
        viewHolder.addOnClickListener(R.id.btn_open_book);
        viewHolder.addOnClickListener(R.id.btn_delete);
        return viewHolder;
    }

    /**
     * The switch keys on the holder's view type, which the delegate already chose, so the per-type
     * binder always matches the inflated layout; unknown types use the other-book binder.
     */
    @Override
    protected void convert(BaseViewHolder holder, Book book) {
        /** Render all common **/
        convertForAll(holder, book);

        /** Render by type **/
        switch (holder.getItemViewType()) {
            case BOOK_LIST_TYPE_AUDIO_SUGGEST:
                convertForAudioSuggest(holder, book);
                break;

            case BOOK_LIST_TYPE_AGENT:
                convertForAgent(holder, book);
                break;

            case BOOK_LIST_TYPE_EXPLAIN:
                convertForExplain(holder, book);
                break;

            case BOOK_LIST_TYPE_KID_STORY:
            case BOOK_LIST_TYPE_KID_WALKMAN:
            case BOOK_LIST_TYPE_KID_SONG:
                convertForKid(holder, book);
                break;

            case BOOK_LIST_TYPE_KID_COURSE:
                convertForKidCourse(holder, book);
                break;

            case BOOK_LIST_TYPE_COURSE:
                convertForCourse(holder, book);
                break;

            case BOOK_LIST_TYPE_HEADLINE:
            case BOOK_LIST_TYPE_HEADLINE_READING_ROOM:
                convertForHeadline(holder, book);
                break;

            case BOOK_LIST_TYPE_OTHER_BOOK:
            default:
                convertForOtherBook(holder, book);
                break;
        }
    }

    /**
     * Logic for all
     */
    private void convertForAll(BaseViewHolder holder, Book book) {
        // ivCover and btnOpenBook are dereferenced on every bind, so every registered layout needs
        // these ids.
        ImageView ivCover = holder.getView(R.id.iv);
        TextView tvMediumType = holder.getView(R.id.tv_medium_type);
        ImageView ivGoodTag = holder.getView(R.id.iv_is_good_or_best_selling);
        TextView btnOpenBook = holder.getView(R.id.btn_open_book);
        TextView btnDelete = holder.getView(R.id.btn_delete);

        ImageLoader.loadSmallImage(ivCover.getContext(), ivCover, book.coverUrl);
        book.showMediumType(tvMediumType);
        book.showGoodBookTag(ivGoodTag);

        // Because the text is applied on every bind when set, recycled holders all show the same
        // delete label.
        if (!TextUtils.isEmpty(mDeleteButtonText)) {
            btnDelete.setText(mDeleteButtonText);
        }

        // An offline, non-epub book with chapters still missing shows a fixed download label with
        // kid or standard styling. An online agent book hides the button, and any other book lets
        // Book set its own label. For example, an offline agent epub skips the first branch on
        // isEpub and the second on offline mode, so it reaches the third branch.
        if (book.isOffLineMode && !book.isEpub() && !book.isAllChapterDownloaded) {
            btnOpenBook.setText("查看下载");
            btnOpenBook.setBackgroundResource(book.isKid() ? R.drawable.app_bg_btn_tag_kid : R.drawable.app_bg_btn_tag);
            btnOpenBook.setTextColor(mActivity.getResources().getColor(book.isKid() ? R.color.app_color_text_primary_kid : R.color.app_color_text_primary));
            // The button is made visible explicitly because a recycled holder may still carry GONE
            // from an online agent row.
            btnOpenBook.setVisibility(View.VISIBLE);
        } else if (!book.isOffLineMode && book.isAgent()) {
            btnOpenBook.setVisibility(View.GONE);
        } else {
            book.setOpenButtonText(btnOpenBook);
            btnOpenBook.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Logic for audio suggest
     */
    private void convertForAudioSuggest(BaseViewHolder holder, Book book) {
        // The period number is wrapped in fixed prefix and suffix characters to form the issue
        // label.
        holder.setText(R.id.tv_suggest_period, "第" + book.periodNum + "期");
        holder.setText(R.id.tv_title, book.title);
        holder.setText(R.id.tv_editor_rec, book.introduction);
        holder.setText(R.id.tv_copy_right, book.getCopyRight());

        TextView tvPrice = holder.getView(R.id.tv_price);
        if (!mShowPrice) tvPrice.setVisibility(View.GONE);
        if (tvPrice != null) {
            book.showBookPrice(tvPrice);
        }

        TextView suggestPeriod = holder.getView(R.id.tv_suggest_period);
        TextView suggestLine = holder.getView(R.id.tv_suggest_period_line);
        // A period number of 0 hides both the label and its divider; any other value shows them
        // again, which resets state left on recycled holders.
        if (book.periodNum == 0) {
            suggestPeriod.setVisibility(View.GONE);
            suggestLine.setVisibility(View.GONE);
        } else {
            suggestPeriod.setVisibility(View.VISIBLE);
            suggestLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logic for agent
     */
    private void convertForAgent(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_name, book.name);
        holder.setText(R.id.tv_editor_rec, book.introduction);
        // The press name is shown after a fixed label prefix.
        holder.setText(R.id.tv_press, "出版社：" + book.press);
        holder.setText(R.id.tv_author, book.getAuthorAndType());
    }

    /**
     * Logic for explain
     */
    private void convertForExplain(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_name, book.name);
        holder.setText(R.id.tv_title, book.title);
        holder.setText(R.id.tv_copy_right, book.getCopyRightForExplain());
        convertForPriceOrDiscountPrice(holder, book);
    }

    /**
     * Logic for course
     */
    private void convertForCourse(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_name, book.name);
        holder.setText(R.id.tv_editor_rec, book.recommendation);
        holder.setText(R.id.tv_copy_right, book.getCopyRightForCourse());
        // The catalog count is shown with a fixed episode suffix.
        holder.setText(R.id.tv_catalog_count, book.getCatalogNum() + "集");
        // BaseViewHolder.setGone treats its second argument as "visible", so the count shows only
        // when prices are shown.
        holder.setGone(R.id.tv_catalog_count, mShowPrice);
        convertForPriceOrDiscountPrice(holder, book);
    }

    private void convertForKid(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_name, book.name);
        holder.setText(R.id.tv_introduction, book.recommendation);

        final FlexboxLayout flexboxLayout = holder.getView(R.id.layout_tag_list);
        // Old tags are cleared first because a recycled holder still holds the previous book's
        // tags, so a book without tags shows none.
        flexboxLayout.removeAllViews();

        if (book.typeTagList == null || book.typeTagList.isEmpty()) return;
        flexboxLayout.setVisibility(View.VISIBLE);

        // At most the first two tags are considered. Null or blank entries among them are skipped
        // rather than replaced by later ones, so a list of [null, "A", "B"] shows only "A".
        final int TAG_COUNT = 2;
        final int tagSize = Math.min(book.typeTagList.size(), TAG_COUNT);
        for (int i = 0; i < tagSize; i++) {
            if (book.typeTagList.get(i) == null || TextUtils.isEmpty(book.typeTagList.get(i).name)) continue;
            Render.getInstance().addKidBookListTag(mActivity, book.typeTagList.get(i).name, flexboxLayout);
        }
    }

    private void convertForKidCourse(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_name, book.name);
        holder.setText(R.id.tv_editor_rec, book.recommendation);
        holder.setText(R.id.tv_copy_right, book.getCopyRightForCourse());
        holder.setText(R.id.tv_catalog_count, book.getCatalogNum() + "集");
        holder.setGone(R.id.tv_catalog_count, mShowPrice);

        TextView tvPrice = holder.getView(R.id.tv_price);
        // When prices are off, both the price and its divider line are hidden.
        if (!mShowPrice) {
            tvPrice.setVisibility(View.GONE);
            holder.getView(R.id.tv_line).setVisibility(View.GONE);
        }
        book.showBookPrice(tvPrice);
    }

    private void convertForHeadline(BaseViewHolder holder, Book book) {
        // Both headline types bind only the name and the introduction.
        holder.setText(R.id.tv_name, book.name);
        holder.setText(R.id.tv_introduction, book.introduction);
    }

    /**
     * Logic for other book
     */
    private void convertForOtherBook(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_name, book.name);
        holder.setText(R.id.tv_editor_rec, book.introduction);
        holder.setText(R.id.tv_copy_right, book.getCopyRight());
        convertForPriceOrDiscountPrice(holder, book);
    }

    /**
     * Logic for price
     */
    private void convertForPriceOrDiscountPrice(BaseViewHolder holder, Book book) {
        // The whole price block is visible only when prices are shown.
        holder.setGone(R.id.layout_price, mShowPrice);

        View catalogLayout = holder.getView(R.id.layout_catalog_count);
        // The catalog and line views exist only in some layouts, hence the null checks; the
        // catalog is hidden for time-limited or discount books.
        if(catalogLayout != null)
            catalogLayout.setVisibility(book.isValidTimeBook() || book.isDiscountBook() ? View.GONE : View.VISIBLE);
        View lineView = holder.getView(R.id.tv_line);
        if(lineView != null)
            lineView.setVisibility(mShowPrice ? View.VISIBLE : View.GONE);
        // Non-discount books show the plain price. Discount books show the logo and the old price,
        // plus the discount price only when they are not free in time. A book that is free in time
        // therefore shows the free logo text and the struck-out old price, with an empty discount
        // price.
        holder.setGone(R.id.tv_price, !book.isDiscountBook());
        holder.setGone(R.id.tv_discount_price_logo, book.isDiscountBook());
        holder.setGone(R.id.tv_discount_price, book.isDiscountAndNotFreeInTime());
        holder.setGone(R.id.tv_discount_old_price, book.isDiscountBook());

        holder.setText(R.id.tv_discount_price_logo, book.isFreeInTime()? "限时免费" : "限时");
        holder.setText(R.id.tv_discount_price, book.isDiscountAndNotFreeInTime()? book.discountPrice + "书币" : "");
        holder.setText(R.id.tv_discount_old_price, book.isDiscountBook() ? book.price + "书币" : "");
        TextView tvPrice = holder.getView(R.id.tv_price);
        TextView tvDiscountOldPrice = holder.getView(R.id.tv_discount_old_price);
        if (tvPrice != null) {
            book.showBookPrice(tvPrice);
        }
        // setFlags replaces every paint flag, so anti-aliasing is set alongside the strike-through
        // to keep it. This view is dereferenced without a check, so every layout that reaches this
        // method needs it.
        tvDiscountOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
    }
}
