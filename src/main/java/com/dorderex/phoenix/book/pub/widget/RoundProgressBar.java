/*
 * Draws a ring track and a progress arc with one stroked paint, switching its colour between the
 * two. setMax and setProgress clamp negatives to zero and invalidate, and onDraw combines both
 * values, so they may be set in either order. Without an exact size, the view asks for a 36dp
 * square.
 */
package com.dorderex.phoenix.book.pub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.szcb.gpsy.R;

/**
 * 圆环进度条: 浅色底环上, 从 12 点方向顺时针画出 progress / max 的进度弧
 */
public class RoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mStrokeWidth;
    private final int mRingColor;
    private final int mProgressColor;
    private int mMax = 100;
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 2dp. onDraw subtracts the same value from the diameter, so the stroke,
        // which is centred on the path, stays inside the view.
        mStrokeWidth = 2 * context.getResources().getDisplayMetrics().density;
        mRingColor = ContextCompat.getColor(context, R.color.app_color_line);
        mProgressColor = ContextCompat.getColor(context, R.color.app_color_audio_playing);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mStrokeWidth / 2;
        float diameter = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - mStrokeWidth;
        // For example, a 72px view with a 4px stroke gets a 68px diameter with left at (72-68)/2 =
        // 2, so the stroke's outer edge meets the view bound. Nothing is drawn if padding leaves
        // no room.
        if (diameter <= 0) {
            return;
        }
        float left = (getWidth() - diameter) / 2;
        float top = (getHeight() - diameter) / 2;
        mOval.set(left, top, left + diameter, top + diameter);
        mPaint.setColor(mRingColor);
        canvas.drawCircle(mOval.centerX(), mOval.centerY(), diameter / 2, mPaint);
        // Progress above max is capped, so 150 of 100 still sweeps 360 degrees. A max of 0 skips
        // the arc, which avoids dividing by zero. The start angle of -90 puts the arc's start at
        // 12 o'clock, and the positive sweep runs clockwise.
        if (mMax > 0 && mProgress > 0) {
            mPaint.setColor(mProgressColor);
            canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mPaint);
        }
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = Math.max(0, max);
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, progress);
        invalidate();
    }
}
