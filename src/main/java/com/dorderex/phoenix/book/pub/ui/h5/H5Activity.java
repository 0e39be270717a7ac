/*
 * Shows the web page named by the "url" intent extra inside a WebView, with the toolbar, audio
 * bar, login, WeChat pay, share, file picking and full-screen video wired to it. onCreate builds
 * the helper presenters in dependency order: helpers come before the presenters that receive them,
 * and cookies are set before the page loads. The JavaScript interface presenter ties the helpers
 * together and gets the first say on back presses. Activity results, configuration changes and
 * destruction are passed on to the matching presenter.
 */
package com.dorderex.phoenix.book.pub.ui.h5;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.L;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.share.mix.MixSharePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.common.wx.WxPayPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.szcb.gpsy.R;

public class H5Activity extends BaseSideAudioBarActivity {
    private static final String TAG = "H5Activity";

    private WebView mWebView;
    private ToolbarPresenter mToolbarPresenter;
    private FileChooserPresenter mFileChooserPresenter;
    private VideoFullScreenPresenter mVideoFullScreenPresenter;
    private WebViewSettingsPresenter mWebViewSettingsPresenter;
    private CookiePresenter mCookiePresenter;
    private JsInterfacePresenter mJsInterfacePresenter;
    private WxPayPresenter mWxPayPresenter;
    private MixSharePresenter mSharePresenter;
    private LoginPresenter mLoginPresenter;
    private FrameLayout mLayoutRoot;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mToolbarPresenter is handed to other presenters during init, so initToolbar must have
        // run by the time they are built, or they receive null.
        setContentViewWithTitle(R.layout.activity_h5);
        initViews();
        initData();
        // WebViewSettingsPresenter receives the file chooser and video presenters, so those two
        // must be created first.
        initFileChooserPresenter();
        initVideoFullScreenPresenter();
        initWebViewSettingsPresenter();
        // Cookies are set before loadUrl so the first request already carries the login cookies.
        // mUrl must be read by initData first.
        initCookiePresenter();
        initLoginPresenter();
        initWxPayPresenter();
        initSharePresenter();
        // Built last because it receives the cookie, login, pay and share presenters.
        initJsInterfacePresenter();
        // Must follow initViews and setContentView, because it looks up layout_wv in this
        // activity.
        AndroidBug5497Workaround.assistActivity(this);
        loadUrl();
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        mToolbarPresenter = presenter;
        mToolbarPresenter.showBackButton();
    }

    private void initViews() {
        fitStatusBarBgColor();
        mLayoutRoot = findViewById(R.id.layout_root);
        mWebView = findViewById(R.id.wv);
    }

    private void initData() {
        // null when the extra is missing, and that null is passed on to the cookie presenter and
        // loadUrl.
        mUrl = getIntent().getStringExtra("url");
    }

    private void initFileChooserPresenter() {
        mFileChooserPresenter = new FileChooserPresenter(this);
    }

    private void initVideoFullScreenPresenter() {
        mVideoFullScreenPresenter = new VideoFullScreenPresenter(this);
        mVideoFullScreenPresenter.setLayoutVideoContainer(mLayoutRoot);
        mVideoFullScreenPresenter.setToolbarPresenter(mToolbarPresenter);
        mVideoFullScreenPresenter.setWebView(mWebView);
    }

    private void initWebViewSettingsPresenter() {
        mWebViewSettingsPresenter = new WebViewSettingsPresenter(this);
        mWebViewSettingsPresenter.setWebView(mWebView);
        mWebViewSettingsPresenter.setToolbarPresenter(mToolbarPresenter);
        mWebViewSettingsPresenter.setFileChooserPresenter(mFileChooserPresenter);
        mWebViewSettingsPresenter.setVideoFullScreenPresenter(mVideoFullScreenPresenter);
        mWebViewSettingsPresenter.setSupportManualZoom(true);
        mWebViewSettingsPresenter.initWebViewSettings();
    }

    private void initCookiePresenter() {
        mCookiePresenter = new CookiePresenter(mUrl);
        mCookiePresenter.initCookie();
    }

    private void initLoginPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.setListenMultiPage(false);
        // Registered under the tag "loginPresenter". setListenMultiPage(false) is set before it is
        // added.
        mLoginPresenter.addToActivity(this, "loginPresenter");
    }

    private void initWxPayPresenter() {
        mWxPayPresenter = new WxPayPresenter();
        mWxPayPresenter.addToActivity(this);
    }

    private void initSharePresenter() {
        mSharePresenter = new MixSharePresenter(this);
        mSharePresenter.init();
    }

    private void initJsInterfacePresenter() {
        mJsInterfacePresenter = new JsInterfacePresenter(this);
        mJsInterfacePresenter.setWebView(mWebView);
        mJsInterfacePresenter.setToolbarPresenter(mToolbarPresenter);
        mJsInterfacePresenter.setCookiePresenter(mCookiePresenter);
        mJsInterfacePresenter.setLoginPresenter(mLoginPresenter);
        mJsInterfacePresenter.setWxPayPresenter(mWxPayPresenter);
        mJsInterfacePresenter.setSharePresenter(mSharePresenter);
        mJsInterfacePresenter.initJsInterface();
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);
        // Requires mJsInterfacePresenter to exist, so this callback must arrive after onCreate has
        // finished its init calls.
        mJsInterfacePresenter.setAudioDelegate(audioDelegate);
    }

    private void loadUrl() {
        mWebView.loadUrl(mUrl);
        L.w(TAG, "url : " + mUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both presenters receive every result. FileChooserPresenter ignores request codes other
        // than its own.
        mFileChooserPresenter.onActivityResult(requestCode, resultCode, data);
        mSharePresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the JavaScript presenter returns true, the back press is consumed and the activity
        // stays open.
        if (mJsInterfacePresenter.onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the video presenter adjust full-screen video layout to the new configuration.
        mVideoFullScreenPresenter.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources, after which it must not be used.
        mWebView.destroy();
    }
}
