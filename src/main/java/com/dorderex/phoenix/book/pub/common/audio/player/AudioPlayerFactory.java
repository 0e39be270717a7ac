/*
 * Builds audio players; every call returns a new ExoAudioPlayer, whatever PlayerType is passed.
 */
package com.dorderex.phoenix.book.pub.common.audio.player;

/**
 * 音频播放器工厂
 */
public class AudioPlayerFactory {

    public enum PlayerType {
        EXO
    }

    public static BaseAudioPlayer get(PlayerType type) {
        // 目前只有 ExoPlayer 一种实现
        return new ExoAudioPlayer();
    }
}
