/*
 * Moves an HTML5 video into a native container for fullscreen playback and back again. The
 * WebChromeClient in WebViewSettingsPresenter forwards onShowCustomView and onHideCustomView here:
 * show stashes the view and its callback, hides the toolbar and WebView and requests sensor
 * landscape, while hide reverses this and requests portrait. The activity is expected to forward
 * onConfigurationChanged so the window's fullscreen flags follow the orientation. The WebView and
 * container must be set before the first show.
 */
package com.dorderex.phoenix.book.pub.ui.h5;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorderex.phoenix.book.pub.common.L;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;

/**
 * 视频全屏播放
 */
public class VideoFullScreenPresenter {

    private static final String TAG = "VideoFullScreenPresenter";

    private AppCompatActivity mActivity;
    private WebView mWebView;
    private ViewGroup mLayoutVideoContainer;
    private ToolbarPresenter mToolbarPresenter;
    // 全屏缓冲 View
    private View mCustomView;
    /**
     * A non-null mCustomView marks fullscreen as active; show sets both fields together and hide
     * clears mCustomView, which re-enables the next show.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public VideoFullScreenPresenter(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

    public void setLayoutVideoContainer(ViewGroup layoutVideoContainer) {
        this.mLayoutVideoContainer = layoutVideoContainer;
    }

    public void setToolbarPresenter(ToolbarPresenter toolbarPresenter) {
        this.mToolbarPresenter = toolbarPresenter;
    }

    /**
     * 显示自定义视图（全屏播放视频）
     */
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        L.w(TAG, "onShowCustomView(View view, CustomViewCallback callback)");

        // if a view already exists then immediately terminate the new one
        if (mCustomView != null) {
            // A second request while one is active is refused by telling WebView its view is
            // already hidden, leaving the first fullscreen view in place.
            callback.onCustomViewHidden();
            return;
        }
        // 1. Stash the current state
        mCustomView = view;
        // 2. Stash the custom view callback
        // 3. Add the custom view to the view hierarchy
        mLayoutVideoContainer.addView(view);
        mCustomViewCallback = callback;
        // 4. Change the state of the window
        if (mToolbarPresenter != null) {
            mToolbarPresenter.setVisibility(false);
        }
        // Hide webview
        mWebView.setVisibility(View.GONE);
        // always use landscape orientation when the (fake) fullscreen video is
        // playing to make sure it will be fullscreen for sure
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * 隐藏自定义视图（屏幕方向会变成竖屏）
     */
    public void onHideCustomView() {
        L.w(TAG, "onHideCustomView()");

        // 1. Restore the state
        // 2. Remove the custom view from its container
        // 3. Call the custom view callback
        // 4. Change the shared component states back to default
        if (mToolbarPresenter != null) {
            // Toolbar and WebView are restored before the null check, so even a hide with no
            // active custom view reshows them.
            mToolbarPresenter.setVisibility(true);
        }
        // Show webview
        mWebView.setVisibility(View.VISIBLE);

        if (mCustomView == null) {
            return;
        }
        mCustomView.setVisibility(View.GONE);

        mLayoutVideoContainer.removeView(mCustomView);
        // The callback lets WebView leave its fullscreen state; mCustomView is cleared afterwards
        // so a new show is accepted.
        mCustomViewCallback.onCustomViewHidden();
        mCustomView = null;
        // return to default orientation
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 设置全屏
     */
    @SuppressWarnings("deprecation")
    public void onConfigurationChanged(Configuration newConfig) {
        // Only landscape and portrait change flags; any other orientation value leaves the window
        // flags as they are.
        switch (newConfig.orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
            // Each case clears the opposing flag before adding its own, so the two flags are never
            // both set by this method.
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            break;
        case Configuration.ORIENTATION_PORTRAIT:
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            break;
        }
    }

}
