package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 【PPM】-【主动获取我的消息数量】
 */
public class GetMsgCountResponse extends BaseResponse {


    /**
     * {
     * "success": true,
     * "errorSn": "",
     * "msg": null,
     * "data": 0
     * }
     */

    public int data;



}
