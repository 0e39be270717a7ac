/*
 * Bridges the system media session and the audio delegate in both directions. Commands arriving at
 * the session callback, from headset or Bluetooth buttons or other controllers, are forwarded to
 * the delegate. The delegate's status events update the session's metadata and playback state. The
 * constructor activates the session and subscribes to the delegate, so it must be paired with
 * release, which unsubscribes before releasing the session. Starting playback also records the
 * current chapter and its index as the last played audio.
 */
package com.dorderex.phoenix.book.pub.common.audio.extra;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.ui.host.main.LastPlayAudio;

/**
 * 代理，通过系统媒体会话响应耳机、蓝牙等媒体按键，并同步当前音频信息；开始播放时记录最后播放的音频
 */
public class AudioSessionDelegate {

    /**
     * Sent with every state update, so controllers are offered only these commands.
     */
    private static final long ACTIONS = PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE
            | PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT
            | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_SEEK_TO;

    private MediaSession mMediaSession;
    private BaseAudioDelegate mAudioDelegate;

    private MediaSession.Callback mCallback = new MediaSession.Callback() {
        @Override
        public void onPlay() {
            mAudioDelegate.playAudio();
        }

        @Override
        public void onPause() {
            mAudioDelegate.pauseAudio();
        }

        @Override
        public void onStop() {
            // A stop request only pauses, so the delegate keeps its current chapter and position.
            mAudioDelegate.pauseAudio();
        }

        @Override
        public void onSkipToNext() {
            mAudioDelegate.nextAudio();
        }

        @Override
        public void onSkipToPrevious() {
            mAudioDelegate.preAudio();
        }

        @Override
        public void onSeekTo(long pos) {
            // Session positions arrive as long milliseconds and are narrowed to int for the
            // delegate.
            mAudioDelegate.seekToPosition((int) pos);
        }
    };

    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {
        @Override
        public void onSelect(int index, int duration) {
            // The chapter is read from the delegate, not looked up by index; the duration comes
            // from the event.
            BookChapter chapter = mAudioDelegate.getCurrentMp3();
            mMediaSession.setMetadata(new MediaMetadata.Builder()
                    .putString(MediaMetadata.METADATA_KEY_TITLE, chapter.getName())
                    .putString(MediaMetadata.METADATA_KEY_ALBUM, chapter.bookName)
                    .putLong(MediaMetadata.METADATA_KEY_DURATION, duration)
                    .build());
        }

        @Override
        public void onPlay() {
            setState(PlaybackState.STATE_PLAYING);
            LastPlayAudio.writeLastAudio(mAudioDelegate.getCurrentMp3(), mAudioDelegate.getCurrentMp3Index());
        }

        @Override
        public void onPause() {
            setState(PlaybackState.STATE_PAUSED);
        }

        @Override
        public void onStop() {
            setState(PlaybackState.STATE_STOPPED);
        }
    };

    public AudioSessionDelegate(Context context, BaseAudioDelegate audioDelegate) {
        mAudioDelegate = audioDelegate;
        mMediaSession = new MediaSession(context, AudioSessionDelegate.class.getSimpleName());
        mMediaSession.setCallback(mCallback);
        mMediaSession.setActive(true);
        mAudioDelegate.addAudioStatusListener(mAudioStatusListener);
    }

    private void setState(int state) {
        // Position is sampled from the delegate at the moment of each state change.
        mMediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(ACTIONS)
                .setState(state, mAudioDelegate.getCurrentPosition(), 1f)
                .build());
    }

    public void release() {
        // Unsubscribes first so that no status event reaches the session after it is released.
        mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
        mMediaSession.release();
    }
}
