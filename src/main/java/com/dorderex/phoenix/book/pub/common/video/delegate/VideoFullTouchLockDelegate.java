/*
 * Lock toggle for full screen: the lock button flips mIsLocked, and setLocked hides the listed
 * widgets, turns off the cover's slide and double-tap gestures and swaps the lock icon. Button,
 * widgets and gesture cover must be set before init, which binds the click and starts unlocked.
 */
package com.dorderex.phoenix.book.pub.common.video.delegate;

import android.view.View;
import android.widget.ImageView;

import com.dorderex.phoenix.book.pub.common.video.widget.GestureCover10;
import com.szcb.gpsy.R;

/**
 * 全屏锁：锁定后隐藏控制条等控件并关闭滑动手势，只留锁按钮和单击。setter 需在 init 之前调用。
 */
public class VideoFullTouchLockDelegate {

    public interface OnLockChangedListener {
        void onLockChanged(boolean lock);
    }

    private ImageView mBtnLock;
    /**
     * Empty by default so setLocked can loop without a null check when no widgets were given.
     */
    private View[] mLockedWidgets = new View[0];
    private GestureCover10 mGestureCover;
    private OnLockChangedListener mOnLockChangedListener;
    private boolean mIsLocked;

    public void setBtnLock(ImageView btnLock) {
        mBtnLock = btnLock;
    }

    public void setLockedWidgets(View... lockedWidgets) {
        mLockedWidgets = lockedWidgets;
    }

    public void setGestureCover(GestureCover10 gestureCover) {
        mGestureCover = gestureCover;
    }

    public void setOnLockChangedListener(OnLockChangedListener onLockChangedListener) {
        mOnLockChangedListener = onLockChangedListener;
    }

    public void init() {
        mBtnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a user tap notifies the listener; init and reset change the state silently.
                setLocked(!mIsLocked);
                if (mOnLockChangedListener != null) {
                    mOnLockChangedListener.onLockChanged(mIsLocked);
                }
            }
        });
        setLocked(false);
    }

    // 解锁，不回调
    public void reset() {
        setLocked(false);
    }

    public void setLockEnable(boolean enable) {
        mBtnLock.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Single place that applies a state; unlocking makes every listed widget VISIBLE, whatever its
     * visibility was before locking.
     */
    private void setLocked(boolean locked) {
        mIsLocked = locked;
        for (View widget : mLockedWidgets) {
            widget.setVisibility(locked ? View.GONE : View.VISIBLE);
        }
        mGestureCover.setGestureEnable(!locked);
        mBtnLock.setImageResource(locked ? R.drawable.video_lock : R.drawable.video_unlock);
    }
}
