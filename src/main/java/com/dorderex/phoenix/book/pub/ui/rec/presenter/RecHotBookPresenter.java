/*
 * Fills the hot-books block of the recommendation screen. A null or empty list hides the block;
 * otherwise the adapter builds one row per book, separated by spacer views, and tapping a row
 * opens that book's detail page.
 */
package com.dorderex.phoenix.book.pub.ui.rec.presenter;

import android.view.View;
import android.widget.LinearLayout;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.rec.adapter.RecHotBookListAdapter;

import java.util.List;

/**
 * 推荐界面热门好书
 */
public class RecHotBookPresenter {

    private BaseFragment mFragment;
    private View mLayoutHotBook;
    private LinearLayout mLayoutHotBookList;

    public RecHotBookPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutHotBook(View layoutHotBook) {
        mLayoutHotBook = layoutHotBook;
    }

    public void setLayoutHotBookList(LinearLayout layoutHotBookList) {
        mLayoutHotBookList = layoutHotBookList;
    }

    /**
     * 数据加载成功，显示热门好书
     */
    public void showBookListAfterGetData(List<Book> bookList) {
        if (bookList == null || bookList.isEmpty()) {
            mLayoutHotBook.setVisibility(View.GONE);
        } else {
            mLayoutHotBook.setVisibility(View.VISIBLE);
            // Clearing first keeps a reload from appending a second set of rows.
            mLayoutHotBookList.removeAllViews();
            RecHotBookListAdapter adapter = new RecHotBookListAdapter(mLayoutHotBookList.getContext(), bookList);
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                final View view = adapter.getView(i, null, mLayoutHotBookList);
                // The index is copied into a final local so that each click handler looks up its
                // own book.
                final int position = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.gotoBookDetail(mFragment,bookList.get(position));
                    }
                });
                view.setTag("recHot"+i);
                mLayoutHotBookList.addView(view);
                // Spacers go only between rows, so three books give five children: book, space,
                // book, space, book.
                if (i != count - 1) {
                    mLayoutHotBookList.addView(Render.getInstance().getGridItemSpace(mLayoutHotBookList.getContext()));
                }
            }
        }
    }

}
