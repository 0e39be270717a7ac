/*
 * Holds the list of book categories; isEmpty is true for a null list as well as an empty one.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Category;

import java.util.List;

/**
 * 获取图书分类列表
 */
public class GetBookCategoryListResponse extends BaseResponse {

    public List<Category> data;

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}
