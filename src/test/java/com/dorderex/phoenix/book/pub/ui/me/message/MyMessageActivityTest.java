/*
 * Checks that the Me tab's unread badge counts the server's three messages, that the message list
 * shows them, and that returning from the list leaves no badge.
 */
package com.dorderex.phoenix.book.pub.ui.me.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** Me's messages: the unread badge counts the server's messages until they are read in the list. */
public class MyMessageActivityTest extends HostTestBase {

    @Test
    public void readingTheMessagesClearsTheBadge() {
        login("13914000040");
        startApp();
        tap(R.id.btn_tab_me);
        assertEquals("3", text(R.id.tv_message_count));
        tap(R.id.btn_message);
        assertTrue(mHost.top() instanceof MyMessageActivity);
        assertTrue(shows("六月读书节"));
        assertTrue(shows("欢迎使用"));
        mHost.back();
        // view returning null means the badge is gone from the screen entirely, not just showing
        // zero or blank text.
        assertNull(view(R.id.tv_message_count));
    }
}
