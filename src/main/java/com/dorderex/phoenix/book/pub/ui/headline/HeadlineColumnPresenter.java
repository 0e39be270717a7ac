/*
 * Fills the activity's column group container from the fetched column list, building one view per
 * group with HeadlineColumnGroupListAdapter and adding each to the LinearLayout directly. A detail
 * click navigates to the column's list by its mediumId. A chapter click opens that chapter through
 * the book-open presenter given by the activity.
 */
package com.dorderex.phoenix.book.pub.ui.headline;

import android.view.View;
import android.widget.LinearLayout;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;

import java.util.List;

public class HeadlineColumnPresenter {

    private LinearLayout mLayoutColumnGroupList;
    private BaseActivity mActivity;
    private BookOpenPresenter mBookOpenPresenter;

    public HeadlineColumnPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setLayoutColumnGroupList(LinearLayout layout) {
        mLayoutColumnGroupList = layout;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        mBookOpenPresenter = bookOpenPresenter;
    }

    /**
     * A null or empty list hides the container and stops. Otherwise earlier group views are
     * removed first, so a repeat call replaces the groups instead of appending.
     */
    public void showColumnGroupListAfterGetData(List<Book> list) {
        if (list != null && !list.isEmpty()) {
            mLayoutColumnGroupList.setVisibility(View.VISIBLE);
        } else {
            mLayoutColumnGroupList.setVisibility(View.GONE);
            return;
        }

        mLayoutColumnGroupList.removeAllViews();

        // 填充数据
        HeadlineColumnGroupListAdapter listAdapter = new HeadlineColumnGroupListAdapter(mActivity, list);

        int size = listAdapter.getCount();
        for (int i = 0; i < size; i++) {
            View itemView = listAdapter.getView(i, null, mLayoutColumnGroupList);
            // Tags run "columnGroup0", "columnGroup1" and so on, one per group in list order.
            itemView.setTag("columnGroup" + i);
            mLayoutColumnGroupList.addView(itemView);
        }

        // The listener is set after the views are built. This still works because the adapter's
        // click handlers read its listener field only when clicked.
        listAdapter.setOnColumnClickListener(new HeadlineColumnGroupListAdapter.OnColumnClickListener() {
            @Override
            public void onDetailClick(Book item) {
                Router.gotoColumnList(mActivity, item.mediumId);
            }

            @Override
            public void onItemClick(Book book, BookChapter item) {
                // Uses whichever book-open presenter setBookOpenPresenter stored at the moment of
                // the click.
                mBookOpenPresenter.openHeadlineBook(book, item);
            }
        });
    }
}
