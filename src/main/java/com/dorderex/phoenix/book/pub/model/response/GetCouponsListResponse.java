/*
 * Holds the coupon list from the response; isEmpty treats a null list the same as a list with no
 * coupons.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Coupon;

import java.util.List;

public class GetCouponsListResponse extends BaseResponse {

    public List<Coupon> data;

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}
