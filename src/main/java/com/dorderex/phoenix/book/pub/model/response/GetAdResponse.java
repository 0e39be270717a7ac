/*
 * Wraps one advertisement; isEmpty is true only when no Ad object came back.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Ad;

/**
 * 获取广告
 */
public class GetAdResponse extends BaseResponse {

    public Ad data;

    public boolean isEmpty() {
        return data == null;
    }

}
