/*
 * Carries the headline page's two book lists, advised books and columns. The outer isEmpty is true
 * for null data and otherwise true only when both lists are null or empty, so one non-empty list
 * is enough to count as content.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Book;

import java.util.List;

public class GetHeadlineResponse extends BaseResponse {

    public HeadlineResponse data;

    public boolean isEmpty() {
        if (data == null) {
            return true;
        } else {
            return data.isEmpty();
        }
    }

    public static class HeadlineResponse {
        public List<Book> adviseBookList;
        public List<Book> columnList;

        public boolean isEmpty() {
            boolean adviseBookListEmpty = adviseBookList == null || adviseBookList.isEmpty();
            boolean columnListEmpty = columnList == null || columnList.isEmpty();
            return adviseBookListEmpty && columnListEmpty;
        }


    }

}
