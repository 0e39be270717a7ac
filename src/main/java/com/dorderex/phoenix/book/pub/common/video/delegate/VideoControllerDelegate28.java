/*
 * Binds the player's control bar to a BaseVideoDelegate in both directions: clicks and seek-bar
 * drags call the delegate, and a VideoStatusListener registered in onActivityCreated mirrors its
 * state onto the controls. The Normal and Full control sets are always written together, so
 * switching orientation shows current values at once. mIsPlaying and mIsTracking, updated from
 * those callbacks and the seek bar, gate auto-hide and progress display. Every setter must run
 * before onActivityCreated, because the init methods dereference the views without checks. Each
 * progress tick also checks whether a trial chapter has reached its limit.
 */
package com.dorderex.phoenix.book.pub.common.video.delegate;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.common.video.model.MP4;
import com.dorderex.phoenix.book.pub.common.video.widget.BaseVideoGestureCover;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.util.TimeUtil;
import com.szcb.gpsy.R;

import java.util.ArrayList;

/**
 * 播放页的控制条：竖屏用 Normal 一组控件，横屏（setUseFullController(true)）用 Full 一组并显示顶部栏。
 * 单击画面显示/隐藏，播放中 5 秒无操作自动隐藏。试看章节播到试看点时暂停并回调 OnTrialEndCallback。
 * 无界面 Fragment，setter 需在它被加到 Activity 之前调用。
 */
public class VideoControllerDelegate28 extends Fragment {

    /**
     * In milliseconds.
     */
    private static final int AUTO_HIDE_DELAY = 5000;

    public interface OnTrialEndCallback {
        void onTrialEnd();
    }

    /**
     * Must be the same list the video delegate plays, since entries are looked up by the
     * delegate's index; it must be set before init because initController reads its size.
     */
    private ArrayList<? extends MP4> mMp4List;
    private View mLayoutVideo;
    private View mLayoutController;
    private View mLayoutControllerTopFull;
    private View mLayoutControllerBottomFull;
    private View mLayoutControllerBottomNormal;
    private ImageView mBtnPlay;
    private ImageView mBtnPlayNormal;
    private ImageView mBtnNext;
    private TextView mTvCurrentTime;
    private TextView mTvCurrentTimeNormal;
    private SeekBar mSbProgress;
    private SeekBar mSbProgressNormal;
    private TextView mTvMaxTime;
    private TextView mTvMaxTimeNormal;
    private View mBtnSelect;
    private ImageView mBtnSwitchScreen;
    private ImageView mBtnSwitchScreenNormal;
    private BaseVideoGestureCover mGestureCover;
    private BaseVideoDelegate mVideoDelegate;
    private ToolbarPresenter mToolbarPresenter;
    private OnTrialEndCallback mOnTrialEndCallback;

    /**
     * A mirror of the delegate's onPlay, onPause, onStop and onComplete events, not a read from
     * the player.
     */
    private boolean mIsPlaying;
    /**
     * True while a finger is on either seek bar; blocks auto-hide and stops progress ticks from
     * moving the thumb.
     */
    private boolean mIsTracking;
    /**
     * Bound to the main looper so the hide runnable touches views on the UI thread.
     */
    private final Handler mAutoHideHandler = new Handler(Looper.getMainLooper());

    public void setMp4List(ArrayList<? extends MP4> mp4List) {
        mMp4List = mp4List;
    }

    public void setLayoutVideo(View layoutVideo) {
        mLayoutVideo = layoutVideo;
    }

    public void setLayoutController(View layoutController) {
        mLayoutController = layoutController;
    }

    public void setLayoutControllerTopFull(View layoutControllerTopFull) {
        mLayoutControllerTopFull = layoutControllerTopFull;
    }

    public void setLayoutControllerBottomFull(View layoutControllerBottomFull) {
        mLayoutControllerBottomFull = layoutControllerBottomFull;
    }

    public void setLayoutControllerBottomNormal(View layoutControllerBottomNormal) {
        mLayoutControllerBottomNormal = layoutControllerBottomNormal;
    }

    public void setBtnPlay(ImageView btnPlay) {
        mBtnPlay = btnPlay;
    }

    public void setBtnPlayNormal(ImageView btnPlayNormal) {
        mBtnPlayNormal = btnPlayNormal;
    }

    public void setBtnNext(ImageView btnNext) {
        mBtnNext = btnNext;
    }

    public void setTvCurrentTime(TextView tvCurrentTime) {
        mTvCurrentTime = tvCurrentTime;
    }

    public void setTvCurrentTimeNormal(TextView tvCurrentTimeNormal) {
        mTvCurrentTimeNormal = tvCurrentTimeNormal;
    }

    public void setSbProgress(SeekBar sbProgress) {
        mSbProgress = sbProgress;
    }

    public void setSbProgressNormal(SeekBar sbProgressNormal) {
        mSbProgressNormal = sbProgressNormal;
    }

    public void setTvMaxTime(TextView tvMaxTime) {
        mTvMaxTime = tvMaxTime;
    }

    public void setTvMaxTimeNormal(TextView tvMaxTimeNormal) {
        mTvMaxTimeNormal = tvMaxTimeNormal;
    }

    public void setBtnSelect(View btnSelect) {
        mBtnSelect = btnSelect;
    }

    public void setBtnSwitchScreen(ImageView btnSwitchScreen) {
        mBtnSwitchScreen = btnSwitchScreen;
    }

    public void setBtnSwitchScreenNormal(ImageView btnSwitchScreenNormal) {
        mBtnSwitchScreenNormal = btnSwitchScreenNormal;
    }

    public void setGestureCover(BaseVideoGestureCover gestureCover) {
        mGestureCover = gestureCover;
    }

    public void setVideoDelegate(BaseVideoDelegate videoDelegate) {
        mVideoDelegate = videoDelegate;
    }

    public void setToolbarPresenter(ToolbarPresenter toolbarPresenter) {
        mToolbarPresenter = toolbarPresenter;
    }

    public void setOnTrialEndCallback(OnTrialEndCallback onTrialEndCallback) {
        mOnTrialEndCallback = onTrialEndCallback;
    }

    /**
     * 横屏用 Full 一组控件（含顶部栏和切回竖屏按钮），竖屏用 Normal 一组；切换后显示控制条。
     */
    public void setUseFullController(boolean useFullController) {
        // Needs every layout and button setter already called, since these views are used without
        // null checks.
        mLayoutControllerTopFull.setVisibility(useFullController ? View.VISIBLE : View.GONE);
        mLayoutControllerBottomFull.setVisibility(useFullController ? View.VISIBLE : View.GONE);
        mBtnSwitchScreen.setVisibility(useFullController ? View.VISIBLE : View.GONE);
        mLayoutControllerBottomNormal.setVisibility(useFullController ? View.GONE : View.VISIBLE);
        mBtnSwitchScreenNormal.setVisibility(useFullController ? View.GONE : View.VISIBLE);
        showController();
    }

    /**
     * 显示控制条，播放中 5 秒后自动隐藏。
     */
    public void showController() {
        mLayoutController.setVisibility(View.VISIBLE);
        // Clearing first restarts the countdown on every interaction instead of queueing several
        // hides; taps at 0s and 3s hide the bar at 8s.
        mAutoHideHandler.removeCallbacksAndMessages(null);
        mAutoHideHandler.postDelayed(mAutoHideRunnable, AUTO_HIDE_DELAY);
    }

    public void addToActivity(AppCompatActivity activity, String tag) {
        if (activity == null) return;
        // Asynchronous, so initialisation happens later, in onActivityCreated.
        activity.getSupportFragmentManager().beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the host activity exists, wiring the controls, then the seek bars, then the
        // status listener.
        initController();
        initProgress();
        initDelegate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending hide so it cannot run against views after this fragment is gone.
        mAutoHideHandler.removeCallbacksAndMessages(null);
    }

    private final Runnable mAutoHideRunnable = new Runnable() {
        @Override
        public void run() {
            // When paused or dragging the hide is skipped and nothing reschedules it, so the bar
            // stays until the next showController.
            if (mIsPlaying && !mIsTracking) {
                mLayoutController.setVisibility(View.GONE);
            }
        }
    };

    private void initController() {
        mGestureCover.setOnSingleTapUpListener(new BaseVideoGestureCover.OnSingleTapUpListener() {
            @Override
            public void onSingleTapUp() {
                // A tap hides the bar at once; a hide still pending can only hide it again, which
                // is harmless.
                if (mLayoutController.getVisibility() == View.VISIBLE) {
                    mLayoutController.setVisibility(View.GONE);
                } else {
                    showController();
                }
            }
        });
        View.OnClickListener playClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses from the mirrored flag; the icon changes later, when the delegate
                // reports onPlay or onPause.
                if (mIsPlaying) {
                    mVideoDelegate.pauseVideo();
                } else {
                    mVideoDelegate.playVideo();
                }
                showController();
            }
        };
        mBtnPlay.setOnClickListener(playClickListener);
        mBtnPlayNormal.setOnClickListener(playClickListener);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoDelegate.nextVideo();
            }
        });
        // The select button appears only with two or more videos; an empty list also hides it.
        mBtnSelect.setVisibility(mMp4List.size() > 1 ? View.VISIBLE : View.GONE);
        showController();
    }

    private void initProgress() {
        mSbProgress.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mSbProgressNormal.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    }

    private final SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // 拖动时只更新时间，松手才跳转
            if (fromUser) {
                // showProgress moves the bars with fromUser false, so this callback does not loop
                // back into itself.
                showProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mIsTracking = true;
            showController();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mIsTracking = false;
            // Progress is in milliseconds because onSelectEnd set max to the duration;
            // VideoDelegate30 ignores the seek until the video is prepared.
            mVideoDelegate.seekTo(seekBar.getProgress());
            showController();
        }
    };

    private void showProgress(int progress) {
        mSbProgress.setProgress(progress);
        mSbProgressNormal.setProgress(progress);
        // Both sets get the same value so either orientation shows the current time.
        mTvCurrentTime.setText(TimeUtil.getTimeSmartFormat(progress));
        mTvCurrentTimeNormal.setText(TimeUtil.getTimeSmartFormat(progress));
    }

    private void showPlaying(boolean playing) {
        mIsPlaying = playing;
        int icon = playing ? R.drawable.video_pause : R.drawable.video_play;
        mBtnPlay.setImageResource(icon);
        mBtnPlayNormal.setImageResource(icon);
        // 播放中保持亮屏
        mLayoutVideo.setKeepScreenOn(playing);
        if (playing) {
            showController();
        } else {
            // While not playing the bar simply stays shown; any pending hide finds mIsPlaying
            // false and does nothing.
            mLayoutController.setVisibility(View.VISIBLE);
        }
    }

    private void initDelegate() {
        mVideoDelegate.addVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onSelectStart(int index) {
                if (mToolbarPresenter != null) {
                    // Reads bookChapter directly, so every entry selected here needs one.
                    mToolbarPresenter.setCenterTitle(mMp4List.get(index).bookChapter.catalogName, Color.WHITE);
                }
                // Next is hidden on the last entry; with three videos, index 2 gives 2 < 2, so
                // GONE.
                mBtnNext.setVisibility(index < mMp4List.size() - 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPrepareStart(int index) {
                // Clears buffered amount and position before the new video prepares, so the
                // previous video's values are not shown.
                mSbProgress.setSecondaryProgress(0);
                mSbProgressNormal.setSecondaryProgress(0);
                showProgress(0);
            }

            @Override
            public void onSelectEnd(int index, int duration) {
                // Max is the duration in milliseconds, which sets the units of every progress
                // value the bars use.
                mSbProgress.setMax(duration);
                mSbProgressNormal.setMax(duration);
                mTvMaxTime.setText(TimeUtil.getTimeSmartFormat(duration));
                mTvMaxTimeNormal.setText(TimeUtil.getTimeSmartFormat(duration));
            }

            @Override
            public void onPlay() {
                showPlaying(true);
            }

            @Override
            public void onPause() {
                showPlaying(false);
            }

            @Override
            public void onStop() {
                showPlaying(false);
            }

            @Override
            public void onComplete() {
                showPlaying(false);
            }

            @Override
            public void onBufferingUpdate(int percent) {
                // Converts a percentage to bar units; with max 120000 and 25 percent the secondary
                // progress is 30000.
                mSbProgress.setSecondaryProgress(mSbProgress.getMax() * percent / 100);
                mSbProgressNormal.setSecondaryProgress(mSbProgressNormal.getMax() * percent / 100);
            }

            @Override
            public void onProgress(int progress) {
                // While dragging, ticks leave the thumb and time where the user put them, but the
                // trial check still runs.
                if (!mIsTracking) {
                    showProgress(progress);
                }
                checkTrialEnd(progress);
            }
        });
    }

    /**
     * 非免费图书的试看章节，播到试看点即暂停。
     */
    private void checkTrialEnd(int progress) {
        // Looks up the chapter by the delegate's current index, not the index last passed to
        // onSelectStart.
        BookChapter chapter = mMp4List.get(mVideoDelegate.getCurrentMp4Index()).bookChapter;
        // Requiring mIsPlaying makes the callback fire once, because pauseVideo reports onPause
        // and clears the flag. Ticks are about a second apart, so with a trial point of 60000 a
        // tick at 60400 triggers it, overshooting by up to a second.
        if (mIsPlaying && !chapter.isBookFree() && chapter.isTrialMode() && progress >= chapter.getTrialPositionMillions()) {
            mVideoDelegate.pauseVideo();
            if (mOnTrialEndCallback != null) {
                mOnTrialEndCallback.onTrialEnd();
            }
        }
    }
}
