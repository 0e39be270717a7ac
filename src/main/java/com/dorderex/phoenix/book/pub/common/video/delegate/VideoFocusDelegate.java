/*
 * Ties audio focus to playback: every onPlay from the video delegate requests focus for the music
 * stream, and losing focus pauses the video. One listener object is used for both request and
 * abandon, so release() gives back exactly the focus this class requested.
 */
package com.dorderex.phoenix.book.pub.common.video.delegate;

import android.content.Context;
import android.media.AudioManager;

/**
 * 播放时申请音频焦点（其他播放会因此暂停）；焦点被别的应用拿走时暂停视频。release 时归还焦点。
 */
public class VideoFocusDelegate {

    private final AudioManager mAudioManager;
    private final BaseVideoDelegate mVideoDelegate;

    public VideoFocusDelegate(Context context, BaseVideoDelegate videoDelegate) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mVideoDelegate = videoDelegate;
        mVideoDelegate.addVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onPlay() {
                // Focus is requested on every play, not once, so it is regained after another app
                // took it and the user resumed.
                mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        });
    }

    public void release() {
        mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
    }

    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK is not matched, so a ducking request leaves the
            // video playing; regaining focus does not resume playback either.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                mVideoDelegate.pauseVideo();
            }
        }
    };
}
