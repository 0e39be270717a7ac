/*
 * Holds one tag's details together with a page of books under it, and checks both when deciding
 * whether the response is empty.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseSubPageResponse;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.Tag;

import java.util.List;

/**
 * 【公共】-【获取某标签下所有书籍列表接口】
 */
public class GetTagBookListResponse extends BaseSubPageResponse {

    public TagBookListInfo data;


    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    /**
     * 标签下所有书籍列表
     */
    public static class TagBookListInfo {

        public Tag subjectArea;// 标签VO

        public List<Book> bookList;


        /**
         * Only a null tag together with a null or empty book list counts as empty, so a tag with
         * no books is still non-empty.
         */
        public boolean isEmpty() {
            return subjectArea == null && (bookList == null || bookList.isEmpty());
        }
    }

}
