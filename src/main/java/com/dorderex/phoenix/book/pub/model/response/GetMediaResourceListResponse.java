/*
 * Carries a list of media resource strings in data; the response is empty when the list is null or
 * holds no entries.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

import java.util.List;

/**
 * 【公共】-【第二套配置】-【获取多媒体资源接口】
 */
public class GetMediaResourceListResponse extends BaseResponse {

    public List<String> data;


    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}
