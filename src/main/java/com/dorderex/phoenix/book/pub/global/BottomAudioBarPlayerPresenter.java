/*
 * Drives the bottom audio bar of a BaseBottomAudioBarActivity from the state of a shared
 * BaseAudioDelegate. The host first hands over each view through the setters, then calls init,
 * which wires the click handlers and subscribes mAudioStatusListener to the delegate; release
 * unsubscribes it. The bar never tracks playback by itself: the delegate's select, play, pause,
 * stop, progress and exit callbacks update the cover, title, total time, progress ring, play icon
 * and bar visibility. mIsPlaying holds the last reported play or pause/stop so the play button
 * knows which way to toggle.
 */
package com.dorderex.phoenix.book.pub.global;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseBottomAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.util.TimeUtil;
import com.dorderex.phoenix.book.pub.widget.RoundProgressBar;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 底部音频播放条 Presenter
 */
public class BottomAudioBarPlayerPresenter {

    private BaseBottomAudioBarActivity mActivity;
    private BaseAudioDelegate mAudioDelegate;

    private View mLayoutAudioBar;
    private View mBtnClose;
    private ImageView mIvCover;
    private TextView mTvName;
    private TextView mTvMaxTime;
    private View mBtnPlay;
    private ImageView mIvPlay;
    private RoundProgressBar mPbPlay;
    /**
     * Written only by the listener callbacks, so it mirrors the delegate's last reported state; it
     * starts false, so a tap before any callback requests playAudio.
     */
    private boolean mIsPlaying;

    public BottomAudioBarPlayerPresenter(BaseBottomAudioBarActivity activity) {
        mActivity = activity;
    }

    public void setLayoutAudioBar(View layoutAudioBar) {
        mLayoutAudioBar = layoutAudioBar;
    }

    public void setBtnClose(View btnClose) {
        mBtnClose = btnClose;
    }

    public void setIvCover(ImageView ivCover) {
        mIvCover = ivCover;
    }

    public void setTvName(TextView tvName) {
        mTvName = tvName;
    }

    public void setTvMaxTime(TextView tvMaxTime) {
        mTvMaxTime = tvMaxTime;
    }

    public void setBtnPlay(View btnPlay) {
        mBtnPlay = btnPlay;
    }

    public void setIvPlay(ImageView ivPlay) {
        mIvPlay = ivPlay;
    }

    public void setPbPlay(RoundProgressBar pbPlay) {
        mPbPlay = pbPlay;
    }

    /**
     * 所有视图都设置之后调用；先注册监听再同步，同步产生的回调才能到达这里
     */
    public void init(BaseAudioDelegate audioDelegate) {
        // initViews dereferences every view field, so a setter skipped before init ends in a
        // NullPointerException here; the click handlers read mAudioDelegate only when clicked, so
        // assigning it after initViews is enough.
        initViews();
        mAudioDelegate = audioDelegate;
        mAudioDelegate.addAudioStatusListener(mAudioStatusListener);
        mAudioDelegate.syncMp3List();
    }

    public void release() {
        // init may never have run, leaving the delegate null.
        if (mAudioDelegate != null) {
            mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
        }
    }

    private void initViews() {
        mLayoutAudioBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoAudioPlayer(mActivity);
            }
        });
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsPlaying) {
                    mAudioDelegate.pauseAudio();
                } else {
                    mAudioDelegate.playAudio();
                }
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused first, then the delegate is told to exit; the bar itself is
                // hidden by the onExit callback rather than here.
                mAudioDelegate.pauseAudio();
                mAudioDelegate.exit(false);
            }
        });
    }

    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {
        @Override
        public void onSelect(int index, int duration) {
            // The chapter comes from the delegate rather than from index, so the cover and name
            // follow whatever the delegate holds as current.
            BookChapter mp3 = mAudioDelegate.getCurrentMp3();
            mp3.loadCover(mIvCover);
            mTvName.setText(mp3.getName());
            // 时长未知时不刷新
            if (duration > 1) {
                // Example: a callback with duration 0 or 1 still updates cover and name but keeps
                // the previous chapter's max and total time.
                mPbPlay.setMax(duration);
                mTvMaxTime.setText(TimeUtil.getTimeSmartFormat(duration));
            }
        }

        @Override
        public void onPlay() {
            mIsPlaying = true;
            mIvPlay.setImageResource(R.drawable.side_audio_bar_pause);
            mLayoutAudioBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPause() {
            mIsPlaying = false;
            mIvPlay.setImageResource(R.drawable.side_audio_bar_play);
            // Unlike onExit, a pause hides the bar only when the delegate reports isClose();
            // otherwise the bar stays visible so playback can be resumed from it.
            mLayoutAudioBar.setVisibility(mAudioDelegate.isClose() ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onStop() {
            mIsPlaying = false;
            mIvPlay.setImageResource(R.drawable.side_audio_bar_play);
            // Same visibility rule as onPause, so a stopped but not closed delegate keeps the bar
            // on screen.
            mLayoutAudioBar.setVisibility(mAudioDelegate.isClose() ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onProgress(int progress) {
            // progress is in the same units as duration, since onSelect sets duration as the
            // ring's max.
            mPbPlay.setProgress(progress);
        }

        @Override
        public void onExit(boolean isStopNotifier) {
            mLayoutAudioBar.setVisibility(View.GONE);
        }

        @Override
        public void onIntercepted(List<BookChapter> audioList, int index, int reason) {
            if (reason == 8738) { // 无网络
                ToastPresenter.showIfInForeground(mActivity, R.string.toast_audio_no_net);
            }
        }

        @Override
        public void onError() {
            ToastPresenter.showIfInForeground(mActivity, R.string.toast_audio_error);
        }
    };
}
