/*
 * Single entry point for player creation; every call returns a new SimpleExoPlayer built on the
 * application context rather than the passed one.
 */
package com.dorderex.phoenix.book.pub.common.video.player;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * 创建视频播放器。
 */
public class PlayerFactory {

    /**
     * IJK 指原生的 ijkplayer，本工程没有它的可用构建，所以各类型都由 ExoPlayer 播放。
     */
    public enum PlayerType {
        IJK, EXO
    }

    public static SimpleExoPlayer create(Context context, PlayerType type) {
        return new SimpleExoPlayer.Builder(context.getApplicationContext()).build();
    }
}
