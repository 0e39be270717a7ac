/*
 * Carries a page of subjects in data; the response is empty when the list is null or has no
 * entries.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseSubPageResponse;
import com.dorderex.phoenix.book.pub.model.domain.Subject;

import java.util.List;

/**
 * 【公共】-【获取专题列表接口】
 */
public class GetSubjectListResponse extends BaseSubPageResponse {

    public List<Subject> data;

    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}
