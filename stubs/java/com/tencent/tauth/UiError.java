// Stand-in for the Tencent QQ open SDK (com.tencent.tauth.UiError); the SDK is served by no registry, and this
// stand-in reports QQ as not installed.
package com.tencent.tauth;

/**
 * QQ 操作失败的原因。
 */
public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
