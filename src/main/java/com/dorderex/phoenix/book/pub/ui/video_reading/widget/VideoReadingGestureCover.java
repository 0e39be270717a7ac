/*
 * Gesture cover for the video reading screen that inflates its own layout and acts only on single
 * taps, forwarding each one to the listener set through setOnSingleTapUpListener; scroll, down,
 * double tap and end-of-gesture events are accepted and ignored.
 */
package com.dorderex.phoenix.book.pub.ui.video_reading.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.dorderex.phoenix.book.pub.common.video.widget.BaseVideoGestureCover;
import com.szcb.gpsy.R;

public class VideoReadingGestureCover extends BaseVideoGestureCover {

    private OnSingleTapUpListener mOnSingleTapUpListener;

    public VideoReadingGestureCover(Context context) {
        super(context);
        init();
    }

    public VideoReadingGestureCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoReadingGestureCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor, so the layout is inflated whichever one the framework or code
     * uses; attaching to this makes the inflated views children of the cover.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_gesture_cover, this, true);
    }

    @Override
    public void setOnSingleTapUpListener(OnSingleTapUpListener onSingleTapUpListener) {
        mOnSingleTapUpListener = onSingleTapUpListener;
    }

    @Override
    public void onSingleTapUp(MotionEvent e) {
        // With no listener set, taps are dropped silently rather than failing.
        if (mOnSingleTapUpListener != null) {
            mOnSingleTapUpListener.onSingleTapUp();
        }
    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

    }

    @Override
    public void onDown(MotionEvent e) {

    }

    @Override
    public void onDoubleTap(MotionEvent e) {

    }

    @Override
    public void onEndGesture() {

    }
}
