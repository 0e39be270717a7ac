/*
 * Resizes the view with id layout_wv so the soft keyboard does not cover it. A global layout
 * listener measures the window's visible height after every layout. When that height changes, the
 * view is shrunk to the visible height if more than a quarter of the root view is hidden.
 * Otherwise the view gets back the height recorded on its first layout. Nothing holds the instance
 * except the listener, so it lives as long as the view's tree observer does.
 */
package com.dorderex.phoenix.book.pub.ui.h5;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.szcb.gpsy.R;

public class AndroidBug5497Workaround {

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout with any usable height always applies a size.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Makes the listener record contentHeight only on the first layout, before any keyboard-driven
     * resize changes the height.
     */
    private boolean isfirst = true;
    private int contentHeight;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(final Activity activity) {
        View content = activity.findViewById(R.id.layout_wv);
        mChildOfContent = content;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isfirst) {
                    contentHeight = mChildOfContent.getHeight();
                    isfirst = false;
                }
                possiblyResizeChildOfContent(activity);
            }
        });
        // The cast requires layout_wv to sit directly in a FrameLayout, or a ClassCastException is
        // thrown here.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent(Activity activity) {
        int usableHeightNow = computeUsableHeight(activity);
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;
            // Example: root height 2000 and usable height 1200 give a difference of 800, which is
            // more than 500, so the height becomes 1200. Usable height 1950 gives a difference of
            // 50, so contentHeight is restored.
            if (heightDifference > (rootViewHeight / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = rootViewHeight - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = contentHeight;
            }
            // Stores the new height only after a resize, so later layouts at the same height skip
            // this block.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight(Activity activity) {
        Rect r1 = new Rect();
        View windowRootView = activity.getWindow().getDecorView();
        windowRootView.getWindowVisibleDisplayFrame(r1);
        // The top of the decor view's visible frame is taken as the status bar height.
        int statusBarHeight = r1.top;

        Rect r2 = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r2);
        // From API 19 on, the status bar height is added back. Example: a frame from 60 to 1260
        // gives 1200 + 60 = 1260.
        if (Build.VERSION.SDK_INT >= 19) {
            // Build.VERSION.SDK_INT >= KITKAT
            return r2.bottom - r2.top + statusBarHeight;
        } else {
            return r2.bottom - r2.top;
        }
    }
}
