/*
 * Turns the order status string in data into four yes/no checks, each comparing a fixed code
 * against data.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 【PPM】-【获取订单状态】-【公共】
 */
public class GetOrderStatusResponse extends BaseResponse {

    /**
     * 2 支付成功 1 待支付 3 已取消 4 支付失败
     */
    public String data;

    private static final String PAY_SUCCESS = "2";
    private static final String PAY_WAIT = "1";
    private static final String PAY_CANCEL = "3";
    private static final String PAY_FAIL = "4";

    /**
     * The constant is on the left of equals, so a null data returns false instead of throwing; a
     * null or unknown status makes all four checks false.
     */
    public boolean isSuccess() {
        return PAY_SUCCESS.equals(data);
    }

    public boolean isCancel() {
        return PAY_CANCEL.equals(data); // 已取消
    }

    public boolean isFail() {
        return PAY_FAIL.equals(data);  // 支付失败
    }

    public boolean isIng() {
        return PAY_WAIT.equals(data); // 待支付
    }
}
