/*
 * Holds a list of books; the response counts as empty for a null list and for a list with no
 * items.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseSubPageResponse;
import com.dorderex.phoenix.book.pub.model.domain.Book;

import java.util.List;

/**
 * 获取图书列表
 */
public class GetBookListResponse extends BaseSubPageResponse {

    public List<Book> data;

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}
