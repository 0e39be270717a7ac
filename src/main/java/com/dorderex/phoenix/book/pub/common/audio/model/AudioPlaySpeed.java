/*
 * Maps the five speed choices to playback rates, with declaration order serving as the index.
 */
package com.dorderex.phoenix.book.pub.common.audio.model;

/**
 * 播放速度，index 与速度选择框的 5 个选项一一对应
 */
public enum AudioPlaySpeed {
    X_075(0.75f), X_10(1.0f), X_125(1.25f), X_15(1.5f), X_20(2.0f);

    private final float mSpeed;

    AudioPlaySpeed(float speed) {
        mSpeed = speed;
    }

    public static AudioPlaySpeed speedOf(int index) {
        // Indices outside 0 to 4 throw ArrayIndexOutOfBoundsException; for example, index 2 gives
        // X_125, rate 1.25.
        return values()[index];
    }

    public int index() {
        return ordinal();
    }

    public float speed() {
        return mSpeed;
    }
}
