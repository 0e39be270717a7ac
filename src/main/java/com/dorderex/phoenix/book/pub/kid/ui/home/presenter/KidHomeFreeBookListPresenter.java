/*
 * Fills the kid home page's free-listening block from a list of books. The fragment hands over the
 * block, its "more" button and the row container through the setters, and all three must be set
 * before showFreeBookListAfterGetData runs. That method hides the block for a null or empty list.
 * Otherwise it builds one row per book, each row opening that book's detail page, and the button
 * opening the full free list.
 */
package com.dorderex.phoenix.book.pub.kid.ui.home.presenter;

import android.view.View;
import android.widget.LinearLayout;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.kid.ui.home.adapter.KidHomeFreeBookListAdapter;
import com.dorderex.phoenix.book.pub.model.domain.Book;

import java.util.List;

/**
 * Description: 儿童学习首页 的 免费听精选书籍
 */
public class KidHomeFreeBookListPresenter {
    private BaseFragment mFragment;
    private List<Book> mBookList;
    private View mLayoutFreeBook;
    private View mBtnFreeBookList;
    private LinearLayout mLayoutFreeBookList;

    public KidHomeFreeBookListPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutFreeBook(View layoutFreeBook) {
        mLayoutFreeBook = layoutFreeBook;
    }

    public void setBtnFreeBookList(View btnFreeBookList) {
        mBtnFreeBookList = btnFreeBookList;
    }

    public void setLayoutFreeBookList(LinearLayout layoutFreeBookList) {
        mLayoutFreeBookList = layoutFreeBookList;
    }

    public void showFreeBookListAfterGetData(final List<Book> bookList) {
        if (bookList == null || bookList.isEmpty()) {
            mLayoutFreeBook.setVisibility(View.GONE);
        } else {
            // Stored on every non-empty call; a null or empty list only hides the block and keeps
            // the earlier value.
            mBookList = bookList;
            mLayoutFreeBook.setVisibility(View.VISIBLE);

            //显示书籍列表
            mLayoutFreeBookList.removeAllViews();
            //显示更多
            mBtnFreeBookList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoKidFreeList(mFragment);
                }
            });

            //显示书籍列表
            KidHomeFreeBookListAdapter adapter = new KidHomeFreeBookListAdapter(mLayoutFreeBookList.getContext(), bookList);
            final int COUNT = adapter.getCount();
            // No cap is applied here: every book becomes a row, so five books give five rows.
            for (int i = 0; i < COUNT; i++) {
                View convertView = adapter.getView(i, null, mLayoutFreeBookList);

                // Copied into a final local so each click listener keeps its own row index rather
                // than the loop variable.
                final int position = i;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.gotoBookDetail(mFragment, bookList.get(position));
                    }
                });

                mLayoutFreeBookList.addView(convertView);
            }
        }
    }
}
