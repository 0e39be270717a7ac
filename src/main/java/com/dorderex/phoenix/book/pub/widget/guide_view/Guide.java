/*
 * Shows a guide by adding a full-window MaskView to the Activity's decor view. The mask draws a
 * translucent layer with an even-odd hole around the target and places each Component's view
 * beside the target. show captures the target bounds once in window coordinates and reuses them
 * for the hole, component placement and touch hit-testing, so later movement of the target is not
 * followed. show and dismiss both check mMaskView, so repeated calls do nothing, and each fires
 * the builder's visibility listener.
 */
package com.dorderex.phoenix.book.pub.widget.guide_view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 盖在整个 Activity 上的引导层: 半透明遮罩, 目标处留出高亮区域, 周围摆放各 Component
 */
public class Guide {

    private final GuideBuilder mBuilder;
    /**
     * Off by default, so show otherwise draws even for a hidden or off-screen target.
     */
    private boolean mShouldCheckLocInWindow;
    private MaskView mMaskView;

    Guide(GuideBuilder builder) {
        mBuilder = builder;
    }

    /**
     * true: 显示前检查目标在窗口内的位置, 目标未显示或不在窗口内时不显示引导
     */
    public void setShouldCheckLocInWindow(boolean shouldCheckLocInWindow) {
        mShouldCheckLocInWindow = shouldCheckLocInWindow;
    }

    public void show(Activity activity) {
        // A second show while the guide is visible, or a builder without a target, does nothing.
        if (mMaskView != null || mBuilder.mTargetView == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View target = mBuilder.mTargetView;
        int[] loc = new int[2];
        target.getLocationInWindow(loc);
        // Bounds are read at call time, so a target that has not been laid out yet has zero size.
        Rect targetRect = new Rect(loc[0], loc[1], loc[0] + target.getWidth(), loc[1] + target.getHeight());
        // With checking on, a hidden, empty or wholly off-window target makes show return without
        // adding anything or calling the listener.
        if (mShouldCheckLocInWindow && (!target.isShown() || targetRect.isEmpty()
                || !Rect.intersects(targetRect, new Rect(0, 0, decor.getWidth(), decor.getHeight())))) {
            return;
        }
        mMaskView = new MaskView(activity, targetRect);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : mBuilder.mComponents) {
            View view = component.getView(inflater);
            // The Component is stored in the view's tag so MaskView.onLayout can read its anchor,
            // fit and offsets.
            view.setTag(component);
            mMaskView.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        decor.addView(mMaskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mBuilder.mOnVisibilityChangedListener != null) {
            mBuilder.mOnVisibilityChangedListener.onShown();
        }
    }

    public void dismiss() {
        if (mMaskView == null) {
            return;
        }
        // Removes the mask only if it is still attached. mMaskView is cleared either way, so show
        // can run again.
        ViewGroup parent = (ViewGroup) mMaskView.getParent();
        if (parent != null) {
            parent.removeView(mMaskView);
        }
        mMaskView = null;
        if (mBuilder.mOnVisibilityChangedListener != null) {
            mBuilder.mOnVisibilityChangedListener.onDismiss();
        }
    }

    private class MaskView extends FrameLayout {

        private final Rect mTargetRect;
        private final RectF mHoleRect = new RectF();
        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mDensity;

        MaskView(Context context, Rect targetRect) {
            super(context);
            // FrameLayout skips onDraw unless this flag is cleared, so without it no mask would be
            // drawn.
            setWillNotDraw(false);
            mTargetRect = targetRect;
            mDensity = context.getResources().getDisplayMetrics().density;
            // mAlpha is used as the ARGB alpha of black.
            mPaint.setColor(Color.argb(mBuilder.mAlpha, 0, 0, 0));
            float pad = 4 * mDensity;
            // The hole extends 4dp past the target on every side.
            mHoleRect.set(targetRect.left - pad, targetRect.top - pad, targetRect.right + pad, targetRect.bottom + pad);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPath.reset();
            // Under EVEN_ODD, the area covered by both the full rectangle and the hole is left
            // unfilled, so the target shows through. With mOverlayTarget no hole is added and the
            // whole window is dimmed.
            mPath.setFillType(Path.FillType.EVEN_ODD);
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!mBuilder.mOverlayTarget) {
                if (mBuilder.mGraphStyle == GuideBuilder.GRAPH_STYLE_CIRCLE) {
                    // The radius is half the larger side, so the circle does not reach the padded
                    // rectangle's corners. For a 100x40 hole the radius is 50, while the corners
                    // are about 53.9 from the centre.
                    float radius = Math.max(mHoleRect.width(), mHoleRect.height()) / 2;
                    mPath.addCircle(mHoleRect.centerX(), mHoleRect.centerY(), radius, Path.Direction.CW);
                } else {
                    mPath.addRect(mHoleRect, Path.Direction.CW);
                }
            }
            canvas.drawPath(mPath, mPaint);
        }

        /**
         * Children keep FrameLayout's measurement but are placed against the unpadded target
         * rectangle, not the hole.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component component = (Component) child.getTag();
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int x;
                int y;
                boolean horizontal = component.getAnchor() == Component.ANCHOR_LEFT
                        || component.getAnchor() == Component.ANCHOR_RIGHT;
                if (horizontal) {
                    // For example, ANCHOR_LEFT with a view 80 wide and target left 200 places the
                    // view at x 120, ending at the target's edge.
                    x = component.getAnchor() == Component.ANCHOR_LEFT ? mTargetRect.left - w : mTargetRect.right;
                    y = fit(component.getFitPosition(), mTargetRect.top, mTargetRect.bottom, h);
                } else {
                    y = component.getAnchor() == Component.ANCHOR_TOP ? mTargetRect.top - h : mTargetRect.bottom;
                    x = fit(component.getFitPosition(), mTargetRect.left, mTargetRect.right, w);
                }
                x += (int) (component.getXOffset() * mDensity);
                y += (int) (component.getYOffset() * mDensity);
                child.layout(x, y, x + w, y + h);
            }
        }

        /**
         * Places a span of the given size between start and end: FIT_START at start, FIT_END
         * ending at end, anything else centred. With start 100, end 300 and size 80, the results
         * are 100, 220 and 160.
         */
        private int fit(int fitPosition, int start, int end, int size) {
            if (fitPosition == Component.FIT_START) {
                return start;
            } else if (fitPosition == Component.FIT_END) {
                return end - size;
            }
            return (start + end - size) / 2;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // With auto-dismiss, every event is consumed and the guide is removed on finger up,
            // even inside the hole.
            if (mBuilder.mAutoDismiss) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
            // 高亮区域内的触摸交给目标
            boolean inHole = !mBuilder.mOverlayTarget && mHoleRect.contains(event.getX(), event.getY());
            // Returning false lets the event reach views below. Touches in the hole always pass
            // through; touches outside it pass through only when mOutsideTouchable is set.
            return !mBuilder.mOutsideTouchable && !inHole;
        }
    }
}
