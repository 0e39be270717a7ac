/*
 * Implements the base player on ExoPlayer. init builds a fresh SimpleExoPlayer, setDataSource
 * prepares one URI at the last chosen speed, and release tears the instance down and reports stop.
 * ExoPlayer state changes become prepared, buffering, completion and error callbacks. The first
 * READY after init means prepared, and later READY states mean buffering ended. Completion and
 * error are posted to the main thread and dropped if the player has since been replaced, so events
 * from an old instance never reach listeners. Methods that use mPlayer without a null check need
 * init first.
 */
package com.dorderex.phoenix.book.pub.common.audio.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioEventListener;
import com.dorderex.phoenix.book.pub.common.audio.model.AudioPlaySpeed;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * 基于 ExoPlayer 的音频播放器，每个音频重新创建一个 SimpleExoPlayer
 */
public class ExoAudioPlayer extends BaseAudioPlayer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SimpleExoPlayer mPlayer;
    /**
     * Stays false until the first READY after init; it separates preparation from later
     * rebuffering.
     */
    private boolean mIsPrepared;
    private boolean mIsBuffering;
    private AudioPlaySpeed mSpeed = AudioPlaySpeed.X_10;

    private final AudioEventListener mEventListener = new AudioEventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_BUFFERING) {
                // 准备阶段的缓冲由 onPrepareStart/onPrepareEnd 表示
                if (mIsPrepared && !mIsBuffering) {
                    // The flag stops repeated BUFFERING states from firing onBufferingStart more
                    // than once.
                    mIsBuffering = true;
                    callbackWhenBuffering(true);
                }
            } else if (playbackState == Player.STATE_READY) {
                // Only the first READY fires onPrepared; ExoPlayer can report READY again after a
                // seek or a rebuffer.
                if (!mIsPrepared) {
                    mIsPrepared = true;
                    if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(ExoAudioPlayer.this);
                } else if (mIsBuffering) {
                    mIsBuffering = false;
                    callbackWhenBuffering(false);
                }
            } else if (playbackState == Player.STATE_ENDED) {
                // 完成后会释放播放器，放到回调之外执行
                postIfCurrent(new Runnable() {
                    @Override
                    public void run() {
                        callbackWhenComplete();
                    }
                });
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Every error shares one runnable; handling ends in release, so it runs outside
            // ExoPlayer's own callback.
            postIfCurrent(mErrorRunnable);
        }
    };

    private final Runnable mErrorRunnable = new Runnable() {
        @Override
        public void run() {
            callbackWhenError();
        }
    };

    /**
     * 只有播放器未被替换时才执行
     */
    private void postIfCurrent(final Runnable runnable) {
        // The player is captured now and compared when the runnable runs. For example, an error
        // posted by player A is ignored if release and init have since installed player B. Nothing
        // runs if mPlayer was null when posting.
        final SimpleExoPlayer player = mPlayer;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null && player == mPlayer) runnable.run();
            }
        });
    }

    @Override
    public boolean available() {
        return mPlayer != null;
    }

    @Override
    public void init(Context context) {
        // Built on the application context, so the player never holds an activity.
        mPlayer = new SimpleExoPlayer.Builder(context.getApplicationContext()).build();
        mPlayer.addListener(mEventListener);
        mIsPrepared = false;
        mIsBuffering = false;
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        if (uri == null) {
            // A missing URI goes through the normal asynchronous error path, which ends in
            // release.
            postIfCurrent(mErrorRunnable);
            return;
        }
        // Speed is applied before prepare, so each new instance starts at the last chosen rate.
        mPlayer.setPlaybackParameters(new PlaybackParameters(mSpeed.speed()));
        mPlayer.setMediaItem(MediaItem.fromUri(uri));
        mPlayer.prepare();
    }

    @Override
    public void start() {
        mPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        mPlayer.setPlayWhenReady(false);
    }

    @Override
    public boolean isPlaying() {
        if (mPlayer == null) return false;
        int state = mPlayer.getPlaybackState();
        // A player counts as playing when play is requested, even while buffering; an idle or
        // ended player never counts.
        return mPlayer.getPlayWhenReady() && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
    }

    @Override
    public void seekTo(int position) {
        mPlayer.seekTo(position);
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer == null ? 0 : (int) mPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        long duration = mPlayer == null ? C.TIME_UNSET : mPlayer.getDuration();
        // An unknown duration (TIME_UNSET) becomes 0; known values are narrowed to int
        // milliseconds.
        return duration == C.TIME_UNSET ? 0 : (int) duration;
    }

    @Override
    protected int getBufferedPercentage() {
        return mPlayer.getBufferedPercentage();
    }

    @Override
    public void setSpeed(AudioPlaySpeed speed) {
        // Stored even without a player so the next setDataSource applies it; listeners are
        // notified either way.
        mSpeed = speed;
        if (mPlayer != null) {
            mPlayer.setPlaybackParameters(new PlaybackParameters(speed.speed()));
        }
        callbackWhenSpeedSelect(speed.index());
    }

    @Override
    public void release() {
        // A second release does nothing and sends no second stop event.
        if (mPlayer == null) return;
        // The listener is removed before release, so the instance being torn down cannot trigger
        // callbacks.
        mPlayer.removeListener(mEventListener);
        mPlayer.release();
        mPlayer = null;
        mIsPrepared = false;
        mIsBuffering = false;
        callbackWhenStop();
    }
}
