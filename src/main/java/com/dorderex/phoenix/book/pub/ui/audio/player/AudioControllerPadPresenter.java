/*
 * Drives the bottom playback pad of the audio player: the two seek bars, time labels, previous,
 * play, next, rewind and forward buttons, and the trial marker and tips. Once the setters supply
 * every view, init wires the click and seek handlers and registers a status listener on the audio
 * delegate; release unregisters it. User actions go to the delegate, and the delegate's callbacks
 * come back through the listener to update buttons, progress, buffering and the loading dialog.
 * For paid chapters in trial mode, a seek or forward that reaches the trial position is
 * intercepted, snapped back before it and paused.
 */
package com.dorderex.phoenix.book.pub.ui.audio.player;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.util.TimeUtil;
import com.szcb.gpsy.R;

/**
 * Description  音频进播放器的底部播放控制器视图展示与处理
 */

public class AudioControllerPadPresenter {
    private TextView mTvCurrentTime;
    /**
     * Both bars are kept in step: every progress, max and secondary-progress update writes to
     * both. Only mSbProgress has a change listener for user drags.
     */
    private SeekBar mSbBg;
    private SeekBar mSbProgress;
    private  TextView mTvMaxTime;
    private  View mIvTrialPoint;
    private ImageView mBtnPre;
    private ImageView mBtnPlay;
    private ImageView mBtnNext;
    private View mBtnRewind;
    private View mBtnForward;
    private TextView mTvTrialTips;

    private BaseAudioDelegate mAudioDelegate;
    /**
     * Set only by the listener's play, pause and stop callbacks. The play button decides between
     * pause and play from this flag, not by asking the delegate.
     */
    private boolean mIsPlaying;

    private BaseActivity mActivity;

    public AudioControllerPadPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setTvCurrentTime(TextView tvCurrentTime) {
        mTvCurrentTime = tvCurrentTime;
    }

    public void setSbBg(SeekBar sbBg) {
        mSbBg = sbBg;
    }

    public void setSbProgress(SeekBar sbProgress) {
        mSbProgress = sbProgress;
    }

    public void setTvMaxTime(TextView tvMaxTime) {
        mTvMaxTime = tvMaxTime;
    }

    public void setIvTrialPoint(View ivTrialPoint) {
        mIvTrialPoint = ivTrialPoint;
    }

    public void setBtnPre(ImageView btnPre) {
        mBtnPre = btnPre;
    }

    public void setBtnPlay(ImageView btnPlay) {
        mBtnPlay = btnPlay;
    }

    public void setBtnNext(ImageView btnNext) {
        mBtnNext = btnNext;
    }

    public void setBtnRewind(View btnRewind) {
        mBtnRewind = btnRewind;
    }

    public void setBtnForward(View btnForward) {
        mBtnForward = btnForward;
    }

    public void setTvTrialTips(TextView tvTrialTips) {
        mTvTrialTips = tvTrialTips;
    }

    /**
     * Every view is dereferenced here, so all setters must have been called. Handlers are attached
     * first, then the listener is registered with the delegate.
     */
    public void init(BaseAudioDelegate audioDelegate) {
        initViews();
        initAudioDelegate(audioDelegate);
    }

    /**
     * Unregisters the listener so the delegate stops calling into this presenter and its activity.
     * It does nothing if init never ran.
     */
    public void release() {
        if (mAudioDelegate != null) {
            mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
        }
    }

    private void initViews() {
        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the programmatic setProgress calls made by onProgress and
                // by the trial snap-back, so only real drags trigger a seek.
                if (fromUser && mAudioDelegate != null) {
                    changeProgressByUser(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsPlaying) {
                    mAudioDelegate.pauseAudio();
                } else {
                    mAudioDelegate.playAudio();
                }
            }
        });
        mBtnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAudioDelegate.preAudio();
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = mAudioDelegate.getMp3List().size();

                int nextIndex = mAudioDelegate.getCurrentMp3Index() + 1;
                // Next is blocked with a toast only when a following track exists and needs
                // payment. On the last track, nextIndex equals count, so nextAudio is called and
                // the delegate handles it.
                if (nextIndex < count && mAudioDelegate.getMp3List().get(nextIndex).needPay()) {
                    ToastPresenter.show(mActivity, R.string.toast_audio_need_pay);
                } else {
                    mAudioDelegate.nextAudio();
                }
            }
        });
        mBtnRewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAudioDelegate.rewind();
            }
        });
        mBtnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               forward();
            }
        });

    }

    private void initAudioDelegate(BaseAudioDelegate audioDelegate) {
        mAudioDelegate = audioDelegate;
        mAudioDelegate.addAudioStatusListener(mAudioStatusListener);
    }

    /**
     * 用户拖动seekbar进度处理
     */
    private void changeProgressByUser(int progress) {
        boolean isInterceptByTrial = shouldInterceptWhenTrial(progress);
        if (!isInterceptByTrial) {
            // The seek happens only when the trial check did not already move playback itself.
            mAudioDelegate.seekToPosition(progress);
        }
    }

    /**
     * 快进15秒
     * forward 前进
     */
    private void forward() {
        // The check uses the position 15000 ms ahead. For example, at 50 s with a 60 s trial
        // point, the target of 65 s is intercepted and playback snaps to 59 s instead of moving
        // forward.
        boolean isInterceptByTrial = shouldInterceptWhenTrial(mAudioDelegate.getCurrentPosition()+15000);
        if (!isInterceptByTrial) {
            mAudioDelegate.forward();
        }
    }

   /**
    * 当音频为试听型时,用户在试听范围之外操作seek时
          1.移动到试听时间之前,正常移动
          2.移动到试听时间之后,自动移动到试听点前1秒,并自动暂停
    */
    private boolean shouldInterceptWhenTrial(int progress) {
        boolean needJump = false;
        BookChapter bookChapter = mAudioDelegate.getCurrentMp3();
        // Only chapters that are not free books and are in trial mode are limited. A target
        // exactly equal to the trial position already counts as past it.
        if (!bookChapter.isBookFree() && bookChapter.isTrialMode() && progress >= bookChapter.getTrialPositionMillions()) {
            needJump = true;
        }
        if (needJump) {
            // Snaps to one second before the trial point, with a floor of 100 ms. A trial point of
            // 30000 gives 29000, while a trial point of 800 gives -200, which is raised to 100.
            int correctPosition = mAudioDelegate.getCurrentMp3().getTrialPositionMillions() - 1000;
            if (correctPosition <= 100) {
                correctPosition = 100;
            }
            // Both bars are set directly so the UI shows the snapped position at once. Returning
            // true tells the caller not to seek or forward again.
            mSbBg.setProgress(correctPosition);
            mSbProgress.setProgress(correctPosition);
            mAudioDelegate.seekToPosition(correctPosition);
            mAudioDelegate.pauseAudio();
        }
        return needJump;
    }




    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {

        @Override
        public void onSelect(int index, int total) {
            // With a total of 0 or 1 nothing is updated, leaving max, buttons and tips as they
            // were. Otherwise total becomes the max of both bars, so it shares units with progress
            // and the trial position.
            if (total <= 1) {
                return;
            }
            mSbBg.setMax(total);
            mSbProgress.setMax(total);

            mTvMaxTime.setText(TimeUtil.getTimeSmartFormat(mAudioDelegate.getCurrentMp3Duration()));
            mActivity.hideLoadingDialog();

            int count = mAudioDelegate.getMp3List().size();

            // Previous is drawn disabled on the first track and next on the last, and both are
            // disabled when the list has at most one track. Only the icons change; clicks still
            // reach the delegate.
            boolean isFirstUnable = (count <= 1 || index == 0);
            boolean isLastUnable = (count <= 1 || index == count - 1);

            mBtnPre.setImageResource(isFirstUnable ? R.drawable.audio_pre_unable : R.drawable.audio_pre);
            mBtnNext.setImageResource(isLastUnable ? R.drawable.audio_next_unable : R.drawable.audio_next);

            BookChapter chapter = mAudioDelegate.getCurrentMp3();
            boolean showPoint = !chapter.isBookFree() && chapter.isTrialMode();
            if (showPoint) {
                int pos = chapter.getTrialPositionMillions();
                // The marker's left margin places one second before the trial point on the bar.
                // The bar width is the screen minus 42 dp, plus the 17 dp start padding. For
                // example, on a 1080 px screen at 3 px/dp the width is 954 and the padding 51; a
                // trial point of 31000 out of 310000 gives 954 × 30000 / 310000 + 51 = 92 + 51 =
                // 143.
                int padding = (int) FidelityApp.getInstance().dp2px(17);//seekbar头部和尾部 分别留有 17dp的空白
                int seekbarWidth = FidelityApp.getInstance().getScreenWidth() - (int) FidelityApp.getInstance().dp2px(42);
                int position = seekbarWidth * (pos - 1000) / total + padding;

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvTrialPoint.getLayoutParams();
                params.leftMargin = position;
                // requestLayout makes the margin change on the existing params object take effect.
                mIvTrialPoint.requestLayout();
                mIvTrialPoint.setVisibility(View.VISIBLE);
            } else {
                mIvTrialPoint.setVisibility(View.GONE);
            }

            // Trial chapters show the trial length in seconds from trialPosition, free books hide
            // the tips, chapters whose isFree is true show a general trial tip, and all others
            // hide it. INVISIBLE keeps the line's space in the layout.
            if (showPoint) {
                mTvTrialTips.setVisibility(View.VISIBLE);
                mTvTrialTips.setText("正在试听前" + chapter.trialPosition + "s，加入VIP会员可收听完整音频");
            } else if (chapter.isBookFree()) {
                mTvTrialTips.setVisibility(View.INVISIBLE);
            } else if (chapter.isFree()) {
                mTvTrialTips.setVisibility(View.VISIBLE);
                mTvTrialTips.setText("正在试听，加入VIP会员可收听完整音频");
            } else {
                mTvTrialTips.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPlay() {
            mIsPlaying = true;
            mBtnPlay.setImageResource(R.drawable.audio_pause);
        }

        @Override
        public void onPause() {
            mIsPlaying = false;
            mBtnPlay.setImageResource(R.drawable.audio_play);
        }

        @Override
        public void onStop() {
            mIsPlaying = false;
            mBtnPlay.setImageResource(R.drawable.audio_play);
        }

        @Override
        public void onProgress(int progress) {
            mSbBg.setProgress(progress);
            mSbProgress.setProgress(progress);
            mTvCurrentTime.setText(TimeUtil.getTimeSmartFormat(progress));
        }

        @Override
        public void onBufferingUpdate(int percent) {
            // The buffering percent is scaled to the bar's max and rounded. For example, a max of
            // 200000 at 37 % gives 74000 + 0.5, which truncates to 74000.
            int sbPos = (int) (mSbProgress.getMax() * percent / 100f + 0.5f);
            mSbBg.setSecondaryProgress(sbPos);
            mSbProgress.setSecondaryProgress(sbPos);
        }

        @Override
        public void onPrepareStart(int index) {
            // The prepare-start and buffering-start callbacks show the loading dialog. The
            // prepare-end and buffering-end callbacks, onError and onSelect hide it.
            mActivity.showLoadingDialog();
        }

        @Override
        public void onPrepareEnd() {
            mActivity.hideLoadingDialog();
        }

        @Override
        public void onBufferingStart() {
            mActivity.showLoadingDialog();
        }

        @Override
        public void onBufferingEnd() {
            mActivity.hideLoadingDialog();
        }

        @Override
        public void onError() {
            mActivity.hideLoadingDialog();
            ToastPresenter.showIfInForeground(mActivity, R.string.toast_audio_error);
        }

        @Override
        public void onExit(boolean isTrialOver) {
            // Any exit, whether the trial is over or not, closes the activity.
            mActivity.finish();
        }
    };

}
