/*
 * Declares the playback control surface: list setup, listener and interceptor registration,
 * transport commands, seeking, speed and exit. Extending Binder lets a bound service return the
 * delegate itself, so clients in the same process call these methods directly. Helper objects such
 * as AudioFocusDelegate, AudioNetInterceptDelegate and AudioNoisyDelegate work only through this
 * abstract type.
 */
package com.dorderex.phoenix.book.pub.common.audio.delegate;

import android.os.Binder;

import com.dorderex.phoenix.book.pub.common.audio.model.AudioPlaySpeed;
import com.dorderex.phoenix.book.pub.common.audio.player.AudioPlayerFactory;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;

import java.util.List;

/**
 * 音频播放代理，同时作为 AudioPlayerService 绑定时返回的 Binder
 */
public abstract class BaseAudioDelegate extends Binder {

    public abstract void setPlayerType(AudioPlayerFactory.PlayerType type);

    public abstract void setAudioList(List<BookChapter> audioList);

    /**
     * 把当前音频、时长、进度、速度和播放状态同步给所有监听者
     */
    public abstract void syncMp3List();

    public abstract void addAudioStatusListener(AudioStatusListener audioStatusListener);

    /**
     * AudioFocusDelegate removes the same listener instance it added, so removal should use the
     * registered object.
     */
    public abstract void removeAudioStatusListener(AudioStatusListener audioStatusListener);

    /**
     * A source interceptor returns true from interceptSelect to block a selection and reports the
     * block through notifyIntercepted, as AudioNetInterceptDelegate does when there is no network.
     */
    public abstract void addAudioSourceInterceptor(AudioSourceInterceptor sourceInterceptor);

    public abstract void removeAudioSourceInterceptor(AudioSourceInterceptor sourceInterceptor);

    public abstract void setAudioBreakPointInterceptor(AudioBreakPointInterceptor audioBreakPointInterceptor);

    public abstract void playAudio();

    public abstract boolean isPlaying();

    public abstract void pauseAudio();

    public abstract void resetAudio();

    public abstract void selectAudio(int newIndex);

    public abstract void selectAudio(int newIndex, boolean isContinueAfterSelect);

    public abstract void nextAudio();

    public abstract void preAudio();

    public abstract void release();

    public abstract void recreate();

    public abstract void start();

    public abstract List<BookChapter> getMp3List();

    public abstract int getCurrentMp3Index();

    public abstract BookChapter getCurrentMp3();

    public abstract int getMaxProgress();

    public abstract int getCurrentPosition();

    public abstract void seekToPosition(int position);

    public abstract void rewind();

    public abstract void forward();

    public abstract void setSpeed(AudioPlaySpeed speed);

    /**
     * AudioNetInterceptDelegate calls this with the blocked index and passes its reason flag,
     * FLAG_NO_NET, in the progress parameter.
     */
    public abstract void notifyIntercepted(int listIndex, int progress);

    public abstract void exit(boolean isStopNotifier);

    public abstract void exitDelay(boolean isStopNotifier, long duration);

    public abstract boolean isClose();

    public abstract int getCurrentMp3Duration();
}
