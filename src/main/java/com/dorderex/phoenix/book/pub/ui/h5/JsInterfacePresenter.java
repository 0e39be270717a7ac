/*
 * Bridges JavaScript in a WebView to native actions: initJsInterface registers this object under
 * the name native, so page script can call any @JavascriptInterface method with a JSON string.
 * Each such method logs the JSON and parses it with Gson into a JsInterfaceParams type on the
 * WebView's background bridge thread, then posts the matching private overload to the UI thread
 * with runOnUiThread. The private handlers drive the injected collaborators (toolbar, login, pay,
 * audio, share, cookie, router). They report results by loading a javascript: URL that calls a
 * function named by the page, passing an errCode/errMsg object. Every setter, setWebView above
 * all, must run before initJsInterface and before the page can call in, because the handlers
 * dereference these fields without null checks.
 */
package com.dorderex.phoenix.book.pub.ui.h5;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.dorderex.phoenix.book.pub.common.L;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.XiaoPuPayPresenter;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.share.mix.MixSharePresenter;
import com.dorderex.phoenix.book.pub.common.share.web_page.ShareWebPageInfo;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.common.wx.WxPayPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * H5注入接口的presenter
 */
public class JsInterfacePresenter {

    private static final String TAG = "JsInterfacePresenter";

    /**
     * Collaborators injected through the setters below; each is required only by the page calls
     * that use it, but none is checked for null.
     */
    private AppCompatActivity mActivity;
    private WebView mWebView;
    private ToolbarPresenter mToolbarPresenter;
    private CookiePresenter mCookiePresenter;
    private LoginPresenter mLoginPresenter;
    private WxPayPresenter mWxPayPresenter;
    private BaseAudioDelegate mAudioDelegate;
    private MixSharePresenter mSharePresenter;

    /**
     * 用来覆盖左侧返回按钮的点击事件的H5方法
     */
    private String mBackClick;

    public JsInterfacePresenter(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

    public void setToolbarPresenter(ToolbarPresenter toolbarPresenter) {
        this.mToolbarPresenter = toolbarPresenter;
    }

    public void setCookiePresenter(CookiePresenter cookiePresenter) {
        this.mCookiePresenter = cookiePresenter;
    }

    public void setLoginPresenter(LoginPresenter loginPresenter) {
        this.mLoginPresenter = loginPresenter;
    }

    public void setWxPayPresenter(WxPayPresenter wxPayPresenter) {
        this.mWxPayPresenter = wxPayPresenter;
    }

    public void setAudioDelegate(BaseAudioDelegate audioDelegate) {
        this.mAudioDelegate = audioDelegate;
    }

    public void setSharePresenter(MixSharePresenter sharePresenter) {
        this.mSharePresenter = sharePresenter;
    }

    /**
     * 注入JavaScript接口
     */
    public void initJsInterface() {
        // Page script sees this object as window.native, e.g. native.pay('{"orderCode":"..."}');
        // only methods carrying @JavascriptInterface are reachable, so public helpers such as
        // onBackPressed stay hidden.
        mWebView.addJavascriptInterface(this, "native");
    }

    /**
     * 设置顶部导航栏
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void setNavbar(String json) {
        L.w(TAG, "setNavbar--------->");
        L.json(json);
        //解析json
        final JsInterfaceParams.NavbarParams params = fromJson(json, JsInterfaceParams.NavbarParams.class);
        //更新UI
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Parsing happens before the post, so malformed JSON makes Gson throw on the
                // bridge thread and nothing reaches the UI; an empty string or the literal null
                // yields null params, which every overload ignores.
                setNavbar(params);
            }
        });
    }

    /**
     * 返回前一个页面（如果没有上个页面则直接返回app）
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void back(String json) {
        L.w(TAG, "back--------->");
        L.json(json);
        //解析json
        final JsInterfaceParams.BackParams params = fromJson(json, JsInterfaceParams.BackParams.class);
        //更新UI
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                back(params);
            }
        });
    }

    /**
     * 调用登录接口
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void login(String json) {
        L.w(TAG, "share--------->");
        L.json(json);
        //解析json
        final JsInterfaceParams.LoginParams params = fromJson(json, JsInterfaceParams.LoginParams.class);
        //更新UI
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                login(params);
            }
        });
    }

    /**
     * 调起支付
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void pay(String json) {
        L.w(TAG, "pay--------->");
        L.json(json);
        //解析json
        final JsInterfaceParams.PayParams params = fromJson(json, JsInterfaceParams.PayParams.class);
        //更新UI
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pay(params);
            }
        });
    }

    /**
     * 调起默认浏览器下载（只针对Android平台）
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void download(String json) {
        L.w(TAG, "download--------->");
        L.json(json);
        //解析json
        final JsInterfaceParams.DownloadParams params = fromJson(json, JsInterfaceParams.DownloadParams.class);
        //更新UI
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JavaScript name is download, but the work is done by gotoMobileBrowser.
                gotoMobileBrowser(params);
            }
        });
    }

    /**
     * 跳转到指定的APP内部页面
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void gotoAppPage(final String json) {
        L.w(TAG, "gotoAppPage--------->");
        L.json(json);
        //解析json
        final JsInterfaceParams.AppPageParams params = fromJson(json, JsInterfaceParams.AppPageParams.class);
        //更新UI
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gotoAppPage(params);
            }
        });
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void playAudio(String json) {
        L.w(TAG, "playAudio--------->");
        L.json(json);
        //解析json
        final JsInterfaceParams.PlayAudioParams params = fromJson(json, JsInterfaceParams.PlayAudioParams.class);
        //更新UI
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playAudio(params);
            }
        });
    }

    /**
     * 分享网页
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void share(String json) {
        L.w(TAG, "share--------->");
        L.json(json);
        //解析json
        final JsInterfaceParams.ShareWebPageParams params = fromJson(json, JsInterfaceParams.ShareWebPageParams.class);
        //更新UI
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                share(params);
            }
        });
    }

    /**
     * 通知小蒲支付成功
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void notifyXiaoPuPaySuccess(String json) {
        // The argument is not read: any call, whatever its payload, reports a completed payment
        // with true on the UI thread.
        L.w(TAG, "notifyXiaoPuPaySuccess--------->");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XiaoPuPayPresenter.payComplete(mActivity, true);
            }
        });
    }

    /**
     * 设置顶部导航栏
     */
    private void setNavbar(final JsInterfaceParams.NavbarParams params) {
        // The toolbar must be set, since every branch past this check uses it.
        if (params == null) {
            return;
        }
        // An empty or missing title keeps the current title instead of clearing it.
        if (!TextUtils.isEmpty(params.title)) {
            mToolbarPresenter.setCenterTitle(params.title);
        }
        // Visibility is applied on every call, even one that only changes the title.
        mToolbarPresenter.setVisibility(params.display);
        // Replaced on each call, so a navbar update without backBeforeCallback clears the
        // previously stored name.
        mBackClick = params.backBeforeCallback;
        // With no right button requested the method stops here, so rightMenu and rightMenu2 are
        // never read and existing right buttons are hidden.
        if (!params.hasRightButton()) {
            mToolbarPresenter.hideRightButton();
            return;
        }
        // Text wins over icon: if rightMenu qualifies for both, only the text button is installed.
        if (params.rightMenu != null) {
            if (params.rightMenu.hasRightTextButton()) {
                mToolbarPresenter.setRightTextButton(params.rightMenu.text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures this params object, so a later setNavbar call
                        // changes the action only by installing a new listener.
                        invokeH5Method(params.rightMenu.clickCallback);
                    }
                });
            }
            else if (params.rightMenu.hasRightImageButton()) {
                mToolbarPresenter.setRightImageButton(params.rightMenu.icon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invokeH5Method(params.rightMenu.clickCallback);
                    }
                });
            }
        }

        // rightMenu2 accepts only an icon and is applied independently of whether rightMenu
        // produced a button.
        if (params.rightMenu2 != null && params.rightMenu2.hasRightImageButton()) {
            mToolbarPresenter.setRightImageButton2(params.rightMenu2.icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invokeH5Method(params.rightMenu2.clickCallback);
                }
            });
        }
    }

    /**
     * 返回前一个页面（如果没有上个页面则直接返回app）
     */
    private void back(final JsInterfaceParams.BackParams params) {
        if (params == null) {
            return;
        }
        // page 0 closes the whole activity; any other value steps back exactly one history entry,
        // e.g. page 2 with history available still calls goBack once, and with empty history the
        // activity closes too.
        if (params.page == 0 || !mWebView.canGoBack()) {
            mActivity.finish();
            return;
        }
        mWebView.goBack();
    }

    /**
     * The stored user is cleared before loginIntercept runs, and terminalType and refId travel to
     * the LoginPresenter as Bundle extras set just before the intercept.
     */
    private void login(final JsInterfaceParams.LoginParams params) {
        if (params == null) {
            return;
        }
        // 清空之前的user信息
        User.clearUser();
        //putExtras
        Bundle bundle = new Bundle();
        bundle.putInt("terminalType", params.terminalType);
        bundle.putLong("refId", params.refId);
        mLoginPresenter.putExtras(bundle);
        mLoginPresenter.loginIntercept(new LoginPresenter.LoginCallback() {
            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                //设置Cookie
                mCookiePresenter.initCookie(mAudioDelegate);
                // When success arrives via broadcast the cookie is still refreshed, but no toast
                // is shown and the page's success callback is not called.
                if (!isFromBroadcast) {
                    ToastPresenter.show(mActivity, R.string.toast_login_success);
                    invokeH5Method(params.success, 0, "登录成功");
                }
            }

            // This branch is empty, so the page receives neither success nor fail here.
            @Override
            public void isLoggedIn() {

            }

            @Override
            public void onLoginCancel() {
                // Cancellation is reported through the page's fail callback with errCode 0.
                invokeH5Method(params.fail, 0, "登录取消");
            }
        });
    }

    private void pay(final JsInterfaceParams.PayParams params) {
        if (params == null || TextUtils.isEmpty(params.orderCode)) {
            return;
        }
        // Audio playback is stopped and released before the payment flow starts.
        mAudioDelegate.exit(true);
        mAudioDelegate.release();
        // The boolean result picks which page callback runs; both report errCode 0 and differ only
        // in message.
        mWxPayPresenter.pay(params.orderCode, new WxPayPresenter.WxPayCallback() {
            @Override
            public void onPayCallback(boolean success) {
                if (success) {
                    invokeH5Method(params.success, 0, "支付成功");
                }
                else {
                    invokeH5Method(params.fail, 0, "支付失败");
                }
            }
        });
    }

    /**
     * 调起默认浏览器下载（只针对Android平台）
     */
    private void gotoMobileBrowser(JsInterfaceParams.DownloadParams params) {
        if (params == null || TextUtils.isEmpty(params.url)) {
            return;
        }
        // Any URL is handed to the system as ACTION_VIEW, so the app that opens it depends on its
        // scheme.
        Uri uri = Uri.parse(params.url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(intent);
    }

    /**
     * 播放H5页面的音频：这一条音频作为播放列表并开始播放
     */
    private void playAudio(final JsInterfaceParams.PlayAudioParams params) {
        // Either url or resourceId is enough; e.g. a request with only resourceId still builds a
        // chapter and plays.
        if (params == null || (TextUtils.isEmpty(params.url) && TextUtils.isEmpty(params.resourceId))) {
            return;
        }
        // Maps the page's fields onto a single BookChapter: courseId to mediumId, id to playId,
        // isTry to trialAllow.
        BookChapter chapter = new BookChapter();
        chapter.mediumId = params.courseId;
        chapter.playId = params.id;
        chapter.catalogName = params.title;
        chapter.resUrl = params.url;
        chapter.resourceId = params.resourceId;
        chapter.bookCoverUrl = params.smallCoverPicture;
        chapter.trialAllow = params.isTry;
        List<BookChapter> audioList = new ArrayList<>();
        audioList.add(chapter);
        // The delegate's list is replaced by this one chapter, so selectAudio(0) always starts the
        // chapter just built.
        mAudioDelegate.setAudioList(audioList);
        mAudioDelegate.selectAudio(0);
    }

    /**
     * 跳转到指定的APP内部页面
     */
    private void gotoAppPage(JsInterfaceParams.AppPageParams params) {
        if (params == null || TextUtils.isEmpty(params.pageCode)) {
            return;
        }
        // Only pageCode is checked here; Router receives the whole params object to resolve the
        // target page.
        Router.gotoAppPageFromH5(mActivity, params);
    }

    /**
     * 分享网页
     */
    private void share(final JsInterfaceParams.ShareWebPageParams params) {
        if (params == null || TextUtils.isEmpty(params.url)) {
            return;
        }
        // Only url is required; title, desc and icon may be null and are passed through unchanged.
        ShareWebPageInfo info = new ShareWebPageInfo(params.url, params.title, params.desc, params.icon);
        mSharePresenter.setShareWebPageInfo(info);
        // The share callback is replaced on each share call, so only the latest page request
        // receives success or fail.
        mSharePresenter.setShareCallback(new MixSharePresenter.ShareCallback() {
            @Override
            public void onShareSuccess() {
                invokeH5Method(params.success, 0, "分享成功");
            }

            @Override
            public void onShareCancel() {
                // A cancelled share is reported to the page through its fail callback.
                invokeH5Method(params.fail, 0, "分享失败");
            }
        });
        mSharePresenter.showShareDialog();
    }

    /**
     * onBackPressed
     */
    public boolean onBackPressed() {
        // Returns true when the WebView consumed the back press by going back one page; false
        // tells the caller to handle it itself.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * 解析json
     */
    private <T> T fromJson(String json, Class<T> clazz) {
        // A new Gson is built per call; parse errors propagate to the @JavascriptInterface caller.
        Gson gson = new Gson();
        return gson.fromJson(json, clazz);
    }

    /**
     * 调用H5的方法（ 方法里面没有任何参数）
     */
    private void invokeH5Method(String jsMethodName) {
        if (TextUtils.isEmpty(jsMethodName)) {
            return;
        }
        // The name is inserted verbatim, e.g. onOk becomes javascript:onOk(), so it must be a
        // function callable from page scope.
        mWebView.loadUrl("javascript:" + jsMethodName + "()");
    }

    /**
     * 调用H5的方法
     */
    private void invokeH5Method(String jsMethodName, int errCode, String errMsg) {
        if (TextUtils.isEmpty(jsMethodName)) {
            return;
        }
        // The single argument is Gson's JSON of CallbackMethodParams, e.g. errCode 0 with a
        // message gives javascript:cb({...}) where the object holds both values.
        String json = (new Gson()).toJson(new JsInterfaceParams.CallbackMethodParams(errCode, errMsg));
        mWebView.loadUrl("javascript:" + jsMethodName + "(" + json + ")");
    }

}
