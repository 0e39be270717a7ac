/*
 * Wraps a WxPayReq payload from the server and reports itself empty when no data was returned.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.WxPayReq;

public class GetWxPayReqResponse extends BaseResponse {
    public WxPayReq data;

    public boolean isEmpty() {
        return null == data;
    }
}
