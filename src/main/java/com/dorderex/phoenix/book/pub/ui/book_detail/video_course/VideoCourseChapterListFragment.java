/*
 * Shows the chapter list of a video-course book on a detail screen. The host injects the open,
 * login and cashier presenters, then calls showChapterListAfterGetData after onViewCreated,
 * because it uses the views set up there. That method fills the count line and builds a nested
 * group/child list when the book has sub-sets, or a flat list otherwise. Clicks on either list
 * reach an openBook overload: rows without a resource URL are ignored, paid rows go to the
 * cashier, the rest open or play, and each row that is not ignored is reported to statistics.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.video_course;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.szcb.gpsy.R;

import java.util.List;

public class VideoCourseChapterListFragment extends BaseFragment {

    private RecyclerView mRvChapter;
    private TextView mTvChapterCount;
    private BookOpenPresenter mBookOpenPresenter;
    private LoginPresenter mLoginPresenter;
    private CashierEntryPresenter mCashierEntryPresenter;
    private CashierEntryPresenter.PayCallback mPayCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_course_chapter_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        mTvChapterCount = view.findViewById(R.id.tv_chapter_count);

        mRvChapter = view.findViewById(R.id.rv_chapter);
        mRvChapter.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        mBookOpenPresenter = bookOpenPresenter;
    }

    /**
     * The callback is installed on the given presenter object itself rather than kept in this
     * fragment.
     */
    public void setLoginPresenter(LoginPresenter loginPresenter, LoginPresenter.LoginCallback loginCallback) {
        mLoginPresenter = loginPresenter;
        mLoginPresenter.setLoginCallback(loginCallback);
    }

    public void setCashierEntryPresenter(CashierEntryPresenter cashierEntryPresenter, CashierEntryPresenter.PayCallback payCallback) {
        this.mCashierEntryPresenter = cashierEntryPresenter;
        this.mPayCallback = payCallback;
    }

    public void showChapterListAfterGetData(Book book) {
        book.createMp4List();

        // A finished book shows only catalogNum. Otherwise the total is max(numSets, catalogNum),
        // so it never drops below the updated count: numSets 20 and catalogNum 8 give a total of
        // 20, while numSets 0 and catalogNum 8 give a total of 8.
        if (book.isCompleted()) {
            mTvChapterCount.setText("共" + book.catalogNum + "集，已完结");
        } else {
            mTvChapterCount.setText("共" + Math.max(book.numSets, book.catalogNum) + "集，已更新" + book.catalogNum + "集");
        }

        if (book.hasSubSet) {
            showExpandChapterList(book);
        } else {
            showChapterList(book);
        }
    }

    private void showExpandChapterList(Book book) {
        // With no sub-set data the RecyclerView is left with whatever adapter it already had.
        if (book.subSetList == null || book.subSetList.isEmpty()) {
            return;
        }

        VideoCourseExpandChapterListAdapter expandChapterListAdapter = new VideoCourseExpandChapterListAdapter(BookChapterGroup.createChapterGroup(book));
        mRvChapter.setAdapter(expandChapterListAdapter);
        // The first group sits right after any headers, so passing the header count as the
        // position expands the first group; with no headers that is position 0.
        expandChapterListAdapter.expand(expandChapterListAdapter.getHeaderLayoutCount());
        expandChapterListAdapter.setOnVideoClickListener(new VideoCourseExpandChapterListAdapter.OnVideoClickListener() {
            @Override
            public void onClick(BookChapter bookChapter, int parentIndex, int childIndex) {
                // parentIndex is the group's position in subSetList, so this lookup finds the
                // right parent even when groups with null child lists were left out. The parent's
                // name is passed on as the sub-set name.
                openBook(book, book.subSetList.get(parentIndex).subSetResList, childIndex, book.subSetList.get(parentIndex).catalogName);
            }
        });
    }

    private void showChapterList(Book book) {
        if (book.catalogResList == null || book.catalogResList.isEmpty()) {
            return;
        }

        VideoCourseChapterListAdapter chapterListAdapter = new VideoCourseChapterListAdapter(book.catalogResList);
        mRvChapter.setAdapter(chapterListAdapter);
        chapterListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is used directly as the index into catalogResList, the same list the
                // adapter was built from.
                openBook(book, position);
            }
        });
    }

    /**
     * Handles the flat list. A chapter without a URL returns before anything, including the
     * statistics report. A paid chapter sends the whole medium to the cashier rather than the
     * single chapter.
     */
    private void openBook(Book book, int position) {
        final BookChapter chapter = book.catalogResList.get(position);
        if (TextUtils.isEmpty(chapter.resUrl)) {
            return;
        }

        if (chapter.needPay()) {
            mCashierEntryPresenter.gotoCashier(book.mediumId, mLoginPresenter, mPayCallback);
        } else {
            mBookOpenPresenter.openBook(book, position);
        }
        //上报目录点击
        StatisticsSetPresenter.book_detail.setCatalogClickEvent(getBaseActivity(), book.bookId, book.mediumId, book.catalogResList.get(position).catalogId);
    }

    /**
     * Does the same for the nested list, but plays the video through the parent's child list and
     * index rather than the book's flat list.
     */
    private void openBook(Book book, List<BookChapter> subSetResList, int childIndex, String subName) {
        BookChapter child = subSetResList.get(childIndex);
        if (TextUtils.isEmpty(child.resUrl)) {
            return;
        }

        if (subSetResList.get(childIndex).needPay()) {
            mCashierEntryPresenter.gotoCashier(book.mediumId, mLoginPresenter, mPayCallback);
        } else {
            mBookOpenPresenter.playVideo(book, subSetResList, childIndex, subName);
        }
        //上报目录点击
        StatisticsSetPresenter.book_detail.setCatalogClickEvent(getBaseActivity(), book.bookId, book.mediumId, subSetResList.get(childIndex).catalogId);
    }
}
