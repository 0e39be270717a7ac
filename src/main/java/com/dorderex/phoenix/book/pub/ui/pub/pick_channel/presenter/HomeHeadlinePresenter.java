/*
 * Fills a home-page headline block with one suggested book and a list of headline columns, and
 * keeps both in step with the shared audio player. The host injects each view through the setters
 * before content is shown, because the show methods and audio listeners use those views without
 * null checks. A task posted 500 ms later fetches the audio delegate, builds the book-open
 * presenter and registers two status listeners. From then on, play, pause and stop events set four
 * playing/paused flags and restyle the suggest card and the matching column row. release() undoes
 * the registration.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.HeadlineColumn;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.rec.adapter.RecHeadlineColumnListAdapter;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 首页头条组件
 */
public class HomeHeadlinePresenter {

    /**
     * Supplies the context for image loading and the activity handed to the book-open presenter.
     */
    private BaseFragment mFragment;

    private View mLayoutHeadline;
    private View mBtnHeadlineAll;
    private View mLayoutSuggest;
    private ImageView mIvSuggestBookCover;
    private ImageView mBtnSuggestTag;
    private TextView mTvSuggestPeriod;
    private TextView mTvSuggestTitle;
    private TextView mTvSuggestLine;
    private TextView mTvSuggestIntroduction;
    private TextView mTvSuggestDuration;
    private ImageView mIvGoodBookTag;
    private ImageView mIvBestSellingBookTag;
    private LinearLayout mLayoutColumnList;

    /**
     * Last book passed to showSuggestBook; the suggest listener compares its mediumId with the
     * current chapter, and playSuggest opens it.
     */
    private Book mSuggestBook;
    /**
     * Columns currently inflated into mLayoutColumnList, in the same order as the "column"+index
     * tags used by refreshColumnListStatus.
     */
    private List<HeadlineColumn> mColumnList;

    /**
     * Stays null until the delayed task in syncAudioPlay runs; click handling and status refresh
     * bail out while it is null.
     */
    private BaseAudioDelegate mAudioDelegate;
    private BookOpenPresenter mBookOpenPresenter;

    /**
     * Playing/paused flags for the suggest book and for whichever column is current; the listeners
     * set them, playSuggest reads the suggest pair, and refreshColumnListStatus reads the column
     * pair.
     */
    private boolean mIsCurrentSuggestPlaying = false;
    private boolean mIsCurrentSuggestPause = false;
    private boolean mIsCurrentColumnPlaying = false;
    private boolean mIsCurrentColumnPause = false;

    private AudioStatusListener mSuggestAudioStatusListener = new AudioStatusListener() {

        @Override
        public void onPlay() {
            super.onPlay();
            BookChapter chapter = mAudioDelegate.getCurrentMp3();
            // Counts as playing only when the current chapter is an audio suggest and belongs to
            // the same medium as the shown suggest book, so audio from another book leaves the
            // card in its idle style.
            mIsCurrentSuggestPlaying = mSuggestBook != null && chapter.isAudioSuggest() && chapter.mediumId == mSuggestBook.mediumId;
            mIsCurrentSuggestPause = false;
            mBtnSuggestTag.setImageResource(mIsCurrentSuggestPlaying ? R.drawable.home_suggest_tag_pause : R.drawable.home_suggest_tag);
            mTvSuggestPeriod.setTextColor(mLayoutSuggest.getResources().getColor(mIsCurrentSuggestPlaying ? R.color.app_color_text_primary : R.color.app_color_text_middle_black));
            mTvSuggestTitle.setTextColor(mLayoutSuggest.getResources().getColor(mIsCurrentSuggestPlaying ? R.color.app_color_text_primary : R.color.app_color_text_middle_black));
            // The line view has no colour resource for idle and uses a fixed grey instead.
            mTvSuggestLine.setTextColor(mIsCurrentSuggestPlaying ? mLayoutSuggest.getResources().getColor(R.color.app_color_text_primary) : 0xffa2a2a2);
        }

        @Override
        public void onPause() {
            super.onPause();
            BookChapter chapter = mAudioDelegate.getCurrentMp3();
            mIsCurrentSuggestPlaying = false;
            // A pause marks the card as paused only for its own book; the pause state keeps the
            // primary colours on period and title but restores the normal tag icon.
            mIsCurrentSuggestPause = mSuggestBook != null && chapter.isAudioSuggest() && chapter.mediumId == mSuggestBook.mediumId;
            mBtnSuggestTag.setImageResource(R.drawable.home_suggest_tag);
            mTvSuggestPeriod.setTextColor(mLayoutSuggest.getResources().getColor(mIsCurrentSuggestPause ? R.color.app_color_text_primary : R.color.app_color_text_middle_black));
            mTvSuggestTitle.setTextColor(mLayoutSuggest.getResources().getColor(mIsCurrentSuggestPause ? R.color.app_color_text_primary : R.color.app_color_text_middle_black));
            mTvSuggestLine.setTextColor(0xffa2a2a2);
        }

        @Override
        public void onStop() {
            super.onStop();
            mIsCurrentSuggestPlaying = false;
            mIsCurrentSuggestPause = false;
            mBtnSuggestTag.setImageResource(R.drawable.home_suggest_tag);
            mTvSuggestPeriod.setTextColor(mLayoutSuggest.getResources().getColor(R.color.app_color_text_middle_black));
            mTvSuggestTitle.setTextColor(mLayoutSuggest.getResources().getColor(R.color.app_color_text_middle_black));
            mTvSuggestLine.setTextColor(0xffa2a2a2);
        }

    };

    /**
     * The flags are set only for a column whose playId equals the current track's. Because the
     * loop does not break, a match anywhere in the list is enough. The row styling itself is left
     * to refreshColumnListStatus.
     */
    private AudioStatusListener mColumnAudioStatusListener = new AudioStatusListener() {

        @Override
        public void onPlay() {
            super.onPlay();
            if (mColumnList == null) {
                return;
            }
            long currentPlayId = mAudioDelegate.getCurrentMp3().playId;
            mIsCurrentColumnPlaying = false;
            mIsCurrentColumnPause = false;
            for (int i = 0; i < mColumnList.size(); i++) {
                if (currentPlayId == mColumnList.get(i).playId) {
                    mIsCurrentColumnPlaying = true;
                }
            }
            refreshColumnListStatus();
        }

        @Override
        public void onPause() {
            super.onPause();
            if (mColumnList == null) {
                return;
            }
            long currentPlayId = mAudioDelegate.getCurrentMp3().playId;
            mIsCurrentColumnPlaying = false;
            mIsCurrentColumnPause = false;
            for (int i = 0; i < mColumnList.size(); i++) {
                if (currentPlayId == mColumnList.get(i).playId) {
                    mIsCurrentColumnPause = true;
                }
            }
            refreshColumnListStatus();
        }

        @Override
        public void onStop() {
            super.onStop();
            mIsCurrentColumnPlaying = false;
            mIsCurrentColumnPause = false;
            // The current track's row is still found by playId, and with both flags false it gets
            // the static playing icon in primary colours rather than the normal style.
            refreshColumnListStatus();
        }
    };

    public HomeHeadlinePresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutHeadline(View layoutHeadline) {
        mLayoutHeadline = layoutHeadline;
    }

    public void setBtnHeadlineAll(View btnHeadlineAll) {
        mBtnHeadlineAll = btnHeadlineAll;
    }

    public void setLayoutSuggest(View layoutSuggest) {
        mLayoutSuggest = layoutSuggest;
    }

    public void setIvSuggestBookCover(ImageView ivSuggestBookCover) {
        mIvSuggestBookCover = ivSuggestBookCover;
    }

    public void setBtnSuggestTag(ImageView btnSuggestTag) {
        mBtnSuggestTag = btnSuggestTag;
    }

    public void setTvSuggestPeriod(TextView tvSuggestPeriod) {
        mTvSuggestPeriod = tvSuggestPeriod;
    }

    public void setTvSuggestTitle(TextView tvSuggestTitle) {
        mTvSuggestTitle = tvSuggestTitle;
    }

    public void setTvSuggestLine(TextView tvSuggestLine) {
        mTvSuggestLine = tvSuggestLine;
    }

    public void setTvSuggestIntroduction(TextView tvSuggestIntroduction) {
        mTvSuggestIntroduction = tvSuggestIntroduction;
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

    public void setLayoutColumnList(LinearLayout layoutColumnList) {
        mLayoutColumnList = layoutColumnList;
    }

    /**
     * A null book only hides the card and keeps the previous mSuggestBook. Otherwise the cover,
     * issue label (periodNum 12 gives "第12期"), title, introduction, duration and the two tag icons
     * are filled, and a tap goes through playSuggest.
     */
    private void showSuggestBook(final Book suggestBook) {
        if (suggestBook == null) {
            mLayoutSuggest.setVisibility(View.GONE);
            return;
        }
        mLayoutSuggest.setVisibility(View.VISIBLE);
        mSuggestBook = suggestBook;
        mSuggestBook.createAudioBookChapterList();
        ImageLoader.loadSmallImageWithRect(mFragment.getContext(), mIvSuggestBookCover, mSuggestBook.coverUrl);
        mTvSuggestPeriod.setText("第" + mSuggestBook.periodNum + "期");
        mTvSuggestTitle.setText(mSuggestBook.title);
        mTvSuggestIntroduction.setText(mSuggestBook.introduction);
        mIvGoodBookTag.setVisibility(suggestBook.isGoodBook() ? View.VISIBLE : View.GONE);
        mIvBestSellingBookTag.setVisibility(suggestBook.isBestSellingBook() ? View.VISIBLE : View.GONE);
        mTvSuggestDuration.setText(mSuggestBook.duration);
        mLayoutSuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSuggest();
            }
        });
    }

    /**
     * Null or empty input hides the list and leaves mColumnList unchanged. Otherwise the rows are
     * rebuilt from scratch with the adapter, each tagged by its index so that
     * refreshColumnListStatus can find it again, and then styled for the current track.
     */
    private void showColumnList(final List<HeadlineColumn> columnList) {
        if (columnList == null || columnList.isEmpty()) {
            mLayoutColumnList.setVisibility(View.GONE);
            return;
        }
        mColumnList = columnList;
        mLayoutColumnList.setVisibility(View.VISIBLE);
        // Clearing first means a second call replaces the rows instead of appending, which keeps
        // the index tags unique.
        mLayoutColumnList.removeAllViews();
        RecHeadlineColumnListAdapter adapter = new RecHeadlineColumnListAdapter(mLayoutColumnList.getContext(), columnList);
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, null, mLayoutColumnList);
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mBookOpenPresenter is created only in syncAudioPlay, so a click before that
                    // delayed task has run has no presenter to use and is ignored.
                    if (mBookOpenPresenter == null) {
                        return;
                    }
                    mBookOpenPresenter.openHeadlineBook(columnList.get(position));
                }
            });
            // The tag must match the "column"+i lookup in refreshColumnListStatus; a row without
            // it would make findViewWithTag return null there.
            view.setTag("column" + i);
            mLayoutColumnList.addView(view);
        }
        refreshColumnListStatus();
    }

    private void syncAudioPlay() {
        // Runs 500 ms after the call on the headline layout's handler. Only the first run creates
        // the delegate and presenter and registers the two listeners, so repeated calls add no
        // duplicate listeners. Every run asks the delegate to resync its track list.
        mLayoutHeadline.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAudioDelegate == null) {
                    mAudioDelegate = AudioPlayerService.getAudioDelegate();
                    mBookOpenPresenter = new BookOpenPresenter((BaseActivity) mFragment.getActivity(), mAudioDelegate);
                    // This presenter opens books without a new window.
                    mBookOpenPresenter.setPlayInNewWindow(false);
                    mAudioDelegate.addAudioStatusListener(mSuggestAudioStatusListener);
                    mAudioDelegate.addAudioStatusListener(mColumnAudioStatusListener);
                }
                mAudioDelegate.syncMp3List();
            }
        }, 500);
    }

    /**
     * Each step is null-guarded so it can run even before the delayed task has created the
     * delegate and presenter.
     */
    public void release() {
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }
        if (mAudioDelegate != null) {
            mAudioDelegate.removeAudioStatusListener(mSuggestAudioStatusListener);
            mAudioDelegate.removeAudioStatusListener(mColumnAudioStatusListener);
        }
    }

    /**
     * A tap on the card toggles playback: it pauses when this book is playing, resumes when it is
     * paused, and otherwise opens the book. The presenter is always set whenever the delegate is,
     * because both are created together in syncAudioPlay.
     */
    private void playSuggest() {
        if (mAudioDelegate == null) {
            return;
        }

        if (mIsCurrentSuggestPlaying) {
            mAudioDelegate.pauseAudio();
            return;
        }

        if (mIsCurrentSuggestPause) {
            mAudioDelegate.playAudio();
            return;
        }

        mBookOpenPresenter.openBook(mSuggestBook);
    }

    /**
     * 刷新头条列表的播放状态
     */
    private void refreshColumnListStatus() {
        // Nothing is restyled until the delegate exists, columns are shown, and the player has a
        // track list and a current track.
        if (mAudioDelegate == null || mColumnList == null || mColumnList.isEmpty() || mAudioDelegate.getMp3List() == null || mAudioDelegate.getCurrentMp3() == null) {
            return;
        }

        long currentMusicPlayId = mAudioDelegate.getCurrentMp3().playId;
        for (int i = 0; i < mColumnList.size(); i++) {
            View column = mLayoutColumnList.findViewWithTag("column" + i);
            LottieAnimationView ivType = column.findViewById(R.id.iv_type);
            TextView tvName = column.findViewById(R.id.tv_name);
            TextView tvTitle = column.findViewById(R.id.tv_title);
            TextView tvLine = column.findViewById(R.id.tv_line);
            // The row matching the current track starts the looping Lottie animation only when
            // playing and not already animating, which avoids restarting it on repeated play
            // events. When paused or stopped it shows a static playing icon. In both cases its
            // texts use the primary colour.
            if (currentMusicPlayId == mColumnList.get(i).playId) {
                if (mIsCurrentColumnPlaying) {
                    if (!ivType.isAnimating()) {
                        ivType.setAnimation("audio_playing.json");
                        ivType.loop(true);
                        ivType.playAnimation();
                    }
                } else {
                    if (ivType.isAnimating()) {
                        ivType.cancelAnimation();
                    }
                    ivType.setImageResource(R.drawable.home_headline_audio_playing);
                }
                tvName.setTextColor(mLayoutColumnList.getResources().getColor(R.color.app_color_text_primary));
                tvTitle.setTextColor(mLayoutColumnList.getResources().getColor(R.color.app_color_text_primary));
                tvLine.setTextColor(mLayoutColumnList.getResources().getColor(R.color.app_color_text_primary));
            } else {
                // Other rows fall back to the normal audio icon (any animation cancelled) or, for
                // non-audio columns, the H5 icon, with default text colours.
                if (mColumnList.get(i).isAudio()) {
                    if (ivType.isAnimating()) {
                        ivType.cancelAnimation();
                    }
                    ivType.setImageResource(R.drawable.home_headline_audio_normal);
                    tvName.setTextColor(mLayoutColumnList.getResources().getColor(R.color.app_color_text_middle_black));
                    tvTitle.setTextColor(mLayoutColumnList.getResources().getColor(R.color.app_color_text_middle_black));
                    tvLine.setTextColor(0xffa2a2a2);
                } else {
                    ivType.setImageResource(R.drawable.home_headline_h5);
                    tvName.setTextColor(mLayoutColumnList.getResources().getColor(R.color.app_color_text_middle_black));
                    tvTitle.setTextColor(mLayoutColumnList.getResources().getColor(R.color.app_color_text_middle_black));
                    tvLine.setTextColor(0xffa2a2a2);
                }
            }
        }
    }

}
