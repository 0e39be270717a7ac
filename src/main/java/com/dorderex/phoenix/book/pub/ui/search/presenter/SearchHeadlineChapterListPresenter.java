/*
 * Drives a paged RecyclerView list of headline chapters. showChapterListAfterGetData installs a
 * fresh adapter with the first page and the caller's load-more listener. loadMoreData appends
 * later pages and ends paging once the total is reached, and clear empties the list. Taps open the
 * chapter through the supplied BookOpenPresenter.
 */
package com.dorderex.phoenix.book.pub.ui.search.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.ui.search.adapter.SearchHeadlineChapterListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchHeadlineChapterListPresenter {

    private BaseActivity mActivity;

    private RecyclerView mRvHeadlineChapter;
    private SearchHeadlineChapterListAdapter mAdapter;

    private BookOpenPresenter mBookOpenPresenter;

    public SearchHeadlineChapterListPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setRvHeadlineChapter(RecyclerView rvHeadlineChapter) {
        mRvHeadlineChapter = rvHeadlineChapter;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        mBookOpenPresenter = bookOpenPresenter;
    }

    /**
     * Does nothing before the first show call, since no adapter exists yet.
     */
    public void clear() {
        if (mAdapter != null) {
            mAdapter.replaceData(new ArrayList<BookChapter>());
        }
    }

    public void showChapterListAfterGetData(final List<BookChapter> chapterList, BaseQuickAdapter.RequestLoadMoreListener loadMoreListener) {
        mAdapter = new SearchHeadlineChapterListAdapter(chapterList);
        mRvHeadlineChapter.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the tapped row in the list given to this call.
                BookChapter chapter = chapterList.get(position);
                mBookOpenPresenter.openHeadlineChapter(chapter);
            }
        });
        mAdapter.setOnLoadMoreListener(loadMoreListener, mRvHeadlineChapter);
        // Turns load-more off when the first page does not fill the screen, so a short list never
        // asks for more.
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    /**
     * Must follow showChapterListAfterGetData, which creates mAdapter.
     */
    public void loadMoreData(final List<BookChapter> addList, int total) {
        mAdapter.addData(addList);
        // With 20 items loaded and a total of 20, paging ends and the end footer is hidden (true).
        // With 15 of 20, the footer resets for the next load.
        if (mAdapter.getData().size() >= total) {
            mAdapter.loadMoreEnd(true);
        } else {
            mAdapter.loadMoreComplete();
        }
    }
}
