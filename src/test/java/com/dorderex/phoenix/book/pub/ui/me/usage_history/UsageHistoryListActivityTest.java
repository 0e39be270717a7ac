/*
 * Marks a book as opened through MarkLeftPresenter, then checks that the Me tab counts one history
 * entry and that the history list it opens shows that book.
 */
package com.dorderex.phoenix.book.pub.ui.me.usage_history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.global.MarkLeftPresenter;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** Me's usage history: what the user opened, counted on the Me tab and listed. */
public class UsageHistoryListActivityTest extends HostTestBase {

    @Test
    public void listsWhatWasOpened() {
        login("13914000070");
        startApp();
        MarkLeftPresenter.markLeft(201); // as opening a book does
        tap(R.id.btn_tab_me);
        assertEquals("1条", text(R.id.tv_history_count));
        // The list is opened from the same Me tab entry whose count was just read.
        tap(R.id.btn_history);
        assertTrue(mHost.top() instanceof UsageHistoryListActivity);
        assertTrue(shows("三国演义"));
    }
}
