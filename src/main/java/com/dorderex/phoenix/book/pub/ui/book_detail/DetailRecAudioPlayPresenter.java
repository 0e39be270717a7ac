/*
 * Drives the recommended-audio bar on the book detail screen. It fills in the title, duration and
 * play count from a Book, and makes the bar and its play button start, pause or resume audio. The
 * mode is chosen at construction. In global mode it controls the shared service delegate and
 * reacts only to tracks whose medium id matches this book. In local mode it builds its own
 * EXO-type delegate with audio-focus and noisy helpers and plays a one-item list made from the
 * book's audio fields. The mIsPlaying and mIsPause flags, set only by the status listeners, decide
 * what a click does. Callers set the views, the book opener and the matching delegate before
 * showDataAfterGetData, and call release at the end.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.MarkLeftApi;
import com.dorderex.phoenix.book.pub.api.MediaResourceApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioDelegate;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.audio.extra.AudioFocusDelegate;
import com.dorderex.phoenix.book.pub.common.audio.extra.AudioNoisyDelegate;
import com.dorderex.phoenix.book.pub.common.audio.player.AudioPlayerFactory;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.response.GetMediaResourceResponse;
import com.dorderex.phoenix.book.pub.widget.RoundProgressBar;
import com.szcb.gpsy.R;

import java.util.ArrayList;

public class DetailRecAudioPlayPresenter {

    /**
     * Fixed at construction; it decides which click wiring showDataAfterGetData installs and so
     * which delegate must have been provided.
     */
    private boolean mUseGlobalAudioService;

    private BaseActivity mActivity;
    private View mLayoutRecAudioBar;
    private TextView mTvTitle;
    private TextView mTvDuration;
    private TextView mTvTimes;
    private ImageView mIvPlay;
    private RoundProgressBar mPbPlay;

    private BookOpenPresenter mBookOpenPresenter;
    private BaseAudioDelegate mLocalPageAudioDelegate;
    private BaseAudioDelegate mGlobalServiceAudioDelegate;
    private AudioFocusDelegate mFocusDelegate;
    private AudioNoisyDelegate mNoisyDelegate;

    /**
     * Holds book.mediumId; the global listener compares the current track's mediumId with it. It
     * stays 0 until showDataAfterGetData accepts a book.
     */
    private long mBookMediumId;
    /**
     * Both false means idle, so a click opens or selects audio; mIsPlaying means the button
     * pauses; mIsPause means a click resumes.
     */
    private boolean mIsPlaying;
    private boolean mIsPause;

    public DetailRecAudioPlayPresenter(
            BaseActivity activity, boolean useGlobalAudioService) {
        mActivity = activity;
        mUseGlobalAudioService = useGlobalAudioService;
    }

    public void setLayoutRecAudioBar(View mLayoutRecAudioBar) {
        this.mLayoutRecAudioBar = mLayoutRecAudioBar;
    }

    public void setIvPlay(ImageView mIvPlay) {
        this.mIvPlay = mIvPlay;
    }

    public void setPbPlay(RoundProgressBar mPbPlay) {
        this.mPbPlay = mPbPlay;
    }

    public void setTvTitle(TextView mTvTitle) {
        this.mTvTitle = mTvTitle;
    }

    public void setTvDuration(TextView mTvDuration) {
        this.mTvDuration = mTvDuration;
    }

    public void setTvTimes(TextView mTvTimes) {
        this.mTvTimes = mTvTimes;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        mBookOpenPresenter = bookOpenPresenter;
    }

    /**
     * Registers the listener straight away; release removes it again.
     */
    public void setGlobalServiceAudioDelegate(BaseAudioDelegate delegate) {
        mGlobalServiceAudioDelegate = delegate;
        mGlobalServiceAudioDelegate.addAudioStatusListener(mGlobalAudioStatusListener);
    }

    /**
     * The playback delegate is created first because the focus and noisy helpers wrap it. In local
     * mode this must run before showDataAfterGetData, which calls setAudioList on it.
     */
    public void initLocalPageAudioDelegate() {
        mLocalPageAudioDelegate = new AudioDelegate(mActivity);
        mLocalPageAudioDelegate.setPlayerType(AudioPlayerFactory.PlayerType.EXO);
        mFocusDelegate = new AudioFocusDelegate(mActivity, mLocalPageAudioDelegate);
        mNoisyDelegate = new AudioNoisyDelegate(mActivity, mLocalPageAudioDelegate);
        mLocalPageAudioDelegate.addAudioStatusListener(mLocalAudioStatusListener);
    }

    /**
     * A null book or an audioMediumId of 0 or less hides the bar and returns before any click
     * listener is installed. The play count is turned into text by string concatenation.
     */
    public void showDataAfterGetData(Book book) {
        if (book == null || book.audioMediumId <= 0) {
            mLayoutRecAudioBar.setVisibility(View.GONE);
            return;
        }
        mLayoutRecAudioBar.setVisibility(View.VISIBLE);
        mBookMediumId = book.mediumId;

        mTvTitle.setText(book.audioTitle);
        mTvDuration.setText(book.audioDuration);
        mTvTimes.setText("" + book.virtualPlayNum);

        if (mUseGlobalAudioService) {
            setPlayClickInGlobalMode(book);
        } else {
            setPlayClickInLocalMode(book);
        }
    }

    /**
     * The shared service may be playing another book, so every callback except onStop filters on
     * medium id. Playing or pausing a different medium resets the flags to idle, so the next click
     * opens this book instead of resuming the other audio. onStop resets the flags and progress
     * whatever the track.
     */
    private AudioStatusListener mGlobalAudioStatusListener = new AudioStatusListener() {
        @Override
        public void onSelect(int index, int duration) {
            if (mGlobalServiceAudioDelegate.getCurrentMp3().mediumId == mBookMediumId) {
                mPbPlay.setMax(duration);
            }
        }

        @Override
        public void onPlay() {
            if (mGlobalServiceAudioDelegate.getCurrentMp3().mediumId != mBookMediumId) {
                mIsPlaying = false;
                mIsPause = false;
                mIvPlay.setImageResource(R.drawable.manuscript_play);
            } else {
                mIsPlaying = true;
                mIsPause = false;
                mIvPlay.setImageResource(R.drawable.manuscript_pause);
            }
        }

        @Override
        public void onPause() {
            if (mGlobalServiceAudioDelegate.getCurrentMp3().mediumId != mBookMediumId) {
                mIsPlaying = false;
                mIsPause = false;
                mIvPlay.setImageResource(R.drawable.manuscript_play);
            } else {
                mIsPlaying = false;
                mIsPause = true;
                mIvPlay.setImageResource(R.drawable.manuscript_play);
            }
        }

        @Override
        public void onStop() {
            mIsPlaying = false;
            mIsPause = false;
            mIvPlay.setImageResource(R.drawable.manuscript_play);
            mPbPlay.setProgress(0);
        }

        @Override
        public void onProgress(int progress) {
            if (mGlobalServiceAudioDelegate.getCurrentMp3().mediumId == mBookMediumId) {
                mPbPlay.setProgress(progress);
            }
        }
    };

    /**
     * The local delegate only ever holds this book's single track, so no medium-id filter is
     * needed.
     */
    private AudioStatusListener mLocalAudioStatusListener = new AudioStatusListener() {
        @Override
        public void onSelect(int index, int duration) {
            mPbPlay.setMax(duration);
        }

        @Override
        public void onPlay() {
            mIsPlaying = true;
            mIsPause = false;
            mIvPlay.setImageResource(R.drawable.manuscript_pause);
        }

        @Override
        public void onPause() {
            mIsPlaying = false;
            mIsPause = true;
            mIvPlay.setImageResource(R.drawable.manuscript_play);
        }

        @Override
        public void onStop() {
            mIsPlaying = false;
            mIsPause = false;
            mIvPlay.setImageResource(R.drawable.manuscript_play);
            mPbPlay.setProgress(0);
        }

        @Override
        public void onProgress(int progress) {
            mPbPlay.setProgress(progress);
        }
    };

    public void pauseAudioInLocalMode() {
        if (mLocalPageAudioDelegate != null) {
            mLocalPageAudioDelegate.pauseAudio();
        }
    }

    /**
     * The bar ignores clicks while playing, resumes when paused and otherwise opens the book
     * through the opener. The play button differs only in that it pauses while playing.
     */
    private void setPlayClickInGlobalMode(final Book book) {
        mLayoutRecAudioBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsPlaying) {
                    //do nothing
                } else if (mIsPause) {
                    mGlobalServiceAudioDelegate.playAudio();
                } else {
                    mBookOpenPresenter.openBook(book);
                }
            }
        });
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsPlaying) {
                    mGlobalServiceAudioDelegate.pauseAudio();
                } else if (mIsPause) {
                    mGlobalServiceAudioDelegate.playAudio();
                } else {
                    mBookOpenPresenter.openBook(book);
                }
            }
        });
        mGlobalServiceAudioDelegate.syncMp3List();
    }

    /**
     * Builds a one-chapter list from the book's audio medium id, resource id and URL.
     * selectLocalAudio later picks index 0 of it.
     */
    private void setPlayClickInLocalMode(final Book book) {
        final ArrayList<BookChapter> bookChapters = new ArrayList<>();
        final BookChapter bookChapter = new BookChapter();
        bookChapter.mediumId = book.audioMediumId;
        bookChapter.resourceId = book.audioResourceId;
        bookChapter.resUrl = book.audioResUrl;
        bookChapters.add(bookChapter);
        mLocalPageAudioDelegate.setAudioList(bookChapters);

        mLayoutRecAudioBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsPlaying) {
                    //do nothing
                } else if (mIsPause) {
                    mLocalPageAudioDelegate.playAudio();
                } else {
                    selectLocalAudio(bookChapter);
                }
            }
        });
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsPlaying) {
                    mLocalPageAudioDelegate.pauseAudio();
                } else if (mIsPause) {
                    mLocalPageAudioDelegate.playAudio();
                } else {
                    selectLocalAudio(bookChapter);
                }
            }
        });
    }

    /**
     * A chapter that can already play is selected at index 0 straight away. Otherwise its play URL
     * is fetched by resource id and set first. When response.state is false nothing is selected,
     * and the flags stay idle. The play count is reported only after a selection.
     */
    private void selectLocalAudio(final BookChapter bookChapter) {
        if (bookChapter.couldPlay()) {
            mLocalPageAudioDelegate.selectAudio(0);
            addRecAudioPlayCount(bookChapter.mediumId);
            return;
        }

        new MediaResourceApi().getAudioResource(bookChapter.getResourceId()).subscribe(
                new BaseApi.PubServiceObserver<GetMediaResourceResponse>() {
                    @Override
                    public void onSuccess(GetMediaResourceResponse response) {
                        if (response.state) {
                            bookChapter.setResourceUrl(response.getPlayUrl());
                            mLocalPageAudioDelegate.selectAudio(0);
                            addRecAudioPlayCount(bookChapter.mediumId);
                        }
                    }
                }
        );
    }

    /**
     * Fire-and-forget report; the response is ignored.
     */
    private void addRecAudioPlayCount(long mediumId) {
        new MarkLeftApi().addRecAudioPlayCount(mediumId).subscribe(new BaseApi.ObserverAdapter<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }
        });
    }

    /**
     * The global delegate is only detached, never released. In local mode the focus and noisy
     * helpers exist whenever the local delegate does, because initLocalPageAudioDelegate creates
     * all three together. The listener is removed before the delegate is released.
     */
    public void release() {
        if (mGlobalServiceAudioDelegate != null) {
            mGlobalServiceAudioDelegate.removeAudioStatusListener(mGlobalAudioStatusListener);
        }
        if (mLocalPageAudioDelegate != null) {
            mFocusDelegate.release();
            mNoisyDelegate.release();
            mLocalPageAudioDelegate.removeAudioStatusListener(mLocalAudioStatusListener);
            mLocalPageAudioDelegate.release();
        }
    }
}
