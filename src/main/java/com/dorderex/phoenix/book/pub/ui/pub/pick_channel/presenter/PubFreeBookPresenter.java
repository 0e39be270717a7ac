/*
 * Runs the home-screen free-zone block. The host fragment passes its views in through the setters.
 * showFreeBookListAfterGetData then builds one row per book inside a LinearLayout and tags each
 * row by position so that later status passes can find it. A row click opens, pauses or resumes
 * that book through the shared audio delegate, and the change button fetches a new batch and
 * rebuilds the rows. The delegate and the book opener are obtained half a second after the first
 * render, and a status listener keeps each row's colour, play/pause icon and duration in step with
 * playback until release removes it.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.HeadlineApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.adapter.HomeFreeBookListAdapter;
import com.dorderex.phoenix.book.pub.util.TimeUtil;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * @des: 免费专区
 */
public class PubFreeBookPresenter {

    /**
     * All four views come from the setters and must be set before a non-empty list is shown,
     * because they are used without null checks.
     */
    private View mLayoutFreeBook;
    private View mBtnFreeBookList;
    private View mBtnFreeBookChange;
    private LinearLayout mLayoutFreeBookList;

    /**
     * Stays null until the delayed runnable in syncAudioPlayDelayed runs, so row clicks and status
     * refreshes do nothing before then.
     */
    private BaseAudioDelegate mAudioDelegate;
    /**
     * The listener sets these flags. Both are false when the current track belongs to no book in
     * this block or playback stopped.
     */
    private boolean mIsCurrentFreeBookPlaying = false;  //当前频道的图书是否播放中
    private boolean mIsCurrentFreeBookPause = false;  //当前频道的图书是否暂停中

    private BaseFragment mFragment;
    /**
     * The current batch. Index i here matches the row tagged "freeBook" + i and the index captured
     * by that row's click listener.
     */
    private List<Book> mFreeBookList;
    /**
     * Created together with the audio delegate, so it is null exactly when the delegate is.
     */
    private BookOpenPresenter mBookOpenPresenter;

    public PubFreeBookPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutFreeBook(View layoutFreeBook) {
        mLayoutFreeBook = layoutFreeBook;
    }

    public void setBtnFreeBookList(View btnFreeBookList) {
        mBtnFreeBookList = btnFreeBookList;
    }

    public void setBtnFreeBookChange(View btnFreeBookChange) {
        mBtnFreeBookChange = btnFreeBookChange;
    }

    public void setLayoutFreeBookList(LinearLayout layoutFreeBookList) {
        mLayoutFreeBookList = layoutFreeBookList;
    }

    /**
     * A null or empty list only hides the block. mFreeBookList and the old rows are kept.
     */
    public void showFreeBookListAfterGetData(List<Book> freeList) {
        if (freeList == null || freeList.isEmpty()) {
            mLayoutFreeBook.setVisibility(View.GONE);
            return;
        }

        mFreeBookList = freeList;
        mLayoutFreeBook.setVisibility(View.VISIBLE);
        // Clearing first stops repeated calls from stacking rows. The click listeners set below
        // replace the ones from any earlier call.
        mLayoutFreeBookList.removeAllViews();
        mBtnFreeBookList.setOnClickListener(new android.view.View.OnClickListener() { 
            @Override
            public void onClick(View v) {
                Router.gotoFree(mFragment);
            }
        });

        mBtnFreeBookChange.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestChangeFreeBook();
            }
        });

        // The adapter serves only as a row factory. Passing a null convertView makes it build a
        // fresh view for every position.
        HomeFreeBookListAdapter freeBookListAdapter = new HomeFreeBookListAdapter(mLayoutFreeBookList.getContext(), freeList);
        int count = freeBookListAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View itemView = freeBookListAdapter.getView(i, null, mLayoutFreeBookList);
            // The position is copied into a final local so the anonymous listener can capture it
            // and pass it to playFreeBook.
            final int finalI = i;
            itemView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playFreeBook(finalI);
                }
            });
            // The refresh methods rebuild this same tag string to find rows. Both places must
            // change together.
            itemView.setTag("freeBook" + i);
            mLayoutFreeBookList.addView(itemView);
        }

        // On the first call the delegate is still null, so this returns at once. Row status
        // appears after the delayed sync and the listener callbacks.
        refreshFreeBookListStatus();
        // Every call schedules another sync. The null check inside means only the first one
        // creates the delegate and registers the listener.
        syncAudioPlayDelayed();
    }

    //延迟同步音频数据
    private void syncAudioPlayDelayed() {
        // The runnable is posted on the block's own view and runs on the UI thread after 500 ms.
        mLayoutFreeBook.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The setup runs once. Each later run only asks the delegate to resync its track
                // list.
                if (mAudioDelegate == null) {
                    mAudioDelegate = AudioPlayerService.getAudioDelegate();
                    mBookOpenPresenter = new BookOpenPresenter(((BaseActivity) mFragment.getActivity()), mAudioDelegate);
                    mBookOpenPresenter.setPlayInNewWindow(false);
                    mAudioDelegate.addAudioStatusListener(mFreeBookAudioStatusListener);
                }

                //主动同步
                mAudioDelegate.syncMp3List();
            }
        }, 500);
    }

    //免费专区换一批
    private void requestChangeFreeBook() {
        // The response is handled by a PubObserver bound to the fragment. Rows are rebuilt only on
        // success with a non-empty response, so a failed request leaves the current batch on
        // screen.
        new HeadlineApi().changeFreeBook()
                .subscribe(new BaseApi.PubObserver<GetBookListResponse>(mFragment) {
                    @Override
                    public void onSuccess(GetBookListResponse response) {
                        super.onSuccess(response);
                        if (!response.isEmpty()) {
                            changeFreeBookList(response.data);
                        }
                    }
                });
    }

    /**
     * Rebuilds rows like showFreeBookListAfterGetData but differs in three ways: an empty list
     * leaves the block as is, the list button keeps its earlier listener, and no audio sync is
     * scheduled.
     */
    private void changeFreeBookList(List<Book> freeList) {
        if (freeList == null || freeList.isEmpty()) {
            return;
        }

        mFreeBookList = freeList;
        mLayoutFreeBook.setVisibility(View.VISIBLE);
        mLayoutFreeBookList.removeAllViews();
        mBtnFreeBookChange.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestChangeFreeBook();
            }
        });

        HomeFreeBookListAdapter freeBookListAdapter = new HomeFreeBookListAdapter(mLayoutFreeBookList.getContext(), freeList);
        int count = freeBookListAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View itemView = freeBookListAdapter.getView(i, null, mLayoutFreeBookList);
            final int finalI = i;
            itemView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playFreeBook(finalI);
                }
            });
            itemView.setTag("freeBook" + i);
            mLayoutFreeBookList.addView(itemView);
        }

        refreshFreeBookListStatus();
    }


    /**
     * release
     */
    public void release() {
        // Both objects may still be null if release runs before the delayed sync has fired.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }

        if (mAudioDelegate != null) {
            mAudioDelegate.removeAudioStatusListener(mFreeBookAudioStatusListener);
        }
    }

    /**
     * Decides by comparing the mediumId of the delegate's current track with that of the clicked
     * book.
     */
    private void playFreeBook(int bookPos) {
        if (mAudioDelegate == null) {
            return;
        }

        // Example: the current track has mediumId 7 and the clicked book has 9, so the book opens.
        // If the book is also 7, the flags choose between pause and resume.
        if (mAudioDelegate.getCurrentMp3() == null || mAudioDelegate.getCurrentMp3().mediumId != mFreeBookList.get(bookPos).getMediumId()) {
            //打开一本新书
            mBookOpenPresenter.openBook(mFreeBookList.get(bookPos));
        } else {
            //是同一本书
            if (mIsCurrentFreeBookPlaying) {  //播放中,暂停
                mAudioDelegate.pauseAudio();
            } else if (mIsCurrentFreeBookPause) { //暂停中,播放
                mAudioDelegate.playAudio();
            } else {  //打开此书
                // Same book but neither flag is set, for example after onStop, so it is opened
                // again.
                mBookOpenPresenter.openBook(mFreeBookList.get(bookPos));
            }
        }
    }

    /**
     * Needs the delegate, a batch, and a track list with a current track. Otherwise the rows keep
     * whatever they showed last.
     */
    private void refreshFreeBookListStatus() {
        if (mAudioDelegate == null) {
            return;
        }

        if (mFreeBookList == null || mFreeBookList.isEmpty()) {
            return;
        }

        if (mAudioDelegate.getMp3List() == null || mAudioDelegate.getCurrentMp3() == null) {
            return;
        }

        long currentPlayBookId = mAudioDelegate.getCurrentMp3().mediumId;
        for (int i = 0; i < mFreeBookList.size(); i++) {
            View itemView = mLayoutFreeBookList.findViewWithTag("freeBook" + i);
            TextView tvName = itemView.findViewById(R.id.tv_name);
            ImageView btnTag = itemView.findViewById(R.id.btn_tag);
            // Only the row whose book matches the current track is highlighted. Every other row is
            // reset to the default colour and icon.
            if (currentPlayBookId == mFreeBookList.get(i).getMediumId()) {  //正在播放此本书
                tvName.setTextColor(mLayoutFreeBookList.getResources().getColor(R.color.app_color_text_primary));
                // The pause drawable appears only while this book is playing. When paused it falls
                // back to the default tag.
                btnTag.setImageResource(mIsCurrentFreeBookPlaying ? R.drawable.home_suggest_tag_pause : R.drawable.home_suggest_tag);
            } else {  //未播放此本书
                tvName.setTextColor(mLayoutFreeBookList.getResources().getColor(R.color.app_color_text_middle_black));
                btnTag.setImageResource(R.drawable.home_suggest_tag);
            }
        }
    }

    /**
     * Called from onSelect with the track length. Only the matching book's row gets the formatted
     * duration, and other rows keep their text.
     */
    private void refreshFreeBookListDuration(int duration) {
        if (mAudioDelegate == null) {
            return;
        }

        if (mFreeBookList == null || mFreeBookList.isEmpty()) {
            return;
        }

        if (mAudioDelegate.getMp3List() == null) {
            return;
        }

        long currentPlayBookId = mAudioDelegate.getCurrentMp3().mediumId;
        for (int i = 0; i < mFreeBookList.size(); i++) {
            View itemView = mLayoutFreeBookList.findViewWithTag("freeBook" + i);
            TextView tvDuration = itemView.findViewById(R.id.tv_duration);
            if (currentPlayBookId == mFreeBookList.get(i).getMediumId()) {  //正在播放此本书
                tvDuration.setText(TimeUtil.getTimeSmartFormat(duration));
            }
        }
    }

    /**
     * Registered in the delayed sync and unregistered in release. It receives the delegate's play,
     * pause, stop and select events.
     */
    private AudioStatusListener mFreeBookAudioStatusListener = new AudioStatusListener() {
        @Override
        public void onSelect(int index, int duration) {
            super.onSelect(index, duration);

            refreshFreeBookListDuration(duration);
        }

        @Override
        public void onPlay() {
            super.onPlay();
            if (mFreeBookList == null) {
                return;
            }

            // Both flags are cleared first and the playing flag is set again only if the current
            // track belongs to this batch. Playback of some other book therefore leaves the rows
            // in their default state.
            long currentPlayBookId = mAudioDelegate.getCurrentMp3().mediumId;
            mIsCurrentFreeBookPlaying = false;
            mIsCurrentFreeBookPause = false;
            for (int i = 0; i < mFreeBookList.size(); i++) {
                if (currentPlayBookId == mFreeBookList.get(i).getMediumId()) {
                    mIsCurrentFreeBookPlaying = true;
                }
            }

            refreshFreeBookListStatus();
        }

        @Override
        public void onPause() {
            super.onPause();
            if (mFreeBookList == null) {
                return;
            }

            // Mirrors onPlay, but marks the matching book as paused so a later click resumes it
            // instead of reopening it.
            long currentPlayBookId = mAudioDelegate.getCurrentMp3().mediumId;
            mIsCurrentFreeBookPlaying = false;
            mIsCurrentFreeBookPause = false;
            for (int i = 0; i < mFreeBookList.size(); i++) {
                if (currentPlayBookId == mFreeBookList.get(i).getMediumId()) {
                    mIsCurrentFreeBookPause = true;
                }
            }

            refreshFreeBookListStatus();
        }

        @Override
        public void onStop() {
            super.onStop();

            // Stopping clears both flags, so the refresh shows the highlighted row with the
            // default icon.
            mIsCurrentFreeBookPlaying = false;
            mIsCurrentFreeBookPause = false;
            refreshFreeBookListStatus();
        }
    };
}
