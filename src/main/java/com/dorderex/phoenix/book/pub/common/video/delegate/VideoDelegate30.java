/*
 * Plays a list of MP4 entries with a SimpleExoPlayer from PlayerFactory, rendered into a
 * TextureView. selectVideo asks the interceptors, stops the previous video, notifies listeners,
 * creates the player on first use, then prepares and starts. The player listener turns state
 * changes into prepare-end, select-end, buffering, completion and error events. A main-thread
 * handler reports position and buffering every second once prepared. Fragment callbacks pause in
 * onPause, resume only what was playing in onResume, and release in onDestroy. Set the texture
 * view, player type and list before the first selectVideo.
 */
package com.dorderex.phoenix.book.pub.common.video.delegate;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.dorderex.phoenix.book.pub.common.video.model.MP4;
import com.dorderex.phoenix.book.pub.common.video.player.PlayerFactory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;

/**
 * 播放一个视频列表：画面渲染到 TextureView，每秒回调一次进度。
 * 播放器在第一次选择时创建；Activity 进入后台时暂停，回到前台时继续，销毁时释放。
 */
public class VideoDelegate30 extends BaseVideoDelegate {

    private static final int PROGRESS_INTERVAL = 1000;

    private TextureView mTextureView;
    private PlayerFactory.PlayerType mPlayerType = PlayerFactory.PlayerType.EXO;
    /**
     * The empty default makes every selectVideo call a no-op until a list is set.
     */
    private ArrayList<? extends MP4> mMp4List = new ArrayList<>();

    private SimpleExoPlayer mPlayer;
    private int mCurrentMp4Index = 0;
    /**
     * True from the first STATE_READY after a prepare until stopVideo; gates seekTo and the
     * progress loop.
     */
    private boolean mIsPrepared;
    private boolean mIsBuffering;
    /**
     * Set in onPause to record whether playback should restart in onResume.
     */
    private boolean mResumeWhenVisible;

    private final Handler mProgressHandler = new Handler(Looper.getMainLooper());

    public void setTextureView(TextureView textureView) {
        mTextureView = textureView;
    }

    public void setPlayerType(PlayerFactory.PlayerType type) {
        mPlayerType = type;
    }

    public void setMp4List(ArrayList<? extends MP4> mp4List) {
        mMp4List = mp4List;
    }

    @Override
    public void selectVideo(int index) {
        // Out-of-range indices are ignored silently, so nextVideo on the last entry does nothing.
        if (index < 0 || index >= mMp4List.size()) return;
        for (VideoSourceInterceptor interceptor : mSourceInterceptors) {
            // The first interceptor returning true cancels before anything is stopped, leaving the
            // current video and index unchanged.
            if (interceptor.interceptSelect(mMp4List, index)) return;
        }
        // Stopping before the index changes means onStop belongs to the previous video.
        stopVideo();
        mCurrentMp4Index = index;
        for (VideoStatusListener l : mStatusListeners) l.onSelectStart(index);

        Uri uri = mMp4List.get(index).getVideoUri(mTextureView.getContext());
        // onSelectStart has already gone out with the new index; on a null URI listeners get
        // onError and the player stays stopped.
        if (uri == null) {
            for (VideoStatusListener l : mStatusListeners) l.onError("视频地址无效");
            return;
        }
        if (mPlayer == null) {
            // Created and given its view and listener only once, then reused for every later
            // selection.
            mPlayer = PlayerFactory.create(mTextureView.getContext(), mPlayerType);
            mPlayer.setVideoTextureView(mTextureView);
            mPlayer.addListener(mPlayerListener);
        }
        for (VideoStatusListener l : mStatusListeners) l.onPrepareStart(index);
        mPlayer.setMediaItem(MediaItem.fromUri(uri));
        mPlayer.prepare();
        // Called before the player is ready: play only sets play-when-ready, and since mIsPrepared
        // is false the progress loop waits for STATE_READY.
        start();
    }

    @Override
    public void nextVideo() {
        selectVideo(mCurrentMp4Index + 1);
    }

    @Override
    public void playVideo() {
        // 还没有可播放的视频（未选择、出错或已停止）时重新选择当前视频
        if (mPlayer == null || mPlayer.getPlaybackState() == Player.STATE_IDLE) {
            selectVideo(mCurrentMp4Index);
            return;
        }
        // Already set to play, so nothing is done and no duplicate onPlay is sent.
        if (mPlayer.getPlayWhenReady()) return;
        if (mPlayer.getPlaybackState() == Player.STATE_ENDED) {
            // After the end, rewinds to the start so play begins again from 0.
            mPlayer.seekTo(0);
        }
        start();
    }

    @Override
    public void pauseVideo() {
        // A no-op unless playback was requested, so onPause is sent only on a real change.
        if (mPlayer == null || !mPlayer.getPlayWhenReady()) return;
        mPlayer.pause();
        for (VideoStatusListener l : mStatusListeners) l.onPause();
    }

    @Override
    public void seekTo(int msec) {
        // Seeks made before the first ready state are dropped, not queued.
        if (mPlayer != null && mIsPrepared) {
            mPlayer.seekTo(msec);
        }
    }

    @Override
    public int getCurrentMp4Index() {
        return mCurrentMp4Index;
    }

    private void start() {
        for (VideoSourceInterceptor interceptor : mSourceInterceptors) {
            // An interceptor can veto play; the player then stays prepared but paused and no
            // onPlay is sent.
            if (interceptor.interceptPlay()) return;
        }
        mPlayer.play();
        if (mIsPrepared) startProgress();
        for (VideoStatusListener l : mStatusListeners) l.onPlay();
    }

    private void startProgress() {
        // Clearing first keeps exactly one progress loop running.
        mProgressHandler.removeCallbacksAndMessages(null);
        mProgressHandler.post(mProgressRunnable);
    }

    private void stopVideo() {
        if (mPlayer == null) return;
        mProgressHandler.removeCallbacksAndMessages(null);
        mPlayer.setPlayWhenReady(false);
        // stop plus clearMediaItems returns the player to STATE_IDLE, which makes a later
        // playVideo reselect the current index.
        mPlayer.stop();
        mPlayer.clearMediaItems();
        mIsPrepared = false;
        mIsBuffering = false;
        for (VideoStatusListener l : mStatusListeners) l.onStop();
    }

    private void setBuffering(boolean buffering) {
        // Skips repeats, so listeners see strictly alternating start and end events.
        if (mIsBuffering == buffering) return;
        mIsBuffering = buffering;
        for (VideoStatusListener l : mStatusListeners) {
            if (buffering) l.onBufferingStart();
            else l.onBufferingEnd();
        }
    }

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Position in milliseconds, truncated to int; 61234 means 1:01.234.
            int position = (int) mPlayer.getCurrentPosition();
            for (VideoSourceInterceptor interceptor : mSourceInterceptors) {
                if (interceptor.interceptPlayByProgress(mMp4List.get(mCurrentMp4Index), position)) {
                    // A per-tick interceptor can pause; the loop still reports progress and
                    // reschedules, and repeated pauses are no-ops.
                    pauseVideo();
                }
            }
            for (VideoStatusListener l : mStatusListeners) {
                l.onProgress(position);
                l.onBufferingUpdate(mPlayer.getBufferedPercentage());
            }
            // Keeps running while paused; only stopVideo, the end of playback, onDestroy or a
            // restart clears it.
            mProgressHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private final Player.Listener mPlayerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == Player.STATE_READY) {
                // Only the first ready state after a prepare reports completion of loading; later
                // ready states, after seeks or rebuffering, just end buffering.
                if (!mIsPrepared) {
                    mIsPrepared = true;
                    long duration = mPlayer.getDuration();
                    for (VideoStatusListener l : mStatusListeners) l.onPrepareEnd();
                    for (VideoStatusListener l : mStatusListeners) {
                        // An unknown duration, such as C.TIME_UNSET, is reported as 0.
                        l.onSelectEnd(mCurrentMp4Index, duration == C.TIME_UNSET ? 0 : (int) duration);
                    }
                    startProgress();
                }
                setBuffering(false);
            } else if (state == Player.STATE_BUFFERING) {
                // 准备阶段的等待由准备浮层表示，这里只报告播放中的缓冲
                if (mIsPrepared) setBuffering(true);
            } else if (state == Player.STATE_ENDED) {
                setBuffering(false);
                mProgressHandler.removeCallbacksAndMessages(null);
                // Pausing clears play-when-ready, so playVideo then takes the ended branch and
                // rewinds.
                mPlayer.pause();
                for (VideoStatusListener l : mStatusListeners) l.onComplete();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Stopping leaves the player idle, so a later playVideo or selectVideo prepares it
            // again.
            stopVideo();
            for (VideoStatusListener l : mStatusListeners) l.onError(error.getMessage());
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            // Applies the pixel aspect ratio to the width only; 720 wide at 1.333 reports 960 with
            // the height unchanged.
            int width = (int) (videoSize.width * videoSize.pixelWidthHeightRatio);
            for (VideoStatusListener l : mStatusListeners) l.onVideoSizeChanged(width, videoSize.height);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Captured before pauseVideo, which clears play-when-ready.
        mResumeWhenVisible = mPlayer != null && mPlayer.getPlayWhenReady();
        pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mResumeWhenVisible) {
            // Reset so a later resume without a new pause does not restart playback.
            mResumeWhenVisible = false;
            playVideo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mProgressHandler.removeCallbacksAndMessages(null);
        if (mPlayer != null) {
            mPlayer.release();
            // Nulling lets the null checks in pauseVideo, playVideo and stopVideo treat the player
            // as gone.
            mPlayer = null;
        }
    }
}
