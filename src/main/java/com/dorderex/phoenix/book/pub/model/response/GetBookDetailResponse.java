/*
 * Holds one book's detail; isEmpty tests only whether the Book object is present.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseSubPageResponse;
import com.dorderex.phoenix.book.pub.model.domain.Book;

/**
 * 获取书籍详情
 */
public class GetBookDetailResponse extends BaseSubPageResponse {

    public Book data;

    public boolean isEmpty() {
        return data == null;
    }

}
