/*
 * Fills the headline-chapter floor of the combined search results with up to five chapter rows, a
 * count and a see-more button. When the result is null or empty, it hides the floor instead. The
 * views and a BookOpenPresenter must be supplied through the setters before
 * showChapterListAfterGetData. Tapping a row passes that chapter to the BookOpenPresenter instead
 * of routing to a detail page.
 */
package com.dorderex.phoenix.book.pub.ui.search.presenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.response.GetSearchListFloorResponse;
import com.dorderex.phoenix.book.pub.ui.headline.HeadlineColumnChildListAdapter;

import java.util.List;

public class SearchHeadlineChapterListFloorPresenter {
    private BaseActivity mActivity;
    private View mLayoutFloor;
    private View mBtnHeadlineChapterList;
    /**
     * Opens a tapped chapter. This floor never creates one itself, so it must be set from outside.
     */
    private BookOpenPresenter mBookOpenPresenter;
    private TextView mTvHeadlineChapterCount;
    private LinearLayout mLayoutHeadlineChapterList;

    public SearchHeadlineChapterListFloorPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setLayoutFloor(View layoutFloor) {
        mLayoutFloor = layoutFloor;
    }

    public void setTitle(TextView tvTitle) {
        // Same heading that getTitleByResultListType returns for type 9, which is also the type
        // the see-more button routes with.
        String title = "赣鄱书讯";
        tvTitle.setText(title);
    }

    public void setBtnHeadlineChapterList(View btnSeeMore) {
        mBtnHeadlineChapterList = btnSeeMore;
    }

    public void setTvHeadlineChapterCount(TextView tvHeadlineChapterCount) {
        mTvHeadlineChapterCount = tvHeadlineChapterCount;
    }

    public void setLayoutHeadlineChapterList(LinearLayout layoutHeadlineChapterList) {
        mLayoutHeadlineChapterList = layoutHeadlineChapterList;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        mBookOpenPresenter = bookOpenPresenter;
    }

    public void showChapterListAfterGetData(final GetSearchListFloorResponse.SearchHeadlineChapterListResult searchChapterListResult) {
        if (searchChapterListResult != null && !searchChapterListResult.isEmpty()) {
            mLayoutFloor.setVisibility(View.VISIBLE);
            // 清空，避免缓存数据 被直接复用
            mLayoutHeadlineChapterList.removeAllViews();

            mTvHeadlineChapterCount.setText(searchChapterListResult.count);
            mBtnHeadlineChapterList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoSearchResult2(mActivity, searchChapterListResult.searchWord, 9);
                }
            });
            final List<BookChapter> chapterList = searchChapterListResult.list;
            // The adapter only builds row views here. Each getView call gets a null convertView,
            // so rows are never recycled.
            HeadlineColumnChildListAdapter adapter = new HeadlineColumnChildListAdapter(mActivity, chapterList);
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // At most five chapters are shown, each followed by a divider line.
                if (i >= 5) {
                    break;
                }
                View itemView = adapter.getView(i, null, mLayoutHeadlineChapterList);
                final int position = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookChapter chapter = chapterList.get(position);
                        // setBookOpenPresenter must have been called before the first tap. The
                        // chapter is looked up in the list captured for this call.
                        mBookOpenPresenter.openHeadlineChapter(chapter);
                    }
                });
                mLayoutHeadlineChapterList.addView(itemView);
                mLayoutHeadlineChapterList.addView(Render.getInstance().getItemDividerLine(mActivity, false));
            }


        } else {
            mLayoutFloor.setVisibility(View.GONE);
        }
    }

}
