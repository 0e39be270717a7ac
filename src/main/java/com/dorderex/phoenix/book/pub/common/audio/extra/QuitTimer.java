/*
 * Runs one process-wide countdown that ticks once per second on the main thread, reports the
 * remaining milliseconds to every registered listener, and calls the end listener when it reaches
 * zero. The handler is created in init, so init must run before start, stop or release. start
 * always cancels any pending tick first, so only one countdown is ever scheduled.
 */
package com.dorderex.phoenix.book.pub.common.audio.extra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorderex.phoenix.book.pub.common.audio.model.QuitTimerItem;

import java.util.ArrayList;

public class QuitTimer {

    private ArrayList<OnTimerListener> mOnTimerListeners = new ArrayList<>();
    private onTimeEndListener mOnTimeEndListener;
    private Context mContext;
    private Handler mHandler;
    private QuitTimerItem mQuitTimerItem = QuitTimerItem.NEVER;
    //剩余的时间
    private long mTimerRemain;
    /**
     * Each tick subtracts a second before notifying, and start posts the first tick with no delay,
     * so M_10 first reports 599000 right away. The item resets to NEVER before onTimeEnd, so the
     * callback sees NEVER.
     */
    private Runnable mQuitRunnable = new Runnable() {
        @Override
        public void run() {
            mTimerRemain -= 1000;
            for (OnTimerListener l : mOnTimerListeners) {
                l.onTimer(mQuitTimerItem, mTimerRemain);
            }
            if (mTimerRemain > 0) {
                mHandler.postDelayed(this, 1000);
            } else {
                mQuitTimerItem = QuitTimerItem.NEVER;
                if (mOnTimeEndListener != null) {
                    mOnTimeEndListener.onTimeEnd();
                }
            }
        }
    };

    private QuitTimer() {
    }

    public static QuitTimer get() {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        private static final QuitTimer sInstance = new QuitTimer();
    }

    /**
     * Keeps the application context and binds the handler to the main looper, so ticks and
     * listener calls run on the UI thread.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void addOnTimerListener(OnTimerListener l) {
        mOnTimerListeners.add(l);
    }

    public void removeOnTimerListener(OnTimerListener l) {
        mOnTimerListeners.remove(l);
    }

    public void setOnTimeEndListener(onTimeEndListener onTimeEndListener) {
        mOnTimeEndListener = onTimeEndListener;
    }

    /**
     * For items with a value of zero or less, such as NEVER at -1, nothing is scheduled: listeners
     * get one call with remain 0, and onTimeEnd is not called.
     */
    public void start(QuitTimerItem timerItem) {
        stop();
        long ms = timerItem.value();
        mQuitTimerItem = timerItem;
        if (ms > 0) {
            mTimerRemain = ms;
            mHandler.post(mQuitRunnable);
        } else {
            mTimerRemain = 0;
            for (OnTimerListener l : mOnTimerListeners) {
                l.onTimer(mQuitTimerItem, mTimerRemain);
            }
        }
    }

    public QuitTimerItem getQuitTimerItem() {
        return mQuitTimerItem;
    }

    /**
     * Only cancels pending ticks; the current item and remaining time keep their values.
     */
    public void stop() {
        mHandler.removeCallbacks(mQuitRunnable);
    }

    public void release() {
        stop();
        mQuitTimerItem = QuitTimerItem.NEVER;
        mOnTimerListeners.clear();
        mOnTimeEndListener = null;
    }

    public interface OnTimerListener {
        void onTimer(QuitTimerItem quitTimerItem, long remain);
    }

    public interface onTimeEndListener {
        void onTimeEnd();
    }
}
