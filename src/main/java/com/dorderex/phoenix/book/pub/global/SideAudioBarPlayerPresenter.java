/*
 * Drives the global side audio bar. The host activity hands over its views through the setters,
 * then calls init, which wires the click handlers, attaches a login presenter and subscribes to
 * the audio delegate's status events. Each status callback updates the shared mIsPlaying flag, the
 * play/pause icon, the close button and the bar's visibility, picks the regular or kid cover when
 * a track is selected, and reacts to intercepted playback. Call release only after init so the
 * listener is removed from the same delegate.
 */
package com.dorderex.phoenix.book.pub.global;

import android.view.View;
import android.widget.ImageView;

import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.ui.audio.trial.TrialEndToLoginDialogActivity;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 音频播放条全局 Presenter
 */

public class SideAudioBarPlayerPresenter {

    private BaseSideAudioBarActivity mActivity;
    private BaseAudioDelegate mAudioDelegate;

    private View mLayoutAudioBar;
    private ImageView mIvCover;
    private ImageView mIvKidCover;
    private ImageView mIvPlay;
    private View mBtnClose;
    private View mTvTrialEndTips; // 音频试听结束提示
    /**
     * Mirrors the last onPlay, onPause or onStop event and starts false, so the first tap on the
     * play icon calls playAudio.
     */
    private boolean mIsPlaying;

    public SideAudioBarPlayerPresenter(BaseSideAudioBarActivity activity) {
        mActivity = activity;
    }

    /**
     * All view setters must run before init. initViews attaches listeners to the bar, play icon
     * and close button, so a view that is still null throws a NullPointerException there.
     */
    public void setLayoutAudioBar(View layoutAudioBar) {
        this.mLayoutAudioBar = layoutAudioBar;
    }

    public void setIvCover(ImageView ivCover) {
        mIvCover = ivCover;
    }

    public void setIvKidCover(ImageView ivKidCover) {
        mIvKidCover = ivKidCover;
    }

    public void setIvPlay(ImageView ivPlay) {
        this.mIvPlay = ivPlay;
    }

    public void setBtnClose(View btnClose) {
        this.mBtnClose = btnClose;
    }

    public void setTvTrialEndTips(View tvTrialEndTips) {
        mTvTrialEndTips = tvTrialEndTips;
    }

    /**
     * initViews runs before mAudioDelegate is assigned, which works because the handlers read the
     * field only when tapped. Adding the listener before syncMp3List lets any status events from
     * that call reach this bar.
     */
    public void init(BaseAudioDelegate audioDelegate) {
        initViews();
        initTrialEndToLoginDialogPresenter();

        mAudioDelegate = audioDelegate;
        mAudioDelegate.addAudioStatusListener(mAudioStatusListener);
        mAudioDelegate.syncMp3List();
    }

    /**
     * Needs a prior init; otherwise mAudioDelegate is null and this throws.
     */
    public void release() {
        mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
    }


    // 其他方法 Private

    private void initViews() {
        mLayoutAudioBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the bar resumes playback only when paused or stopped, and opens the
                // player screen in both cases.
                if(!mIsPlaying) {
                    mAudioDelegate.playAudio();
                }

                Router.gotoAudioPlayer(mActivity);
            }
        });
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsPlaying){
                    mAudioDelegate.pauseAudio();
                }else{
                    mAudioDelegate.playAudio();
                }
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is not hidden here; it disappears when the delegate fires onExit.
                mAudioDelegate.exit(false);
            }
        });
    }

    private void initTrialEndToLoginDialogPresenter() {
        LoginPresenter trialEndToLoginDialogPresenter = new LoginPresenter();
        // The presenter is registered on the activity under a fixed tag.
        trialEndToLoginDialogPresenter.addToActivity(mActivity, "audioBarLoginPresenter");
    }

    private void onAudioSourceIntercept() {
        // 弹出登录对话框
        if(!User.isLogin()) {
            // A guest user gets the login dialog, and a true result means it was shown, so no tip
            // appears. Logged-in users, or a dialog that returns false, fall through to the tip.
            if(TrialEndToLoginDialogActivity.show(mActivity)){
                return;
            }
        }
        // 试听耗尽的提示
        mTvTrialEndTips.setVisibility(View.VISIBLE);
        mBtnClose.setVisibility(View.VISIBLE);
        // The tip hides itself after 3000 ms. The close button stays visible so the user can
        // dismiss the bar.
        mTvTrialEndTips.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTvTrialEndTips.setVisibility(View.GONE);
            }
        }, 3000);
    }

    // 其他监听器 Listeners

    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {
        @Override
        public void onPlay() {
            mIsPlaying = true;
            mIvPlay.setImageResource(R.drawable.side_audio_bar_pause);
            mTvTrialEndTips.setVisibility(View.GONE);
            mLayoutAudioBar.setVisibility(View.VISIBLE);
            // The close button shows only while not playing; onPause shows it again, while onStop
            // leaves it as it is.
            mBtnClose.setVisibility(View.GONE);
        }

        @Override
        public void onPause() {
            mIsPlaying = false;
            mIvPlay.setImageResource(R.drawable.side_audio_bar_play);
            mBtnClose.setVisibility(View.VISIBLE);
            // After a pause the bar stays on screen unless the delegate reports it closed.
            mLayoutAudioBar.setVisibility(mAudioDelegate.isClose() ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onStop() {
            mIsPlaying = false;
            mIvPlay.setImageResource(R.drawable.side_audio_bar_play);
            mLayoutAudioBar.setVisibility(mAudioDelegate.isClose() ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onExit(boolean isHonestExit) {
            mTvTrialEndTips.setVisibility(View.GONE);
            mLayoutAudioBar.setVisibility(View.GONE);
        }

        @Override
        public void onSelect(int index, int resultIndex) {
            // Assumes a current track exists; a null result would throw. Exactly one of the two
            // cover views is visible, and it receives the image.
            BookChapter mp3 = mAudioDelegate.getCurrentMp3();
            if(mp3.isKid()){
                mIvCover.setVisibility(View.GONE);
                mIvKidCover.setVisibility(View.VISIBLE);
                mp3.loadCover(mIvKidCover);
            }else{
                mIvCover.setVisibility(View.VISIBLE);
                mIvKidCover.setVisibility(View.GONE);
                mp3.loadCover(mIvCover);
            }
        }

        @Override
        public void onIntercepted(List<BookChapter> mp3Sources, int fromIndex, int reason) {
            // Any reason code besides these two is ignored.
            switch (reason){
                case 8738: // 无网络
                    ToastPresenter.showIfInForeground(mActivity, R.string.toast_audio_no_net);
                    break;
                case 9320: // 音频源被拦截
                    onAudioSourceIntercept();
                    break;
            }
        }

        @Override
        public void onError() {
            ToastPresenter.showIfInForeground(mActivity, R.string.toast_audio_error);
        }

        // The bar does not show progress, buffering or preparation, so these events are no-ops.
        @Override public void onProgress(int size) {}
        @Override public void onBufferingStart() {}
        @Override public void onBufferingEnd() {}
        @Override public void onPrepareStart(int count) {}
        @Override public void onPrepareEnd() {}
    };
}
