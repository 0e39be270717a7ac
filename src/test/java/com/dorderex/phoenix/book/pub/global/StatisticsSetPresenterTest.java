/*
 * UI test on HostTestBase. It reads the server's counters for book 102 before acting, signs in,
 * opens the e-book detail page, taps the open button and waits for the reader. It then checks that
 * each counter rose by exactly one. Reading the counters first keeps the test correct even if
 * earlier tests on the same per-JVM server touched that book. Back on the main screen, the me tab
 * shows one history entry.
 */
package com.dorderex.phoenix.book.pub.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.server.PubServer;
import com.dorderex.phoenix.book.pub.ui.book_detail.e.EBookDetailActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.host.main.MainActivity;
import com.koolearn.android.kooreader.KooReader;
import com.szcb.gpsy.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A book's page and the book opened from it report their events, heat, study count and the user's usage history to the server. */
public class StatisticsSetPresenterTest extends HostTestBase {

    @Test
    public void openedBookIsReportedAndKeptInHistory() {
        PubServer server = Host.server();
        int shown = server.marks("app_ebook_detail_exposure", 102), read = server.marks("app_ebook_read_click", 102);
        int heat = server.marks("heat", 102), study = server.marks("study", 102);
        login("13914000180");
        startApp();
        // launch adds FLAG_ACTIVITY_NEW_TASK, as for a page opened from outside the app.
        mHost.launch(new Intent(RuntimeEnvironment.getApplication(), EBookDetailActivity.class).putExtra("mediumId", 102L)); // 史记选读, free
        tap(R.id.btn_open_book);
        // waitFor keeps running the app until the reader is on top, for at most 15 s of wall
        // clock.
        assertTrue(mHost.waitFor(() -> mHost.top() instanceof KooReader));
        assertEquals(shown + 1, server.marks("app_ebook_detail_exposure", 102));
        assertEquals(read + 1, server.marks("app_ebook_read_click", 102));
        assertEquals(heat + 1, server.marks("heat", 102));
        assertEquals(study + 1, server.marks("study", 102));

        // Two backs: out of the reader, then out of the detail page.
        mHost.back();
        mHost.back();
        assertTrue(mHost.top() instanceof MainActivity);
        tap(R.id.btn_tab_me);
        assertEquals("1条", text(R.id.tv_history_count));
    }
}
