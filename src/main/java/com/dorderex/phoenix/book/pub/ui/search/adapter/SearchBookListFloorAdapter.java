/*
 * Builds one row per Book for a search-results floor list. Each row's item layout is chosen from
 * the book's mediumType, and its text fields are filled through TextUtil with the current search
 * word highlighted. The cover image is loaded last for every row. getView inflates a fresh view on
 * every call and ignores convertView, so no row keeps state from an earlier position. The search
 * word is read when a row is built, so setSearchWord only affects rows rendered after it is
 * called.
 */
package com.dorderex.phoenix.book.pub.ui.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.util.TextUtil;
import com.szcb.gpsy.R;

import java.util.List;

public class SearchBookListFloorAdapter extends BaseAdapter {

    private final LayoutInflater mLayoutInflater;
    private final List<Book> mList;
    /**
     * Passed to every highlight call; it stays null until setSearchWord is called.
     */
    private String mSearchWord;

    /**
     * Keeps the given list reference as it is; a null list is allowed and simply yields no rows.
     */
    public SearchBookListFloorAdapter(Context context, List<Book> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    public void setSearchWord(String searchWord) {
        mSearchWord = searchWord;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows nothing instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the Book; callers that need the book must look it up in the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // The book is fetched without a bounds check, so position must be below getCount.
        Book book = mList.get(position);
        // Example: mediumType 9 picks the kid layout like 7, while 2 or any unlisted value falls
        // through to the "other" layout.
        int mediumType = book.mediumType;
        // Each medium type has its own item layout
        if (mediumType == 4) {
            view = mLayoutInflater.inflate(R.layout.item_search_book_floor_explain, parent, false);
            convertForExplain(view, book);
        } else if (mediumType == 5) {
            view = mLayoutInflater.inflate(R.layout.item_search_book_floor_course, parent, false);
            convertForCourse(view, book);
        } else if (mediumType == 7 || mediumType == 9) {
            view = mLayoutInflater.inflate(R.layout.item_search_book_floor_kid, parent, false);
            convertForKid(view, book);
        } else if (mediumType == 16) {
            view = mLayoutInflater.inflate(R.layout.item_search_book_floor_video_book, parent, false);
            convertForVideoBook(view, book);
        } else if (mediumType == 13) {
            view = mLayoutInflater.inflate(R.layout.item_search_book_floor_kid_course, parent, false);
            convertForKidCourse(view, book);
        } else if (mediumType == 3) {
            view = mLayoutInflater.inflate(R.layout.item_search_book_floor_suggest, parent, false);
            convertForSuggest(view, book);
        } else {
            view = mLayoutInflater.inflate(R.layout.item_search_book_floor_other, parent, false);
            convertForOtherBook(view, book);
        }
        // Runs after the type-specific binder for every branch, so every one of these layouts must
        // contain an ImageView with id iv.
        convertForAll(view, book);
        return view;
    }

    private void convertForCourse(View view, Book book) {
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvEditorRec = (TextView) view.findViewById(R.id.tv_editor_rec);
        TextView tvCopyRight = (TextView) view.findViewById(R.id.tv_copy_right);
        tvName.setText(TextUtil.getHighLightText(book.name, mSearchWord));
        tvEditorRec.setText(TextUtil.getHighLightText(book.recommendation, mSearchWord));
        tvCopyRight.setText(TextUtil.getHighLightText(book.getCopyRightForCourse(), mSearchWord));
    }

    private void convertForExplain(View view, Book book) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvCopyRight = (TextView) view.findViewById(R.id.tv_copy_right);
        tvTitle.setText(TextUtil.getHighLightText(book.title, mSearchWord));
        tvName.setText(TextUtil.getHighLightText(book.name, mSearchWord));
        tvCopyRight.setText(TextUtil.getHighLightText(book.getCopyRightForExplain(), mSearchWord));
    }

    private void convertForSuggest(View view, Book book) {
        TextView tvSuggestPeriod = (TextView) view.findViewById(R.id.tv_suggest_period);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvEditorRec = (TextView) view.findViewById(R.id.tv_editor_rec);
        TextView tvCopyRight = (TextView) view.findViewById(R.id.tv_copy_right);
        tvSuggestPeriod.setText("第" + book.periodNum + "期");
        tvTitle.setText(TextUtil.getHighLightText(book.title, mSearchWord));
        tvEditorRec.setText(TextUtil.getHighLightText(book.introduction, mSearchWord));
        tvCopyRight.setText(TextUtil.getHighLightText(book.getCopyRight(), mSearchWord));
    }

    /**
     * The column name, heat count and duration are set as they are, without highlighting; only the
     * name and the introduction get it.
     */
    private void convertForVideoBook(View view, Book book) {
        TextView tvColumnName = (TextView) view.findViewById(R.id.tv_video_column_name);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvEditorRec = (TextView) view.findViewById(R.id.tv_editor_rec);
        TextView tvHeatCount = (TextView) view.findViewById(R.id.tv_heat);
        TextView tvDuration = (TextView) view.findViewById(R.id.tv_duration);
        tvColumnName.setText(book.columnName);
        tvName.setText(TextUtil.getHighLightText(book.name, mSearchWord));
        tvEditorRec.setText(TextUtil.getHighLightText(book.introduction, mSearchWord));
        tvHeatCount.setText(book.heatCount);
        tvDuration.setText(book.duration);
    }

    /**
     * The row shows the highlighted name and recommendation, followed by at most two type tags.
     */
    private void convertForKid(View view, Book book) {
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvIntroduction = (TextView) view.findViewById(R.id.tv_introduction);
        FlexboxLayout layoutTagList = (FlexboxLayout) view.findViewById(R.id.layout_tag_list);
        tvName.setText(TextUtil.getHighLightText(book.name, mSearchWord));
        tvIntroduction.setText(TextUtil.getHighLightText(book.recommendation, mSearchWord));
        // Clears any tags before new ones are added, so the tag row only ever holds this book's
        // tags.
        layoutTagList.removeAllViews();
        if (book.typeTagList != null && !book.typeTagList.isEmpty()) {
            // When the tag list is null or empty, the layout keeps whatever visibility it was
            // inflated with.
            layoutTagList.setVisibility(View.VISIBLE);
            // Caps the scan at the first two entries. Example: tags [null, "a", "b"] gives size 2,
            // so only "a" is added, because the null at index 0 is skipped rather than replaced.
            int size = Math.min(book.typeTagList.size(), 2);
            for (int i = 0; i < size; i++) {
                if (book.typeTagList.get(i) != null && !TextUtils.isEmpty(book.typeTagList.get(i).name)) {
                    Render.getInstance().addKidBookListTag(view.getContext(), book.typeTagList.get(i).name, layoutTagList);
                }
            }
        }
    }

    /**
     * Fills the same fields from the same sources as convertForCourse, but in the kid-course
     * layout.
     */
    private void convertForKidCourse(View view, Book book) {
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvEditorRec = (TextView) view.findViewById(R.id.tv_editor_rec);
        TextView tvCopyRight = (TextView) view.findViewById(R.id.tv_copy_right);
        tvName.setText(TextUtil.getHighLightText(book.name, mSearchWord));
        tvEditorRec.setText(TextUtil.getHighLightText(book.recommendation, mSearchWord));
        tvCopyRight.setText(TextUtil.getHighLightText(book.getCopyRightForCourse(), mSearchWord));
    }

    private void convertForOtherBook(View view, Book book) {
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvEditorRec = (TextView) view.findViewById(R.id.tv_editor_rec);
        TextView tvCopyRight = (TextView) view.findViewById(R.id.tv_copy_right);
        tvName.setText(TextUtil.getHighLightText(book.name, mSearchWord));
        tvEditorRec.setText(TextUtil.getHighLightText(book.introduction, mSearchWord));
        tvCopyRight.setText(TextUtil.getHighLightText(book.getCopyRight(), mSearchWord));
    }

    /**
     * Loads the cover with the small-image loader, which every layout shares.
     */
    private void convertForAll(View view, Book book) {
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        ImageLoader.loadSmallImage(iv.getContext(), iv, book.coverUrl);
    }
}
