/*
 * Shared by the video delegates, which subscribe through addVideoStatusListener and keep their own
 * state from these events.
 */
package com.dorderex.phoenix.book.pub.common.video.delegate;

/**
 * 播放状态回调。每个方法默认什么也不做，使用方只覆写关心的事件。
 * 一次选择的顺序：onStop（有旧视频时）→ onSelectStart → onPrepareStart → onPlay → onPrepareEnd → onSelectEnd。
 */
public class VideoStatusListener {

    // 开始选择视频
    public void onSelectStart(int index) {
    }

    // 视频已准备好，duration 为时长（毫秒）
    public void onSelectEnd(int index, int duration) {
    }

    // 开始准备
    public void onPrepareStart(int index) {
    }

    // 准备结束
    public void onPrepareEnd() {
    }

    // 播放中开始缓冲
    public void onBufferingStart() {
    }

    // 缓冲结束
    public void onBufferingEnd() {
    }

    // 已缓冲的百分比（0-100）
    public void onBufferingUpdate(int percent) {
    }

    /**
     * Sent when playback starts or resumes; the focus delegate requests audio focus here and the
     * gesture delegate marks the video as playing.
     */
    public void onPlay() {
    }

    /**
     * Clears the gesture delegate's playing flag, as onStop and onComplete also do.
     */
    public void onPause() {
    }

    // 当前视频被停止（切换到别的视频或出错）
    public void onStop() {
    }

    // 播放完成
    public void onComplete() {
    }

    // 播放进度（毫秒），每秒一次
    public void onProgress(int progress) {
    }

    // 视频画面尺寸
    public void onVideoSizeChanged(int width, int height) {
    }

    // 播放出错
    public void onError(String message) {
    }
}
