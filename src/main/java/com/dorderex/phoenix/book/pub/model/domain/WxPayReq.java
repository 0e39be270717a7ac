/*
 * Holds the WeChat Pay parameters the server returns, filled in by Gson. createWxPayReq copies
 * them field by field into the WeChat SDK PayReq that starts the payment.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import com.google.gson.annotations.SerializedName;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 服务端下发的微信支付参数（pay/wxAppPay.do 的 data）
 */
public class WxPayReq {
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * package is a Java keyword, so the JSON key is mapped to packageValue instead.
     */
    @SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
    //订单号，由 WxPayPresenter 写入，随 extData 带回 WXPayEntryActivity
    public String orderId;

    public PayReq createWxPayReq() {
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packageValue;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        // extData carries the order id through the payment round trip.
        req.extData = orderId;
        return req;
    }
}
