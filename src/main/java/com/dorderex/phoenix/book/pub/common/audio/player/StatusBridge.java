package com.dorderex.phoenix.book.pub.common.audio.player;

/**
 * 播放器向上层代理询问或通知状态的桥
 */
public interface StatusBridge {

    /**
     * 当前音频播放完毕，播放下一首
     */
    void playNextAudio();

    /**
     * @return 当前播放的下标
     */
    int getPlayIndex();

    /**
     * 播放出错时，保存当前进度，便于重新准备后恢复
     */
    void saveStatusWhenError();
}
