/*
 * Carries a page of publications in data; the response is empty when the list is null or has no
 * entries.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseSubPageResponse;
import com.dorderex.phoenix.book.pub.model.domain.Publication;

import java.util.List;

/**
 * 【公共】-【公共】-【获取我的关注接口】
 */
public class GetPublicationListResponse extends BaseSubPageResponse {

    public List<Publication> data;

    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}
