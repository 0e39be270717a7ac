/*
 * Links playback to Android audio focus through the delegate. Each onPlay requests focus, onExit
 * gives it up, and the focus listener pauses or resumes the same delegate.
 * mIsPausedByTransientLoss is shared by both listeners, so regaining focus resumes only playback
 * that this class paused, never a pause the user made.
 */
package com.dorderex.phoenix.book.pub.common.audio.extra;

import android.content.Context;
import android.media.AudioManager;

import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;

/**
 * 代理，播放时申请音频焦点；焦点被其他应用夺走时暂停，短暂失去后重新获得时继续播放
 */
public class AudioFocusDelegate {

    private AudioManager mAudioManager;
    private BaseAudioDelegate mAudioDelegate;
    // 是否因短暂失去焦点而暂停
    private boolean mIsPausedByTransientLoss;

    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Resumes only after a transient loss paused audio that was playing. After a
                    // permanent loss the flag is false, so regaining focus stays silent.
                    if (mIsPausedByTransientLoss) {
                        mIsPausedByTransientLoss = false;
                        mAudioDelegate.playAudio();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // There is no ducking: a loss that allows ducking pauses like any other transient
                // loss.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // If audio is already paused, the flag stays false, so a later gain does not
                    // start playback.
                    if (mAudioDelegate.isPlaying()) {
                        mIsPausedByTransientLoss = true;
                        mAudioDelegate.pauseAudio();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // A permanent loss clears the flag so that no later gain resumes playback.
                    mIsPausedByTransientLoss = false;
                    mAudioDelegate.pauseAudio();
                    break;
            }
        }
    };

    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {
        @Override
        public void onPlay() {
            // A new play clears any pending resume from an earlier transient pause before focus is
            // requested again.
            mIsPausedByTransientLoss = false;
            mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        @Override
        public void onExit(boolean isStopNotifier) {
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }
    };

    public AudioFocusDelegate(Context context, BaseAudioDelegate audioDelegate) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioDelegate = audioDelegate;
        // The listener is registered in the constructor, so release must run to detach it from the
        // delegate.
        mAudioDelegate.addAudioStatusListener(mAudioStatusListener);
    }

    public void release() {
        mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
        mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
    }
}
