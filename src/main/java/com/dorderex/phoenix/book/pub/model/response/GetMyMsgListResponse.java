/*
 * Carries the user's message list in data; the response is empty when the list is null or has no
 * messages.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.UserMsg;

import java.util.List;

/**
 * 【PPM】-【获取我的消息列表】
 */
public class GetMyMsgListResponse extends BaseResponse {

    public List<UserMsg> data;


    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}
