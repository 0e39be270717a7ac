/*
 * Carries search input suggestions as a book list; the response is empty when the list is null or
 * has none.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Book;

import java.util.List;

/**
 * 【PPM】-【搜索-输入建议】
 */
public class GetSuggestListResponse extends BaseResponse {


    public List<Book> data;


    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}
