/*
 * Wraps the user's coin balance, sent as a string such as "0.00"; the response is empty when data
 * is null or its balance is blank.
 */
package com.dorderex.phoenix.book.pub.model.response;

import android.text.TextUtils;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 【PPM】-【获取我的小鸟币信息】
 */
public class GetMyCoinsResponse extends BaseResponse {


    /**
     * {
     * "success": true,
     * "errorSn": "",
     * "msg": null,
     * "data": {
     * "balance": "0.00"
     * }
     * }
     */


    public CoinsInfo data;



    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    /**
     * 小鸟币信息
     */
    public static class CoinsInfo {

        public String balance;// 可用于APP购买书籍的小鸟币

        /**
         * Only a null or zero-length string counts as empty, so a balance of "0.00" is still
         * non-empty.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(balance);
        }
    }

}
