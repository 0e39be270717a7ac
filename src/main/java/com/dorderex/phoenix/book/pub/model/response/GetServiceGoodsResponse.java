/*
 * Carries the list of service goods in data; the response is empty when the list is null or has no
 * entries.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.ServiceGoods;

import java.util.List;

/**
 * 【公共】-【获取商品接口】
 */
public class GetServiceGoodsResponse extends BaseResponse {

    public List<ServiceGoods> data;

    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}
