/*
 * Weibo sharing through the SDK's IWBAPI. init registers the app once for the process; each
 * presenter then serves one Activity. Image and web-page shares first load a bitmap through
 * ImageLoader and send the message only when it is ready. The result comes back to the host
 * Activity, which must pass it to onActivityResult so the stored callback is called.
 */
package com.dorderex.phoenix.book.pub.common.wb;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * 分享至微博：图片、网页。结果经宿主 Activity 的 onActivityResult 转到这里再回调
 */
public class WbSharePresenter {
    private static final String WB_APP_KEY = "YOUR_WB_APP_KEY";
    private static final String WB_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String WB_SCOPE = "";

    private Activity mActivity;
    private IWBAPI mWBAPI;
    private WbShareCallback mWbShareCallback;

    /**
     * 注册微博SDK，同意协议后调用一次
     */
    public static void init(Application application) {
        // Registers with the key, redirect URL and scope in the constants; presenters share only
        // after this has run.
        WBAPIFactory.createWBAPI(application)
                .registerApp(application, new AuthInfo(application, WB_APP_KEY, WB_REDIRECT_URL, WB_SCOPE));
    }

    public WbSharePresenter(Activity activity) {
        mActivity = activity;
        mWBAPI = WBAPIFactory.createWBAPI(activity);
    }

    public void setWbShareCallback(WbShareCallback wbShareCallback) {
        mWbShareCallback = wbShareCallback;
    }

    /**
     * 分享图片到微博
     */
    public void shareImage(String imageUrl) {
        // With Weibo missing, a toast is shown and no image is loaded.
        if (!isWbInstalled()) return;
        // onLoadFailed is not overridden, so a failed load sends nothing and reports nothing.
        ImageLoader.loadShareImage(mActivity, imageUrl, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                WeiboMultiMessage message = new WeiboMultiMessage();
                message.imageObject = new ImageObject();
                message.imageObject.setImageData(resource);
                mWBAPI.shareMessage(mActivity, message, false);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public void shareWebPage(String webUrl, String title, String description, String thumb) {
        shareWebPage(webUrl, title, description, thumb, null);
    }

    /**
     * 分享网页到微博，缩略图加载完成后发送
     *
     * @param weiboContent 微博正文，为空时用 标题 + 链接
     */
    public void shareWebPage(final String webUrl, final String title, final String description, String thumb, final String weiboContent) {
        if (!isWbInstalled()) return;
        ImageLoader.loadShareThumb(mActivity, thumb, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                WebpageObject webpageObject = new WebpageObject();
                // A random UUID gives every share its own identify value.
                webpageObject.identify = UUID.randomUUID().toString();
                webpageObject.title = title;
                webpageObject.description = description;
                webpageObject.actionUrl = webUrl;
                webpageObject.defaultText = title;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The thumbnail is compressed to JPEG at quality 85 into the bytes used for
                // thumbData.
                resource.compress(Bitmap.CompressFormat.JPEG, 85, out);
                webpageObject.thumbData = out.toByteArray();

                WeiboMultiMessage message = new WeiboMultiMessage();
                message.textObject = new TextObject();
                // Null or empty weiboContent falls back to title, a space and the link; e.g. title
                // "A" and link "u" give "A u".
                message.textObject.text = TextUtils.isEmpty(weiboContent) ? title + " " + webUrl : weiboContent;
                message.mediaObject = webpageObject;
                mWBAPI.shareMessage(mActivity, message, false);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Shows the toast itself, so callers only need to return on false.
     */
    private boolean isWbInstalled() {
        if (mWBAPI.isWBAppInstalled()) return true;
        ToastPresenter.show(mActivity, "未安装微博");
        return false;
    }

    /**
     * 宿主 Activity 收到的分享结果转到这里
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the returned intent and the callback set earlier to the SDK, which reports the
        // share outcome.
        mWBAPI.doResultIntent(data, mWbShareCallback);
    }
}
