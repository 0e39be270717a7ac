// Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent); the SDK is served by no registry, and this
// stand-in reports QQ as not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * QQ 开放平台的入口。这里没有 QQ：分享不会发出，以“QQ 未安装”回调 onError；
 * 也就没有 QQ 返回的结果要处理。
 */
public class Tencent {

    /** QQ 未安装的错误码 */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private static boolean sPermissionGranted;

    private Tencent() {
    }

    /**
     * 用户是否已同意隐私授权；未同意时不建实例。
     */
    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        // The appId, context and authorities arguments are ignored in this stub, unlike the real
        // SDK, which ties the instance it returns to the app id given.
        return sPermissionGranted ? new Tencent() : null;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ未安装", null));
        }
    }

    /**
     * 没有发出过 QQ 请求，所以没有哪个结果是 QQ 的，返回 false。
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
