/*
 * Reuses the parent's intent handling but replaces onResp. Only a PayResp is passed on, with
 * success meaning ERR_OK and extData given as it came, and the activity closes for every response
 * type.
 */
package com.szcb.gpsy.wxapi;

import com.dorderex.phoenix.book.pub.common.wx.WxPayPresenter;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * 微信支付回调入口：把支付结果(订单号在 extData 中)转给 WxPayPresenter 后立即关闭；
 * 接收回调的方式与 WXEntryActivity 相同
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof PayResp) {
            WxPayPresenter.payComplete(this, baseResp.errCode == BaseResp.ErrCode.ERR_OK, ((PayResp) baseResp).extData);
        }
        finish();
    }
}
