// Stand-in for the JiGuang one-click carrier sign-in SDK (cn.jiguang.verifysdk.api.AuthPageEventListener); the SDK is served by no registry,
// and this stand-in reports the service as unavailable so the app falls back to phone login.
package cn.jiguang.verifysdk.api;

/**
 * 授权页上的事件（打开、关闭、点击等）。
 */
public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
