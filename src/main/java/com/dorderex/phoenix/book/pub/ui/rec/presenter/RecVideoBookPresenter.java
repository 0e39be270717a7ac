/*
 * Fills the video book section of the recommendation screen from a loaded book list, or hides the
 * whole section when there is nothing to show. The owner injects the section container, the "more"
 * button and the grid through setters before the data arrives. On each load the method binds a new
 * grid adapter and routes clicks through the stored fragment. A tap on an item opens the player
 * and marks the book. A tap on a child view opens the book's column.
 */
package com.dorderex.phoenix.book.pub.ui.rec.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.MarkLeftPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.rec.adapter.RecVideoBookGridAdapter;

import java.util.List;

public class RecVideoBookPresenter {

    private BaseFragment mFragment;

    public RecVideoBookPresenter(BaseFragment fragment) {
        this.mFragment = fragment;
    }

    private View mLayoutVideoBook;

    public void setLayoutVideoBook(View layoutVideoBook) {
        this.mLayoutVideoBook = layoutVideoBook;
    }

    private View mBtnVideoBookList;

    public void setBtnVideoBookList(View btnVideoBookList) {
        this.mBtnVideoBookList = btnVideoBookList;
    }

    private RecyclerView mRvVideoBook;

    public void setRvVideoBook(RecyclerView rvVideoBook) {
        this.mRvVideoBook = rvVideoBook;
    }

    /**
     * Call this only after the three view setters have run. bookList is final because the click
     * listeners capture it and index it by adapter position.
     */
    public void showVideoBookListAfterGetData(final List<Book> bookList) {
        // A null or empty list hides the section and skips all binding, so no adapter or listener
        // is set.
        if (bookList == null || bookList.isEmpty()) {
            mLayoutVideoBook.setVisibility(View.GONE);
            return;
        }
        mLayoutVideoBook.setVisibility(View.VISIBLE);

        mBtnVideoBookList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoVideoReading(mFragment);
            }
        });

        // Each call builds a new adapter over the given list, so a later load replaces the
        // previous items.
        RecVideoBookGridAdapter adapter = new RecVideoBookGridAdapter(bookList);
        mRvVideoBook.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tap opens the player with the book's mediumId, then passes the same id to
                // MarkLeftPresenter.markLeft.
                Router.gotoVideoReadingPlayer(mFragment, bookList.get(position).mediumId);
                MarkLeftPresenter.markLeft(bookList.get(position).mediumId);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A child-view click inside an item uses the book's columnId rather than its
                // mediumId.
                Router.gotoVideoReadingColumn(mFragment, bookList.get(position).columnId);
            }
        });
    }

}
