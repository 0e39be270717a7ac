/*
 * Connects the speed button on the play screen to a speed selection dialog and to an audio
 * delegate. Picking an option asks the delegate to set the matching AudioPlaySpeed. The delegate's
 * onSpeedSelect callback then updates the button title and the dialog's check mark. The caller
 * must call setBtnSpeed, then init, and later release.
 */
package com.dorderex.phoenix.book.pub.ui.audio.speed_set;

import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.audio.model.AudioPlaySpeed;

/**
 * 播放界面的声音快慢设置
 */
public class SpeedSetPresenter {

    //声速设置按钮
    private TextView mBtnSpeed;
    //播放状态监听器
    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {
        // index selects from SPEED_TITLES, so it must be 0 to 4; index 1 shows "倍速" instead of a
        // number.
        @Override
        public void onSpeedSelect(int index) {
            mBtnSpeed.setText(SPEED_TITLES[index]);
            mSpeedSelectDialogPresenter.setChecked(index);
        }
    };
    //声音播放委托
    private BaseAudioDelegate mAudioDelegate;
    //快慢选择对话框
    private SpeedSelectDialogPresenter mSpeedSelectDialogPresenter;
    private BaseActivity mActivity;
    //速度对应显示标题
    private static final String[] SPEED_TITLES = {"0.75x", "倍速", "1.25x", "1.5x", "2.0x"};

    public SpeedSetPresenter(BaseActivity activity) {
        this.mActivity = activity;
        //声音速度设置选择对话框
        mSpeedSelectDialogPresenter = new SpeedSelectDialogPresenter(this.mActivity);
    }

    public void setBtnSpeed(TextView btnSpeed) {
        this.mBtnSpeed = btnSpeed;
    }

    /**
     * setBtnSpeed must be called first, because the button is handed to the dialog's init.
     */
    public void init(BaseAudioDelegate audioDelegate) {
        this.mAudioDelegate = audioDelegate;
        mSpeedSelectDialogPresenter.setOnItemClickListener(new SpeedSelectDialogPresenter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Only requests the speed change; the label and check mark change when the
                // delegate reports back through onSpeedSelect.
                mAudioDelegate.setSpeed(AudioPlaySpeed.speedOf(index));
            }
        });
        //初始化对话框。
        mSpeedSelectDialogPresenter.init(mBtnSpeed);
        //需要监听速度变化来初始化速度按钮的显示
        mAudioDelegate.addAudioStatusListener(mAudioStatusListener);
    }

    public void release() {
        // The null check covers release being called without a prior init.
        if (mAudioDelegate != null) {
            //移除播放状态监听
            mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
        }
    }

}
