/*
 * Holds one subject's details together with a page of its books, and checks both when deciding
 * whether the response is empty.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseSubPageResponse;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.Subject;

import java.util.List;

/**
 * 【公共】-【获取某专题下所有书籍列表接口】
 */
public class GetSubjectDetailResponse extends BaseSubPageResponse {

    public SubjectDetailInfo data;


    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    public static class SubjectDetailInfo {
        public Subject specialVo;// 专题VO

        public List<Book> bookList;

        /**
         * Non-empty when either the subject or at least one book is present, so a subject with no
         * books still counts as data.
         */
        public boolean isEmpty() {
            return specialVo == null && (bookList == null || bookList.isEmpty());
        }
    }
}
