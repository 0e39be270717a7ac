/*
 * Binds Book items into a RecyclerView list where each row uses one of many layouts. A
 * MultiTypeDelegate picks each row's view type from the book's kind predicates plus the
 * category-mode and heat flags, and maps every type to a layout. convert first runs a shared step
 * for cover, tags, open button and rank number, then a type-specific binder. Several binders share
 * helpers for price/discount and valid-time display. The show-flags set through the setters are
 * read at bind time, so they affect only rows bound after they change.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.adapter;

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
import com.szcb.gpsy.R;

import java.util.List;

public class BookListAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {

  /**
   * Rank row type, used for e-books and audio books when heat counts are shown; its value lies
   * outside 1–16 so it cannot clash with the other type codes.
   */
  private static final int BOOK_LIST_TYPE_RANK = 101;

  private static final int BOOK_LIST_TYPE_AUDIO_SUGGEST = 1;

  private static final int BOOK_LIST_TYPE_AGENT = 2;

  private static final int BOOK_LIST_TYPE_EXPLAIN = 3;

  private static final int BOOK_LIST_TYPE_COURSE = 4;

  private static final int BOOK_LIST_TYPE_OTHER_BOOK = 5;

  private static final int BOOK_LIST_TYPE_CATEGORY_AUDIO_SUGGEST = 6;

  private static final int BOOK_LIST_TYPE_CATEGORY_EXPLAIN = 7;

  private static final int BOOK_LIST_TYPE_CATEGORY_COURSE = 8;

  private static final int BOOK_LIST_TYPE_CATEGORY_OTHER_BOOK = 9;

  private static final int BOOK_LIST_TYPE_KID_STORY = 10; //儿童故事

  private static final int BOOK_LIST_TYPE_KID_WALKMAN = 11; //儿童随身听

  private static final int BOOK_LIST_TYPE_KID_SONG = 12; //儿童儿歌

  private static final int BOOK_LIST_TYPE_KID_COURSE = 13; //儿童课程

  private static final int BOOK_LIST_TYPE_HEADLINE = 14;

  private static final int BOOK_LIST_TYPE_HEADLINE_READING_ROOM = 15;

  /**
   * 视频书籍
   */
  private static final int BOOK_LIST_TYPE_VIDEO_BOOK = 16;

  /**
   * Rank number colours: entries 0–2 colour the first three positions and entry 3 colours every
   * later one.
   */
  private static final int[] RANK_TEXT_COLOR = { 0xfffb3200, 0xffff6633, 0xffff9966, 0xffbebebe };

  private BaseActivity mActivity;

  /**
   * Selects the category layout family in getItemType; existing rows keep their old layout until
   * the data is refreshed and they are re-bound.
   */
  private boolean mIsCategoryMode = false;

  private boolean mShowPrice = true;

  private boolean mShowExplainerName = true;

  private boolean mShowRank = false;

  /**
   * Besides showing heat text, this flag sends e-books and audio books to the rank layout outside
   * category mode.
   */
  private boolean mShowHeatCount = false;

  /**
   * Valid-time text appears only when this is set and the book itself is a valid-time book.
   */
  private boolean mShowValidTime = false;

  /**
   * No single layout goes to the base class; the layouts come from the delegate registered in
   * initMultiType, which runs here before any item can be bound.
   */
  public BookListAdapter(List<Book> data) {
    super(data);
    initMultiType();
  }

  public void setActivity(BaseActivity activity) {
    mActivity = activity;
  }

  public void setCategoryMode(boolean mode) {
    mIsCategoryMode = mode;
  }

  public void setShowPrice(boolean showPrice) {
    mShowPrice = showPrice;
  }

  public void setShowExplainerName(boolean show) {
    mShowExplainerName = show;
  }

  public void setShowRank(boolean show) {
    mShowRank = show;
  }

  public void setShowHeatCount(boolean setShowHeat) {
    mShowHeatCount = setShowHeat;
  }

  public void setShowValidTime(boolean show) {
    mShowValidTime = show;
  }

  private void initMultiType() {
    MultiTypeDelegate<Book> delegate = new MultiTypeDelegate<Book>() {

      @Override
      protected int getItemType(Book book) {
        // Category mode has only four row types: audio suggestions, explains, courses and
        // everything else, so agent, kid, headline and video books fall into the category
        // other-book layout.
        if (mIsCategoryMode) {
          if (book.isAudioSuggest()) {
            return BOOK_LIST_TYPE_CATEGORY_AUDIO_SUGGEST;
          } else if (book.isExplain()) {
            return BOOK_LIST_TYPE_CATEGORY_EXPLAIN;
          } else if (book.isAudioCourse() || book.isVideoCourse()) {
            return BOOK_LIST_TYPE_CATEGORY_COURSE;
          } else {
            return BOOK_LIST_TYPE_CATEGORY_OTHER_BOOK;
          }
        } else {
          // 人气值仅在电子书和听书中显示
          if (mShowHeatCount && (book.isEBook() || book.isAudioBook())) {
            return BOOK_LIST_TYPE_RANK;
          }
          // The first matching predicate wins, so a book matching several kinds gets the earliest
          // one; for example, a book that is both a headline reading room and a headline gets the
          // reading-room type, because that check comes before isHeadline.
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
          }else if(book.isKidSong()){
            return BOOK_LIST_TYPE_KID_SONG;
          }else if (book.isKidAudioCourse() || book.isKidVideoCourse()) {
            return BOOK_LIST_TYPE_KID_COURSE;
          }else if (book.isHeadlineReadingRoom()) {
            return BOOK_LIST_TYPE_HEADLINE_READING_ROOM;
          }else if (book.isHeadline()) {
            return BOOK_LIST_TYPE_HEADLINE;
          }else if (book.isVideoBook()) {
            return BOOK_LIST_TYPE_VIDEO_BOOK;
          } else {
            return BOOK_LIST_TYPE_OTHER_BOOK;
          }
        }
      }
    };
    // Story, walkman and song types share the kid layout and are bound by the same method; every
    // type getItemType can return is registered here.
    delegate.registerItemType(BOOK_LIST_TYPE_AUDIO_SUGGEST, R.layout.item_book_list_audio_suggest)
        .registerItemType(BOOK_LIST_TYPE_AGENT, R.layout.item_book_list_agent)
        .registerItemType(BOOK_LIST_TYPE_EXPLAIN, R.layout.item_book_list_explain)
        .registerItemType(BOOK_LIST_TYPE_COURSE, R.layout.item_book_list_course)
        .registerItemType(BOOK_LIST_TYPE_OTHER_BOOK, R.layout.item_book_list_other)
        .registerItemType(BOOK_LIST_TYPE_CATEGORY_AUDIO_SUGGEST,
            R.layout.item_category_book_list_audio_suggest)
        .registerItemType(BOOK_LIST_TYPE_CATEGORY_EXPLAIN, R.layout.item_category_book_list_explain)
        .registerItemType(BOOK_LIST_TYPE_CATEGORY_COURSE, R.layout.item_category_book_list_course)
        .registerItemType(BOOK_LIST_TYPE_CATEGORY_OTHER_BOOK,
            R.layout.item_category_book_list_other)
        .registerItemType(BOOK_LIST_TYPE_KID_STORY, R.layout.item_book_list_kid)
        .registerItemType(BOOK_LIST_TYPE_KID_WALKMAN, R.layout.item_book_list_kid)
        .registerItemType(BOOK_LIST_TYPE_KID_SONG, R.layout.item_book_list_kid)
        .registerItemType(BOOK_LIST_TYPE_KID_COURSE, R.layout.item_book_list_kid_course)
        .registerItemType(BOOK_LIST_TYPE_HEADLINE_READING_ROOM, R.layout.item_book_list_headline_reading_room)
        .registerItemType(BOOK_LIST_TYPE_HEADLINE, R.layout.item_book_list_headline)
        .registerItemType(BOOK_LIST_TYPE_VIDEO_BOOK, R.layout.item_book_list_video)
        .registerItemType(BOOK_LIST_TYPE_RANK, R.layout.item_book_list_rank);
    setMultiTypeDelegate(delegate);
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
    // Header rows come from the base adapter's header view, not a book layout, so they get no
    // open-button listener.
    if (viewType == HEADER_VIEW) {
      return holder;
    }
    // Taps on the open-book button are reported through the base adapter's item-child click
    // callback rather than the row click.
    holder.addOnClickListener(R.id.btn_open_book);
    return holder;
  }

  @Override
  protected void convert(final BaseViewHolder helper, final Book item) {
    // The shared binding runs first for every type, then the per-type binder fills in the rest of
    // the row.
    convertForAll(helper, item);

    switch (helper.getItemViewType()) {
      case BOOK_LIST_TYPE_AUDIO_SUGGEST:
        convertForAudioSuggest(helper, item);
        break;
      case BOOK_LIST_TYPE_AGENT:
        convertForAgent(helper, item);
        break;
      case BOOK_LIST_TYPE_EXPLAIN:
        convertForExplain(helper, item);
        break;
      case BOOK_LIST_TYPE_COURSE:
        convertForCourse(helper, item);
        break;
      case BOOK_LIST_TYPE_OTHER_BOOK:
        convertForOtherBook(helper, item);
        break;
      case BOOK_LIST_TYPE_CATEGORY_AUDIO_SUGGEST:
        convertForCategoryAudioSuggest(helper, item);
        break;
      case BOOK_LIST_TYPE_CATEGORY_EXPLAIN:
        convertForCategoryExplain(helper, item);
        break;
      case BOOK_LIST_TYPE_CATEGORY_COURSE:
        convertForCategoryCourse(helper, item);
        break;
      case BOOK_LIST_TYPE_CATEGORY_OTHER_BOOK:
        convertForCategoryOtherBook(helper, item);
        break;
      case BOOK_LIST_TYPE_KID_STORY:
      case BOOK_LIST_TYPE_KID_WALKMAN:
      case BOOK_LIST_TYPE_KID_SONG:
        convertForKid(helper, item);
        break;
      case BOOK_LIST_TYPE_KID_COURSE:
        convertForKidCourse(helper, item);
        break;
      case BOOK_LIST_TYPE_HEADLINE:
      // Both headline types share one binder even though their layouts differ.
      case BOOK_LIST_TYPE_HEADLINE_READING_ROOM:
        convertForHeadline(helper, item);
        break;
      case BOOK_LIST_TYPE_VIDEO_BOOK:
        convertForVideoBook(helper, item);
        break;
      case BOOK_LIST_TYPE_RANK:
        convertForRankBook(helper, item);
        break;
      default:
        convertForOtherBook(helper, item);
        break;
    }
  }

  private void convertForAll(BaseViewHolder helper, Book item) {
    // The cover view is dereferenced without a check, so every registered layout needs iv.
    ImageView iv = helper.getView(R.id.iv);
    ImageLoader.loadSmallImage(iv.getContext(), iv, item.coverUrl);
    TextView tvMediumType = helper.getView(R.id.tv_medium_type);
    ImageView ivGoodSelling = helper.getView(R.id.iv_is_good_or_best_selling);
    TextView btnOpenBook = helper.getView(R.id.btn_open_book);
    TextView tvRank = helper.getView(R.id.tv_rank);
    item.showMediumType(tvMediumType);
    item.showGoodBookTag(ivGoodSelling);
    item.setOpenButtonText(btnOpenBook);
    int position = helper.getAdapterPosition();
    // 在排行榜
    if (tvRank != null) {
      // Only the first 50 positions get a number; e.g. position 0 shows "1" in the first colour,
      // position 4 shows "5" in the fourth colour, and position 60 gets no number.
      if (mShowRank && position < 50) {
        tvRank.setText((position + 1) + "");
        tvRank.setTextColor(position < 3 ? RANK_TEXT_COLOR[position] : RANK_TEXT_COLOR[3]);
        tvRank.setVisibility(View.VISIBLE);
      } else {
        // Beyond position 50 the rank view stays INVISIBLE and keeps its space while ranks are on;
        // when ranks are off it is removed with GONE.
        tvRank.setVisibility(mShowRank ? View.INVISIBLE : View.GONE);
      }
    }
  }

  private void convertForAudioSuggest(BaseViewHolder helper, Book item) {
    // A period number of 12 gives "第12期".
    helper.setText(R.id.tv_suggest_period, "第" + item.periodNum + "期");
    helper.setText(R.id.tv_title, item.title);
    helper.setText(R.id.tv_editor_rec, item.introduction);
    helper.setText(R.id.tv_copy_right, item.getCopyRight());
    TextView tvPrice = helper.getView(R.id.tv_price);
    if (!mShowPrice) {
      tvPrice.setVisibility(View.GONE);
    }
    item.showBookPrice(tvPrice);
    TextView tvAudioSuggestPeriod = helper.getView(R.id.tv_suggest_period);
    TextView tvAudioSuggestPeriodLine = helper.getView(R.id.tv_suggest_period_line);
    // Both branches set visibility because a recycled row may still carry GONE from an earlier
    // item whose period was 0.
    if (item.periodNum == 0) {
      tvAudioSuggestPeriod.setVisibility(View.GONE);
      tvAudioSuggestPeriodLine.setVisibility(View.GONE);
    } else {
      tvAudioSuggestPeriod.setVisibility(View.VISIBLE);
      tvAudioSuggestPeriodLine.setVisibility(View.VISIBLE);
    }

    convertForValidTime(helper, item);
  }

  private void convertForAgent(BaseViewHolder helper, Book item) {
    helper.setText(R.id.tv_name, item.name);
    helper.setText(R.id.tv_editor_rec, item.introduction);
    helper.setText(R.id.tv_press, "出版社：" + item.press);
    helper.setText(R.id.tv_author, item.getAuthorAndType());
  }

  private void convertForExplain(BaseViewHolder helper, Book item) {
    helper.setText(R.id.tv_title, item.title);
    helper.setText(R.id.tv_name, item.name);
    // 根据设置显示注解人或学习人数
    String copyRightOrStudyNum =
        mShowExplainerName ? item.getCopyRightForExplain() : item.getStudyNumInfo();
    helper.setText(R.id.tv_copy_right, copyRightOrStudyNum);

    convertForPriceOrDiscountPrice(helper, item);

    convertForValidTime(helper, item);
  }

  private void convertForCourse(BaseViewHolder helper, Book item) {
    helper.setText(R.id.tv_name, item.name);
    helper.setText(R.id.tv_editor_rec, item.recommendation);
    helper.setText(R.id.tv_copy_right, item.getCopyRightForCourse());
    // The episode count comes from getCatalogNum, e.g. 24 shows as "24集".
    helper.setText(R.id.tv_catalog_count, item.getCatalogNum() + "集");

    convertForPriceOrDiscountPrice(helper, item);

    convertForValidTime(helper, item);
  }

  private void convertForKid(BaseViewHolder holder, Book item) {
    holder.setText(R.id.tv_name, item.name);
    holder.setText(R.id.tv_introduction, item.recommendation);
    FlexboxLayout layoutTags = holder.getView(R.id.layout_tag_list);
    // Recycled rows still hold the previous book's tags, so they are cleared before new ones are
    // added.
    layoutTags.removeAllViews();
    if (item.typeTagList != null && !item.typeTagList.isEmpty()) {
      layoutTags.setVisibility(View.VISIBLE);
      // At most two entries are examined, and null or unnamed entries are skipped without pulling
      // in a later one: for [null, A, B] only A is added.
      int size = Math.min(item.typeTagList.size(), 2);
      // 添加标签
      for (int i = 0; i < size; i++) {
        if (item.typeTagList.get(i) == null || TextUtils.isEmpty(item.typeTagList.get(i).name))
          continue;
        // Tags are added through Render using the activity from setActivity, which is null until
        // that setter is called.
        Render.getInstance()
            .addKidBookListTag(mActivity, item.typeTagList.get(i).name, layoutTags);
      }
    }

    convertForKidValidTime(holder, item);
  }

  private void convertForKidCourse(BaseViewHolder helper, Book item) {
    helper.setText(R.id.tv_name, item.name);
    helper.setText(R.id.tv_editor_rec, item.recommendation);
    helper.setText(R.id.tv_copy_right, item.getCopyRightForCourse());
    helper.setText(R.id.tv_catalog_count, item.getCatalogNum() + "集");

    TextView tvPrice = helper.getView(R.id.tv_price);
    // Here the price divider line is hidden together with the price.
    if (!mShowPrice) {
      tvPrice.setVisibility(View.GONE);
      helper.getView(R.id.tv_line).setVisibility(View.GONE);
    }
    item.showBookPrice(tvPrice);

    convertForKidValidTime(helper, item);
  }

  private void convertForHeadline(BaseViewHolder holder, Book item) {
    holder.setText(R.id.tv_name, item.name);
    holder.setText(R.id.tv_introduction, item.introduction);
  }

  private void convertForVideoBook(BaseViewHolder holder, Book item) {
    TextView tvVideoName = ((TextView) holder.getView(R.id.tv_name));
    // Render combines the column name and the book name into the title view.
    Render.getInstance().setVideoBookName(tvVideoName, item.columnName, item.name);

    holder.setText(R.id.tv_editor_rec, item.introduction);
    holder.setText(R.id.tv_heat, item.heatCount);
    holder.setText(R.id.tv_duration, item.duration);

  }

  private void convertForRankBook(BaseViewHolder helper, Book item) {
    helper.setText(R.id.tv_name, item.name);
    helper.setText(R.id.tv_copy_right, item.getCopyRight());
    helper.setText(R.id.tv_heat, "人气值：" + item.heatCount);

    convertForPriceOrDiscountPrice(helper, item);
  }

  private void convertForOtherBook(BaseViewHolder helper, Book item) {
    helper.setText(R.id.tv_name, item.name);
    helper.setText(R.id.tv_editor_rec, item.introduction);
    helper.setText(R.id.tv_copy_right, item.getCopyRight());

    convertForPriceOrDiscountPrice(helper, item);

    convertForValidTime(helper, item);

    // The heat text is optional: nothing happens if the layout has no tv_heat; otherwise it
    // follows mShowHeatCount, e.g. heat 300 shows "人气值：300".
    TextView tvHeat = helper.getView(R.id.tv_heat);
    if(tvHeat != null){
      if (mShowHeatCount) {
        tvHeat.setVisibility(View.VISIBLE);
        tvHeat.setText("人气值：" + item.heatCount);
      } else {
        tvHeat.setVisibility(View.GONE);
      }
    }
  }

  private void convertForCategoryAudioSuggest(BaseViewHolder helper, Book item) {
    helper.setText(R.id.tv_suggest_period, "第" + item.periodNum + "期");
    helper.setText(R.id.tv_title, item.title);
    helper.setText(R.id.tv_editor_rec, item.introduction);
    helper.setText(R.id.tv_copy_right, item.getAuthorAndType());
    TextView tvPrice = helper.getView(R.id.tv_price);
    if (!mShowPrice) {
      tvPrice.setVisibility(View.GONE);
    }
    item.showBookPrice(tvPrice);
  }

  private void convertForCategoryExplain(BaseViewHolder helper, Book item) {
    helper.setText(R.id.tv_name, item.name);
    helper.setText(R.id.tv_title, item.title);

    convertForPriceOrDiscountPrice(helper, item);
  }

  private void convertForCategoryCourse(BaseViewHolder helper, Book item) {
    helper.setText(R.id.tv_name, item.name);
    helper.setText(R.id.tv_editor_rec, item.recommendation);
    helper.setText(R.id.tv_catalog_count, item.getCatalogNum() + "集");

    convertForPriceOrDiscountPrice(helper, item);
  }

  private void convertForCategoryOtherBook(BaseViewHolder helper, Book item) {
    helper.setText(R.id.tv_name, item.name);
    helper.setText(R.id.tv_editor_rec, item.introduction);
    helper.setText(R.id.tv_copy_right, item.getAuthorAndType());

    convertForPriceOrDiscountPrice(helper, item);
  }

  /**
   * 处理 价格和折扣相关控件
   */
  private void convertForPriceOrDiscountPrice(final BaseViewHolder helper, final Book item) {
    // setGone shows the view when its flag is true and sets it to GONE otherwise, so each call
    // below reads as "visible if".
    helper.setGone(R.id.layout_price, mShowPrice);
    View countView = helper.getView(R.id.layout_catalog_count);
    if (countView != null) {
      // The episode count appears only for books that are neither valid-time nor discounted.
      countView.setVisibility(!item.isValidTimeBook() && !item.isDiscountBook() ? View.VISIBLE : View.GONE);
    }
    View tvLine = helper.getView(R.id.tv_line);
    if(tvLine != null){
      tvLine.setVisibility(mShowPrice ? View.VISIBLE : View.GONE);
    }

    // tv_price and the discount views are shown in opposite cases. Example: a discounted, not free
    // book with price 30 and discountPrice 15 shows the logo "限时", "15书币" and a struck-through
    // "30书币"; a free-in-time book shows "限时免费" and hides the discount price.
    helper.setGone(R.id.tv_price, !item.isDiscountBook());
    helper.setGone(R.id.tv_discount_price_logo, item.isDiscountBook());
    helper.setGone(R.id.tv_discount_price, item.isDiscountAndNotFreeInTime());
    helper.setGone(R.id.tv_discount_old_price, item.isDiscountBook());
    helper.setText(R.id.tv_discount_price_logo, item.isFreeInTime() ? "限时免费" : "限时");
    helper.setText(R.id.tv_discount_price,
        item.isDiscountAndNotFreeInTime() ? item.discountPrice + "书币" : "");
    helper.setText(R.id.tv_discount_old_price, item.isDiscountBook() ? item.price + "书币" : "");

    TextView tvPrice = helper.getView(R.id.tv_price);
    TextView tvOldPrice = helper.getView(R.id.tv_discount_old_price);
    if (tvPrice != null) {
      item.showBookPrice(tvPrice);
    }
    // setFlags replaces all paint flags, so anti-aliasing is set again alongside the
    // strike-through; tv_discount_old_price is used without a null check, so every layout bound
    // here needs it.
    tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
  }

  /**
   * 对有有效期处理
   */
  private void convertForValidTime(final BaseViewHolder helper, final Book item) {
    // The text is cleared as well as hidden, so a recycled row never keeps another book's date.
    helper.setGone(R.id.tv_valid_time, mShowValidTime && item.isValidTimeBook());
    helper.setText(R.id.tv_valid_time, mShowValidTime && item.isValidTimeBook() ?
        "有效期至：" + item.deadlineTime : "");
  }
  private void convertForKidValidTime(final BaseViewHolder helper, final Book item) {
    // 显示有效期时简介只显示一行；有效期书或折扣书隐藏集数
    final TextView tvIntroduction = helper.getView(R.id.tv_introduction);
    final View tvCatalogCount = helper.getView(R.id.tv_catalog_count);
    // The intro line count and valid-time text depend on both the flag and the book; e.g. a
    // valid-time book with the flag off still gets two intro lines.
    boolean hasValid = mShowValidTime && item.isValidTimeBook();
    if (tvIntroduction != null) {
      tvIntroduction.setMaxLines(hasValid ? 1 : 2);
    }
    if (tvCatalogCount != null) {
      // Unlike the intro, the episode count ignores mShowValidTime: any valid-time or discount
      // book hides it.
      tvCatalogCount
          .setVisibility(item.isValidTimeBook() || item.isDiscountBook() ? View.GONE : View.VISIBLE);
    }
    helper.setGone(R.id.tv_valid_time, hasValid);
    helper
        .setText(R.id.tv_valid_time, hasValid ? "有效期至：" + item.deadlineTime : "");
  }

}
