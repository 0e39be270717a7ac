/*
 * Drives a bottom play bar for a video player: a play button, current and total time labels, and a
 * seek bar with buffered progress. The host must inject the views, the gesture cover and the video
 * delegate through the setters, then attach the fragment with addToActivity. It is added with no
 * container, so it has no view and acts only as a lifecycle hook. When the activity is created, it
 * hides the bar, wires a tap-to-toggle gesture and a seek listener, and subscribes to playback
 * status. The status callbacks update the bar and the playing flag, and the tap handler reads that
 * flag to choose between pause and play.
 */
package com.dorderex.phoenix.book.pub.ui.video_reading.delegate;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorderex.phoenix.book.pub.common.video.delegate.BaseVideoDelegate;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoStatusListener;
import com.dorderex.phoenix.book.pub.common.video.model.MP4;
import com.dorderex.phoenix.book.pub.common.video.widget.BaseVideoGestureCover;
import com.dorderex.phoenix.book.pub.util.TimeUtil;

import java.util.ArrayList;

public class VideoReadingControllerDelegate extends Fragment {
    private ArrayList<? extends MP4> mMp4List;
    /**
     * Set only by the status callbacks, so a tap chooses based on the delegate's last reported
     * state.
     */
    private boolean mIsPlaying;

    private BaseVideoGestureCover mGestureCover;
    private BaseVideoDelegate mVideoDelegate;

    //Normal controllers
    private View mLayoutControllerBottomNormal;
    private ImageView mBtnPlayNormal;
    private TextView mTvCurrentTimeNormal;
    private SeekBar mSbProgressNormal;
    private TextView mTvMaxTimeNormal;

    public void setMp4List(ArrayList<? extends MP4> videoList) {
        this.mMp4List = videoList;
    }

    public void setLayoutControllerBottomNormal(View layoutControllerBottomNormal) {
        this.mLayoutControllerBottomNormal = layoutControllerBottomNormal;
    }

    public void setBtnPlayNormal(ImageView btnPlayNormal) {
        this.mBtnPlayNormal = btnPlayNormal;
    }

    public void setTvCurrentTimeNormal(TextView tvCurrentTimeNormal) {
        this.mTvCurrentTimeNormal = tvCurrentTimeNormal;
    }

    public void setSbProgressNormal(SeekBar sbProgressNormal) {
        this.mSbProgressNormal = sbProgressNormal;
    }

    public void setTvMaxTimeNormal(TextView tvMaxTimeNormal) {
        this.mTvMaxTimeNormal = tvMaxTimeNormal;
    }

    public void setGestureCover(BaseVideoGestureCover gestureCover) {
        mGestureCover = gestureCover;
    }

    public void setVideoDelegate(BaseVideoDelegate videoDelegate) {
        mVideoDelegate = videoDelegate;
    }

    public void addToActivity(AppCompatActivity activity, String TAG){
        if(activity == null) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // commitAllowingStateLoss does not throw if the activity has already saved its state, but
        // the transaction may then be lost when that state is restored.
        transaction.add(this,TAG).commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every injected view, the gesture cover and the video delegate are dereferenced here, so
        // all setters must have been called before the activity is created.
        initController();
        initProgress();
        initDelegate();
    }

    private void initController(){
        // Stays hidden until onSelectEnd reports the maximum progress.
        mLayoutControllerBottomNormal.setVisibility(View.GONE);

        mGestureCover.setOnSingleTapUpListener(new BaseVideoGestureCover.OnSingleTapUpListener() {
            @Override
            public void onSingleTapUp() {
                if(mIsPlaying){
                    mVideoDelegate.pauseVideo();
                }else{
                    mVideoDelegate.playVideo();
                }
            }
        });
    }

    private void initProgress(){
        mSbProgressNormal.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    }

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek. The setProgress calls in onProgress reach this method with
            // fromUser false, so they do not seek back into the player.
            if(fromUser) {
                mVideoDelegate.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    private void initDelegate(){
        mVideoDelegate.addVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onPrepareStart(int type) {
                //重置Normal
                mSbProgressNormal.setProgress(0);
                mTvCurrentTimeNormal.setText("00:00");
            }

            @Override
            public void onSelectEnd(int type, int maxProgress) {
                //开启Normal
                mLayoutControllerBottomNormal.setVisibility(View.VISIBLE);
                mSbProgressNormal.setMax(maxProgress);
                mTvMaxTimeNormal.setText(TimeUtil.getTimeSmartFormat(maxProgress));
            }

            @Override
            public void onPlay() {
                mIsPlaying = true;
                mBtnPlayNormal.setVisibility(View.GONE);
            }

            @Override
            public void onBufferingUpdate(int percent) {
                // Buffered percent is scaled to the seek bar's range. With a max of 200000 and 37
                // percent, this gives 200000*37/100 + 0.5 = 74000.
                int secondaryProgress = (int) (mSbProgressNormal.getMax()*percent/100f+0.5f);
                mSbProgressNormal.setSecondaryProgress(secondaryProgress);
            }

            @Override
            public void onPause() {
                mIsPlaying = false;
                mBtnPlayNormal.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop() {
                // Only the flag is cleared here and in onComplete; unlike onPause, the play button
                // is not shown again.
                mIsPlaying = false;
            }

            @Override
            public void onComplete() {
                mIsPlaying = false;
            }

            @Override
            public void onProgress(int progress) {
                mSbProgressNormal.setProgress(progress);
                // The progress value is used both as the seek bar position and, formatted, as the
                // time label, so it shares the unit of maxProgress.
                mTvCurrentTimeNormal.setText(TimeUtil.getTimeSmartFormat(progress));
            }
        });
    }
}
