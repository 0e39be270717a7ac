/*
 * Activity the WeChat SDK opens to deliver a result. Both onCreate and onNewIntent hand the intent
 * to the shared IWXAPI, which calls onReq or onResp on this instance. Login results go to
 * WxEntryPresenter with the auth code and state, share results go to WxSharePresenter, and every
 * path ends in finish(), so the activity never stays on screen.
 */
package com.szcb.gpsy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorderex.phoenix.book.pub.common.wx.WxEntryPresenter;
import com.dorderex.phoenix.book.pub.common.wx.WxPresenter;
import com.dorderex.phoenix.book.pub.common.wx.WxSharePresenter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调入口(登录授权、分享)：把结果转给 WxEntryPresenter / WxSharePresenter 后立即关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWxIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() on the latest delivery when this instance is reused.
        setIntent(intent);
        handleWxIntent(intent);
    }

    private void handleWxIntent(Intent intent) {
        // handleIntent returns false for an intent the SDK cannot handle; no callback follows
        // then, so the activity closes here.
        if (!WxPresenter.getWxApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests are not handled; the activity only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any code other than ERR_OK counts as a failure. For a login, the code and state are
        // still passed on.
        boolean isSuccess = baseResp.errCode == BaseResp.ErrCode.ERR_OK;
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            WxEntryPresenter.loginComplete(this, isSuccess, resp.code, resp.state);
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            WxSharePresenter.shareComplete(this, isSuccess);
        }
        // Any other response type is ignored, but the activity still closes.
        finish();
    }
}
