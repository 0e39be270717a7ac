/*
 * Builds a row of title views and an optional indicator from a CommonNavigatorAdapter, either at
 * equal widths or inside a horizontal scroll view. Page events forwarded by MagicIndicator set
 * each title's selection and its enter or leave progress, and move the indicator. After every
 * layout the title rectangles are measured and handed to the indicator, and the scroll view is
 * re-centred on the current position. Adapter, adjust mode, paddings and margin offsets take
 * effect only at the next notifyDataSetChanged.
 */
package com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行标题加一条指示器. 均分模式 (adjustMode) 下标题平分宽度, 否则标题按内容宽度排开并可横向滚动.
 * 由 MagicIndicator 转发翻页事件.
 */
public class CommonNavigator extends FrameLayout {

    /**
     * 标题行 (及指示器) 左右外边距, 可为负值, 在生成标题之后生效
     */
    public int leftMarginOffset;
    public int rightMarginOffset;

    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private int mLeftPadding;
    private int mRightPadding;

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<Rect> mTitleRects = new ArrayList<>();
    /**
     * Kept across rebuilds and clamped into the new title count.
     */
    private int mSelectedIndex;
    /**
     * The last scroll position and offset are stored so onLayout can re-centre once the title
     * rectangles change.
     */
    private int mScrollPosition;
    private float mScrollOffset;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public void setLeftPadding(int leftPadding) {
        mLeftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        mRightPadding = rightPadding;
    }

    /**
     * 按适配器重新生成标题和指示器
     */
    public void notifyDataSetChanged() {
        // Clearing the references first makes every later callback a no-op when there is no
        // adapter.
        removeAllViews();
        mScrollView = null;
        mIndicator = null;
        mTitleContainer = null;
        if (mAdapter == null) {
            return;
        }
        Context context = getContext();
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTitleContainer.setPadding(mLeftPadding, 0, mRightPadding, 0);
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = mAdapter.getTitleView(context, i);
            // Titles that are not Views are dropped, so later callbacks count container children
            // rather than adapter items.
            if (titleView instanceof View) {
                // In adjust mode each title has weight 1 and zero width, so four titles get a
                // quarter of the row each; otherwise each title is as wide as its content.
                LinearLayout.LayoutParams lp = mAdjustMode
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mTitleContainer.addView((View) titleView, lp);
            }
        }
        mIndicator = mAdapter.getIndicator(context);

        FrameLayout content = new FrameLayout(context);
        int width = mAdjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Both layers get the same margins, so a title's x inside the container is the same x
        // inside the indicator.
        content.addView(mTitleContainer, offsetParams(width));
        if (mIndicator instanceof View) {
            content.addView((View) mIndicator, offsetParams(ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mAdjustMode) {
            addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setOverScrollMode(OVER_SCROLL_NEVER);
            mScrollView.addView(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mScrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A selection that is out of range is pulled back in: an old index of 5 with 3 titles
        // becomes 2, and with 0 titles the result is 0.
        mSelectedIndex = Math.max(0, Math.min(mSelectedIndex, count - 1));
        // Sets the titles and the indicator to their resting state; the indicator has no
        // rectangles until the first layout.
        onPageSelected(mSelectedIndex);
        onPageScrolled(mSelectedIndex, 0, 0);
    }

    private FrameLayout.LayoutParams offsetParams(int width) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = leftMarginOffset;
        lp.rightMargin = rightMarginOffset;
        return lp;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) {
            return;
        }
        // Rectangles are in title-container coordinates and include its left padding; they are
        // measured again on every layout.
        mTitleRects.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            mTitleRects.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mTitleRects);
        }
        scrollToPosition(mScrollPosition, mScrollOffset);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mTitleContainer == null) {
            return;
        }
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = (IPagerTitleView) mTitleContainer.getChildAt(i);
            // The title at position leaves by the offset, the one to its right enters by the same
            // amount, and all others are fully left; at position 1 with offset 0.3, title 1 leaves
            // 0.3 and title 2 enters 0.3.
            if (i == position) {
                titleView.onLeave(i, count, positionOffset);
            } else if (i == position + 1) {
                titleView.onEnter(i, count, positionOffset);
            } else {
                titleView.onLeave(i, count, 1f);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        scrollToPosition(position, positionOffset);
    }

    public void onPageSelected(int position) {
        if (mTitleContainer == null) {
            return;
        }
        mSelectedIndex = position;
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == position) {
                titleView.onSelected(i, count);
            } else {
                titleView.onDeselected(i, count);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    /**
     * 可滚动时让当前 (滑动中的) 标题居中
     */
    private void scrollToPosition(int position, float offset) {
        // Adjust mode has no scroll view, and before the first layout there are no rectangles to
        // centre on.
        if (mScrollView == null || mTitleRects.isEmpty()) {
            return;
        }
        int current = Math.max(0, Math.min(position, mTitleRects.size() - 1));
        int next = Math.min(current + 1, mTitleRects.size() - 1);
        // The centre is interpolated between neighbouring titles: with centres 100 and 220 at
        // offset 0.25 it is 130.
        float center = mTitleRects.get(current).exactCenterX()
                + (mTitleRects.get(next).exactCenterX() - mTitleRects.get(current).exactCenterX()) * offset;
        // Subtracting half the visible width centres that point; with width 400 the target is -70,
        // which HorizontalScrollView clamps to 0.
        mScrollView.scrollTo((int) (center + leftMarginOffset - mScrollView.getWidth() / 2f), 0);
    }
}
