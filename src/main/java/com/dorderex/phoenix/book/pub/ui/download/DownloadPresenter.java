/*
 * Drives the downloaded-books screen. The hosting activity hands over its views through the
 * setters. After that, refreshData clears the list and asks DownloadBookApi for the downloaded
 * books. If any come back, a BookEditListPresenter shows them along with a count banner; otherwise
 * the banner is hidden and the download empty view is shown. Each row's delete callback goes to
 * deleteBook, which first stops the audio player if it is playing that same book, then removes the
 * book through DownloadDelegate and drops the row when that finishes. setRvBookList must run
 * before refreshData because it builds the list and empty presenters that both depend on.
 */
package com.dorderex.phoenix.book.pub.ui.download;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.api.DownloadBookApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.download.DownloadDelegate;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookEditListPresenter;

import java.util.List;

public class DownloadPresenter {
    private BaseActivity mActivity;
    /**
     * Banner that holds the download count; it is visible only after a load that returned at least
     * one book.
     */
    private View mLayoutDownloadInfo;
    private TextView mTvDownloadCount;
    private RecyclerView mRvBookList;
    private BookEditListPresenter mBookListPresenter;
    /**
     * Fetched from AudioPlayerService on the first requestData and then reused; deleteBook reads
     * it to see what is currently playing.
     */
    private BaseAudioDelegate mAudioDelegate;
    /**
     * Rebuilt on every non-empty load; release() releases whichever instance is current.
     */
    private BookOpenPresenter mBookOpenPresenter;
    private EmptyPresenter mEmptyPresenter;

    public DownloadPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setLayoutDownloadInfo(View layoutDownloadInfo) {
        mLayoutDownloadInfo = layoutDownloadInfo;
    }

    public void setTvDownloadCount(TextView tvDownloadCount) {
        mTvDownloadCount = tvDownloadCount;
    }

    /**
     * Tapping delete-all opens the separate bulk delete screen rather than deleting anything here.
     */
    public void setBtnDeleteAll(View btnDeleteAll) {
        btnDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoDownloadDelete(mActivity);
            }
        });
    }

    /**
     * Besides storing the view, this builds the list and empty presenters, so it must be called
     * before refreshData or any delete callback.
     */
    public void setRvBookList(RecyclerView rvBookList) {
        mRvBookList = rvBookList;
        initBookListPresenter();
        initEmptyPresenter();
    }

    private void initBookListPresenter() {
        mBookListPresenter = new BookEditListPresenter(mActivity);
        mBookListPresenter.setRvBook(mRvBookList);
        // Rows get a delete button with this label and no price.
        mBookListPresenter.setDeleteButtonText("删除");
        mBookListPresenter.setShowPrice(false);
        // The list presenter reports the tapped row's position, its book and a list size;
        // deleteBook uses that size to decide whether to show the empty state.
        mBookListPresenter.setOnDeleteCallback(new BookEditListPresenter.OnDeleteCallback() {
            @Override
            public void onDelete(int position, Book book, int bookListSize) {
                deleteBook(position, book, bookListSize);
            }
        });
    }

    private void initEmptyPresenter() {
        mEmptyPresenter = new EmptyPresenter(mActivity);
        mEmptyPresenter.setEmpty(EmptyPresenter.Empty.DOWNLOAD);
        mEmptyPresenter.onFindViews();
    }

    public void refreshData() {
        // Old rows are cleared before the request so they are not shown during the reload.
        mBookListPresenter.clear();
        requestData();
    }

    private void requestData() {
        mActivity.showLoadingDialog();
        DownloadBookApi.getDownloadBook()
                .subscribe(new BaseApi.ObserverAdapter<List<Book>>() {
                    @Override
                    public void onNext(List<Book> books) {
                        mActivity.hideLoadingDialog();
                        if (books != null && !books.isEmpty()) {
                            for (int i = 0; i < books.size(); i++) {
                                // Flags each returned book as downloaded before it reaches the
                                // list presenter.
                                books.get(i).isDownload = true;
                            }
                            mLayoutDownloadInfo.setVisibility(View.VISIBLE);
                            // The count label is built from the list size; three books give 共3条.
                            mTvDownloadCount.setText("共" + books.size() + "条");
                            // A fresh BookOpenPresenter is made for each successful load and bound
                            // to the service's current audio delegate.
                            mBookOpenPresenter = new BookOpenPresenter(mActivity, AudioPlayerService.getAudioDelegate());
                            mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter);
                            mBookListPresenter.showBookListAfterGetData(books);
                        } else {
                            // A null or empty result hides the banner and puts the empty view in
                            // place of the list.
                            mLayoutDownloadInfo.setVisibility(View.GONE);
                            mEmptyPresenter.showEmptyView(mRvBookList);
                        }
                    }
                });

        // This runs right after subscribing, not inside onNext, so the delegate is cached whether
        // or not any books come back.
        if (null == mAudioDelegate) {
            mAudioDelegate = AudioPlayerService.getAudioDelegate();
        }
    }

    private void deleteBook(final int position, Book book, final int bookListSize) {
        mActivity.showLoadingDialog();
        // If the player has a playlist and a current track whose mediumId matches this book,
        // playback is exited and released before the book is deleted.
        if (mAudioDelegate.getMp3List() != null && mAudioDelegate.getCurrentMp3() != null) {
            if (book.mediumId == mAudioDelegate.getCurrentMp3().mediumId) {
                mAudioDelegate.exit(true);
                mAudioDelegate.release();
            }
        }
        // The row is removed only in the completion Runnable, after DownloadDelegate has finished
        // deleting.
        DownloadDelegate.deleteBook(book, new Runnable() {
            @Override
            public void run() {
                mActivity.hideLoadingDialog();
                mBookListPresenter.deleteBook(position);
                // When the size reported by the delete callback is zero or less, the banner is
                // hidden and the empty view shown.
                if (bookListSize <= 0) {
                    mLayoutDownloadInfo.setVisibility(View.GONE);
                    mEmptyPresenter.showEmptyView(mRvBookList);
                }
            }
        });
    }

    /**
     * Called from the activity's onDestroy; it does nothing if no load ever returned books.
     */
    public void release() {
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
    }
}
