/*
 * Shows a book's chapters in a RecyclerView, picking the e-book or audio-book adapter from the
 * book's type, and sends each tapped row either to the cashier (if the chapter needs payment) or
 * to the book opener, logging a click statistic either way. The host must inject the presenters
 * and the audio delegate through the setters before calling showChapterList, because the click
 * handlers and the audio path use them without null checks. For audio books it also registers a
 * status listener on the audio delegate so the adapter can highlight the playing chapter. It then
 * asks the download API which chapters are already downloaded and marks them in the list.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.DownloadBookApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.share.mix.MixSharePresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.ui.book_detail.audio.AudioBookChapterListAdapter;
import com.dorderex.phoenix.book.pub.ui.book_detail.e.EBookChapterListAdapter;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration2;
import com.szcb.gpsy.R;

import java.util.List;

public class ChapterListFragment extends BaseFragment {

    private TextView mTvChapterCount;
    private RecyclerView mRvChapter;
    private AudioBookChapterListAdapter mAudioBookChapterListAdapter;
    private EBookChapterListAdapter mEBookChapterListAdapter;

    private BaseAudioDelegate mDelegate;
    private BookOpenPresenter mBookOpenPresenter;
    private LoginPresenter mLoginPresenter;
    private CashierEntryPresenter mCashierEntryPresenter;
    private CashierEntryPresenter.PayCallback mPayCallback;
    private MixSharePresenter mSharePresenter;
    private Book mBook;

    /**
     * Held in a field so the same instance can be removed in onDestroy. Both callbacks use
     * mAudioBookChapterListAdapter, and onPlay uses mBook; showAudioBookChapterList sets both
     * before it registers this listener.
     */
    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {
        @Override
        public void onSelect(int index, int duration) {
            mAudioBookChapterListAdapter.setCurrentPlayIdAndDuration(mDelegate.getCurrentMp3().getMp3Id(), mDelegate.getCurrentMp3Duration());
        }

        @Override
        public void onPlay() {
            // Only a track from this fragment's own book hides the last-played marker; playback of
            // another book leaves it shown.
            if (mDelegate.getCurrentMp3().bookId == mBook.bookId) {
                mAudioBookChapterListAdapter.setShowLastPlay(false);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_book_chapter_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Runs from onViewCreated, so showChapterList must not be called before the view exists; until
     * then mRvChapter and mTvChapterCount are null.
     */
    private void initViews(View parent) {
        mTvChapterCount = parent.findViewById(R.id.tv_chapter_count);
        mRvChapter = parent.findViewById(R.id.rv_chapter);
        mRvChapter.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvChapter.addItemDecoration(new LineDecoration2(true));
    }

    public void setAudioDelegate(BaseAudioDelegate delegate) {
        mDelegate = delegate;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        mBookOpenPresenter = bookOpenPresenter;
    }

    /**
     * The callback is installed on the presenter at once; the presenter itself is later handed to
     * gotoCashier so payment can require login.
     */
    public void setLoginPresenter(LoginPresenter loginPresenter, LoginPresenter.LoginCallback loginCallback) {
        mLoginPresenter = loginPresenter;
        mLoginPresenter.setLoginCallback(loginCallback);
    }

    /**
     * Stored as a pair and passed together to gotoCashier when a paid chapter is tapped.
     */
    public void setCashierEntryPresenter(
            CashierEntryPresenter cashierEntryPresenter, CashierEntryPresenter.PayCallback payCallback) {
        mCashierEntryPresenter = cashierEntryPresenter;
        mPayCallback = payCallback;
    }

    public void setSharePresenter(MixSharePresenter sharePresenter) {
        mSharePresenter = sharePresenter;
    }

    /**
     * Epub is checked first; a book that is neither epub nor audio leaves the list untouched.
     */
    public void showChapterList(Book book) {
        if (book.isEpub()) {
            showEBookChapterList(book);
        } else if (book.isAudio()) {
            showAudioBookChapterList(book);
        }
    }

    /**
     * Builds catalogResList on the book first. On a null or empty list it returns before touching
     * mBook, the views or the delegate, so any earlier adapter stays in place.
     */
    public void showAudioBookChapterList(Book book) {
        book.createAudioBookChapterList();
        if (book.catalogResList == null || book.catalogResList.isEmpty()) {
            return;
        }
        mBook = book;
        // The count row is shown only when isAudioBook holds, which is a separate check from the
        // isAudio that chose this path. A completed book gets a fixed label; otherwise catalogNum
        // is inserted, so 12 gives the updated-12-episodes text.
        mTvChapterCount.setVisibility(book.isAudioBook() ? View.VISIBLE : View.GONE);
        if (book.isCompleted()) {
            mTvChapterCount.setText("已完结");
        } else {
            mTvChapterCount.setText("已更新" + book.catalogNum + "讲");
        }
        mAudioBookChapterListAdapter = new AudioBookChapterListAdapter(book.catalogResList);
        // Passes the last catalog id so the adapter can mark where the reader stopped.
        mAudioBookChapterListAdapter.setLastCatalogId(book.lastCatalogId);
        mRvChapter.setAdapter(mAudioBookChapterListAdapter);
        mAudioBookChapterListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes catalogResList directly, because the adapter was built on that
                // same list.
                if (book.catalogResList.get(position).needPay()) {
                    mCashierEntryPresenter.gotoCashier(book.mediumId, mLoginPresenter, mPayCallback);
                } else {
                    mBookOpenPresenter.openBook(book, position);
                }
                StatisticsSetPresenter.book_detail.setCatalogClickEvent(getBaseActivity(), book.bookId, book.mediumId, book.catalogResList.get(position).catalogId);
            }
        });
        // A tap on a child view inside a row opens the share-present dialog for that chapter. The
        // book id is set on the presenter before the dialog is shown.
        mAudioBookChapterListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mSharePresenter.setBookId(book.bookId);
                mSharePresenter.showSharePresentDialog(book.mediumId, book.catalogResList.get(position).catalogId);
                StatisticsSetPresenter.book_detail.setSharePresentClickEvent(getBaseActivity(), book.bookId, book.mediumId, book.catalogResList.get(position).catalogId);
            }
        });
        // Registered only after the adapter exists, because the listener's callbacks dereference
        // it.
        mDelegate.addAudioStatusListener(mAudioStatusListener);
        mDelegate.syncMp3List();

        // The callback redraws every row after the downloaded marks are set. It also runs after a
        // null result or an error, so the list is always refreshed.
        updateDownloadStatus(book.catalogResList, new OnUpdateDownloadStatusListener() {
            @Override
            public void onUpdateDownloadFinish() {
                mAudioBookChapterListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Unlike the audio path, this path sets no count text and no mBook, registers no audio
     * listener and does not check download status.
     */
    public void showEBookChapterList(Book book) {
        book.createEBookChapterList();
        if (book.catalogResList == null || book.catalogResList.isEmpty()) {
            return;
        }
        mEBookChapterListAdapter = new EBookChapterListAdapter(book.catalogResList);
        mRvChapter.setAdapter(mEBookChapterListAdapter);
        mEBookChapterListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (book.catalogResList.get(position).needPay()) {
                    mCashierEntryPresenter.gotoCashier(book.mediumId, mLoginPresenter, mPayCallback);
                } else {
                    mBookOpenPresenter.openBook(book, position);
                }
                StatisticsSetPresenter.book_detail.setCatalogClickEvent(getBaseActivity(), book.bookId, book.mediumId, book.catalogResList.get(position).catalogId);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    /**
     * The null check covers a fragment whose setAudioDelegate was never called.
     */
    @Override
    public void onDestroy() {
        if (mDelegate != null) {
            mDelegate.removeAudioStatusListener(mAudioStatusListener);
        }
        super.onDestroy();
    }

    /**
     * mp3List must be non-empty because the medium id comes from its first item; both callers
     * return earlier on an empty list. The loading dialog is hidden and the listener notified
     * after a result, a null result or an error.
     */
    private void updateDownloadStatus(final List<BookChapter> mp3List, final OnUpdateDownloadStatusListener listener) {
        showLoadingDialog();
        // The medium id is taken from the first chapter, on the assumption that every chapter in
        // the list shares it.
        DownloadBookApi.getChapterListByMediumId(mp3List.get(0).mediumId).subscribe(new BaseApi.ObserverAdapter<List<BookChapter>>() {
            @Override
            public void onNext(List<BookChapter> list) {
                if (list == null) {
                    listener.onUpdateDownloadFinish();
                    hideLoadingDialog();
                    return;
                }
                // Each returned chapter is compared with every local entry by mp3 id, and every
                // matching index is marked, duplicates included. For example, returned ids {5}
                // against local ids [3, 5, 7] call setDownloaded(1).
                for (BookChapter chapter : list) {
                    for (int i = 0; i < mp3List.size(); i++) {
                        if (mp3List.get(i).getMp3Id() == chapter.getMp3Id()) {
                            mAudioBookChapterListAdapter.setDownloaded(i);
                        }
                    }
                }
                listener.onUpdateDownloadFinish();
                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // Keeps the base observer's error handling, then still refreshes the list and
                // hides the dialog.
                super.onError(e);
                listener.onUpdateDownloadFinish();
                hideLoadingDialog();
            }
        });
    }

    /**
     * Signals that the download-status pass has finished, whether it succeeded, got a null list or
     * failed.
     */
    public interface OnUpdateDownloadStatusListener {

        void onUpdateDownloadFinish();
    }
}
