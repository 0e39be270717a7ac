/*
 * Measures children left to right, starting a new row when the next child would pass the content
 * width, and records each row's height in mLineHeight. onLayout then repeats the same wrapping
 * test and moves down by the recorded heights. Both passes skip GONE children and include margins,
 * so they agree on where rows break. The list is rebuilt on every measure and exposed live through
 * getLineHeight.
 */
package com.dorderex.phoenix.book.pub.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 自左向右排列子 View, 一行放不下就换行. 测量后可读出行数和每行高度 (含子 View 的外边距).
 */
public class FlowLayout extends ViewGroup {

    /**
     * Height of each row including vertical margins, taken from the tallest child in the row.
     * Valid only after the latest onMeasure.
     */
    private final List<Integer> mLineHeight = new ArrayList<>();

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width nothing ever wraps, so all children go on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        mLineHeight.clear();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full spec with no width used, so any child may be
            // as wide as the whole layout.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lineWidth > 0 puts a child wider than the row on its own row instead of leaving an
            // empty one. With a max of 100 and widths 60, 50 and 30: 60 fits, 60+50 = 110 wraps,
            // and 50+30 = 80 fits, giving two rows.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                mLineHeight.add(lineHeight);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        if (lineWidth > 0) {
            mLineHeight.add(lineHeight);
        }
        int contentHeight = 0;
        for (int h : mLineHeight) {
            contentHeight += h;
        }
        // Under AT_MOST the width shrinks to the widest row plus padding, so narrow content
        // reports less than the available width.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final bounds, which can differ from the width the children were measured
        // against.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int line = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Repeats the measure test. The check line < size - 1 stops it from moving past the
            // last measured row when the layout width differs from the measured one.
            if (left > getPaddingLeft() && left + childWidth > maxRight && line < mLineHeight.size() - 1) {
                top += mLineHeight.get(line++);
                left = getPaddingLeft();
            }
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            left += childWidth;
        }
    }

    /**
     * 行数
     */
    public int getLine() {
        return mLineHeight.size();
    }

    /**
     * 各行高度, 单位 px
     */
    public List<Integer> getLineHeight() {
        // Returns the internal list itself, which the next measure clears and refills.
        return mLineHeight;
    }

    /**
     * Every child gets margin params because measure and layout cast each child's params to
     * MarginLayoutParams.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
