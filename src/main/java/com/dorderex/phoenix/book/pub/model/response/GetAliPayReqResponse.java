/*
 * Carries the payment request parameters as one string; a null or empty string counts as empty.
 */
package com.dorderex.phoenix.book.pub.model.response;

import android.text.TextUtils;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 阿里支付请求参数
 */
public class GetAliPayReqResponse extends BaseResponse {

    public String data;

    public boolean isEmpty() {
        return TextUtils.isEmpty(data);
    }
}
