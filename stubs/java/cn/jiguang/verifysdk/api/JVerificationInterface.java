// Stand-in for the JiGuang one-click carrier sign-in SDK (cn.jiguang.verifysdk.api.JVerificationInterface); the SDK is served by no registry,
// and this stand-in reports the service as unavailable so the app falls back to phone login.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.util.Log;

/**
 * 一键登录的入口。运营商的取号服务在这里不可用：初始化失败，不能一键登录，
 * 预取号和授权都以失败码和说明回调，也不会打开授权页。
 */
public class JVerificationInterface {

    /** 服务不可用的结果码 */
    public static final int CODE_UNAVAILABLE = -1;
    private static final String MSG_UNAVAILABLE = "一键登录服务不可用";

    private static boolean sDebugMode;
    private static boolean sInitSuccess;
    private static JVerifyUIConfig sUIConfig;

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    public static void init(Context context, RequestCallback<String> callback) {
        sInitSuccess = false;
        if (sDebugMode) {
            Log.d("JVerificationInterface", "init: " + MSG_UNAVAILABLE);
        }
        if (callback != null) {
            callback.onResult(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
        }
    }

    public static boolean isInitSuccess() {
        return sInitSuccess;
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        if (listener != null) {
            listener.onResult(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
        }
    }

    /**
     * The config is only kept. The SDK applies it to its authorization page, which this stub never
     * opens, so the app's settings have no effect here.
     */
    public static void setCustomUIWithConfig(JVerifyUIConfig uiConfig) {
        sUIConfig = uiConfig;
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener, AuthPageEventListener eventListener) {
        if (listener != null) {
            listener.onResult(CODE_UNAVAILABLE, MSG_UNAVAILABLE, null);
        }
    }

    /**
     * 没有打开过授权页，所以没有要关闭的。
     */
    public static void dismissLoginAuthActivity() {
    }
}
