/*
 * Signs in, then takes CommentApi through publishing a comment, listing it, replying to it and
 * listing the replies. The test finds its own comment by its content text, since the server
 * assigns the id.
 */
package com.dorderex.phoenix.book.pub.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.model.domain.Comment;
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailCommentListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetCommentListResponse;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A comment is published, listed, replied to, and the reply is listed under it. */
@RunWith(RobolectricTestRunner.class)
public class CommentApiTest extends ServerTestBase {

    private static Comment find(List<Comment> list, String content) {
        // Returns the first comment whose content equals the text, or null; the callers assert
        // that it was found.
        for (Comment c : list) if (content.equals(c.content)) return c;
        return null;
    }

    @Test
    public void commentAndReplyAreListed() {
        login("13900000003");
        CommentApi api = new CommentApi();
        // nanoTime makes the text unique, so find() cannot pick up a comment left on the same
        // server by an earlier run of this test.
        String text = "写得真好 " + System.nanoTime();
        assertTrue(api.addComment(102, text).blockingFirst().state);

        GetBookDetailCommentListResponse list = api.getBookDetailCommentList(102).blockingFirst();
        Comment mine = find(list.data.commentList, text);
        assertNotNull(mine);
        // isMyComment is checked after login() has stored this user.
        assertTrue(mine.isMyComment);

        assertTrue(api.addReply(mine.id, 0, "同感").blockingFirst().state);
        Comment again = find(api.getBookDetailCommentList(102).blockingFirst().data.commentList, text);
        // The reply count and the inline replyList both come with the book's comment listing
        // itself.
        assertEquals(1, again.totalReplyNum);
        assertEquals("同感", again.replyList.get(0).content);

        // The reply listing returns the parent comment and its replies in separate fields.
        GetCommentListResponse replies = api.getReplyList(mine.id, false, 0).blockingFirst();
        assertEquals(text, replies.data.comment.content);
        assertNotNull(find(replies.data.commentReplyList, "同感"));
    }
}
