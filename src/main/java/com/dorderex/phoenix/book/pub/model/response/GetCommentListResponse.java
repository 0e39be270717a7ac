/*
 * Wraps one page of comment results and derives paging cursors from it. isEmpty, hasMore and both
 * last-item getters all go through CommentListResponse.isEmpty first, so a null data or three
 * empty lists give false for hasMore and -1 for both cursors.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Comment;

import java.util.List;

public class GetCommentListResponse extends BaseResponse {

    public CommentListResponse data;

    public boolean isEmpty() {
        if (data == null) {
            return true;
        } else {
            return data.isEmpty();
        }
    }

    /**
     * haveMore is only trusted when some list has items; a server flag of true with every list
     * empty still gives false.
     */
    public boolean hasMore() {
        boolean result = false;
        if (!isEmpty()) {
            result = data.haveMore;
        }
        return result;
    }

    /**
     * Takes the id of the last item from the first non-empty list, checked in the order
     * commentList, commentReplyList, myComments; e.g. commentList empty and commentReplyList ids
     * [5, 9] gives 9. Returns -1 when none of them has items.
     */
    public long getLastCommentId() {
        long id = -1;
        if (!isEmpty()) {
            if (data.commentList != null && !data.commentList.isEmpty()) {
                Comment comment = data.commentList.get(data.commentList.size() - 1);
                id = comment.id;
            } else if (data.commentReplyList != null && !data.commentReplyList.isEmpty()) {
                Comment comment = data.commentReplyList.get(data.commentReplyList.size() - 1);
                id = comment.id;
            } else if (data.myComments != null && !data.myComments.isEmpty()) {
                Comment comment = data.myComments.get(data.myComments.size() - 1);
                id = comment.id;
            }

        }
        return id;
    }

    /**
     * Reads only myComments, so -1 comes back whenever that list is null or empty, even if the
     * other lists have items.
     */
    public int getLastCommentOrderType() {
        int orderType = -1;
        if (!isEmpty()) {
            if (data.myComments != null && !data.myComments.isEmpty()) {
                Comment comment = data.myComments.get(data.myComments.size() - 1);
                orderType = comment.orderType;
            }

        }
        return orderType;
    }

    public static class CommentListResponse {
        public Comment comment;
        public List<Comment> commentList;
        public List<Comment> commentReplyList;
        public List<Comment> myComments;
        public String total;
        public boolean haveMore;

        /**
         * The single comment field and total are not checked; emptiness depends only on the three
         * lists.
         */
        public boolean isEmpty() {
            boolean commentListEmpty = commentList == null || commentList.isEmpty();
            boolean commentReplyListEmpty = commentReplyList == null || commentReplyList.isEmpty();
            boolean myCommentsEmpty = myComments == null || myComments.isEmpty();

            return commentListEmpty && commentReplyListEmpty && myCommentsEmpty;
        }
    }
}
