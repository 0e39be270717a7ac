/*
 * Holds a book's featured and regular comments, plus whether commenting is enabled.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Comment;

import java.util.List;

/**
 * 获取书籍的评论
 */
public class GetBookDetailCommentListResponse extends BaseResponse {

    public BookDetailCommentListResponse data;

    public boolean isCommentOpen() {
        // Missing data reads as comments closed.
        return data != null && data.flag;
    }

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    /**
     * 返回数据
     */
    public static class BookDetailCommentListResponse {
        public List<Comment> greatCommentList; //精选评论
        public List<Comment> commentList; //普通评论
        public boolean haveMore;
        public String total; //评论个数
        public boolean flag; //是否开启评论

        /**
         * Empty only when both lists are null or empty; haveMore, total and flag are ignored, so a
         * closed comment section can still be non-empty.
         */
        public boolean isEmpty() {
            boolean emptyBest = greatCommentList == null || greatCommentList.isEmpty();
            boolean emptyLatest = commentList == null || commentList.isEmpty();
            return emptyBest && emptyLatest;
        }
    }

}
