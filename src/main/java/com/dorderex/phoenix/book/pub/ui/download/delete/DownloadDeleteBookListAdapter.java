/*
 * Renders downloaded books for bulk deletion and keeps a checked flag for each row alongside the
 * data. The constructor sizes mDeleteStatus to the initial list. setChecked toggles one row and
 * refreshes it with a payload, while setAllChecked and setAllUnchecked change every flag and
 * rebind everything. getCheckedBook collects the books whose flag is 1. Each book is mapped to one
 * of several layouts by its kind; convert fills the shared cover, tag and checkbox parts first,
 * then a per-kind method fills the rest, and payload rebinds redraw only the checkbox icon.
 */
package com.dorderex.phoenix.book.pub.ui.download.delete;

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

import java.util.ArrayList;
import java.util.List;

public class DownloadDeleteBookListAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {
    /**
     * View-type ids returned by getItemType and registered against layouts in initMultiType; the
     * kid types 10, 11 and 12 share one layout and one convert method.
     */
    private static final int BOOK_LIST_TYPE_AUDIO_SUGGEST = 1;
    private static final int BOOK_LIST_TYPE_AGENT = 2;
    private static final int BOOK_LIST_TYPE_EXPLAIN = 3;
    private static final int BOOK_LIST_TYPE_COURSE = 4;
    private static final int BOOK_LIST_TYPE_OTHER_BOOK = 5;
    private static final int BOOK_LIST_TYPE_KID_STORY = 10;//儿童-儿童故事列表样式
    private static final int BOOK_LIST_TYPE_KID_WALKMAN = 11;//儿童-儿童随身听列表样式
    private static final int BOOK_LIST_TYPE_KID_SONG = 12;//儿童-儿童歌曲列表样式
    private static final int BOOK_LIST_TYPE_KID_COURSE = 13;//儿童-儿童课程（音/视）列表样式
    private static final int BOOK_LIST_TYPE_HEADLINE = 14;//导图资讯
    private static final int BOOK_LIST_TYPE_HEADLINE_READING_ROOM = 15;//导图资讯-阅览室
    // 0 = unchecked, 1 = checked
    private int[] mDeleteStatus;
    /**
     * Used by convertForKid to build tag views, so it must be set through setActivity before kid
     * rows bind.
     */
    private BaseActivity mActivity;

    public void setActivity(BaseActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Flags are indexed by row position and sized once here from the initial list; a null or empty
     * list leaves mDeleteStatus null.
     */
    public DownloadDeleteBookListAdapter(List<Book> bookList) {
        super(bookList);
        if (bookList != null && !bookList.isEmpty()) {
            mDeleteStatus = new int[bookList.size()];
            for (int i = 0; i < bookList.size(); i++) {
                mDeleteStatus[i] = 0;
            }
        }
        initMultiType();
    }

    /**
     * Toggles the row between 0 and 1; any other stored value leaves it unchanged and skips the
     * refresh. For example, row 2 at 0 becomes 1, and the payload makes only its icon switch to
     * checked.
     */
    public void setChecked(int pos) {
        int deleteStatus = mDeleteStatus[pos];
        if (deleteStatus == 0) {
            mDeleteStatus[pos] = 1;
        } else if (deleteStatus == 1) {
            mDeleteStatus[pos] = 0;
        } else {
            return;
        }
        notifyItemChanged(pos, "check_state_change");
    }

    /**
     * Only zeros become ones, then a full rebind redraws every row through convert.
     */
    public void setAllChecked() {
        for (int i = 0; i < mDeleteStatus.length; i++) {
            if (mDeleteStatus[i] == 0) {
                mDeleteStatus[i] = 1;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The reverse of setAllChecked: only ones become zeros, followed by a full rebind.
     */
    public void setAllUnchecked() {
        for (int i = 0; i < mDeleteStatus.length; i++) {
            if (mDeleteStatus[i] == 1) {
                mDeleteStatus[i] = 0;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Walks mData by index alongside mDeleteStatus, so both must have the same length; the result
     * keeps list order.
     */
    public List<Book> getCheckedBook() {
        List<Book> bookList = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (this.mDeleteStatus[i] == 1) {
                bookList.add(mData.get(i));
            }
        }
        return bookList;
    }

    /**
     * 初始化不同item对应的布局id
     */
    private void initMultiType() {
        setMultiTypeDelegate(new MultiTypeDelegate<Book>() {
            @Override
            protected int getItemType(Book item) {
                // Checks run in this order and the first match wins, so a book that matches
                // several kinds gets the earliest type. The reading-room test comes before the
                // general headline test, so a book passing both gets the reading-room layout.
                if (item.isAudioSuggest()) {
                    return BOOK_LIST_TYPE_AUDIO_SUGGEST;
                }

                if (item.isAgent()) {
                    return BOOK_LIST_TYPE_AGENT;
                }

                if (item.isExplain()) {
                    return BOOK_LIST_TYPE_EXPLAIN;
                }

                if (item.isAudioCourse() || item.isVideoCourse()) {
                    return BOOK_LIST_TYPE_COURSE;
                }

                if (item.isKidStory()) {
                    return BOOK_LIST_TYPE_KID_STORY;
                }

                if (item.isKidWalkman()) {
                    return BOOK_LIST_TYPE_KID_WALKMAN;
                }

                if (item.isKidSong()) {
                    return BOOK_LIST_TYPE_KID_SONG;
                }

                if (item.isKidAudioCourse() || item.isKidVideoCourse()) {
                    return BOOK_LIST_TYPE_KID_COURSE;
                }

                if (item.isHeadlineReadingRoom()) {
                    return BOOK_LIST_TYPE_HEADLINE_READING_ROOM;
                }

                if (item.isHeadline()) {
                    return BOOK_LIST_TYPE_HEADLINE;
                }

                // Anything unmatched falls back to the generic book layout.
                return BOOK_LIST_TYPE_OTHER_BOOK;
            }
        });
        // Each type id needs a layout here; the story, walkman and song kid types share
        // item_book_list_kid.
        getMultiTypeDelegate()
                .registerItemType(BOOK_LIST_TYPE_AUDIO_SUGGEST, R.layout.item_book_list_audio_suggest)
                .registerItemType(BOOK_LIST_TYPE_AGENT, R.layout.item_book_list_agent)
                .registerItemType(BOOK_LIST_TYPE_EXPLAIN, R.layout.item_book_list_explain)
                .registerItemType(BOOK_LIST_TYPE_COURSE, R.layout.item_book_list_course)
                .registerItemType(BOOK_LIST_TYPE_OTHER_BOOK, R.layout.item_book_list_other)
                .registerItemType(BOOK_LIST_TYPE_KID_STORY, R.layout.item_book_list_kid)
                .registerItemType(BOOK_LIST_TYPE_KID_WALKMAN, R.layout.item_book_list_kid)
                .registerItemType(BOOK_LIST_TYPE_KID_SONG, R.layout.item_book_list_kid)
                .registerItemType(BOOK_LIST_TYPE_KID_COURSE, R.layout.item_book_list_kid_course)
                .registerItemType(BOOK_LIST_TYPE_HEADLINE_READING_ROOM, R.layout.item_book_list_headline_reading_room)
                .registerItemType(BOOK_LIST_TYPE_HEADLINE, R.layout.item_book_list_headline);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // The header view is returned untouched
        if (viewType == HEADER_VIEW) {
            return baseViewHolder;
        }

        // Registers the open-book button for child-click callbacks, although convertForAll hides
        // that button on every row.
        baseViewHolder.addOnClickListener(R.id.btn_open_book);
        return baseViewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, Book item) {
        // Shared parts are filled first, then the view type picks the per-kind filler; an unknown
        // type falls to the default branch and gets the generic filler.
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
            default:
                convertForOtherBook(helper, item);
                break;
            case BOOK_LIST_TYPE_KID_STORY:
                convertForKid(helper, item);
                break;
            case BOOK_LIST_TYPE_KID_SONG:
                convertForKid(helper, item);
                break;
            case BOOK_LIST_TYPE_KID_WALKMAN:
                convertForKid(helper, item);
                break;
            case BOOK_LIST_TYPE_KID_COURSE:
                convertForKidCourse(helper, item);
                break;
            case BOOK_LIST_TYPE_HEADLINE_READING_ROOM:
            case BOOK_LIST_TYPE_HEADLINE:
                convertForHeadline(helper, item);
                break;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // A bind with no payload goes through convert; any payload, such as the one from
        // setChecked, only swaps the checkbox icon at that position.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            ImageView btnChecked = holder.getView(R.id.btn_checked);
            int deleteStatus = mDeleteStatus[position];
            if (deleteStatus == 0) {
                btnChecked.setImageResource(R.drawable.unchecked);
            } else if (deleteStatus == 1) {
                btnChecked.setImageResource(R.drawable.checked);
            }
        }
    }

    private void convertForAll(BaseViewHolder helper, Book item) {
        ImageView ivBook = helper.getView(R.id.iv);
        // Cover, medium type and good-book tag appear on every row whatever its kind.
        ImageLoader.loadSmallImage(ivBook.getContext(), ivBook, item.coverUrl);

        TextView tvMediumType = helper.getView(R.id.tv_medium_type);
        ImageView ivIsGoodOrBestSelling = helper.getView(R.id.iv_is_good_or_best_selling);
        TextView btnOpenBook = helper.getView(R.id.btn_open_book);
        TextView tvRank = helper.getView(R.id.tv_rank);
        item.showMediumType(tvMediumType);
        item.showGoodBookTag(ivIsGoodOrBestSelling);
        // The open button is hidden and the checkbox shown, so every row acts as a selection row.
        btnOpenBook.setVisibility(View.GONE);
        // The checkbox state is read by adapter position, the same index that setChecked and
        // getCheckedBook use.
        int adapterPosition = helper.getAdapterPosition();
        ImageView btnChecked = helper.getView(R.id.btn_checked);
        btnChecked.setVisibility(View.VISIBLE);
        int deleteStatus = this.mDeleteStatus[adapterPosition];
        if (deleteStatus == 0) {
            btnChecked.setImageResource(R.drawable.unchecked);
        } else if (deleteStatus == 1) {
            btnChecked.setImageResource(R.drawable.checked);
        }

        // Only some layouts contain a rank view, so it is hidden only when present.
        if (tvRank != null) {
            tvRank.setVisibility(View.GONE);
        }
    }

    private void convertForAudioSuggest(BaseViewHolder helper, Book item) {
        helper.setText(R.id.tv_suggest_period, "第" + item.periodNum + "期");
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_editor_rec, item.introduction);
        helper.setText(R.id.tv_copy_right, item.getCopyRight());

        TextView tvPrice = helper.getView(R.id.tv_price);
        tvPrice.setVisibility(View.GONE);

        TextView tvSuggestPeriod = helper.getView(R.id.tv_suggest_period);
        TextView tvLine = helper.getView(R.id.tv_suggest_period_line);
        // Period 0 hides both the period label and its divider; periodNum 5 shows 第5期 with the
        // divider visible.
        if (item.periodNum == 0) {
            tvSuggestPeriod.setVisibility(View.GONE);
            tvLine.setVisibility(View.GONE);
        } else {
            tvSuggestPeriod.setVisibility(View.VISIBLE);
            tvLine.setVisibility(View.VISIBLE);
        }
    }

    private void convertForAgent(BaseViewHolder helper, Book item) {
        // Agent rows show the press behind a fixed label prefix and the book's combined author and
        // type text.
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_editor_rec, item.introduction);
        helper.setText(R.id.tv_press, "出版社：" + item.press);

        helper.setText(R.id.tv_author, item.getAuthorAndType());
    }

    private void convertForExplain(BaseViewHolder helper, Book item) {
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_copy_right, item.getCopyRightForExplain());
    }

    private void convertForCourse(BaseViewHolder helper, Book item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_editor_rec, item.recommendation);
        helper.setText(R.id.tv_copy_right, item.getCopyRightForCourse());
        // setGone with false hides the catalog count.
        helper.setGone(R.id.tv_catalog_count, false);

        View tvLine = helper.getView(R.id.tv_line);
        tvLine.setVisibility(View.GONE);
    }

    private void convertForKid(BaseViewHolder helper, Book item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_introduction, item.recommendation);
        FlexboxLayout layoutTagList = helper.getView(R.id.layout_tag_list);
        // Tags are cleared first because holders are recycled and would otherwise keep the
        // previous book's tags.
        layoutTagList.removeAllViews();
        // With no tags the method returns after clearing, leaving the container empty.
        if (item.typeTagList == null || item.typeTagList.isEmpty()) {
            return;
        }

        layoutTagList.setVisibility(View.VISIBLE);
        // At most two tags are drawn, and a null or blank entry still uses up one of the two
        // slots; for example, [null, A, B] draws only A.
        int listSize = Math.min(item.typeTagList.size(), 2);
        for (int i = 0; i < listSize; i++) {
            if (item.typeTagList.get(i) == null || TextUtils.isEmpty(item.typeTagList.get(i).name)) {
                continue;
            }

            Render.getInstance().addKidBookListTag(mActivity, item.typeTagList.get(i).name, layoutTagList);
        }
    }

    private void convertForKidCourse(BaseViewHolder helper, Book item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_editor_rec, item.recommendation);
        helper.setText(R.id.tv_copy_right, item.getCopyRightForCourse());
        helper.setGone(R.id.tv_catalog_count, false);

        TextView tvPrice = helper.getView(R.id.tv_price);
        // Unlike convertForCourse, this filler also hides the price.
        tvPrice.setVisibility(View.GONE);

        View tvLine = helper.getView(R.id.tv_line);
        tvLine.setVisibility(View.GONE);
    }

    /**
     * Shared by both headline types, which differ only in the layout registered for them.
     */
    private void convertForHeadline(BaseViewHolder helper, Book item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_introduction, item.introduction);
    }

    /**
     * Filler for the generic type and for any unrecognised view type.
     */
    private void convertForOtherBook(BaseViewHolder helper, Book item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_editor_rec, item.introduction);
        helper.setText(R.id.tv_copy_right, item.getCopyRight());

        TextView tvHeat = helper.getView(R.id.tv_heat);
        // Only some layouts carry a heat label, so it is hidden only when present.
        if (tvHeat != null) {
            tvHeat.setVisibility(View.GONE);
        }
    }
}
