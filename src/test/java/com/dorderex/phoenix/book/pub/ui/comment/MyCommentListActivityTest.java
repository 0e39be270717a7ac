/*
 * commentReplyAndOpenMyComments signs in, comments on 解读《原则》, replies to that comment, returns to
 * the main screen and opens 我的评论 from the Me tab; each test passes its own account and texts. The
 * first test checks how a reply shows together with its parent, then follows the reply list. The
 * second deletes the parent and checks that the reply remains with the parent marked as deleted.
 */
package com.dorderex.phoenix.book.pub.ui.comment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** My comments (Me → 我的评论): a comment with its reply, the reply list it opens, and a deleted parent. */
public class MyCommentListActivityTest extends HostTestBase {

    /** Comments on the book, replies to that comment, and opens my comments from the Me tab. */
    private void commentReplyAndOpenMyComments(String phone, String comment, String reply) {
        login(phone);
        startApp();
        openFromSearch("解读《原则》");
        mHost.swipe(view(R.id.vp_content), "left"); // to the comment tab
        mHost.settle();
        tap(view(R.id.btn_add_first_comment) != null ? R.id.btn_add_first_comment : R.id.btn_add_comment);
        ((EditText) view(R.id.et_content)).setText(comment);
        tap(R.id.btn_publish);
        // Tapping the new comment opens the box again for a reply to it.
        tap(comment);
        ((EditText) view(R.id.et_content)).setText(reply);
        tap(R.id.btn_publish);
        // Three backs leave the detail page and the screens under it so the Me tab is reachable.
        mHost.back();
        mHost.back();
        mHost.back();
        tap(R.id.btn_tab_me);
        tap(R.id.btn_comment);
        assertTrue(mHost.top() instanceof MyCommentListActivity);
    }

    @Test
    public void myCommentsShowTheReplyWithItsParentAndOpenTheReplyList() {
        commentReplyAndOpenMyComments("13900001311", "原则要写下来", "写下来才会照做");
        assertTrue(shows("回复@读者1311写下来才会照做"));
        assertTrue(shows("读者1311：原则要写下来"));
        tap("查看全部回复");
        assertTrue(mHost.top() instanceof ReplyListActivity);
        assertTrue(shows("原则要写下来"));
        assertTrue(shows("写下来才会照做"));
    }

    @Test
    public void aDeletedParentShowsAsDeleted() {
        commentReplyAndOpenMyComments("13900001312", "极度透明", "很难做到");
        tap(R.id.btn_action); // 更多 on the comment, the older of the two
        tap("删除");
        assertFalse(shows("极度透明"));
        assertTrue(shows("回复@读者1312很难做到"));
        assertTrue(shows("内容已删除"));
    }
}
