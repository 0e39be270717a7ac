/*
 * Opens the headline home from the channels and checks that it lists a suggestion, a column and
 * that column's chapters. It then checks that the column's chapter list holds only that column's
 * items.
 */
package com.dorderex.phoenix.book.pub.ui.headline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** Headlines: the suggestions and columns on their home, and a column's chapters. */
public class HeadlineActivityTest extends HostTestBase {

    @Test
    public void homeShowsColumnsAndOpensAColumnsChapters() {
        openChannels();
        tap("资讯");
        assertTrue(mHost.top() instanceof HeadlineActivity);
        assertTrue(shows("荐书·平凡的世界"));
        assertTrue(shows("每日新闻早知道"));
        assertTrue(shows("今日要闻一"));
        tap(R.id.btn_column_detail); // the column's 全部
        assertTrue(mHost.top() instanceof ColumnListActivity);
        assertTrue(shows("今日要闻三"));
        // A title from another column must not appear here.
        assertFalse(shows("芯片新进展")); // another column's
    }
}
