/*
 * Holds the order created for payment; the response counts as empty when data is missing or its
 * orderCode is null or empty, so a non-empty response always has an order code.
 */
package com.dorderex.phoenix.book.pub.model.response;

import android.text.TextUtils;

import com.dorderex.phoenix.book.pub.base.BaseSubPageResponse;

/**
 * 生成订单给支付用
 */
public class CreateOrderForPayResponse extends BaseSubPageResponse {

    public OrderInfo data;

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    /**
     * 返回数据
     */
    public static class OrderInfo {

        public String orderCode;

        public boolean isEmpty() {
            return TextUtils.isEmpty(orderCode);
        }
    }
}
