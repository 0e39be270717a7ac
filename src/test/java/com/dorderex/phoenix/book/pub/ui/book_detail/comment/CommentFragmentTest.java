package com.dorderex.phoenix.book.pub.ui.book_detail.comment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** A detail page's comment tab: the publish dialog takes a comment of two characters or more. */
public class CommentFragmentTest extends HostTestBase {

    @Test
    public void publishButtonRefusesOneCharacter() {
        login("13900000091");
        Book book = new Book();
        book.mediumId = 101; // 红楼梦, an e-book
        book.mediumType = 1;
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
}
