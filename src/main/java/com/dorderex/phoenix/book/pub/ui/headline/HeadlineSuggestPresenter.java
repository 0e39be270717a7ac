/*
 * Fills the suggestion section from the recommended book list. For an empty list it hides the
 * whole section; otherwise it wires the list button to the suggestion list screen and adds one row
 * per book, with dividers between rows. Tapping a row goes to that book's detail page, while the
 * row's open button opens the book through the shared book-open presenter. The three view setters
 * must be called before showSuggestBookListAfterGetData, which uses those views directly.
 */
package com.dorderex.phoenix.book.pub.ui.headline;

import android.view.View;
import android.widget.LinearLayout;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;

import java.util.List;

public class HeadlineSuggestPresenter {

    private View mLayoutSuggest;
    private View mBtnSuggestList;
    private LinearLayout mLayoutSuggestList;

    private BaseActivity mActivity;

    private BookOpenPresenter mBookOpenPresenter;

    public HeadlineSuggestPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setLayoutSuggest(View layout) {
        mLayoutSuggest = layout;
    }

    public void setBtnSuggestList(View btn) {
        mBtnSuggestList = btn;
    }

    public void setLayoutSuggestList(LinearLayout layout) {
        mLayoutSuggestList = layout;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        mBookOpenPresenter = bookOpenPresenter;
    }

    public void showSuggestBookListAfterGetData(final List<Book> list) {
        // The empty case hides mLayoutSuggest, the outer section, and not only the row list.
        if (list != null && !list.isEmpty()) {
            mLayoutSuggest.setVisibility(View.VISIBLE);
        } else {
            mLayoutSuggest.setVisibility(View.GONE);
            return;
        }

        // Removes rows from an earlier call so a refresh replaces them instead of appending.
        mLayoutSuggestList.removeAllViews();

        mBtnSuggestList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoSuggestList(mActivity);
            }
        });

        // 填充数据
        HeadlineSuggestListAdapter listAdapter = new HeadlineSuggestListAdapter(mLayoutSuggestList.getContext(), list);

        final int size = listAdapter.getCount();
        for (int i = 0; i < size; i++) {
            final int position = i; // 只有  final 的变量才能在匿名内部类中使用，所以创建该 final 变量

            View itemView = listAdapter.getView(position, null, mLayoutSuggestList);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap opens the detail page for the book at this row's captured
                    // position. This is separate from the open button inside the row.
                    Router.gotoBookDetail(mActivity, list.get(position));
                }
            });
            // Tags run "suggest0", "suggest1" and so on, in list order.
            itemView.setTag("suggest" + position);
            mLayoutSuggestList.addView(itemView);

            // Dividers go only between rows, so n books give n-1 dividers.
            if (i != size - 1) {
                View dividerLine = Render.getInstance().getItemDividerLine(mActivity, false);
                mLayoutSuggestList.addView(dividerLine);
            }
        }

        // The listener is registered after the rows exist. It still applies because the
        // open-button handlers read it only when tapped.
        listAdapter.setOpenButtonClickListener(new HeadlineSuggestListAdapter.OpenButtonClickListener() {
            @Override
            public void onClick(Book book) {
                // Uses whichever book-open presenter was set through setBookOpenPresenter when the
                // button is tapped.
                mBookOpenPresenter.openBook(book);
            }
        });
    }
}
