/*
 * Shows a single suggested-book card and lets one tap pause, resume or open its audio. The host
 * passes in views through the setters, then calls showSuggestBookAfterGetData. A null book hides
 * the card. Otherwise the cover, period, title, tags and duration are bound, and a sync is
 * scheduled for 500 ms later. That sync fetches the audio delegate, creates the BookOpenPresenter
 * and registers a listener that tracks whether the current track is this book's suggest audio and
 * restyles the card to match. release detaches what the sync attached.
 */
package com.dorderex.phoenix.book.pub.ui.rec.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.szcb.gpsy.R;

public class RecSuggestPresenter {

    private View mLayoutSuggest;
    private View mBtnSuggestAll;
    private ImageView mIvSuggestBookCover;
    private ImageView mBtnSuggestTag;
    private TextView mTvSuggestPre;
    private TextView mTvSuggestLine;
    private TextView mTvSuggestPeriod;
    private TextView mTvSuggestTitle;
    private TextView mTvSuggestDuration;
    private ImageView mIvGoodBookTag;
    private ImageView mIvBestSellingBookTag;
    private View mBtnOpenSuggest;
    private BaseFragment mFragment;
    /**
     * Holds the book last shown. It stays null until a non-null book arrives, and the listener
     * checks for that before comparing ids.
     */
    private Book mSuggestBook;
    private BaseAudioDelegate mAudioDelegate;
    /**
     * This flag and mIsCurrentSuggestPause are never both true. onPlay clears the pause flag,
     * onPause clears the playing flag, onStop clears both, and playSuggest chooses its action from
     * them.
     */
    private boolean mIsCurrentSuggestPlaying = false;
    private boolean mIsCurrentSuggestPause = false;
    private BookOpenPresenter mBookOpenPresenter;

    public RecSuggestPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutSuggest(View layoutSuggest) {
        mLayoutSuggest = layoutSuggest;
    }

    public void setBtnSuggestAll(View btnSuggestAll) {
        mBtnSuggestAll = btnSuggestAll;
    }

    public void setIvSuggestBookCover(ImageView ivSuggestBookCover) {
        mIvSuggestBookCover = ivSuggestBookCover;
    }

    public void setBtnSuggestTag(ImageView btnSuggestTag) {
        mBtnSuggestTag = btnSuggestTag;
    }

    public void setTvSuggestPre(TextView tvSuggestPre) {
        mTvSuggestPre = tvSuggestPre;
    }

    public void setTvSuggestLine(TextView tvSuggestLine) {
        mTvSuggestLine = tvSuggestLine;
    }

    public void setTvSuggestPeriod(TextView tvSuggestPeriod) {
        mTvSuggestPeriod = tvSuggestPeriod;
    }

    public void setTvSuggestTitle(TextView tvSuggestTitle) {
        mTvSuggestTitle = tvSuggestTitle;
    }

    public void setTvSuggestDuration(TextView tvSuggestDuration) {
        mTvSuggestDuration = tvSuggestDuration;
    }

    public void setIvGoodBookTag(ImageView ivGoodBookTag) {
        mIvGoodBookTag = ivGoodBookTag;
    }

    public void setIvBestSellingBookTag(ImageView ivBestSellingBookTag) {
        mIvBestSellingBookTag = ivBestSellingBookTag;
    }

    public void setBtnOpenSuggest(View btnOpenSuggest) {
        mBtnOpenSuggest = btnOpenSuggest;
    }

    /**
     * Renders first, then posts the sync. Every call posts another one.
     */
    public void showSuggestBookAfterGetData(Book book) {
        showSuggestBook(book);
        syncAudioPlayDelayed();
    }

    private void showSuggestBook(Book book) {
        if (book == null) {
            mLayoutSuggest.setVisibility(View.GONE);
        } else {
            mLayoutSuggest.setVisibility(View.VISIBLE);
            mSuggestBook = book;
            mSuggestBook.createAudioBookChapterList();

            ImageLoader.loadImageWithRect(mFragment.getContext(), mIvSuggestBookCover, mSuggestBook.coverUrl);

            // A periodNum of 12 is shown as "第12期".
            mTvSuggestPeriod.setText("第" + mSuggestBook.periodNum + "期");
            mTvSuggestTitle.setText(mSuggestBook.title);
            // Each tag is shown only when its predicate holds. Otherwise it is removed from layout
            // with GONE rather than just hidden.
            mIvGoodBookTag.setVisibility(book.isGoodBook() ? View.VISIBLE : View.GONE);
            mIvBestSellingBookTag.setVisibility(book.isBestSellingBook() ? View.VISIBLE : View.GONE);
            mTvSuggestDuration.setText(mSuggestBook.duration);
            mBtnSuggestAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoSuggestList(mFragment);
                }
            });
            View.OnClickListener btnSuggestPlayListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSuggest();
                }
            };
            // The play toggle is attached to the whole card root, so a tap anywhere on the card
            // runs playSuggest.
            mLayoutSuggest.setOnClickListener(btnSuggestPlayListener);
        }
    }

    private AudioStatusListener mSuggestAudioStatusListener = new AudioStatusListener() {
        @Override
        public void onPlay() {
            super.onPlay();
            BookChapter bookChapter = mAudioDelegate.getCurrentMp3();
            // A match needs the current chapter to be suggest audio and its mediumId to equal the
            // book's. Example: a suggest track with mediumId 42 against book 42 sets playing,
            // shows the pause tag and turns the texts the primary colour.
            mIsCurrentSuggestPlaying = bookChapter.isAudioSuggest() && mSuggestBook != null && bookChapter.mediumId == mSuggestBook.mediumId;
            mIsCurrentSuggestPause = false;
            mBtnSuggestTag.setImageResource(mIsCurrentSuggestPlaying ? R.drawable.home_suggest_tag_pause : R.drawable.home_suggest_tag);
            mTvSuggestPre.setTextColor(mLayoutSuggest.getResources().getColor(mIsCurrentSuggestPlaying ? R.color.app_color_text_primary : R.color.app_color_text_middle_black));
            mTvSuggestPeriod.setTextColor(mLayoutSuggest.getResources().getColor(mIsCurrentSuggestPlaying ? R.color.app_color_text_primary : R.color.app_color_text_middle_black));
            mTvSuggestTitle.setTextColor(mLayoutSuggest.getResources().getColor(mIsCurrentSuggestPlaying ? R.color.app_color_text_primary : R.color.app_color_text_middle_black));
            // When not playing, the line uses the fixed ARGB colour 0xffa2a2a2 rather than a
            // colour resource.
            mTvSuggestLine.setTextColor(mIsCurrentSuggestPlaying ? mLayoutSuggest.getResources().getColor(R.color.app_color_text_primary) : 0xffa2a2a2);
        }

        @Override
        public void onPause() {
            super.onPause();
            BookChapter bookChapter = mAudioDelegate.getCurrentMp3();
            mIsCurrentSuggestPlaying = false;
            // When paused on this book, the texts stay highlighted while the tag icon reverts to
            // the play image.
            mIsCurrentSuggestPause = bookChapter.isAudioSuggest() && mSuggestBook != null && bookChapter.mediumId == mSuggestBook.mediumId;

            mBtnSuggestTag.setImageResource(R.drawable.home_suggest_tag);
            mTvSuggestPre.setTextColor(mLayoutSuggest.getResources().getColor(mIsCurrentSuggestPause ? R.color.app_color_text_primary : R.color.app_color_text_middle_black));
            mTvSuggestPeriod.setTextColor(mLayoutSuggest.getResources().getColor(mIsCurrentSuggestPause ? R.color.app_color_text_primary : R.color.app_color_text_middle_black));
            mTvSuggestTitle.setTextColor(mLayoutSuggest.getResources().getColor(mIsCurrentSuggestPause ? R.color.app_color_text_primary : R.color.app_color_text_middle_black));
            mTvSuggestLine.setTextColor(0xffa2a2a2);
        }

        @Override
        public void onStop() {
            // Stop resets the flags and every styled view to its default look, whatever the track.
            super.onStop();
            mIsCurrentSuggestPlaying = false;
            mIsCurrentSuggestPause = false;

            mBtnSuggestTag.setImageResource(R.drawable.home_suggest_tag);
            mTvSuggestPre.setTextColor(mLayoutSuggest.getResources().getColor(R.color.app_color_text_middle_black));
            mTvSuggestPeriod.setTextColor(mLayoutSuggest.getResources().getColor(R.color.app_color_text_middle_black));
            mTvSuggestTitle.setTextColor(mLayoutSuggest.getResources().getColor(R.color.app_color_text_middle_black));
            mTvSuggestLine.setTextColor(0xffa2a2a2);
        }
    };

    /**
     * Uses the same delayed setup as the reading-room section. The fragment's activity must be a
     * BaseActivity for the cast to succeed.
     */
    private void syncAudioPlayDelayed() {
        mLayoutSuggest.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAudioDelegate == null) {
                    mAudioDelegate = AudioPlayerService.getAudioDelegate();
                    mBookOpenPresenter = new BookOpenPresenter((BaseActivity) mFragment.getActivity(), mAudioDelegate);
                    mBookOpenPresenter.setPlayInNewWindow(false);
                    mAudioDelegate.addAudioStatusListener(mSuggestAudioStatusListener);
                }
                mAudioDelegate.syncMp3List();
            }
        }, 500);
    }

    /**
     * A reference that the delayed sync has not created yet is skipped.
     */
    public void release() {
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        if (mAudioDelegate != null) {
            mAudioDelegate.removeAudioStatusListener(mSuggestAudioStatusListener);
        }
    }

    /**
     * Taps before the sync has run are ignored. After it, mBookOpenPresenter exists too, because
     * it is created in the same step. Playing pauses, paused resumes, and anything else opens the
     * suggested book.
     */
    private void playSuggest() {
        if (mAudioDelegate == null) {
            return;
        }
        if (mIsCurrentSuggestPlaying) {
            mAudioDelegate.pauseAudio();
        } else if (mIsCurrentSuggestPause) {
            mAudioDelegate.playAudio();
        } else {
            mBookOpenPresenter.openBook(mSuggestBook);
        }
    }
}
