/*
 * Carries a single boolean result in data for the VIP discount check.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 校验是否有VIP优惠
 */
public class CheckHasVipDiscountResponse extends BaseResponse {

    public boolean data;

}
