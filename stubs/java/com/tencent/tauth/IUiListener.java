// Stand-in for the Tencent QQ open SDK (com.tencent.tauth.IUiListener); the SDK is served by no registry, and this
// stand-in reports QQ as not installed.
package com.tencent.tauth;

/**
 * QQ 操作的结果回调。
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
