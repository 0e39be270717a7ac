/*
 * Configures a WebView and installs the WebViewClient and WebChromeClient that carry its
 * page-level behaviour. Callers set the WebView, optional collaborators and the two flags first,
 * then call initWebViewSettings; the zoom flag is read only in that call, while the image-reset
 * flag is read each time a page finishes. The client sends tel: and weixin pay URLs to other apps,
 * cancels loads on SSL errors and keeps the toolbar title in step with the page. The chrome client
 * routes file choosing to FileChooserPresenter and fullscreen video to VideoFullScreenPresenter.
 */
package com.dorderex.phoenix.book.pub.ui.h5;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.common.L;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.C;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;

/**
 * WebView的复杂的设置类
 */

public class WebViewSettingsPresenter {

    private static final String TAG = "WebViewSettingsPresenter";
    /**
     * Remote debugging of page content is switched on only when the app runs in test mode.
     */
    private static final boolean DEBUGGING_ENABLED = C.isTestMode();
    /**
     * Replaces the default user agent entirely, e.g. version name 1.2.0 gives
     * android/gpbook_1.2.0; it is computed once when the class loads.
     */
    private static final String PC_USER_AGENT = "android/gpbook_" + DeviceUtil.getAppVersionName(PubApplication.getApp());

    private AppCompatActivity mActivity;
    private WebView mWebView;
    private ToolbarPresenter mToolbarPresenter;
    private FileChooserPresenter mFileChooserPresenter;
    private VideoFullScreenPresenter mVideoFullScreenPresenter;

    /**
     * 对有些 H5 图片展示过大的适配问题，页面加载完后重置图片尺寸
     */
    private boolean mShouldResetImageSize = false;

    /**
     * 对有的 H5 需要支持手动缩放
     */
    private boolean mSupportManualZoom = false;

    public WebViewSettingsPresenter(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

    public void setToolbarPresenter(ToolbarPresenter toolbarPresenter) {
        this.mToolbarPresenter = toolbarPresenter;
    }

    public void setFileChooserPresenter(FileChooserPresenter fileChooserPresenter) {
        this.mFileChooserPresenter = fileChooserPresenter;
    }

    public void setVideoFullScreenPresenter(VideoFullScreenPresenter videoFullScreenPresenter) {
        this.mVideoFullScreenPresenter = videoFullScreenPresenter;
    }

    public void setShouldResetImageSize(boolean shouldResetImageSize) {
        this.mShouldResetImageSize = shouldResetImageSize;
    }

    public void setSupportManualZoom(boolean supportManualZoom) {
        this.mSupportManualZoom = supportManualZoom;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    public void initWebViewSettings() {
        // With no WebView nothing is configured and neither client is installed.
        if (mWebView == null) {
            return;
        }
        /*
        这是一个调试WebView内容的辅助函数，通过 PC 端的 Chrome 浏览器用于远程调试网页内容。
        启用远程调试需要同时满足如下几个条件：1.手机和PC的Chrome都是最新版本 2.需要 Android 4.4（API 19）以上版本 3.打开 Android 应用的 WebView 调试开关
        具体的使用方法如下：1.使用数据线链接 Android 手机到 PC  2.打开手机的 设置->开发者选项->USB调试  3.在手机上打开要远程调试的页面 4.在PC的Chrome中输入: chrome://inspect
        */
        WebView.setWebContentsDebuggingEnabled(DEBUGGING_ENABLED);
        // Both clients are field initialisers, already built when the constructor returns, so they
        // exist by the time this runs.
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings webViewSettings = mWebView.getSettings();
        webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webViewSettings.setAllowFileAccess(true);
        webViewSettings.setAppCacheEnabled(true);
        // With LOAD_NO_CACHE pages are fetched from the network on every load rather than from the
        // cache.
        webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// WebSettings.LayoutAlgorithm.SINGLE_COLUMN:把所有内容放大WebView等宽的一列中 (自适应屏幕的关键)
        webViewSettings.setLoadWithOverviewMode(true);
        // Zoom is fixed from the flag at this point, so setSupportManualZoom must be called before
        // initWebViewSettings to take effect.
        webViewSettings.setSupportZoom(mSupportManualZoom);
        webViewSettings.setBuiltInZoomControls(mSupportManualZoom);
        // On-screen zoom buttons stay hidden even when zoom is enabled, leaving pinch gestures
        // only.
        webViewSettings.setDisplayZoomControls(false);
        // With the wide viewport off, the page lays out at the WebView's own width and its
        // viewport meta tag is not honoured.
        webViewSettings.setUseWideViewPort(false);
        webViewSettings.setUserAgentString(PC_USER_AGENT);
        // Text zoom is pinned at 100 percent, so the system font-size setting does not enlarge
        // page text.
        webViewSettings.setTextZoom(100);
        webViewSettings.setDomStorageEnabled(true);
    }

    /**
     * 对有些 H5 图片展示过大的适配问题。图片在 loadUrl 结束后通过 imgReset 方法限制最大宽度
     */
    private void imgReset() {
        // Caps every img at its container's width and sets height auto to keep the aspect ratio;
        // only images present when the script runs are changed.
        String javascript = "javascript:(function(){"
                + "var objs = document.getElementsByTagName('img'); "
                + "for(var i=0;i<objs.length;i++) "
                + " {" + "var img = objs[i]; " + "      img.style.maxWidth = '100%'; img.style.height = 'auto';  " + "}"
                + "})()";

        mWebView.loadUrl(javascript);
    }

    /**
     * WebViewClient
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from loading the URL itself; each intercepted
            // scheme below ends that way.
            L.w(TAG, "url : " + url);
            // 跳转电话模块
            if (url.startsWith("tel:")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
                return true;
            }

            /**
             *
             * 微信支付
             */
            if (url.startsWith("weixin://wap/pay?")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // No app may handle this scheme, so the failure is caught and logged, and the URL
                // is still consumed.
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    L.w(TAG, "no activity for url : " + url);
                }
                return true;
            }

            // Everything other than tel: and weixin pay URLs is loaded by the WebView as usual.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时中止加载
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String title = view.getTitle();
            // title 不为空且当前地址不包含加载地址时更新标题
            if (!TextUtils.isEmpty(title) && !view.getUrl().contains(url) && mToolbarPresenter != null) {
                mToolbarPresenter.setCenterTitle(title);
            }

            if (mShouldResetImageSize) {
                // Runs after every finished page while the flag is set, including pages reached by
                // in-page navigation.
                imgReset();
            }
        }
    };

    /**
     * WebChromeClient
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        // 已经加载了 title
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles beginning with http are skipped so a bare URL, which WebView reports before a
            // real title exists, never replaces the toolbar title.
            if (!TextUtils.isEmpty(title) && !title.startsWith("http") && mToolbarPresenter != null) {
                mToolbarPresenter.setCenterTitle(title);
            }
        }

        // For Android >= 4.1
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // Has no @Override because no such public method exists on WebChromeClient; older
            // WebView versions call it by name. mFileChooserPresenter must be set, as it is not
            // null-checked here.
            mFileChooserPresenter.openFileChooser(valueCallback, acceptType, capture);
        }

        // For Android >= 5.0
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The returned value tells WebView whether the presenter will later answer through
            // filePathCallback.
            return mFileChooserPresenter.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        /**
         * 视频全屏播放的监听
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The base method runs first, then the presenter takes the view if one is set.
            super.onShowCustomView(view, callback);
            if (mVideoFullScreenPresenter != null) {
                mVideoFullScreenPresenter.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            // Here the order is reversed: the presenter restores the layout before the base method
            // runs.
            if (mVideoFullScreenPresenter != null) {
                mVideoFullScreenPresenter.onHideCustomView();
            }
            super.onHideCustomView();
        }
    };

}
