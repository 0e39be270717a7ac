/*
 * A headless fragment that sends image or web page messages to WeChat and passes the outcome to a
 * one-shot callback. shareImage and shareWebPage store the scene and callback and check that the
 * app is installed. They then load a bitmap asynchronously and send a SendMessageToWX request once
 * it is ready, with the scene mapped from ShareScene. The outcome arrives as a local broadcast
 * from shareComplete. The fragment's receiver handles it, registered when the host activity is
 * created and unregistered on destroy. The fragment must be attached first, because image loading
 * uses its context.
 */
package com.dorderex.phoenix.book.pub.common.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.L;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.szcb.gpsy.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 管控微信分享：提供微信分享及结果
 */
public class WxSharePresenter extends Fragment {
    private static final String TAG = "WxSharePresenter";
    private static final String WX_SHARE = "WX_SHARE";
    private static final String SHARE_SUCCESS = "shareSuccess";
    private static final String TRANSACTION_TEXT = "text";
    private static final String TRANSACTION_IMAGE = "image";
    private static final String TRANSACTION_WEB_PAGE = "webpage";
    private static final String TRANSACTION_MUSIC = "music";
    private static final String TRANSACTION_VIDEO = "video";
    private static final String TRANSACTION_FILE = "file";
    private BaseFragment mParentFragment;
    /**
     * Each share call overwrites this with its argument before getWxShareScene reads it.
     */
    private ShareScene mShareScene = ShareScene.FRIENDS;
    /**
     * Rebuilt by each share call. The load callbacks read this field when they fire, so they send
     * whichever message the most recent share call built.
     */
    private WXMediaMessage mWXMediaMessage;
    private WxShareCallback mWxShareCallback;
    private IntentFilter mIntentFilter;

    public void addToActivity(BaseActivity baseActivity) {
        if (baseActivity != null) {
            baseActivity.getSupportFragmentManager().beginTransaction().add(this, TAG).commitNowAllowingStateLoss();
        }
    }

    public void addToActivity(BaseActivity baseActivity, String tag) {
        if (baseActivity != null) {
            // The tag overload lets several share presenters be attached to one activity under
            // different tags.
            baseActivity.getSupportFragmentManager().beginTransaction().add(this, tag).commitNowAllowingStateLoss();
        }
    }

    public void addToFragment(BaseFragment baseFragment) {
        if (baseFragment != null) {
            mParentFragment = baseFragment;
            // Added as a child, so it is destroyed with the parent fragment, which also
            // unregisters the receiver.
            baseFragment.getChildFragmentManager().beginTransaction().add(this, TAG).commitNowAllowingStateLoss();
        }
    }

    /**
     * Unlike the pay broadcast this one has no request id, so every attached share presenter
     * receives it and reports it to its own pending callback, if any.
     */
    public static void shareComplete(Context context, boolean isShareSuccess) {
        Intent intent = new Intent(WX_SHARE);
        intent.putExtra(SHARE_SUCCESS, isShareSuccess);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 分享图片到微信
     */
    public void shareImage(String imagePath, ShareScene shareScene, WxShareCallback wxShareCallback) {
        mShareScene = shareScene;
        mWxShareCallback = wxShareCallback;
        // A new API handle is built for this check and another for each send.
        if (WxPresenter.getWxApi().isWXAppInstalled()) {
            buildMediaMessage(imagePath);
        } else {
            ToastPresenter.show(PubApplication.getApp(), R.string.toast_wx_share_not_install);
        }
    }

    /**
     * 分享网页到微信
     */
    public void shareWebPage(String webUrl, String title, String description, String thumb, ShareScene shareScene, WxShareCallback wxShareCallback) {
        mShareScene = shareScene;
        mWxShareCallback = wxShareCallback;
        if (WxPresenter.getWxApi().isWXAppInstalled()) {
            buildMediaMessage(new WXWebpageObject(webUrl), title, description, thumb);
        } else {
            ToastPresenter.show(PubApplication.getApp(), R.string.toast_wx_share_not_install);
        }
    }


    /**
     * 分享图片到微信
     */
    private void buildMediaMessage(String imagePath) {
        mWXMediaMessage = new WXMediaMessage();
        ImageLoader.loadShareImage(getContext(), imagePath, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                mWXMediaMessage.mediaObject = new WXImageObject(resource);
                // The full bitmap is set first and then replaced by the scaled copy, so only the
                // 120x120 copy goes out as the thumbnail.
                mWXMediaMessage.setThumbImage(resource);
                // Scaling ignores aspect ratio: an 800x400 image becomes a 120x120 thumbnail,
                // squeezed horizontally.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(resource, 120, 120, true);
                mWXMediaMessage.setThumbImage(thumbBmp);
                SendMessageToWX.Req req = buildSendReq(TRANSACTION_IMAGE);
                WxPresenter.getWxApi().sendReq(req);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * 分享网页到微信
     */
    private void buildMediaMessage(WXMediaMessage.IMediaObject mediaObject, String title, String description, String thumb) {
        mWXMediaMessage = new WXMediaMessage();
        // The media object, title and description are set before the thumbnail load starts, so
        // both load outcomes send a complete message.
        mWXMediaMessage.mediaObject = mediaObject;
        mWXMediaMessage.title = title;
        mWXMediaMessage.description = description;
        // The web page is sent once the thumbnail loads; if the thumbnail fails, it is sent
        // without a thumbnail.
        ImageLoader.loadShareThumb(getContext(), thumb, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                mWXMediaMessage.setThumbImage(resource);
                SendMessageToWX.Req req = buildSendReq(TRANSACTION_WEB_PAGE);
                WxPresenter.getWxApi().sendReq(req);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // Same request as the success path, but the message carries no thumbnail.
                SendMessageToWX.Req req = buildSendReq(TRANSACTION_WEB_PAGE);
                WxPresenter.getWxApi().sendReq(req);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * 组织发送到微信的数据
     */
    private SendMessageToWX.Req buildSendReq(String transaction) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = mWXMediaMessage;
        // Example: the web page prefix at a clock of 12345 ms gives the transaction
        // "webpage12345".
        req.transaction = buildTransaction(transaction);
        req.scene = getWxShareScene();
        return req;
    }

    /**
     * 标识一个全局唯一的请求
     */
    private String buildTransaction(String type) {
        // An empty or null type gives only the millisecond timestamp, and two requests with the
        // same type in the same millisecond get the same id.
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 获取分享的场景
     */
    private int getWxShareScene() {
        int wxShareScene;
        // FRIENDS maps to the chat session scene, FRIENDS_CIRCLE to the timeline and FAVOURITE to
        // favorites; the comparison is by enum identity.
        if (ShareScene.FRIENDS == mShareScene) {
            wxShareScene = SendMessageToWX.Req.WXSceneSession;
        } else if (ShareScene.FRIENDS_CIRCLE == mShareScene) {
            wxShareScene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (ShareScene.FAVOURITE == mShareScene) {
            wxShareScene = SendMessageToWX.Req.WXSceneFavorite;
        } else {
            throw new IllegalArgumentException("非法参数: 不识别的ShareType -> " + mShareScene.name());
        }
        return wxShareScene;
    }

    public enum ShareScene {
        FRIENDS,                // 好友
        FRIENDS_CIRCLE,         // 朋友圈
        FAVOURITE               // 微信收藏
    }

    public interface WxShareCallback {
        /**
         * Also called for any broadcast whose success extra is false or missing.
         */
        void onShareCancel();

        void onShareSuccess();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 注册分享结果的receiver
        registerWxShareReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消注册分享结果的receiver
        unregisterWxShareReceiver();
    }

    /**
     * 注册微信分享结果的receiver
     */
    private void registerWxShareReceiver() {
        if (mWxShareReceiver == null) {
            return;
        }
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(WX_SHARE);
        }
        // Broadcasts sent before this registration, or after onDestroy unregisters, are not
        // delivered to this fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mWxShareReceiver, mIntentFilter);
    }

    /**
     * 取消注册微信分享结果的receiver
     */
    private void unregisterWxShareReceiver() {
        if (mWxShareReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mWxShareReceiver);
        }
    }

    /**
     * 微信分享结果的receiver
     */
    private BroadcastReceiver mWxShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && WX_SHARE.equals(intent.getAction())) {
                // A missing extra reads as false, which is reported as a cancel.
                boolean isShareSuccess = intent.getBooleanExtra(SHARE_SUCCESS, false);
                L.w(TAG, "微信分享返回isShareSuccess----->" + isShareSuccess);
                if (mWxShareCallback == null) {
                    return;
                }
                // The callback is copied to a local and the field is cleared before it is called.
                // This way each callback fires at most once, and one that starts a new share can
                // install its own callback without it being wiped.
                WxShareCallback callback = mWxShareCallback;
                mWxShareCallback = null;
                if (isShareSuccess) {
                    callback.onShareSuccess();
                } else {
                    callback.onShareCancel();
                }
            }
        }
    };
}
