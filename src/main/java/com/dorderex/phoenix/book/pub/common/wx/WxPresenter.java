/*
 * Builds a new WeChat API handle bound to the application context and registers the app id on
 * every call; both the pay and share presenters use it.
 */
package com.dorderex.phoenix.book.pub.common.wx;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信API
 */
public class WxPresenter {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static IWXAPI getWxApi() {
        IWXAPI api = WXAPIFactory.createWXAPI(PubApplication.getApp(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        return api;
    }
}
