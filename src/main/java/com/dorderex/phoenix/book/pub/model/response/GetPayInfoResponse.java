/*
 * Holds a book's normal price, VIP price and a flag saying whether the VIP price applies.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseSubPageResponse;

/**
 * 【公共】-【增加支持VIP会员价金额】
 */
public class GetPayInfoResponse extends BaseSubPageResponse {

    public PayInfoForBook data;


    @Override
    public boolean isEmpty() {
        return data == null;
    }

    public static class PayInfoForBook {

        public String price;// 非VIP用户购买价格
        public String vipPrice;// VIP会员购买价格
        /**
         * Starts at 1 (VIP price supported), so an object stays at that value until something sets
         * it to 0.
         */
        public int vipSaleSetting = 1;// 0:不支持会员价 1:支持会员价
    }

}
