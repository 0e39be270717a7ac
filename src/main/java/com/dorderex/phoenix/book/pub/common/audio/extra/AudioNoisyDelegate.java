/*
 * Registers a receiver for the becoming-noisy broadcast for the life of this object and pauses the
 * delegate when it arrives during playback.
 */
package com.dorderex.phoenix.book.pub.common.audio.extra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;

/**
 * 代理，耳机拔出（声音将从扬声器外放）时暂停播放
 */
public class AudioNoisyDelegate {

    private Context mContext;
    private BaseAudioDelegate mAudioDelegate;

    private BroadcastReceiver mNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pauses only while audio is playing, so a session that is already paused is left
            // alone.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) && mAudioDelegate.isPlaying()) {
                mAudioDelegate.pauseAudio();
            }
        }
    };

    public AudioNoisyDelegate(Context context, BaseAudioDelegate audioDelegate) {
        mContext = context;
        mAudioDelegate = audioDelegate;
        // The receiver is registered in the constructor, so release should run exactly once,
        // because unregistering an unknown receiver throws IllegalArgumentException.
        mContext.registerReceiver(mNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    public void release() {
        mContext.unregisterReceiver(mNoisyReceiver);
    }
}
