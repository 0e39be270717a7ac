/*
 * Concrete gesture cover. onDown records which half was touched and clears the slide mode;
 * onScroll fixes the direction on the first movement and reports the total offset since touch-down
 * as a fraction of width or height. onEndGesture reports the end of a slide and hides the info
 * text, which callers fill through showGestureInfo while sliding.
 */
package com.dorderex.phoenix.book.pub.common.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.szcb.gpsy.R;

/**
 * 播放页的手势浮层：单击、双击，水平滑动（调进度），左半边垂直滑动（亮度）、右半边垂直滑动（音量）。
 * 滑动量以浮层宽或高的比例报告，滑动中的提示文字显示在中间。
 */
public class GestureCover10 extends BaseVideoGestureCover {

    public interface OnVideoGestureListener {
        void onDoubleTap();

        // percent：自按下起水平滑过的宽度比例，向右为正
        void onHorizontalSlide(float percent);

        // left：是否在左半边；percent：自按下起向上滑过的高度比例
        void onVerticalSlide(boolean left, float percent);

        void onEndSlide();
    }

    private static final int SLIDE_NONE = 0;
    private static final int SLIDE_HORIZONTAL = 1;
    private static final int SLIDE_VERTICAL = 2;

    private TextView mTvGestureInfo;
    private OnSingleTapUpListener mOnSingleTapUpListener;
    private OnVideoGestureListener mOnVideoGestureListener;
    /**
     * Direction locked for the current gesture; reset on each down and on lift.
     */
    private int mSlide = SLIDE_NONE;
    private boolean mIsSlideLeft;

    public GestureCover10(Context context) {
        super(context);
        init();
    }

    public GestureCover10(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureCover10(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_gesture_cover, this, true);
        mTvGestureInfo = findViewById(R.id.tv_gesture_info);
    }

    public void setOnVideoGestureListener(OnVideoGestureListener onVideoGestureListener) {
        mOnVideoGestureListener = onVideoGestureListener;
    }

    public void showGestureInfo(String info) {
        mTvGestureInfo.setText(info);
        mTvGestureInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnSingleTapUpListener(OnSingleTapUpListener onSingleTapUpListener) {
        mOnSingleTapUpListener = onSingleTapUpListener;
    }

    @Override
    public void onSingleTapUp(MotionEvent e) {
        if (mOnSingleTapUpListener != null) {
            mOnSingleTapUpListener.onSingleTapUp();
        }
    }

    @Override
    public void onDown(MotionEvent e) {
        mSlide = SLIDE_NONE;
        // The left half is x below half the width; the side is fixed at touch-down for the whole
        // gesture.
        mIsSlideLeft = e.getX() < getWidth() / 2f;
    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Zero size would divide by zero below, and e1 is the start point the offsets need, so any
        // of these cases skips the event.
        if (e1 == null || mOnVideoGestureListener == null || getWidth() == 0 || getHeight() == 0) return;
        float dx = e2.getX() - e1.getX();
        // Y is reversed so that sliding up is positive; both deltas run from the down point, not
        // from the previous step.
        float dy = e1.getY() - e2.getY();
        // 方向由第一段滑动决定，本次手势中不再改变
        if (mSlide == SLIDE_NONE) {
            // Ties go to horizontal; e.g. dx 30 and dy 20 picks horizontal for the rest of the
            // gesture.
            mSlide = Math.abs(dx) >= Math.abs(dy) ? SLIDE_HORIZONTAL : SLIDE_VERTICAL;
        }
        if (mSlide == SLIDE_HORIZONTAL) {
            // Example: 270 px to the right on a 1080 px wide cover reports 0.25.
            mOnVideoGestureListener.onHorizontalSlide(dx / getWidth());
        } else {
            mOnVideoGestureListener.onVerticalSlide(mIsSlideLeft, dy / getHeight());
        }
    }

    @Override
    public void onDoubleTap(MotionEvent e) {
        if (mOnVideoGestureListener != null) {
            mOnVideoGestureListener.onDoubleTap();
        }
    }

    @Override
    public void onEndGesture() {
        // onEndSlide fires only after a scroll, so plain taps and double taps never trigger a
        // seek.
        if (mSlide != SLIDE_NONE && mOnVideoGestureListener != null) {
            mOnVideoGestureListener.onEndSlide();
        }
        mSlide = SLIDE_NONE;
        // Hides the text shown during the slide even when no listener is set.
        mTvGestureInfo.setVisibility(View.GONE);
    }
}
