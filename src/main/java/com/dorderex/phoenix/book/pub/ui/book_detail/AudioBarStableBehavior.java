/*
 * Slides the audio bar out of sight while content scrolls up and brings it back when content
 * scrolls down. Only vertical nested scrolls are accepted, and each pre-scroll looks up the bar
 * inside the child and passes dy on; the bar's view tag records whether it is currently hidden.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.szcb.gpsy.R;

/**
 * 音频条跟随滑动隐藏效果
 */
public class AudioBarStableBehavior extends CoordinatorLayout.Behavior<View> {

    public AudioBarStableBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onNestedPreScroll(
            CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        View bottomActionBar = child.findViewById(R.id.layout_audio_bar);
        onScrolledVertically(bottomActionBar, dy);
    }

    @Override
    public boolean onStartNestedScroll(
            CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    private void onScrolledVertically(View bottomActionBar, int dy) {
        boolean isHide = false;
        // A null tag means the bar has never been moved, so it counts as shown.
        if (bottomActionBar.getTag() != null) {
            isHide = (boolean) bottomActionBar.getTag();
        }
        if (dy > 0 && !isHide) {
            // 隐藏音频条
            bottomActionBar.animate().translationY(((View) bottomActionBar.getParent()).getHeight());
            // The tag is set when the animation starts, so repeated scroll events in the same
            // direction do not restart it.
            bottomActionBar.setTag(true);
        } else if (dy < 0 && isHide) {
            // 显示音频条
            bottomActionBar.animate().translationY(0);
            bottomActionBar.setTag(false);
        }
    }
}
