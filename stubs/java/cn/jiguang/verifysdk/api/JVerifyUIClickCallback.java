// Stand-in for the JiGuang one-click carrier sign-in SDK (cn.jiguang.verifysdk.api.JVerifyUIClickCallback); the SDK is served by no registry,
// and this stand-in reports the service as unavailable so the app falls back to phone login.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

/**
 * 授权页上自定义控件的点击。
 */
public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
