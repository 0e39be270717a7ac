// Stand-in for the JiGuang one-click carrier sign-in SDK (cn.jiguang.verifysdk.api.PreLoginListener); the SDK is served by no registry,
// and this stand-in reports the service as unavailable so the app falls back to phone login.
package cn.jiguang.verifysdk.api;

/**
 * 预取号的结果：结果码和说明。
 */
public interface PreLoginListener {
    void onResult(int code, String content);
}
