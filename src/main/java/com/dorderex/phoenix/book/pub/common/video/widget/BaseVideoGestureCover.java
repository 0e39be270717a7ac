/*
 * Touch layer that feeds every event to a GestureDetector and forwards down, double tap and scroll
 * to abstract hooks, gated by mGestureEnable. Single taps go through performClick, so they still
 * work while gestures are off. Lifting or cancelling a finger always calls onEndGesture, which
 * lets subclasses finish a slide.
 */
package com.dorderex.phoenix.book.pub.common.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 盖在视频画面上接收手势的浮层。单击（经 performClick，点击无 MotionEvent 时 e 为 null）、按下、
 * 滑动、双击和手指抬起分别交给子类；关闭手势后只保留单击。
 */
public abstract class BaseVideoGestureCover extends FrameLayout {

    public interface OnSingleTapUpListener {
        void onSingleTapUp();
    }

    private GestureDetector mGestureDetector;
    private boolean mGestureEnable = true;

    public BaseVideoGestureCover(Context context) {
        super(context);
        initGestureDetector();
    }

    public BaseVideoGestureCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public BaseVideoGestureCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (mGestureEnable) BaseVideoGestureCover.this.onDown(e);
                // Returns true even when gestures are off, because GestureDetector drops the rest
                // of a gesture whose onDown returns false.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The confirmed tap fires only after the double-tap timeout, so a double tap never
                // also counts as a single tap.
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mGestureEnable) BaseVideoGestureCover.this.onDoubleTap(e);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mGestureEnable) BaseVideoGestureCover.this.onScroll(e1, e2, distanceX, distanceY);
                return true;
            }
        });
    }

    public void setGestureEnable(boolean gestureEnable) {
        mGestureEnable = gestureEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; onEndGesture then runs on up or cancel whether or
        // not gestures are enabled.
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            onEndGesture();
        }
        // Consumes every touch, so views under the cover receive none.
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // Returning true reports the click as handled even when no OnClickListener is set.
        onSingleTapUp(null);
        return true;
    }

    public abstract void setOnSingleTapUpListener(OnSingleTapUpListener onSingleTapUpListener);

    public abstract void onSingleTapUp(MotionEvent e);

    public abstract void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    public abstract void onDown(MotionEvent e);

    public abstract void onDoubleTap(MotionEvent e);

    public abstract void onEndGesture();
}
