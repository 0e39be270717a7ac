// Stand-in for the JiGuang one-click carrier sign-in SDK (cn.jiguang.verifysdk.api.VerifyListener); the SDK is served by no registry,
// and this stand-in reports the service as unavailable so the app falls back to phone login.
package cn.jiguang.verifysdk.api;

/**
 * 一键登录授权的结果：结果码、登录 token（失败时是说明）和运营商。
 */
public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
