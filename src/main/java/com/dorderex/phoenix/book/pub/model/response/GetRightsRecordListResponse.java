/*
 * Lists rights-card purchase records, each made of ready-made display strings; the response is
 * empty when the list is null or has no records.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

import java.util.List;

/**
 * 获取 权益购买记录
 */
public class GetRightsRecordListResponse extends BaseResponse {

    public List<RightsRecord> data;

    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    public static class RightsRecord {

        public String buyTime;// 购买时间
        public String goodsValue;// 商品时长
        public String stateName;// 权益状态
        public String typeName;// 电子书会员卡
    }
}
