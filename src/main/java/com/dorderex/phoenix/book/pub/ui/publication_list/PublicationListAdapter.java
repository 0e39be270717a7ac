/*
 * Binds a mixed list of publications to a RecyclerView through BaseQuickAdapter's multi-type
 * support. The constructor installs a MultiTypeDelegate that picks a view type for each item: a
 * chapter headline, or one of many book kinds, with a separate family of book types when category
 * mode is on. Each view type is registered to a layout resource. When a row is bound, convert
 * sends chapters to convertForHeadline and books to convertForAll for the shared cover, tag,
 * button and rank views, then to a per-type method chosen by the holder's view type. The display
 * flags and the activity are state shared by type selection and binding, so they should be set
 * before rows are bound.
 */
package com.dorderex.phoenix.book.pub.ui.publication_list;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.google.android.flexbox.FlexboxLayout;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.Publication;
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * @Description : 出版物列表适配器
 */
public class PublicationListAdapter extends BaseQuickAdapter<Publication, BaseViewHolder> {
    /**
     * View type ids returned by getItemType and keyed to layouts in registerItemType. Each id must
     * be unique, because the same number drives both layout lookup and the switch in
     * convertForBook.
     */
    private static final int PUBLICATION_LIST_TYPE_AUDIO_SUGGEST = 1;
    private static final int PUBLICATION_LIST_TYPE_AGENT = 2; //书单（代理）
    private static final int PUBLICATION_LIST_TYPE_EXPLAIN = 3; //解读（代理）
    private static final int PUBLICATION_LIST_TYPE_COURSE = 4; //听课（代理）
    private static final int PUBLICATION_LIST_TYPE_OTHER_BOOK = 5;
    private static final int PUBLICATION_LIST_TYPE_CATEGORY_AUDIO_SUGGEST = 6; //书单（一级分类）
    private static final int PUBLICATION_LIST_TYPE_CATEGORY_EXPLAIN = 7; //解读（一级分类）
    private static final int PUBLICATION_LIST_TYPE_CATEGORY_COURSE = 8; //听课（一级分类）
    private static final int PUBLICATION_LIST_TYPE_CATEGORY_OTHER_BOOK = 9; //其他（一级分类）
    private static final int PUBLICATION_LIST_TYPE_KID_STORY = 10; // 书籍（儿童代理）
    private static final int PUBLICATION_LIST_TYPE_KID_WALKMAN = 11; // 有声书（儿童代理）
    private static final int PUBLICATION_LIST_TYPE_KID_SONG = 12; // 儿歌（儿童代理）
    private static final int PUBLICATION_LIST_TYPE_KID_COURSE = 13; // 课程（儿童代理）
    private static final int PUBLICATION_LIST_TYPE_HEADLINE = 14; // 头条
    private static final int PUBLICATION_LIST_TYPE_HEADLINE_READING_ROOM = 15; // 阅读室文章
    private static final int PUBLICATION_LIST_TYPE_VIDEO_BOOK = 16; // 公开课
    private static final int PUBLICATION_LIST_TYPE_RANK = 101;// 排行榜
    /**
     * Read only by convertForKid, as the context for kid tag views, so it must be set before any
     * kid row is bound.
     */
    private BaseActivity mActivity;
    public void setActivity(BaseActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Display flags read while choosing types and binding rows. Their setters only store the value
     * and start no rebind, so a change shows only on rows bound later. mIsCategoryMode and
     * mShowHeatCount also change which view type getMediumItemType returns.
     */
    private boolean mIsCategoryMode = false;
    private boolean mShowPrice = true;
    private boolean mShowExplainerName = true;
    private boolean mShowRank = false;
    private boolean mShowHeatCount = false;
    private boolean mShowValidTime = false;

    /**
     * The delegate and its layout table are installed here, before any row can be created, because
     * BaseQuickAdapter asks the delegate for both the type and the layout of each row.
     */
    public PublicationListAdapter(List<Publication> data) {
        super(data);
        initMultiType();
    }

    public void setCategoryMode(boolean categoryMode) {
        this.mIsCategoryMode = categoryMode;
    }

    public void setShowPrice(boolean showPrice) {
        this.mShowPrice = showPrice;
    }

    public void setShowExplainerName(boolean showExplainerName) {
        this.mShowExplainerName = showExplainerName;
    }

    public void setShowRank(boolean showRank) {
        this.mShowRank = showRank;
    }

    public void setShowHeatCount(boolean showHeatCount) {
        this.mShowHeatCount = showHeatCount;
    }

    public void setShowValidTime(boolean showValidTime) {
        this.mShowValidTime = showValidTime;
    }

    private void initMultiType() {
        // Classifies each item by the Publication's kind and passes the matching payload (special,
        // headline or book) to a helper. Subjects, and items of no known kind, get 0.
        setMultiTypeDelegate(new MultiTypeDelegate<Publication>() {
            @Override
            protected int getItemType(Publication publication) {
                if (publication.isSubject()) {
                    return getSubjectItemType(publication.special);
                } else if (publication.isBookChapter()) {
                    return getChapterItemType(publication.headline);
                } else if (publication.isBook()) {
                    return getMediumItemType(publication.book);
                }
                return 0;
            }
        });
        // Layouts are registered after the delegate is set, since registerItemType reaches the
        // delegate through getMultiTypeDelegate.
        registerItemType();
    }

    private int getSubjectItemType(Subject subject) {
        return 0;
    }

    /**
     * Reading-room chapters get their own id, but both headline ids map to the same layout.
     */
    private int getChapterItemType(BookChapter chapter) {
        if (chapter.isHeadlineReadingRoom()) {
            return PUBLICATION_LIST_TYPE_HEADLINE_READING_ROOM;
        }
        return PUBLICATION_LIST_TYPE_HEADLINE;
    }

    /**
     * Branch order settles cases where several Book predicates hold. Category mode overrides
     * everything, and inside it only four types exist. Outside it, an e-book or audio book becomes
     * a RANK row only while mShowHeatCount is on. Audio suggest is tested before agent, so a book
     * for which both hold gets AUDIO_SUGGEST. Example: with mShowHeatCount off, an e-book matching
     * no other test returns 5 (OTHER_BOOK); with the flag on, the same book returns 101 (RANK).
     */
    private int getMediumItemType(Book book) {
        if (mIsCategoryMode) {
            if (book.isAudioSuggest()) {
                return PUBLICATION_LIST_TYPE_CATEGORY_AUDIO_SUGGEST;
            } else if (book.isExplain()) {
                return PUBLICATION_LIST_TYPE_CATEGORY_EXPLAIN;

            } else if (book.isAudioCourse() || book.isVideoCourse()) {
                return PUBLICATION_LIST_TYPE_CATEGORY_COURSE;

            } else {
                return PUBLICATION_LIST_TYPE_CATEGORY_OTHER_BOOK;
            }
        } else if (mShowHeatCount && (book.isEBook() || book.isAudioBook())) {
            return PUBLICATION_LIST_TYPE_RANK;
        } else if (book.isAudioSuggest()) {
            return PUBLICATION_LIST_TYPE_AUDIO_SUGGEST;

        } else if (book.isAgent()) {
            return PUBLICATION_LIST_TYPE_AGENT;

        } else if (book.isExplain()) {
            return PUBLICATION_LIST_TYPE_EXPLAIN;

        } else if (book.isAudioCourse() || book.isVideoCourse()) {
            return PUBLICATION_LIST_TYPE_COURSE;

        } else if (book.isKidStory()) {
            return PUBLICATION_LIST_TYPE_KID_STORY;

        } else if (book.isKidWalkman()) {
            return PUBLICATION_LIST_TYPE_KID_WALKMAN;

        } else if (book.isKidSong()) {
            return PUBLICATION_LIST_TYPE_KID_SONG;

        } else if (book.isKidAudioCourse() || book.isKidVideoCourse()) {
            return PUBLICATION_LIST_TYPE_KID_COURSE;
        }else if(book.isVideoBook()){
            return PUBLICATION_LIST_TYPE_VIDEO_BOOK;
        }else {
            return PUBLICATION_LIST_TYPE_OTHER_BOOK;
        }
    }

    /**
     * Maps each view type to a layout. Some types share a layout: the three kid types share
     * item_book_list_kid, and both headline types share item_chapter_list_headline. Binders
     * therefore tell those rows apart by view type or by the data, not by layout.
     */
    private void registerItemType() {
        getMultiTypeDelegate()
                .registerItemType(PUBLICATION_LIST_TYPE_AUDIO_SUGGEST, R.layout.item_book_list_audio_suggest)
                .registerItemType(PUBLICATION_LIST_TYPE_AGENT, R.layout.item_book_list_agent)
                .registerItemType(PUBLICATION_LIST_TYPE_EXPLAIN, R.layout.item_book_list_explain)
                .registerItemType(PUBLICATION_LIST_TYPE_COURSE, R.layout.item_book_list_course)
                .registerItemType(PUBLICATION_LIST_TYPE_OTHER_BOOK, R.layout.item_book_list_other)

                .registerItemType(PUBLICATION_LIST_TYPE_CATEGORY_AUDIO_SUGGEST, R.layout.item_category_book_list_audio_suggest)
                .registerItemType(PUBLICATION_LIST_TYPE_CATEGORY_EXPLAIN, R.layout.item_category_book_list_explain)
                .registerItemType(PUBLICATION_LIST_TYPE_CATEGORY_COURSE, R.layout.item_category_book_list_course)
                .registerItemType(PUBLICATION_LIST_TYPE_CATEGORY_OTHER_BOOK, R.layout.item_category_book_list_other)

                .registerItemType(PUBLICATION_LIST_TYPE_KID_STORY, R.layout.item_book_list_kid)
                .registerItemType(PUBLICATION_LIST_TYPE_KID_WALKMAN, R.layout.item_book_list_kid)
                .registerItemType(PUBLICATION_LIST_TYPE_KID_SONG, R.layout.item_book_list_kid)
                .registerItemType(PUBLICATION_LIST_TYPE_KID_COURSE, R.layout.item_book_list_kid_course)
                .registerItemType(PUBLICATION_LIST_TYPE_HEADLINE, R.layout.item_chapter_list_headline)
                .registerItemType(PUBLICATION_LIST_TYPE_HEADLINE_READING_ROOM, R.layout.item_chapter_list_headline)
                .registerItemType(PUBLICATION_LIST_TYPE_VIDEO_BOOK, R.layout.item_book_list_video)
                .registerItemType(PUBLICATION_LIST_TYPE_RANK, R.layout.item_book_list_rank);
    }

    /**
     * addOnClickListener marks btn_open_book as a child view whose clicks BaseQuickAdapter
     * forwards to its item-child-click listener. This lets the host handle the open button apart
     * from a tap on the row.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // The header view has no open button
        if (viewType == HEADER_VIEW) {
            return holder;
        }
        holder.addOnClickListener(R.id.btn_open_book);
        return holder;
    }

    /**
     * Rank colours by position: indexes 0 to 2 are used for the first three rows, and index 3 for
     * every later ranked row.
     */
    private static final int[] RANK_TEXT_COLOR = {0xFFFB3200, 0xFFFF6633, 0xFFFF9966, 0xFFBEBEBE};

    /**
     * Dispatches on the Publication's kind with the same checks, in the same order, as
     * getItemType; a subject row gets no binding here.
     */
    @Override
    protected void convert(BaseViewHolder holder, Publication publication) {
        if (publication.isSubject()) {

        } else if (publication.isBookChapter()) {
            convertForBookChapter(holder, publication.headline);

        } else if (publication.isBook()) {
            convertForBook(holder, publication.book);

        }
    }

    /**
     * Both headline view types are bound the same way. convertForHeadline checks
     * isHeadlineReadingRoom on the chapter itself to decide whether to hide the medium label.
     */
    private void convertForBookChapter(BaseViewHolder holder, BookChapter chapter) {
        if (holder.getItemViewType() == PUBLICATION_LIST_TYPE_HEADLINE_READING_ROOM) {
            convertForHeadline(holder, chapter);
        } else {
            convertForHeadline(holder, chapter);
        }
    }

    /**
     * convertForAll first fills the views shared by book layouts, then the switch fills the rest.
     * The switch keys on the view type from getMediumItemType, so a new type must be added in both
     * places. Any type not listed falls to convertForOtherBook.
     */
    private void convertForBook(BaseViewHolder holder, Book book) {
        convertForAll(holder, book);
        switch (holder.getItemViewType()) {
            case PUBLICATION_LIST_TYPE_AUDIO_SUGGEST://书单
                convertForAudioSuggest(holder, book);
                break;
            case PUBLICATION_LIST_TYPE_AGENT://代理
                convertForAgent(holder, book);
                break;
            case PUBLICATION_LIST_TYPE_EXPLAIN://解读
                convertForExplain(holder, book);
                break;
            case PUBLICATION_LIST_TYPE_COURSE://听课
                convertForCourse(holder, book);
                break;
            case PUBLICATION_LIST_TYPE_CATEGORY_AUDIO_SUGGEST://书单（一级分类）
                convertForCategoryAudioSuggest(holder, book);
                break;
            case PUBLICATION_LIST_TYPE_CATEGORY_EXPLAIN://解读（一级分类）
                convertForCategoryExplain(holder, book);
                break;
            case PUBLICATION_LIST_TYPE_CATEGORY_COURSE://听课（一级分类）
                convertForCategoryCourse(holder, book);
                break;
            case PUBLICATION_LIST_TYPE_CATEGORY_OTHER_BOOK://其他（一级分类）
                convertForCategoryOtherBook(holder, book);
                break;
            case PUBLICATION_LIST_TYPE_KID_STORY: // 书籍（儿童代理）
            case PUBLICATION_LIST_TYPE_KID_WALKMAN:// 有声书（儿童代理）
            case PUBLICATION_LIST_TYPE_KID_SONG:// 儿歌（儿童代理）
                convertForKid(holder, book);
                break;
            case PUBLICATION_LIST_TYPE_KID_COURSE: // 儿童课程（儿童代理）
                convertForKidCourse(holder, book);
                break;
            case PUBLICATION_LIST_TYPE_VIDEO_BOOK://公开课
                convertForVideoBook(holder, book);
                break;
            case PUBLICATION_LIST_TYPE_RANK://排行榜
                convertForRankBook(holder, book);
                break;
            default:
                convertForOtherBook(holder, book);
                break;
        }
    }

    /**
     * The title combines bookName and catalogName through Render, and the cover is loaded with a
     * rectangular small-image call.
     */
    private void convertForHeadline(BaseViewHolder holder, BookChapter chapter) {
        ImageView ivCover = holder.getView(R.id.iv);
        TextView tvMediumType = holder.getView(R.id.tv_medium_type);
        TextView tvDuration = holder.getView(R.id.tv_duration);
        TextView btnOpenBook = holder.getView(R.id.btn_open_book);
        TextView tvTitle = holder.getView(R.id.tv_title);
        Render.getInstance().setVideoBookName(tvTitle, chapter.bookName, chapter.catalogName);
        holder.setText(R.id.tv_sub_title, chapter.subtitle);
        holder.setText(R.id.tv_heat, chapter.heatNum);
        ImageLoader.loadSmallImageWithRect(ivCover.getContext(), ivCover, chapter.articleIcon);
        // Each branch below sets visibility, text and colours in both directions. A recycled
        // holder keeps the previous row's state, so one-sided updates would leak it into this row.
        if (chapter.isHeadlineAudio()) {
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(chapter.duration);
        } else {
            tvDuration.setVisibility(View.GONE);
        }

        // onSaleState 1 turns the open button into a disabled "已下架" label. Otherwise the button
        // reads "播放" for audio headlines and "详情" for others, in the primary style.
        if (chapter.onSaleState == 1) {
            btnOpenBook.setText("已下架");
            btnOpenBook.setTextColor(btnOpenBook.getResources().getColor(R.color.app_color_text_unable));
            btnOpenBook.setBackgroundResource(R.drawable.app_bg_btn_tag_unable);
        } else {
            btnOpenBook.setText(chapter.isHeadlineAudio() ? "播放" : "详情");
            btnOpenBook.setTextColor(btnOpenBook.getResources().getColor(R.color.app_color_text_primary));
            btnOpenBook.setBackgroundResource(R.drawable.app_bg_btn_tag);
        }

        if (chapter.isHeadlineReadingRoom()) {
            tvMediumType.setVisibility(View.GONE);
        } else {
            tvMediumType.setVisibility(View.VISIBLE);
            tvMediumType.setText("资讯");
        }
    }

    /**
     * Binds the cover, medium type, good/best-selling tag and open-button text through the Book's
     * own helpers. This happens for every book row, before the per-type method runs.
     */
    private void convertForAll(BaseViewHolder holder, Book book) {
        ImageView ivCover = holder.getView(R.id.iv);
        TextView tvMediumType = holder.getView(R.id.tv_medium_type);
        ImageView ivGoodOrBestSelling = holder.getView(R.id.iv_is_good_or_best_selling);
        TextView btnOpenBook = holder.getView(R.id.btn_open_book);
        TextView tvRank = holder.getView(R.id.tv_rank);
        ImageLoader.loadSmallImage(ivCover.getContext(), ivCover, book.coverUrl);
        book.showMediumType(tvMediumType);
        book.showGoodBookTag(ivGoodOrBestSelling);
        book.setOpenButtonText(btnOpenBook);
        int position = holder.getAdapterPosition();
        // tv_rank may be absent from a layout, so it is touched only when found. With mShowRank
        // on, adapter positions 0 to 49 show a 1-based rank: position 0 shows "1" in
        // RANK_TEXT_COLOR[0], and position 7 shows "8" in RANK_TEXT_COLOR[3]. From position 50 on,
        // the number is INVISIBLE and still takes its space. With mShowRank off, the number is
        // GONE and takes no space.
        if (tvRank != null) {
            if (mShowRank && position < 50) {
                tvRank.setText(position + 1 + "");
                tvRank.setTextColor(position < 3 ? RANK_TEXT_COLOR[position] : RANK_TEXT_COLOR[3]);
                tvRank.setVisibility(View.VISIBLE);
            } else {
                tvRank.setVisibility(mShowRank ? View.INVISIBLE : View.GONE);
            }
        }
    }

    private void convertForAudioSuggest(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_suggest_period, "第" + book.periodNum + "期");
        holder.setText(R.id.tv_title, book.title);
        holder.setText(R.id.tv_editor_rec, book.introduction);
        holder.setText(R.id.tv_copy_right, book.getCopyRight());
        TextView tvPrice = holder.getView(R.id.tv_price);
        if (!mShowPrice) {
            tvPrice.setVisibility(View.GONE);
        }
        book.showBookPrice(tvPrice);
        TextView tvSuggestPeriod = holder.getView(R.id.tv_suggest_period);
        TextView tvSuggestPeriodLine = holder.getView(R.id.tv_suggest_period_line);
        // The period label and its divider line are hidden or shown together. With periodNum 0
        // neither appears, so the "第0期" text set above is never seen.
        if (book.periodNum == 0) {
            tvSuggestPeriod.setVisibility(View.GONE);
            tvSuggestPeriodLine.setVisibility(View.GONE);
        } else {
            tvSuggestPeriod.setVisibility(View.VISIBLE);
            tvSuggestPeriodLine.setVisibility(View.VISIBLE);
        }
        convertForValidTime(holder, book);
    }

    private void convertForAgent(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_name, book.name);
        holder.setText(R.id.tv_editor_rec, book.introduction);
        holder.setText(R.id.tv_press, "出版社：" + book.press);
        holder.setText(R.id.tv_author, book.getAuthorAndType());
    }

    private void convertForExplain(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_title, book.title);
        holder.setText(R.id.tv_name, book.name);
        holder.setText(R.id.tv_copy_right, mShowExplainerName ? book.getCopyRightForExplain() : book.getStudyNumInfo());
        convertForPriceOrDiscountPrice(holder, book);
        convertForValidTime(holder, book);
    }

    private void convertForCourse(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_name, book.name);
        holder.setText(R.id.tv_editor_rec, book.recommendation);
        holder.setText(R.id.tv_copy_right, book.getCopyRightForCourse());
        // The episode count is the catalog number followed by "集"; for example, 12 gives "12集".
        holder.setText(R.id.tv_catalog_count, book.getCatalogNum() + "集");
        convertForPriceOrDiscountPrice(holder, book);
        convertForValidTime(holder, book);
    }

    private void convertForKid(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_name, book.name);
        holder.setText(R.id.tv_introduction, book.recommendation);
        FlexboxLayout tagListLayout = holder.getView(R.id.layout_tag_list);
        // Tags left by the previous row in a recycled holder are cleared before new ones are
        // added.
        tagListLayout.removeAllViews();
        if (book.typeTagList != null && !book.typeTagList.isEmpty()) {
            tagListLayout.setVisibility(View.VISIBLE);
            // Only the first two entries of typeTagList are examined. An entry that is null or has
            // an empty name is skipped but still uses one of the two slots. For [null, A, B], only
            // A is shown.
            int max = Math.min(book.typeTagList.size(), 2);
            for (int i = 0; i < max; i++) {
                if(book.typeTagList.get(i)!=null&&!TextUtils.isEmpty(book.typeTagList.get(i).name))
                Render.getInstance().addKidBookListTag(mActivity, book.typeTagList.get(i).name, tagListLayout);
            }
        }
        convertForKidValidTime(holder, book);
    }

    private void convertForKidCourse(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_name, book.name);
        holder.setText(R.id.tv_editor_rec, book.recommendation);
        holder.setText(R.id.tv_copy_right, book.getCopyRightForCourse());
        holder.setText(R.id.tv_catalog_count, book.getCatalogNum() + "集");
        // With mShowPrice off, both the price and the tv_line divider next to it are hidden.
        TextView tvPrice = holder.getView(R.id.tv_price);
        if (!mShowPrice) {
            tvPrice.setVisibility(View.GONE);
            holder.getView(R.id.tv_line).setVisibility(View.GONE);
        }
        book.showBookPrice(tvPrice);
        convertForKidValidTime(holder, book);
    }
    /**
     * The name line combines the column name and the book name through Render, the same helper
     * that builds the headline title.
     */
    private void convertForVideoBook(BaseViewHolder holder, Book book) {
        TextView tvName = holder.getView(R.id.tv_name);
        Render.getInstance().setVideoBookName(tvName,book.columnName,book.name);
        holder.setText(R.id.tv_editor_rec, book.introduction);
        holder.setText(R.id.tv_heat,book.heatCount);
        holder.setText(R.id.tv_duration, book.duration);
    }


    private void convertForRankBook(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_name, book.name);
        holder.setText(R.id.tv_copy_right, book.getCopyRight());
        holder.setText(R.id.tv_heat, "人气值：" + book.heatCount);
        convertForPriceOrDiscountPrice(holder, book);
    }

    private void convertForOtherBook(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_name, book.name);
        holder.setText(R.id.tv_editor_rec, book.introduction);
        holder.setText(R.id.tv_copy_right, book.getCopyRight());
        convertForPriceOrDiscountPrice(holder, book);
        convertForValidTime(holder, book);
        // tv_heat may be absent, so it is handled only when found, and shown only while
        // mShowHeatCount is on. With that flag on, e-books and audio books are routed to RANK
        // instead, so here it shows for the other book kinds.
        TextView tvHeat = holder.getView(R.id.tv_heat);
        if (tvHeat != null) {
            if (mShowHeatCount) {
                tvHeat.setVisibility(View.VISIBLE);
                tvHeat.setText("人气值：" + book.heatCount);
            } else {
                tvHeat.setVisibility(View.GONE);
            }
        }
    }

    private void convertForCategoryAudioSuggest(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_suggest_period, "第" + book.periodNum + "期");
        holder.setText(R.id.tv_title, book.title);
        holder.setText(R.id.tv_editor_rec, book.introduction);
        holder.setText(R.id.tv_copy_right, book.getAuthorAndType());
        TextView tvPrice = holder.getView(R.id.tv_price);
        if (!mShowPrice) {
            tvPrice.setVisibility(View.GONE);
        }
        book.showBookPrice(tvPrice);
    }

    private void convertForCategoryExplain(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_name, book.name);
        holder.setText(R.id.tv_title, book.title);
        convertForPriceOrDiscountPrice(holder, book);
    }

    private void convertForCategoryCourse(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_name, book.name);
        holder.setText(R.id.tv_editor_rec, book.recommendation);
        holder.setText(R.id.tv_catalog_count, book.getCatalogNum() + "集");
        convertForPriceOrDiscountPrice(holder, book);
    }

    private void convertForCategoryOtherBook(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_name, book.name);
        holder.setText(R.id.tv_editor_rec, book.introduction);
        holder.setText(R.id.tv_copy_right, book.getAuthorAndType());
        convertForPriceOrDiscountPrice(holder, book);
    }

    /**
     * Shared price block. BaseQuickAdapter's setGone shows a view when its flag is true and hides
     * it with GONE otherwise. So layout_price appears only while mShowPrice is on, and the tv_line
     * divider follows the same flag.
     */
    private void convertForPriceOrDiscountPrice(BaseViewHolder holder, Book book) {
        holder.setGone(R.id.layout_price, mShowPrice);
        View layoutCatalogCount = holder.getView(R.id.layout_catalog_count);
        if (layoutCatalogCount != null) {
            // The catalog count block is hidden for valid-time or discount books, leaving room for
            // the price or date they show instead.
            layoutCatalogCount.setVisibility(book.isValidTimeBook() || book.isDiscountBook() ? View.GONE : View.VISIBLE);
        }
        View tvLine = holder.getView(R.id.tv_line);
        if (tvLine != null) {
            tvLine.setVisibility(mShowPrice ? View.VISIBLE : View.GONE);
        }
        // Example: a discount book that is free in time shows the logo "限时免费" and the old price as
        // price plus "书币", with no new price. A paid discount shows "限时", the discountPrice and
        // the old price. A non-discount book shows only tv_price.
        holder.setGone(R.id.tv_price, !book.isDiscountBook());
        holder.setGone(R.id.tv_discount_price_logo, book.isDiscountBook());
        holder.setGone(R.id.tv_discount_price, book.isDiscountAndNotFreeInTime());
        holder.setGone(R.id.tv_discount_old_price, book.isDiscountBook());
        holder.setText(R.id.tv_discount_price_logo, book.isFreeInTime() ? "限时免费" : "限时");
        holder.setText(R.id.tv_discount_price, book.isDiscountAndNotFreeInTime() ? book.discountPrice + "书币" : "");
        holder.setText(R.id.tv_discount_old_price, book.isDiscountBook() ? book.price + "书币" : "");
        TextView tvPrice = holder.getView(R.id.tv_price);
        TextView tvDiscountOldPrice = holder.getView(R.id.tv_discount_old_price);
        if (tvPrice != null) {
            book.showBookPrice(tvPrice);
        }
        // The strike-through marks the old price. ANTI_ALIAS_FLAG is passed as well because
        // setFlags replaces the whole flag set. This view is used without a null check, so every
        // layout bound here needs it.
        tvDiscountOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * The valid-time line appears only when mShowValidTime is on and the book is a valid-time
     * book, e.g. "有效期至：" followed by deadlineTime. Otherwise the text is cleared, so a recycled
     * view keeps no old date.
     */
    private void convertForValidTime(BaseViewHolder holder, Book book) {
        holder.setGone(R.id.tv_valid_time, mShowValidTime && book.isValidTimeBook());
        holder.setText(R.id.tv_valid_time, mShowValidTime && book.isValidTimeBook() ? ("有效期至：" + book.deadlineTime) : "");
    }

    /**
     * Kid layouts give up an introduction line for the valid-time line: while it shows, the
     * introduction is capped at 1 line, otherwise at 2. The catalog count is hidden for valid-time
     * or discount books whatever mShowValidTime says, the same rule convertForPriceOrDiscountPrice
     * uses.
     */
    private void convertForKidValidTime(BaseViewHolder holder, Book book) {
        TextView tvIntroduction = holder.getView(R.id.tv_introduction);
        View tvCatalogCount = holder.getView(R.id.tv_catalog_count);
        boolean isValidTime = mShowValidTime && book.isValidTimeBook();
        if (tvIntroduction != null) {
            tvIntroduction.setMaxLines(isValidTime ? 1 : 2);
        }
        if (tvCatalogCount != null) {
            tvCatalogCount.setVisibility(book.isValidTimeBook() || book.isDiscountBook() ? View.GONE : View.VISIBLE);
        }
        holder.setGone(R.id.tv_valid_time, isValidTime);
        holder.setText(R.id.tv_valid_time, isValidTime ? ("有效期至：" + book.deadlineTime) : "");
    }

}
