/*
 * Carries the order list in data; the response is empty when the list is null or contains no
 * orders.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Order;

import java.util.List;

/**
 * 【PPM】-【获取订单列表】-【公共】
 */
public class GetOrderListResponse extends BaseResponse {

    public List<Order> data;


    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}
