/*
 * Wraps a single long payload with no isEmpty check, so a value that was never set reads as 0.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

public class GetDiscountActiveTimeRemainingResponse extends BaseResponse {

    /**
     * 限时折扣活动剩余时间,单位s
     */
    public long data;

}
