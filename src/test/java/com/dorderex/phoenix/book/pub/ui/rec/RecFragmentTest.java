/*
 * Starts the app as a guest on the recommendation tab, checks the header items, then reads the
 * floor adapter's data list directly to count the pages loaded.
 */
package com.dorderex.phoenix.book.pub.ui.rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.model.domain.Publication;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import java.util.List;

import org.junit.Test;

/** The recommendation tab: the server's floors under the header, the next page when scrolled to the end. */
public class RecFragmentTest extends HostTestBase {

    @Test
    public void showsTheServersFeedAndPagesOnAtTheEnd() {
        startApp();
        assertTrue(shows("听荐·人间词话")); // the newest suggestion with audio, in the header
        assertTrue(shows("每日新闻早知道")); // a headline column
        RecyclerView rv = view(R.id.rv_floor);
        // The loop below keeps reading this same list object, so it relies on later pages being
        // appended to it.
        List<?> floors = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        assertEquals(30, floors.size()); // a full first page of the 32 floors (29 books, 3 subjects)
        assertEquals("明朝那些事儿", ((Publication) floors.get(0)).book.name); // hottest first

        // a swipe that meets the banner turning its page is not taken by the list, so swipe on
        for (int i = 0; i < 40 && floors.size() < 32; i++) {
            mHost.swipe(rv, "up");
            mHost.settle();
        }
        assertEquals(32, floors.size());
        assertEquals("心理学入门课", ((Publication) floors.get(31)).book.name);
    }
}
