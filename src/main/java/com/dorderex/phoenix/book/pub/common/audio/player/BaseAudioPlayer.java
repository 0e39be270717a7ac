/*
 * Shared core of the audio players. Subclasses drive the actual playback and call the callbackWhen
 * methods, which fan events out to the registered status listeners. Source interceptors are
 * consulted in order before play, play-by-progress and selection. An optional break-point
 * interceptor reads and writes saved positions. Completion and errors are handed up through the
 * StatusBridge, which must be set before either can occur. The mHasPlayed flag is set on play and
 * cleared on exit, so a late listener is told about a pause only when playback really happened.
 */
package com.dorderex.phoenix.book.pub.common.audio.player;

import android.content.Context;
import android.net.Uri;

import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioBreakPointInterceptor;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioSourceInterceptor;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.model.AudioPlaySpeed;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * 音频播放器基类：具体播放由子类完成，这里负责状态回调、播放拦截和断点读写的分发
 */
public abstract class BaseAudioPlayer {

    /**
     * Listeners and interceptors are kept in insertion order without duplicates, and null is
     * ignored on add.
     */
    private final List<AudioStatusListener> mAudioStatusListeners = new ArrayList<>();
    private final List<AudioSourceInterceptor> mAudioSourceInterceptors = new ArrayList<>();
    private AudioBreakPointInterceptor mAudioBreakPointInterceptor;

    protected OnPreparedListener mOnPreparedListener;
    protected StatusBridge mStatusBridge;

    /**
     * 自上次退出后是否播放过，同步时据此决定是否回调暂停状态
     */
    private boolean mHasPlayed;

    // 播放控制，由子类实现

    /**
     * @return 播放器是否已创建（init 之后，release 之前）
     */
    public abstract boolean available();

    public abstract void init(Context context);

    public abstract void setDataSource(Context context, Uri uri);

    public abstract void start();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void seekTo(int position);

    public abstract int getCurrentPosition();

    /**
     * @return 时长（毫秒），未知时为 0
     */
    public abstract int getDuration();

    protected abstract int getBufferedPercentage();

    public abstract void setSpeed(AudioPlaySpeed speed);

    public abstract void release();

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;
    }

    public void setStatusBridge(StatusBridge statusBridge) {
        mStatusBridge = statusBridge;
    }

    // 监听者

    public void addAudioStatusListener(AudioStatusListener listener) {
        if (listener != null && !mAudioStatusListeners.contains(listener)) {
            mAudioStatusListeners.add(listener);
        }
    }

    public void removeAudioStatusListener(AudioStatusListener listener) {
        mAudioStatusListeners.remove(listener);
    }

    /**
     * 回调中可能增删监听者，所以遍历副本
     */
    protected List<AudioStatusListener> listeners() {
        return new ArrayList<>(mAudioStatusListeners);
    }

    /**
     * Replays the current state to every listener, for example one attached later. Each listener
     * gets selection, speed and progress, then playing, or paused only if something has played
     * since the last exit. A session in which nothing has played reports neither playing nor
     * paused.
     */
    public void syncMp3List(int index, int duration, int position, int speedIndex) {
        for (AudioStatusListener l : listeners()) {
            l.onSelect(index, duration);
            l.onSpeedSelect(speedIndex);
            l.onProgress(position);
            if (isPlaying()) {
                l.onPlay();
            } else if (mHasPlayed) {
                l.onPause();
            }
        }
    }

    public void callbackWhenSelect(int index) {
        // Duration is read once before the loop, so all listeners receive the same value.
        int duration = getDuration();
        for (AudioStatusListener l : listeners()) l.onSelect(index, duration);
    }

    public void callbackWhenPrepareStart(int index) {
        for (AudioStatusListener l : listeners()) l.onPrepareStart(index);
    }

    public void callbackWhenPrepareEnd() {
        for (AudioStatusListener l : listeners()) l.onPrepareEnd();
    }

    public void callbackWhenPlay() {
        // Set before notifying, so a syncMp3List call made from inside a listener already reports
        // the paused case correctly.
        mHasPlayed = true;
        for (AudioStatusListener l : listeners()) l.onPlay();
    }

    public void callbackWhenPause() {
        for (AudioStatusListener l : listeners()) l.onPause();
    }

    public void callbackWhenProgress(int progress) {
        // Without a player the buffered percentage is reported as 0 instead of asking the
        // subclass.
        int percent = available() ? getBufferedPercentage() : 0;
        for (AudioStatusListener l : listeners()) {
            l.onProgress(progress);
            l.onBufferingUpdate(percent);
        }
    }

    public void callbackWhenIntercepted(List<BookChapter> audioList, int index, int reason) {
        for (AudioStatusListener l : listeners()) l.onIntercepted(audioList, index, reason);
    }

    public void callbackWhenExit(boolean isStopNotifier) {
        // Clearing the flag means a sync before the next play reports neither playing nor paused.
        mHasPlayed = false;
        for (AudioStatusListener l : listeners()) l.onExit(isStopNotifier);
    }

    protected void callbackWhenSpeedSelect(int index) {
        for (AudioStatusListener l : listeners()) l.onSpeedSelect(index);
    }

    protected void callbackWhenStop() {
        for (AudioStatusListener l : listeners()) l.onStop();
    }

    protected void callbackWhenBuffering(boolean start) {
        for (AudioStatusListener l : listeners()) {
            if (start) {
                l.onBufferingStart();
            } else {
                l.onBufferingEnd();
            }
        }
    }

    /**
     * 播放完毕：先通知完成，再由上层切到下一首
     */
    protected void callbackWhenComplete() {
        // Read before playNextAudio is called, so onComplete carries the index of the audio that
        // just finished.
        int index = mStatusBridge.getPlayIndex();
        for (AudioStatusListener l : listeners()) l.onComplete(index);
        mStatusBridge.playNextAudio();
    }

    /**
     * 播放出错：通知出错，保存进度后释放播放器，下次播放时重新准备
     */
    protected void callbackWhenError() {
        for (AudioStatusListener l : listeners()) l.onError();
        // Saved before release, while the player instance still exists. A subclass release may
        // emit further events, such as the stop callback in ExoAudioPlayer.
        mStatusBridge.saveStatusWhenError();
        release();
    }

    // 播放拦截

    public void addAudioSourceInterceptor(AudioSourceInterceptor interceptor) {
        if (interceptor != null && !mAudioSourceInterceptors.contains(interceptor)) {
            mAudioSourceInterceptors.add(interceptor);
        }
    }

    public void removeAudioSourceInterceptor(AudioSourceInterceptor interceptor) {
        mAudioSourceInterceptors.remove(interceptor);
    }

    /**
     * 按添加顺序询问，有一个拦截即停止
     */
    public boolean interceptPlay() {
        // Iterates a copy so interceptors can be added or removed during the check; with none
        // registered, nothing is blocked.
        for (AudioSourceInterceptor i : new ArrayList<>(mAudioSourceInterceptors)) {
            if (i.interceptPlay()) return true;
        }
        return false;
    }

    public boolean interceptPlayByProgress(BookChapter playingData, int position) {
        for (AudioSourceInterceptor i : new ArrayList<>(mAudioSourceInterceptors)) {
            if (i.interceptPlayByProgress(playingData, position)) return true;
        }
        return false;
    }

    public boolean interceptSelect(List<BookChapter> dataList, int newIndex, boolean isContinueAfterSelect) {
        for (AudioSourceInterceptor i : new ArrayList<>(mAudioSourceInterceptors)) {
            if (i.interceptSelect(dataList, newIndex, isContinueAfterSelect)) return true;
        }
        return false;
    }

    // 断点

    public void setAudioBreakPointInterceptor(AudioBreakPointInterceptor interceptor) {
        mAudioBreakPointInterceptor = interceptor;
    }

    /**
     * 没有断点拦截器时从头播放
     */
    public Observable<Integer> callbackForReadBreakPoint(long mediumId, long catalogId) {
        if (mAudioBreakPointInterceptor == null) {
            // An Observable of 0 lets callers use the same subscribe path whether or not an
            // interceptor is set.
            return Observable.just(0);
        }
        return mAudioBreakPointInterceptor.readBreakPoint(mediumId, catalogId);
    }

    public void callbackForWriteBreakPoint(long mediumId, long catalogId, int position, boolean immediately) {
        // Without an interceptor the position is not stored anywhere.
        if (mAudioBreakPointInterceptor != null) {
            mAudioBreakPointInterceptor.writeBreakPoint(mediumId, catalogId, position, immediately);
        }
    }
}
