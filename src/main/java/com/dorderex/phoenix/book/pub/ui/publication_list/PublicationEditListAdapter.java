/*
 * Binds a list of publications (subjects, single chapters and books of many kinds) to RecyclerView
 * rows for an editing screen, where each row has open and delete buttons. At construction a
 * multi-type delegate maps each item to a view type through the subject, chapter and book
 * classifiers, and registers one layout for each type. onCreateViewHolder wires the shared click
 * ids and sizes subject covers. convert then routes each item by the same flags to a binder for
 * its kind, and book rows first pass through convertForAll for the views that all book layouts
 * share. The activity, delete-button text and price flag are set from outside and read during
 * binding, so they must be set before rows are bound.
 */
package com.dorderex.phoenix.book.pub.ui.publication_list;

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
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.Publication;
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 出版物列表 - 编辑模式
 */
public class PublicationEditListAdapter extends BaseItemDraggableAdapter<Publication, BaseViewHolder> {

    // 音频推荐
    private static final int PUBLICATION_LIST_TYPE_AUDIO_SUGGEST = 1;
    // 代理图书
    private static final int PUBLICATION_LIST_TYPE_AGENT = 2;
    // 讲解类图书
    private static final int PUBLICATION_LIST_TYPE_EXPLAIN = 3;
    // 视频课、音频课
    private static final int PUBLICATION_LIST_TYPE_COURSE = 4;
    // 其他普通图书
    private static final int PUBLICATION_LIST_TYPE_OTHER_BOOK = 5;
    // 故事书
    private static final int PUBLICATION_LIST_TYPE_KID_STORY = 10;
    // 随身听
    private static final int PUBLICATION_LIST_TYPE_KID_WALKMAN = 11;
    // 儿童歌曲
    private static final int PUBLICATION_LIST_TYPE_KID_SONG = 12;
    // 儿童音视频课
    private static final int PUBLICATION_LIST_TYPE_KID_COURSE = 13;
    // 头条类单篇内容
    private static final int PUBLICATION_LIST_TYPE_HEADLINE = 14;
    // 阅读室章节
    private static final int PUBLICATION_LIST_TYPE_HEADLINE_READING_ROOM = 15;
    // 视频书
    private static final int PUBLICATION_LIST_TYPE_VIDEO_BOOK = 16;
    // 专题
    private static final int PUBLICATION_LIST_TYPE_SUBJECT = 17;

    /**
     * Passed to Render when kid tag views are created, and null unless setActivity has been
     * called.
     */
    private BaseActivity mActivity;
    /**
     * When null or empty, the delete button keeps the text from its layout.
     */
    private String mDeleteButtonText;
    /**
     * Read at bind time, so a change only affects rows bound after it.
     */
    private boolean mShowPrice = true;

    public PublicationEditListAdapter(List<Publication> data) {
        super(data);
        // The type delegate must be installed in the constructor, before the RecyclerView asks for
        // any view type.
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

// MultiType >>>>>>>>>>>>>>>>>>>>>>>>>>

    private void initMultiType() {
        setMultiTypeDelegate(new MultiTypeDelegate<Publication>() {
            @Override
            protected int getItemType(Publication publication) {
                // Subject is checked before chapter and book, so an item whose flags overlap takes
                // the first check that holds. An item matching none of them gets type 0.
                if (publication.isSubject()) {
                    return getSubjectItemType(publication.special);
                } else if (publication.isBookChapter()) {
                    return getChapterItemType(publication.headline);
                } else if (publication.isBook()) {
                    return getMediumItemType(publication.book);
                } else {
                    return 0;
                }
            }
        });

        registerItemType();
    }

    private int getChapterItemType(BookChapter headline) {
        if (headline.isHeadlineReadingRoom()) {// 阅读室章节
            return PUBLICATION_LIST_TYPE_HEADLINE_READING_ROOM;
        }
        return PUBLICATION_LIST_TYPE_HEADLINE;// 单篇内容
    }

    private int getMediumItemType(Book book) {

        // The checks run in a fixed priority and the first true one wins. For example, a book that
        // is both agent and explain gets the agent type. A book matching none of them falls
        // through to the plain book type.
        if (book.isAudioSuggest()) return PUBLICATION_LIST_TYPE_AUDIO_SUGGEST;

        if (book.isAgent()) return PUBLICATION_LIST_TYPE_AGENT;

        if (book.isExplain()) return PUBLICATION_LIST_TYPE_EXPLAIN;

        if (book.isAudioCourse() || book.isVideoCourse())
            return PUBLICATION_LIST_TYPE_COURSE;

        if (book.isKidStory()) return PUBLICATION_LIST_TYPE_KID_STORY;

        if (book.isKidWalkman()) return PUBLICATION_LIST_TYPE_KID_WALKMAN;

        if (book.isKidSong()) return PUBLICATION_LIST_TYPE_KID_SONG;

        if (book.isKidAudioCourse() || book.isKidVideoCourse())
            return PUBLICATION_LIST_TYPE_KID_COURSE;

        if (book.isVideoBook()) return PUBLICATION_LIST_TYPE_VIDEO_BOOK;

        return PUBLICATION_LIST_TYPE_OTHER_BOOK;
    }

    private int getSubjectItemType(Subject special) {
        // The subject itself is not inspected, so every subject shares one type.
        return PUBLICATION_LIST_TYPE_SUBJECT;
    }

    private void registerItemType() {
        // Several types share a layout: the three kid types use one, and the two headline types
        // use another. The separate type numbers are what convertForBook switches on.
        getMultiTypeDelegate()

                // 音频推荐
                .registerItemType(PUBLICATION_LIST_TYPE_AUDIO_SUGGEST, R.layout.item_book_edit_list_audio_suggest)

                // 代理图书
                .registerItemType(PUBLICATION_LIST_TYPE_AGENT, R.layout.item_book_edit_list_agent)

                // 讲解类图书
                .registerItemType(PUBLICATION_LIST_TYPE_EXPLAIN, R.layout.item_book_edit_list_explain)

                // 视频课、音频课
                .registerItemType(PUBLICATION_LIST_TYPE_COURSE, R.layout.item_book_edit_list_course)

                // 其他普通图书
                .registerItemType(PUBLICATION_LIST_TYPE_OTHER_BOOK, R.layout.item_book_edit_list_other)

                // 儿童故事书
                .registerItemType(PUBLICATION_LIST_TYPE_KID_STORY, R.layout.item_book_edit_list_kid)

                // 儿童随身听
                .registerItemType(PUBLICATION_LIST_TYPE_KID_WALKMAN, R.layout.item_book_edit_list_kid)

                // 儿童歌曲
                .registerItemType(PUBLICATION_LIST_TYPE_KID_SONG, R.layout.item_book_edit_list_kid)

                // 儿童音视频课
                .registerItemType(PUBLICATION_LIST_TYPE_KID_COURSE, R.layout.item_book_edit_list_kid_course)

                // 头条类单篇内容
                .registerItemType(PUBLICATION_LIST_TYPE_HEADLINE, R.layout.item_chapter_edit_list_headline)

                // 阅读室章节
                .registerItemType(PUBLICATION_LIST_TYPE_HEADLINE_READING_ROOM, R.layout.item_chapter_edit_list_headline)

                // 视频书
                .registerItemType(PUBLICATION_LIST_TYPE_VIDEO_BOOK, R.layout.item_book_edit_list_video)

                // 专题
                .registerItemType(PUBLICATION_LIST_TYPE_SUBJECT, R.layout.item_subject_edit_list);
    }

// MultiType <<<<<<<<<<<<<<<<<<<<<<<<<<

// ViewHolder >>>>>>>>>>>>>>>>>>>>>>>>>>

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class inflates the layout registered for viewType.
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);

        // These three ids are routed to the item-child click listener that the presenter sets,
        // which handles each of them.
        holder.addOnClickListener(R.id.layout_item);
        holder.addOnClickListener(R.id.btn_open_book);
        holder.addOnClickListener(R.id.btn_delete);

        // 更改图片宽高
        if (viewType == HEADER_VIEW) {
            // 头部视图
            return holder;
        } else if (viewType == PUBLICATION_LIST_TYPE_SUBJECT) {
            // Header rows are returned untouched. Only subject rows get their cover resized, and
            // only when the layout contains the cover view.
            ImageView ivCover = holder.getView(R.id.iv);
            if (ivCover == null) return holder;

            // The cover spans the screen width minus the padding on both sides, at a 3:1 aspect
            // ratio. Example: a 1080 px screen with 30 px padding gives 1020 by 340. The +0.5
            // before the int cast rounds to the nearest pixel.
            double contentWidth = FidelityApp.getInstance().getScreenWidth()
                    - Render.getInstance().getPagePadding() * 2;
            double width = contentWidth;
            double height = contentWidth * (100 / 300D);

            ViewGroup.LayoutParams layoutParams = ivCover.getLayoutParams();
            layoutParams.width = (int) (width + 0.5);
            layoutParams.height = (int) (height + 0.5);
            ivCover.setLayoutParams(layoutParams);

            View soldOutView = holder.getView(R.id.layout_sold_out);
            if (soldOutView != null) {
                // The overlay receives the cover's own LayoutParams instance, already sized above,
                // so it matches the cover exactly.
                ViewGroup.LayoutParams layoutParams2 = ivCover.getLayoutParams();
                layoutParams2.width = (int) (width + 0.5);
                layoutParams2.height = (int) (height + 0.5);
                soldOutView.setLayoutParams(layoutParams2);
            }
        }

        return holder;
    }

// ViewHolder <<<<<<<<<<<<<<<<<<<<<<<<<<

// Rendering >>>>>>>>>>>>>>>>>>>>>>>>>>

    @Override
    protected void convert(BaseViewHolder helper, Publication item) {
        // Routes on the item flags in the same order as the type delegate, and an item with none
        // of them binds nothing.
        if (item.isSubject()) {
            convertForSubject(helper, item.special);
        } else if (item.isBookChapter()) {
            convertForBookChapter(helper, item.headline);
        } else if (item.isBook()) {
            convertForBook(helper, item.book);
        }
    }

    private void convertForBookChapter(BaseViewHolder helper, BookChapter item) {
        // Both branches bind the same way, because convertForHeadline reads the reading-room
        // difference from the chapter itself.
        int type = helper.getItemViewType();
        if (type == PUBLICATION_LIST_TYPE_HEADLINE_READING_ROOM) {
            convertForHeadline(helper, item);
        } else {
            convertForHeadline(helper, item);
        }
    }

    private void convertForBook(BaseViewHolder helper, Book book) {

        // Shared views (cover, type tag, good-book tag, open and delete buttons) are bound before
        // the type-specific part. The cover is dereferenced without a check, so every book layout
        // must contain it.
        convertForAll(helper, book);

        int type = helper.getItemViewType();
        // The switch relies on the view type that getMediumItemType assigned. The plain book type,
        // and any type not listed, fall to convertForOtherBook.
        switch (type) {
            case PUBLICATION_LIST_TYPE_AUDIO_SUGGEST:
                convertForAudioSuggest(helper, book);
                break;
            case PUBLICATION_LIST_TYPE_AGENT:
                convertForAgent(helper, book);
                break;
            case PUBLICATION_LIST_TYPE_EXPLAIN:
                convertForExplain(helper, book);
                break;
            case PUBLICATION_LIST_TYPE_COURSE:
                convertForCourse(helper, book);
                break;
            case PUBLICATION_LIST_TYPE_KID_STORY:
                convertForKid(helper, book);
                break;
            case PUBLICATION_LIST_TYPE_KID_WALKMAN:
                convertForKid(helper, book);
                break;
            case PUBLICATION_LIST_TYPE_KID_SONG:
                convertForKid(helper, book);
                break;
            case PUBLICATION_LIST_TYPE_KID_COURSE:
                convertForKidCourse(helper, book);
                break;
            case PUBLICATION_LIST_TYPE_VIDEO_BOOK:
                convertForVideoBook(helper, book);
                break;
            default:
                convertForOtherBook(helper, book);
                break;
        }
    }

    private void convertForSubject(BaseViewHolder helper, Subject special) {
        // Every view read here is dereferenced without a null check, so the subject layout must
        // contain all of them.
        ImageView iv = helper.getView(R.id.iv);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvInfo = helper.getView(R.id.tv_info);

        View layoutInfo = helper.getView(R.id.layout_info);
        TextView tvInfoBookCount = helper.getView(R.id.tv_info_book_count);
        TextView tvInfoHeatCount = helper.getView(R.id.tv_info_heat_count);

        View layoutSoldOut = helper.getView(R.id.layout_sold_out);

        ImageLoader.loadImageInBanner(iv.getContext(), iv, special.specialPicture);
        tvName.setText(special.specialName);
        tvInfo.setText(special.specialDetail);
        layoutInfo.setVisibility(special.hasBookCountAndHeatCount()
                ? View.VISIBLE : View.GONE);
        special.showBookCount(tvInfoBookCount);
        special.showHeatCount(tvInfoHeatCount);

        // Only state 2 is drawn as normal. Any other state shows the sold-out overlay and greys
        // both texts, and INVISIBLE keeps the overlay's space in the layout. Both branches set
        // every property because the holder is reused for other subjects.
        if (special.onSaleState == 2) {
            layoutSoldOut.setVisibility(View.INVISIBLE);
            tvName.setTextColor(0xFF333333);
            tvInfo.setTextColor(0xFF999999);
        } else {
            layoutSoldOut.setVisibility(View.VISIBLE);
            tvName.setTextColor(0xFFCCCCCC);
            tvInfo.setTextColor(0xFFCCCCCC);
        }
    }

    private void convertForHeadline(BaseViewHolder helper, BookChapter item) {
        ImageView iv = helper.getView(R.id.iv);
        TextView tvMediumType = helper.getView(R.id.tv_medium_type); // 头条类型
        TextView tvDuration = helper.getView(R.id.tv_duration); // 时长
        TextView btnOpenBook = helper.getView(R.id.btn_open_book);
        TextView tvTitle = helper.getView(R.id.tv_title);
        // The title is composed from the book name and the catalog name by Render.
        Render.getInstance().setVideoBookName(tvTitle, item.bookName, item.catalogName);
        helper.setText(R.id.tv_sub_title, item.subtitle);
        helper.setText(R.id.tv_heat, item.heatNum);

        ImageLoader.loadSmallImageWithRect(iv.getContext(), iv, item.articleIcon);
        // Only audio headlines show a duration. The view is hidden otherwise so that a recycled
        // row does not keep a stale value.
        if (item.isHeadlineAudio()) {
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(item.duration);
        } else {
            tvDuration.setVisibility(View.GONE);
        }

        // 已下架
        if (item.onSaleState == 1) {
            // State 1 draws the button as off sale with greyed colours, and the presenter ignores
            // taps on such chapters.
            btnOpenBook.setText("已下架");
            btnOpenBook.setTextColor(btnOpenBook.getResources().getColor(R.color.app_color_text_unable));
            btnOpenBook.setBackgroundResource(R.drawable.app_bg_btn_tag_unable);
        } else {
            // Audio items get a play label and all others get a details label.
            btnOpenBook.setText(item.isHeadlineAudio() ? "播放" : "详情");
            btnOpenBook.setTextColor(btnOpenBook.getResources().getColor(R.color.app_color_text_primary));
            btnOpenBook.setBackgroundResource(R.drawable.app_bg_btn_tag);
        }

        // 阅读室章节不显示类型，其余显示为资讯
        if (item.isHeadlineReadingRoom()) {
            tvMediumType.setVisibility(View.GONE);
        } else {
            tvMediumType.setVisibility(View.VISIBLE);
            tvMediumType.setText("资讯");
        }
    }

    private void convertForAll(BaseViewHolder helper, Book book) {
        ImageView iv = helper.getView(R.id.iv);
        TextView tvMediumType = helper.getView(R.id.tv_medium_type);
        ImageView ivIsGoodOrBestSelling = helper.getView(R.id.iv_is_good_or_best_selling); // 是否精品/畅销
        TextView btnOpenBook = helper.getView(R.id.btn_open_book);
        TextView btnDelete = helper.getView(R.id.btn_delete);

        // The Book draws its cover, medium type and good-book tag onto the views passed to it.
        ImageLoader.loadSmallImage(iv.getContext(), iv, book.coverUrl);
        book.showMediumType(tvMediumType);
        book.showGoodBookTag(ivIsGoodOrBestSelling);

        // The text is only overridden when it was set, otherwise the layout's own label stays.
        if (!TextUtils.isEmpty(mDeleteButtonText)) {
            btnDelete.setText(mDeleteButtonText);
        }

        // 离线模式，非epub并且没有下载完的
        if (book.isOffLineMode && !book.isEpub() && !book.isAllChapterDownloaded) {
            // Offline books that are not epub and still have undownloaded chapters get a
            // download-view label instead of an open label. Online agent books get no open button.
            // Each branch sets visibility, so a recycled row's earlier state is replaced.
            btnOpenBook.setText("查看下载");
            btnOpenBook.setVisibility(View.VISIBLE);

        } else if (!book.isOffLineMode && book.isAgent()) {
            btnOpenBook.setVisibility(View.GONE);

        } else {
            // The book chooses its own open-button text.
            book.setOpenButtonText(btnOpenBook);
            btnOpenBook.setVisibility(View.VISIBLE);
        }
    }

    private void convertForAudioSuggest(BaseViewHolder helper, Book book) {
        // The period label is 第N期, with N taken from periodNum. It is hidden further down when
        // periodNum is 0.
        helper.setText(R.id.tv_suggest_period, "第" + book.periodNum + "期");
        helper.setText(R.id.tv_title, book.title);
        helper.setText(R.id.tv_editor_rec, book.introduction);
        helper.setText(R.id.tv_copy_right, book.getCopyRight());

        TextView tvPrice = helper.getView(R.id.tv_price);

        // With prices off the price view is hidden, but its text is still filled in below.
        if (!mShowPrice) {
            tvPrice.setVisibility(View.GONE);
        }

        // 图书价格
        if (tvPrice != null) book.showBookPrice(tvPrice);

        TextView tvSuggestPeriod = helper.getView(R.id.tv_suggest_period);
        TextView tvSuggestPeriodLine = helper.getView(R.id.tv_suggest_period_line);

        // A period number of 0 hides both the period label and its separator line, and any other
        // value shows them.
        if (book.periodNum == 0) {
            tvSuggestPeriod.setVisibility(View.GONE);
            tvSuggestPeriodLine.setVisibility(View.GONE);

        } else {
            tvSuggestPeriod.setVisibility(View.VISIBLE);
            tvSuggestPeriodLine.setVisibility(View.VISIBLE);
        }
    }

    private void convertForAgent(BaseViewHolder helper, Book item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_editor_rec, item.introduction);
        helper.setText(R.id.tv_press, "出版社：" + item.press);
        // The author line comes from the book's combined author-and-type string.
        helper.setText(R.id.tv_author, item.getAuthorAndType());
    }

    private void convertForExplain(BaseViewHolder helper, Book item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_copy_right, item.getCopyRightForExplain());

        // Explain, course and plain book rows all share the price block logic in
        // convertForPriceOrDiscountPrice.
        convertForPriceOrDiscountPrice(helper, item);
    }

    private void convertForCourse(BaseViewHolder helper, Book item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_editor_rec, item.recommendation);
        helper.setText(R.id.tv_copy_right, item.getCopyRightForCourse());
        // The episode count is shown as the catalog number followed by 集.
        helper.setText(R.id.tv_catalog_count, item.getCatalogNum() + "集");

        convertForPriceOrDiscountPrice(helper, item);
    }

    private void convertForKid(BaseViewHolder helper, Book item) {
        // 标题
        helper.setText(R.id.tv_name, item.name);
        // 简介
        helper.setText(R.id.tv_introduction, item.recommendation);
        // 类型
        FlexboxLayout layoutTagList = helper.getView(R.id.layout_tag_list);
        // Removes the tags left from the previous item this recycled row showed, before new ones
        // are added.
        layoutTagList.removeAllViews();
        if (item.typeTagList != null && !item.typeTagList.isEmpty()) {
            layoutTagList.setVisibility(View.VISIBLE);
            // At most two tags are added, and the cap counts positions, not valid tags. With the
            // list [null, A, B] only A is shown, because B is in the third position.
            int max = Math.min(item.typeTagList.size(), 2);
            for (int i = 0; i < max; i ++) {
                if (item.typeTagList.get(i) != null && !TextUtils.isEmpty(item.typeTagList.get(i).name)) {
                    Render.getInstance().addKidBookListTag(mActivity, item.typeTagList.get(i).name, layoutTagList);
                }
            }
        }
    }

    private void convertForKidCourse(BaseViewHolder helper, Book item) {
        // 标题
        helper.setText(R.id.tv_name, item.name);
        // 简介
        helper.setText(R.id.tv_editor_rec, item.recommendation);
        // 版权
        helper.setText(R.id.tv_copy_right, item.getCopyRightForCourse());
        // 集数
        helper.setText(R.id.tv_catalog_count, item.getCatalogNum() + "集");
        // 价格
        TextView tvPrice = helper.getView(R.id.tv_price);
        // With prices off, both the price and its separator line are hidden, but the price text is
        // still written.
        if (!mShowPrice) {
            tvPrice.setVisibility(View.GONE);
            helper.getView(R.id.tv_line).setVisibility(View.GONE);
        }
        item.showBookPrice(tvPrice);
    }

    private void convertForVideoBook(BaseViewHolder helper, Book item) {
        // 标题
        TextView tvName = helper.getView(R.id.tv_name);
        // The title combines the column name and the book name through Render.
        Render.getInstance().setVideoBookName(tvName, item.columnName, item.name);
        // 简介
        helper.setText(R.id.tv_editor_rec, item.introduction);
        // 热度
        helper.setText(R.id.tv_heat, item.heatCount);
        // 时长
        helper.setText(R.id.tv_duration, item.duration);
    }

    private void convertForOtherBook(BaseViewHolder helper, Book item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_editor_rec, item.introduction);
        helper.setText(R.id.tv_copy_right, item.getCopyRight());

        convertForPriceOrDiscountPrice(helper, item);
    }

    private void convertForPriceOrDiscountPrice(BaseViewHolder helper, Book item) {
        // setGone shows the view when the flag is true and sets it to GONE otherwise, so the price
        // block is visible only when prices are on.
        helper.setGone(R.id.layout_price, mShowPrice);

        View layoutCatalogCount = helper.getView(R.id.layout_catalog_count);
        if (layoutCatalogCount != null) {
            // The episode count shows only for books that are neither time-limited nor discounted.
            // It is null-checked because the layout may lack it.
            layoutCatalogCount.setVisibility(!item.isValidTimeBook() && !item.isDiscountBook() ? View.VISIBLE : View.GONE);
        }

        View tvLine = helper.getView(R.id.tv_line);
        if (tvLine != null) {
            // The separator line follows the price flag.
            tvLine.setVisibility(mShowPrice ? View.VISIBLE : View.GONE);
        }

        // 原价
        helper.setGone(R.id.tv_price, !item.isDiscountBook());
        // 限时xx
        helper.setGone(R.id.tv_discount_price_logo, item.isDiscountBook());
        // 限时折扣价
        helper.setGone(R.id.tv_discount_price, item.isDiscountAndNotFreeInTime());
        // 限时原 原价
        helper.setGone(R.id.tv_discount_old_price, item.isDiscountBook());

        // 限时标签
        helper.setText(R.id.tv_discount_price_logo, item.isFreeInTime() ? "限时免费" : "限时");
        // 价格
        helper.setText(R.id.tv_discount_price, item.isDiscountAndNotFreeInTime() ? item.discountPrice + "书币" : "");
        // 原价
        helper.setText(R.id.tv_discount_old_price, item.isDiscountBook() ? item.price + "书币" : "");

        // 图书价格
        TextView tvPrice = helper.getView(R.id.tv_price);
        // After the steps above, a discounted book that is not free, priced 30 with a discount
        // price of 15, hides tv_price, labels the logo 限时, and shows 15书币 as the discount price
        // with 30书币 as the old price. A book that is free for a limited time reads 限时免费 and hides
        // the discount price. A book without a discount shows only tv_price. tv_discount_old_price
        // is used without a null check, so every layout that reaches here must contain it.
        TextView tvDiscountOldPrice = helper.getView(R.id.tv_discount_old_price);
        // tv_price gets the book's price text whether or not it was hidden above.
        if (tvPrice != null) item.showBookPrice(tvPrice);
        // 中划线
        tvDiscountOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

// Rendering <<<<<<<<<<<<<<<<<<<<<<<<<<

}
