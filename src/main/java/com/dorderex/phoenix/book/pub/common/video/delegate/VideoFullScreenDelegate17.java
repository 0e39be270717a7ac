/*
 * Headless Fragment that switches the host Activity between portrait and sensor-landscape full
 * screen. Taps on the two buttons, bound once the Activity is created, and onBackPressed all go
 * through switchScreen. switchScreen keeps the current mode in mIsFullScreen, sets the orientation
 * and the FLAG_FULLSCREEN window flag, then tells the listener, which moves the layout. Both
 * buttons must be set before the Fragment is added, because onActivityCreated dereferences them.
 */
package com.dorderex.phoenix.book.pub.common.video.delegate;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * 横竖屏切换：全屏按钮切到横屏全屏，返回按钮或返回键切回竖屏；布局的搬移交给监听者。
 * 无界面 Fragment，setter 需在它被加到 Activity 之前调用。Activity 需声明 configChanges="orientation|screenSize"。
 */
public class VideoFullScreenDelegate17 extends Fragment {

    public interface OnOrientationChangedListener {
        void onLandscape();

        void onPortrait();
    }

    private ImageView mBtnToNormal;
    private ImageView mBtnToFull;
    private OnOrientationChangedListener mOnOrientationChangedListener;
    /**
     * True only while in landscape full screen; it stops repeated switches and decides whether
     * back is consumed.
     */
    private boolean mIsFullScreen;

    public void setBtnToNormal(ImageView btnToNormal) {
        mBtnToNormal = btnToNormal;
    }

    public void setBtnToFull(ImageView btnToFull) {
        mBtnToFull = btnToFull;
    }

    public void setOnOrientationChangedListener(OnOrientationChangedListener onOrientationChangedListener) {
        mOnOrientationChangedListener = onOrientationChangedListener;
    }

    public void addToActivity(AppCompatActivity activity, String tag) {
        if (activity == null) return;
        // commitAllowingStateLoss also works after the Activity has saved its state; the commit
        // runs later, so the buttons are only bound when onActivityCreated runs.
        activity.getSupportFragmentManager().beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBtnToFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchScreen(true);
            }
        });
        mBtnToNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchScreen(false);
            }
        });
    }

    /**
     * 全屏时返回键先退出全屏，返回 true 表示已处理。
     */
    public boolean onBackPressed() {
        if (mIsFullScreen) {
            switchScreen(false);
            return true;
        }
        return false;
    }

    private void switchScreen(boolean fullScreen) {
        Activity activity = getActivity();
        // Returns early when detached or already in the requested mode, so a second tap on the
        // same button neither reapplies flags nor fires the listener again.
        if (activity == null || mIsFullScreen == fullScreen) return;
        mIsFullScreen = fullScreen;
        // SENSOR_LANDSCAPE lets the sensor pick either landscape direction; portrait is fixed to
        // one.
        activity.setRequestedOrientation(fullScreen
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The listener runs after orientation and flags are set; when none is set, only the window
        // changes.
        if (mOnOrientationChangedListener != null) {
            if (fullScreen) mOnOrientationChangedListener.onLandscape();
            else mOnOrientationChangedListener.onPortrait();
        }
    }
}
