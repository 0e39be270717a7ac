/*
 * Draws a rounded bar along the bottom edge, moving from the rectangle of the title at mPosition
 * toward the next one by mOffset. Its only inputs are the title rectangles from
 * onPositionDataProvide and the position and offset from onPageScrolled, and each of these
 * triggers a redraw; selection and state callbacks are ignored. The left and right edges have
 * separate interpolators, so the bar can stretch and then shrink, and its colour blends between
 * the colours of the two titles.
 */
package com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.dorderex.phoenix.book.pub.widget.indicator.buildins.UIUtil;
import com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题下方的圆角横线. 翻页时左边缘按 mStartInterpolator, 右边缘按 mEndInterpolator 移向下一个标题
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /**
     * 线宽与标题同宽
     */
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * 线宽固定为 mLineWidth, 居中于标题
     */
    public static final int MODE_EXACTLY = 1;

    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    /**
     * Default is a single opaque black.
     */
    private int[] mColors = {0xff000000};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    /**
     * Stored by reference from CommonNavigator, which clears and refills that same list on every
     * layout.
     */
    private List<Rect> mTitleRects = new ArrayList<>();
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        // Defaults are 3 dp tall and 10 dp wide; the width applies only in MODE_EXACTLY.
        mLineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first layout provides rectangles.
        if (mTitleRects.isEmpty()) {
            return;
        }
        // On the last title next equals current, so the bar rests there: with 4 titles, position 3
        // gives current 3 and next 3.
        int current = Math.min(mPosition, mTitleRects.size() - 1);
        int next = Math.min(current + 1, mTitleRects.size() - 1);
        Rect from = mTitleRects.get(current);
        Rect to = mTitleRects.get(next);
        float fromLeft, fromRight, toLeft, toRight;
        if (mMode == MODE_EXACTLY) {
            // Centred on the title: a centre of 150 with width 30 gives 135 to 165.
            fromLeft = from.exactCenterX() - mLineWidth / 2;
            fromRight = fromLeft + mLineWidth;
            toLeft = to.exactCenterX() - mLineWidth / 2;
            toRight = toLeft + mLineWidth;
        } else {
            fromLeft = from.left;
            fromRight = from.right;
            toLeft = to.left;
            toRight = to.right;
        }
        // With linear interpolators, fromLeft 0 to toLeft 200 at offset 0.5 gives 100; a start
        // interpolator that lags at first makes the bar stretch before the left edge catches up.
        mLineRect.left = fromLeft + (toLeft - fromLeft) * mStartInterpolator.getInterpolation(mOffset);
        mLineRect.right = fromRight + (toRight - fromRight) * mEndInterpolator.getInterpolation(mOffset);
        // The bar hugs the bottom edge, mLineHeight tall.
        mLineRect.bottom = getHeight();
        mLineRect.top = getHeight() - mLineHeight;
        // Colours cycle by title index: with two colours, title 2 uses the first one again.
        int fromColor = mColors[current % mColors.length];
        int toColor = mColors[next % mColors.length];
        // ArgbEvaluator blends each ARGB channel by the raw offset, not by the interpolators.
        mPaint.setColor((Integer) mArgbEvaluator.evaluate(mOffset, fromColor, toColor));
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleRects) {
        mTitleRects = titleRects;
        invalidate();
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        // Null resets the interpolator to linear; there is no invalidate here, so the change shows
        // at the next redraw.
        mStartInterpolator = startInterpolator != null ? startInterpolator : new LinearInterpolator();
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator != null ? endInterpolator : new LinearInterpolator();
    }

    /**
     * 按标题位置依次取色, 翻页时在相邻两色之间渐变
     */
    public void setColors(int... colors) {
        // Null or empty input is ignored and the previous colours stay.
        if (colors != null && colors.length > 0) {
            mColors = colors;
            invalidate();
        }
    }
}
