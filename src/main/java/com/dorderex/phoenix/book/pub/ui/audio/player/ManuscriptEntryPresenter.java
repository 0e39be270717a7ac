/*
 * Shows a manuscript entry button only for an online track that has manuscripts, and refreshes it
 * on every track selection from the audio delegate. A click opens the manuscript route for the
 * captured track and records a click statistic with its book and medium ids. The button must be
 * set before init registers the listener, and release removes it.
 */
package com.dorderex.phoenix.book.pub.ui.audio.player;

import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;

public class ManuscriptEntryPresenter {

    private BaseActivity mActivity;
    private TextView mBtnManuscript;
    private BaseAudioDelegate mAudioDelegate;
    /**
     * Uses the delegate's current track, which may be null; refreshManuscriptButton handles that
     * case.
     */
    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {

        @Override
        public void onSelect(int position, int duration) {
            refreshManuscriptButton(mAudioDelegate.getCurrentMp3());
        }
    };

    public ManuscriptEntryPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setBtnManuscript(TextView btnManuscript) {
        mBtnManuscript = btnManuscript;
    }

    public void init(BaseAudioDelegate audioDelegate) {
        mAudioDelegate = audioDelegate;
        mAudioDelegate.addAudioStatusListener(mAudioStatusListener);
    }

    public void release() {
        if (mAudioDelegate != null) {
            mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
        }
    }

    private void refreshManuscriptButton(final BookChapter bookChapter) {
        // A null or offline track hides the button and clears its listener.
        if (bookChapter == null || bookChapter.isOffLineMode) {
            mBtnManuscript.setVisibility(View.INVISIBLE);
            mBtnManuscript.setOnClickListener(null);
            return;
        }
        // Online tracks without manuscripts are hidden the same way, so a listener wired for an
        // earlier track never survives a change of selection.
        if (bookChapter.hasManuscripts) {
            mBtnManuscript.setVisibility(View.VISIBLE);
            mBtnManuscript.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chapter captured at selection time is used, not the delegate's current
                    // track at click time.
                    Router.manuscriptRoute(mActivity, bookChapter);
                    StatisticsSetPresenter.audio_player.setManuscriptClickEvent(bookChapter.bookId, bookChapter.mediumId);
                }
            });
        } else {
            mBtnManuscript.setVisibility(View.INVISIBLE);
            mBtnManuscript.setOnClickListener(null);
        }
    }
}
