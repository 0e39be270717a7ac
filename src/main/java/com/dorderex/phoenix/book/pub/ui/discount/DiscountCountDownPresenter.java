/*
 * Runs one CountDownTimer per discount activity, ticking once a second. Each tick turns the
 * remaining milliseconds into display strings with TimeUtil and passes them to the callback along
 * with the timer's index. stop cancels every timer, and startCountDown calls it before building a
 * new set.
 */
package com.dorderex.phoenix.book.pub.ui.discount;

import android.os.CountDownTimer;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时折扣倒计时Presenter
 */
public class DiscountCountDownPresenter {
    /**
     * Tick period in milliseconds.
     */
    private static final long VER_CODE_COUNT_DOWN_INTERVAL = 1000;//倒计时周期
    private BaseActivity mActivity;//所在Activity
    private List<CountDownTimer> mCountDownTimerList;//倒计时时钟集合
    private OnCountDownCallback mOnCountDownCallback;//倒计时Tick回调接口

    public DiscountCountDownPresenter(BaseActivity activity){
        mActivity = activity;
    }

    public void setOnCountDownCallback(OnCountDownCallback onCountDownCallback) {
        mOnCountDownCallback = onCountDownCallback;
    }

    /**
     * 计算倒计时,并开始倒计时
     */
    public void startCountDown(List<Long> countDownTimeList) {
        // A null or empty list returns before stop(), so timers that are already running keep
        // going.
        if (countDownTimeList == null || countDownTimeList.isEmpty()) return;
        // 先取消之前的防止重复创建
        stop();
        final int size = countDownTimeList.size();
        mCountDownTimerList = new ArrayList<>(size);
        for (int i =0;i<size;i++){
            // Each entry is the remaining time in milliseconds for the activity at the same
            // position.
            long time = countDownTimeList.get(i);
            // The loop index is copied so each timer reports its own position.
            final int index = i;
            CountDownTimer countDownTimer = new CountDownTimer(time, VER_CODE_COUNT_DOWN_INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Without a callback set, ticks and finishes are dropped.
                    if(mOnCountDownCallback!=null){
                        mOnCountDownCallback.onTick(index,TimeUtil.divideTimeFromTimeMillions(millisUntilFinished));
                    }
                }

                @Override
                public void onFinish() {
                    if(mOnCountDownCallback!=null){
                        mOnCountDownCallback.onFinish(index);
                    }
                }
            };
            mCountDownTimerList.add(countDownTimer);
            countDownTimer.start();
        }
    }

    /**
     * 取消倒计时
     * */
    public void stop(){
        // Null when nothing has started or stop already ran, so repeat calls return at once.
        if(mCountDownTimerList==null) return;
        for(CountDownTimer countDownTimer:mCountDownTimerList){
            countDownTimer.cancel();
        }
        mCountDownTimerList =null;
    }

    /**
     * 倒计时Tick回调接口
     * */
    public interface OnCountDownCallback {

        void onTick(int index,String[] countDownTime);

        void onFinish(int index);
    }
}
