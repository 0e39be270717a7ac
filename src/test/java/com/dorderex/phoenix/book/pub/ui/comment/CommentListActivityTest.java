/*
 * Opens 红楼梦's detail page directly through the Router and swipes up until the link to all comments
 * appears. It then follows that link and pages through the full list until the oldest comment
 * shows.
 */
package com.dorderex.phoenix.book.pub.ui.comment;

import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** All comments of a book, from its detail page's comment tab when they are more than the tab shows. */
public class CommentListActivityTest extends HostTestBase {

    @Test
    public void listsAllOfABooksComments() {
        Book book = new Book();
        book.mediumId = 101; // 红楼梦: 32 comments of the seed's readers
        book.mediumType = 1;
        Router.gotoBookDetail(startApp(), book, true);
        mHost.settle();
        // Up to twenty swipes bring the comment section's all link into view; the tap after the
        // loop fails if it never appeared.
        for (int i = 0; i < 20 && view(R.id.btn_new_comment_list_all) == null; i++) {
            mHost.swipe(view(R.id.layout_new_comment_list), "up");
        }
        tap(R.id.btn_new_comment_list_all);
        assertTrue(mHost.top() instanceof CommentListActivity);
        String oldest = "看了三遍，每遍都有新的体会。"; // on the second page
        // Swiping up loads the second page; twenty tries bound the loop before the final
        // assertion.
        for (int i = 0; i < 20 && !shows(oldest); i++) {
            mHost.swipe(view(R.id.rv_comment), "up");
            mHost.settle();
        }
        assertTrue(shows(oldest));
    }
}
