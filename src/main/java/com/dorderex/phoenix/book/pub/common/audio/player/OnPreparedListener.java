/*
 * Called once per player instance, when preparation first reaches the ready state.
 */
package com.dorderex.phoenix.book.pub.common.audio.player;

/**
 * 播放器准备完成（可以取得时长）时回调
 */
public interface OnPreparedListener {
    void onPrepared(BaseAudioPlayer player);
}
