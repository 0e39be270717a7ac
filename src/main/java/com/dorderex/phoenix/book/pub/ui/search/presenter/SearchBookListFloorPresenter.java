/*
 * Fills one floor of the combined search results: a titled section listing up to five books of one
 * result type, with a count and a button that opens the full result list. The activity and result
 * type are fixed at construction. The views come through the setters, which must all be called
 * before showBookListAfterGetData. Each data call either clears and rebuilds the book container,
 * or hides the floor when the result is null or empty. The static getTitleByResultListType maps
 * the numeric type to the section heading.
 */
package com.dorderex.phoenix.book.pub.ui.search.presenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetSearchListFloorResponse;
import com.dorderex.phoenix.book.pub.ui.search.adapter.SearchBookListFloorAdapter;

import java.util.List;

public class SearchBookListFloorPresenter {
    private BaseActivity mActivity;
    /**
     * Result type code, used both for the heading and as the type passed to the full-list route.
     */
    private int mResultListType;
    private View mLayoutFloor;
    private View mBtnBookList;
    private TextView mTvBookCount;
    private LinearLayout mLayoutBookList;

    public SearchBookListFloorPresenter(BaseActivity activity, int resultListType) {
        mActivity = activity;
        mResultListType = resultListType;
    }

    public void setLayoutFloor(View layoutFloor) {
        mLayoutFloor = layoutFloor;
    }

    public void setTitle(TextView tvTitle) {
        String title = getTitleByResultListType(mResultListType);
        tvTitle.setText(title);
    }

    public void setBtnBookList(View btnSeeMore) {
        mBtnBookList = btnSeeMore;
    }

    public void setTvBookCount(TextView tvBookCount) {
        mTvBookCount = tvBookCount;
    }

    public void setLayoutBookList(LinearLayout layoutBookList) {
        mLayoutBookList = layoutBookList;
    }

    public void showBookListAfterGetData(final GetSearchListFloorResponse.SearchBookListResult searchBookListResult) {
        if (searchBookListResult != null && !searchBookListResult.isEmpty()) {
            mLayoutFloor.setVisibility(View.VISIBLE);

            // Clears views from an earlier call. Without this, a second result would be appended
            // below the first.
            mLayoutBookList.removeAllViews();

            mTvBookCount.setText(searchBookListResult.count);
            mBtnBookList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoSearchResult2(mActivity, searchBookListResult.searchWord, mResultListType);
                }
            });
            final List<Book> bookList = searchBookListResult.books;
            // The adapter serves only as a view factory. getView gets a null convertView, so each
            // row is inflated fresh and added directly to the LinearLayout.
            SearchBookListFloorAdapter adapter = new SearchBookListFloorAdapter(mActivity, bookList);
            adapter.setSearchWord(searchBookListResult.searchWord);
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // Caps the floor at five rows. Each row is followed by a divider, so five books
                // produce ten child views.
                if (i >= 5) {
                    break;
                }
                View itemView = adapter.getView(i, null, mLayoutBookList);
                // Copy of the loop index for the click listener, which opens the book at that
                // index of the result's list.
                final int position = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.gotoBookDetail(mActivity, bookList.get(position));
                    }
                });
                mLayoutBookList.addView(itemView);
                mLayoutBookList.addView(Render.getInstance().getItemDividerLine(mActivity, false));
            }


        } else {
            mLayoutFloor.setVisibility(View.GONE);
        }
    }


    public static String getTitleByResultListType(int resultListType) {
        String title = "";
        // Types 1 to 11 each have a heading. Any other value returns an empty string, which leaves
        // the title blank.
        switch (resultListType) {
            case 1:
                title = "精品";
                break;
            case 2:
                title = "畅销书";
                break;
            case 3:
                title = "课程";
                break;
            case 4:
                title = "解读";
                break;
            case 5:
                title = "电子书";
                break;
            case 6:
                title = "有声书";
                break;
            case 7:
                title = "童书馆";
                break;
            case 8:
                title = "专题";
                break;
            case 9:
                title = "赣鄱书讯";
                break;
            case 10:
                title = "听荐";
                break;
            case 11:
                title = "视频读书";
                break;
            default:
                break;
        }
        return title;
    }
}
