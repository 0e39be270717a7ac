/*
 * Wraps a single manuscript in data; isEmpty checks only for null, so a manuscript object with
 * blank fields still counts as present.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Manuscript;

/**
 * 【我写】书籍详情
 */
public class GetManuscriptResponse extends BaseResponse {

    public Manuscript data;


    @Override
    public boolean isEmpty() {
        return data == null;
    }
}
