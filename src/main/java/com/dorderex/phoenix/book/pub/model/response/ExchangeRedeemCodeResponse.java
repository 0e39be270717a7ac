/*
 * Describes what a redeem code was exchanged for.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 兑换兑换码
 */
public class ExchangeRedeemCodeResponse extends BaseResponse {

    public RedeemCodeInfo data;

    public boolean isEmpty() {
        return data == null;
    }

    public int getGoodsType() {
        // Returns -1 when there is no data, so callers can test the goods type without a null
        // check; 7 marks e-book rights.
        return data == null ? -1 : data.goodsType;
    }

    /**
     * 兑换兑换码信息
     */
    public static class RedeemCodeInfo {
        public String goodsName;
        public int goodsType; //7:电子书权益

        public boolean isEBookRights() {
            return goodsType == 7;
        }
    }
}
