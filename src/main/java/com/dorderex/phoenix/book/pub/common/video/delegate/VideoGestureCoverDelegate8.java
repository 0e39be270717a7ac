/*
 * Turns gesture-cover callbacks into player actions. It mirrors playback state (playing flag,
 * duration, progress) from the video delegate's status callbacks, so a double tap knows whether to
 * pause or play and a slide knows where it started. During a slide it only previews the target;
 * onEndSlide seeks and resets the per-slide start values. Both setters must be called before init,
 * and init casts the cover's context to Activity.
 */
package com.dorderex.phoenix.book.pub.common.video.delegate;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.WindowManager;

import com.dorderex.phoenix.book.pub.common.video.widget.GestureCover10;
import com.dorderex.phoenix.book.pub.util.TimeUtil;

/**
 * 把手势浮层接到播放上：双击播放/暂停，水平滑动调进度（松手时跳转），左边上下滑调亮度，右边上下滑调音量。
 * setter 需在 init 之前调用；浮层需放在 Activity 里。
 */
public class VideoGestureCoverDelegate8 {

    private GestureCover10 mGestureCover;
    private BaseVideoDelegate mVideoDelegate;

    /**
     * Set only from status callbacks; false after pause, stop or complete.
     */
    private boolean mIsPlaying;
    private int mDuration;
    /**
     * Last reported position in ms; also set to the seek target when a slide ends, so the next
     * slide starts there before onProgress catches up.
     */
    private int mProgress;

    // 本次滑动开始时的值，-1 表示尚未开始
    private int mSeekTarget = -1;
    private int mStartVolume = -1;
    private float mStartBrightness = -1;

    public void setGestureCover(GestureCover10 gestureCover) {
        mGestureCover = gestureCover;
    }

    public void setVideoDelegate(BaseVideoDelegate videoDelegate) {
        mVideoDelegate = videoDelegate;
    }

    public void init() {
        final Activity activity = (Activity) mGestureCover.getContext();
        final AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        mGestureCover.setOnVideoGestureListener(new GestureCover10.OnVideoGestureListener() {
            @Override
            public void onDoubleTap() {
                if (mIsPlaying) {
                    mVideoDelegate.pauseVideo();
                } else {
                    mVideoDelegate.playVideo();
                }
            }

            @Override
            public void onHorizontalSlide(float percent) {
                // Duration is 0 from onSelectStart until onSelectEnd, so horizontal slides do
                // nothing while a video is loading.
                if (mDuration <= 0) return;
                // 滑过整个宽度对应整段时长
                mSeekTarget = Math.max(0, Math.min(mDuration, mProgress + (int) (percent * mDuration)));
                mGestureCover.showGestureInfo(TimeUtil.getTimeSmartFormat(mSeekTarget) + " / " + TimeUtil.getTimeSmartFormat(mDuration));
            }

            @Override
            public void onVerticalSlide(boolean left, float percent) {
                if (left) {
                    WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                    if (mStartBrightness < 0) {
                        // A negative screenBrightness means the window follows the system setting;
                        // the slide then starts from 0.5.
                        mStartBrightness = attributes.screenBrightness < 0 ? 0.5f : attributes.screenBrightness;
                    }
                    // The 0.01 floor keeps the window from going fully dark; e.g. start 0.5 and
                    // percent 0.3 give 0.8, shown as 80%.
                    attributes.screenBrightness = Math.max(0.01f, Math.min(1f, mStartBrightness + percent));
                    activity.getWindow().setAttributes(attributes);
                    mGestureCover.showGestureInfo("亮度 " + (int) (attributes.screenBrightness * 100) + "%");
                } else {
                    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    if (mStartVolume < 0) {
                        mStartVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                    // Example: max 15, start 5 and percent 0.4 give 5 + 6 = 11; flags 0 change the
                    // volume without showing the system volume UI.
                    int volume = Math.max(0, Math.min(max, mStartVolume + Math.round(percent * max)));
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    // The max == 0 check avoids dividing by zero when the stream reports no volume
                    // steps.
                    mGestureCover.showGestureInfo("音量 " + (max == 0 ? 0 : volume * 100 / max) + "%");
                }
            }

            @Override
            public void onEndSlide() {
                // mSeekTarget stays -1 during vertical slides, so only horizontal slides seek.
                if (mSeekTarget >= 0) {
                    mVideoDelegate.seekTo(mSeekTarget);
                    mProgress = mSeekTarget;
                }
                // Resetting all start values to -1 makes the next slide capture fresh ones.
                mSeekTarget = -1;
                mStartVolume = -1;
                mStartBrightness = -1;
            }
        });

        mVideoDelegate.addVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onSelectStart(int index) {
                // Zeroed so slides are ignored until the new video reports its duration.
                mDuration = 0;
                mProgress = 0;
            }

            @Override
            public void onSelectEnd(int index, int duration) {
                mDuration = duration;
            }

            @Override
            public void onProgress(int progress) {
                mProgress = progress;
            }

            @Override
            public void onPlay() {
                mIsPlaying = true;
            }

            @Override
            public void onPause() {
                mIsPlaying = false;
            }

            @Override
            public void onStop() {
                mIsPlaying = false;
            }

            @Override
            public void onComplete() {
                mIsPlaying = false;
            }
        });
    }
}
