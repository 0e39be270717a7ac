/*
 * Drives the song list and the favorite button of the kid song detail page. The page passes in
 * views, a shared login presenter with its callback, an audio delegate and a book-open presenter
 * through setters, then calls showBookDetailAfterGetData with each loaded Book. That call builds
 * the chapter adapter, registers an audio listener that marks the playing chapter, marks chapters
 * already downloaded and binds the favorite button. mIsFav carries the favorite state from the
 * Book's initial value through the result of each add or remove request. release unregisters the
 * audio listener.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_detail.song;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.DownloadBookApi;
import com.dorderex.phoenix.book.pub.api.UserContentApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.ui.book_detail.audio.AudioBookChapterListAdapter;
import com.szcb.gpsy.R;

import java.util.List;

public class KidSongDetailPresenter {

    private BaseActivity mActivity;
    private BaseAudioDelegate mAudioDelegate;
    private BookOpenPresenter mBookOpenPresenter;
    private LoginPresenter mLoginPresenter;

    /**
     * Stays null until a book with a non-null chapter list is shown.
     */
    private AudioBookChapterListAdapter mAdapter;
    private Book mBook;
    private boolean mIsFav;

    private TextView mTvSongCount;
    private TextView mTvFavoriteKidSong;
    private RelativeLayout mBtnFavoriteKidSong;
    private RecyclerView mRvBook;

    public KidSongDetailPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Sets the caller's callback on the shared login presenter. This presenter's own
     * mLoginCallback is not installed by this method.
     */
    public void setLoginPresenter(LoginPresenter presenter, LoginPresenter.LoginCallback callback) {
        mLoginPresenter = presenter;
        presenter.setLoginCallback(callback);
    }

    public void setTvSongCount(TextView tvSongCount) {
        mTvSongCount = tvSongCount;
    }

    public void setTvFavoriteKidSong(TextView tvFavoriteKidSong) {
        mTvFavoriteKidSong = tvFavoriteKidSong;
    }

    public void setBtnFavoriteKidSong(RelativeLayout btnFavoriteKidSong) {
        mBtnFavoriteKidSong = btnFavoriteKidSong;
    }

    public void setRvBook(RecyclerView rvBook) {
        mRvBook = rvBook;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        mBookOpenPresenter = bookOpenPresenter;
    }

    /**
     * Unlike the one-argument overload, this gives the book-open presenter this class's
     * mLoginCallback, which only redraws the list.
     */
    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter, LoginPresenter loginPresenter) {
        mBookOpenPresenter = bookOpenPresenter;
        mBookOpenPresenter.setLoginPresenter(loginPresenter, mLoginCallback);
    }

    public void setAudioDelegate(BaseAudioDelegate audioDelegate) {
        mAudioDelegate = audioDelegate;
    }

    public void release() {
        // The check covers a page that is destroyed before the delegate was ever set.
        if (mAudioDelegate != null) {
            mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
        }
    }

    public void showBookDetailAfterGetData(Book book) {
        if (book == null) {
            return;
        }
        // Runs before any read of catalogResList, which the rest of this method and the click
        // listener use.
        book.createAudioBookChapterList();
        mBook = book;

        if (book.catalogResList != null) {
            // For example, 12 chapters show "共12条声音".
            mTvSongCount.setText("共" + book.catalogResList.size() + "条声音");
            mAdapter = new AudioBookChapterListAdapter(book.catalogResList);
            mAdapter.setLastCatalogId(book.lastCatalogId);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The adapter is built from catalogResList, so a click position indexes that
                    // same list for both opening and logging.
                    mBookOpenPresenter.openBook(book, position);
                    StatisticsSetPresenter.kid_song_detail.setCatalogClickEvent(book.bookId, book.mediumId,
                            book.catalogResList.get(position).catalogId);
                }
            });
            mRvBook.setAdapter(mAdapter);
        }
        // The listener is added before syncMp3List, so any status call made during the sync
        // already reaches it.
        mAudioDelegate.addAudioStatusListener(mAudioStatusListener);
        mAudioDelegate.syncMp3List();

        // For a null or empty chapter list this returns at once, and onUpdateDownloadFinish is
        // never called.
        updateDownloadStatus(book.catalogResList, new OnUpdateDownloadStatusListener() {
            @Override
            public void onUpdateDownloadFinish() {
                mAdapter.notifyDataSetChanged();
            }
        });

        // Each show resets the favorite state from the freshly loaded book.
        mIsFav = book.isFavorites;
        setFavoriteStatus();
        mBtnFavoriteKidSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFavIfLogin(book);
            }
        });
    }

    public interface OnUpdateDownloadStatusListener {
        void onUpdateDownloadFinish();
    }

    /**
     * Dereferences mBook, so it assumes detail data has already been shown; mAdapter may be null.
     */
    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {
        @Override
        public void onSelect(int pos, int duration) {
            if (mAdapter == null) {
                return;
            }
            // Reads the id and duration from the delegate's current track rather than from pos and
            // duration.
            mAdapter.setCurrentPlayIdAndDuration(mAudioDelegate.getCurrentMp3().getMp3Id(),
                    mAudioDelegate.getCurrentMp3Duration());
        }

        @Override
        public void onPlay() {
            // Hides the last-play marker only when the track now playing belongs to this book.
            if (mAdapter != null && mAudioDelegate.getCurrentMp3().bookId == mBook.bookId) {
                mAdapter.setShowLastPlay(false);
            }
        }
    };

    /**
     * Used only by the two-argument setBookOpenPresenter. Both login outcomes that act on it just
     * redraw the list.
     */
    private LoginPresenter.LoginCallback mLoginCallback = new LoginPresenter.LoginCallback() {
        @Override
        public void isLoggedIn() {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoginCancel() {

        }

        @Override
        public void onLoginSuccess(boolean isFromBroadcast) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private void updateDownloadStatus(final List<BookChapter> mp3List, final OnUpdateDownloadStatusListener listener) {
        // No chapters means no adapter to mark as downloaded
        if (mp3List == null || mp3List.isEmpty()) {
            return;
        }
        // The first chapter's mediumId is used as the medium for the whole list.
        DownloadBookApi.getChapterListByMediumId(mp3List.get(0).mediumId).subscribe(new BaseApi.ObserverAdapter<List<BookChapter>>() {
            @Override
            public void onNext(List<BookChapter> downloadedMp3List) {
                if (downloadedMp3List == null) {
                    return;
                }
                // Each downloaded chapter is matched against every list entry by mp3 id. With
                // downloaded ids {7} and list ids [5, 7, 9], index 1 is marked; a repeated id
                // marks each index that holds it.
                for (BookChapter downloadedMp3 : downloadedMp3List) {
                    for (int i = 0; i < mp3List.size(); i++) {
                        BookChapter mp3 = mp3List.get(i);
                        if (mp3.getMp3Id() == downloadedMp3.getMp3Id()) {
                            mAdapter.setDownloaded(i);
                        }
                    }
                }
                // Called once after all marks are made, so the list redraws once per lookup.
                listener.onUpdateDownloadFinish();
            }
        });
    }

    private void setFavoriteStatus() {
        // The label and the left icon switch together from the same mIsFav value.
        mTvFavoriteKidSong.setText(mIsFav ? "已收藏" : "收藏");
        mTvFavoriteKidSong.setCompoundDrawablesWithIntrinsicBounds(mIsFav ? R.drawable.kid_song_favorite : R.drawable.kid_song_unfavorite, 0, 0, 0);
    }

    private void doFavIfLogin(Book book) {
        // When the user is not logged in, the tap is not replayed after login. The callback set
        // through setLoginPresenter handles whatever login follows.
        if (!User.isLogin()) {
            mLoginPresenter.loginIntercept();

        } else {
            doFav(book);
        }
    }

    private void doFav(final Book book) {
        // The request is chosen by the local mIsFav. The state flips only in onSuccess, so a
        // failed request leaves the text and icon unchanged.
        if (mIsFav) {
            new UserContentApi().removeMediumFavorite(book.mediumId).subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity) {
                @Override
                public void onSuccess(BaseResponse value) {
                    super.onSuccess(value);
                    mIsFav = false;
                    setFavoriteStatus();
                    ToastPresenter.show(mActivity, "取消收藏");
                }
            });

        } else {
            new UserContentApi().addMediumFavorite(book.mediumId).subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity) {
                @Override
                public void onSuccess(BaseResponse value) {
                    super.onSuccess(value);
                    mIsFav = true;
                    setFavoriteStatus();
                    ToastPresenter.show(mActivity, "收藏成功");
                }
            });

            // Logged when an add is requested, before its result arrives, and never for a removal.
            StatisticsSetPresenter.kid_song_detail.setFavoriteClickEvent(book.bookId, book.mediumId);
        }
    }
}
