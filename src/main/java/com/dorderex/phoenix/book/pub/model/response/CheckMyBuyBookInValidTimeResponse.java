/*
 * Carries a single boolean result in data for the purchased-book validity check.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 检查我的购买图书是否过期
 */
public class CheckMyBuyBookInValidTimeResponse extends BaseResponse {

    public boolean data;
}
