// Stand-in for the JiGuang one-click carrier sign-in SDK (cn.jiguang.verifysdk.api.RequestCallback); the SDK is served by no registry,
// and this stand-in reports the service as unavailable so the app falls back to phone login.
package cn.jiguang.verifysdk.api;

/**
 * 初始化等请求的结果：结果码和结果内容。
 */
public interface RequestCallback<T> {
    void onResult(int code, T result);
}
