/*
 * Result of a coupon claim, holding the user info and a receive code.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.User;

/**
 * 领取优惠券返回
 */

public class ReceiveCouponResponse extends BaseResponse {

    public ReceiveCouponInfo data;

    public static class ReceiveCouponInfo{
        /**
         * 领取优惠券相关用户信息
         */
        public User user;

        public int receive;

    }

    public boolean isEmpty() {
        return data == null;
    }

    public boolean isReceiveSuccess(){
        // A claim succeeds only when a payload exists and its receive code is 0; any other code,
        // or no payload, means it failed.
        return !isEmpty() && data.receive == 0;
    }
}
