/*
 * Drives a detail page's comment tab through two helpers: openComments, which reaches the tab with
 * one left swipe from the introduction, and publish, which opens the comment box by whichever add
 * entry is present and sends its text. Each test signs in with a fresh account and uses a
 * different book, so each starts from that book's own comment list. The report test switches
 * accounts mid-way to act on a comment it did not write.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.login.LoginActivity;
import com.szcb.gpsy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The comment tab of a detail page: publish (two characters or more), reply, like, delete and report a comment, and sign-in first; each test on a book of its own. */
public class CommentFragmentTest extends HostTestBase {

    /** Starts the app, opens the book's page and swipes from its introduction to the comment tab. */
    private void openComments(String book) {
        startApp();
        openFromSearch(book);
        // Only one left swipe is made, so the books used here are expected to have the comment tab
        // right after the introduction.
        mHost.swipe(view(R.id.vp_content), "left");
        mHost.settle();
    }

    private void publish(String text) {
        // The tab offers either btn_add_first_comment or btn_add_comment; the one that exists is
        // tapped.
        tap(view(R.id.btn_add_first_comment) != null ? R.id.btn_add_first_comment : R.id.btn_add_comment);
        ((EditText) view(R.id.et_content)).setText(text);
        tap(R.id.btn_publish);
    }

    @Test
    public void publishButtonRefusesOneCharacter() {
        login("13900000091");
        Book book = new Book();
        book.mediumId = 101; // 红楼梦, an e-book
        book.mediumType = 1;
        // Opens the page directly with a Book that carries only its id and type, using the
        // activity startApp returns as the context; book 101 already has comments, so
        // btn_add_comment is the entry tapped below.
        Router.gotoBookDetail(startApp(), book, true);
        mHost.settle();
        tap(R.id.btn_add_comment);
        EditText content = view(R.id.et_content);
        content.setText("好");
        tap(R.id.btn_publish);
        assertTrue(content.isShown()); // nothing sent: the dialog stays
        content.setText("好书");
        tap(R.id.btn_publish);
        assertFalse(content.isShown());
        assertTrue(shows("好书"));
    }

    @Test
    public void commentingSignedOutLeadsToSignIn() {
        openComments("明朝那些事儿");
        tap(view(R.id.btn_add_first_comment) != null ? R.id.btn_add_first_comment : R.id.btn_add_comment);
        assertTrue(mHost.top() instanceof LoginActivity);
    }

    @Test
    public void replyShowsUnderTheComment() {
        login("13900001302");
        openComments("三国演义");
        publish("桃园结义写得好");
        // Tapping the published comment's text opens the box again, now as a reply to that
        // comment.
        tap("桃园结义写得好");
        ((EditText) view(R.id.et_content)).setText("同感");
        tap(R.id.btn_publish);
        assertTrue(shows("同感"));
    }

    @Test
    public void likeCountsAndUnlikeTakesItBack() {
        login("13900001303");
        openComments("傲慢与偏见（双语）");
        publish("双语朗读很清楚");
        // The like button's reference is kept across taps; its text is the count, 1 after liking
        // and empty once the like is taken back.
        TextView like = view(R.id.btn_like);
        tap(R.id.btn_like);
        assertEquals("1", like.getText().toString());
        tap(R.id.btn_like);
        assertEquals("", like.getText().toString());
    }

    @Test
    public void deletingACommentLowersTheCount() {
        login("13900001304");
        openComments("解读《活着》");
        publish("第一条");
        publish("第二条");
        assertTrue(shows("(2)评论(2)"));
        tap(R.id.btn_action); // 更多 on the newest
        tap("删除");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shows("(1)评论(1)"));
        assertFalse(shows("第二条"));
    }

    @Test
    public void reportingTheSameCommentTwiceIsRefused() {
        login("13900001305");
        openComments("解读《围城》");
        publish("城里城外");
        // Signing in as a second account, then backing out and tapping the book again, reloads the
        // page as that reader sees it.
        login("13900001306"); // another reader opens the page
        mHost.back();
        tap("解读《围城》");
        mHost.swipe(view(R.id.vp_content), "left");
        mHost.settle();
        assertFalse(shows("我的"));
        tap(R.id.btn_action);
        tap("举报");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        tap(R.id.btn_action);
        tap("举报");
        assertEquals("已举报过该内容", ShadowToast.getTextOfLatestToast());
    }
}
