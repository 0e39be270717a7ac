/*
 * Base class for playback event callbacks. Every method is a no-op, so a listener overrides only
 * the events it needs; AudioFocusDelegate, for example, overrides only onPlay and onExit.
 */
package com.dorderex.phoenix.book.pub.common.audio.delegate;

import com.dorderex.phoenix.book.pub.model.domain.BookChapter;

import java.util.List;

/**
 * 音频播放状态监听，默认空实现，按需覆盖
 */
public class AudioStatusListener {

    /**
     * 音频准备完成后回调，duration 为时长（毫秒），未知时小于等于 1
     */
    public void onSelect(int index, int duration) {
    }

    public void onPrepareStart(int index) {
    }

    public void onPrepareEnd() {
    }

    public void onPlay() {
    }

    public void onPause() {
    }

    /**
     * 播放器被释放
     */
    public void onStop() {
    }

    /**
     * 当前音频播放完毕
     */
    public void onComplete(int index) {
    }

    public void onProgress(int progress) {
    }

    public void onBufferingStart() {
    }

    public void onBufferingEnd() {
    }

    public void onBufferingUpdate(int percent) {
    }

    public void onSpeedSelect(int index) {
    }

    public void onError() {
    }

    /**
     * 播放被拦截，reason 为拦截原因（如 8738 无网络，9320 需要付费，4951 获取地址中）
     */
    public void onIntercepted(List<BookChapter> audioList, int index, int reason) {
    }

    /**
     * AudioFocusDelegate gives up audio focus when this is called.
     */
    public void onExit(boolean isStopNotifier) {
    }
}
