/*
 * Starts the app and turns the feed's banner back to its last page. Once that page has come to
 * rest, it clicks it and checks that the tag's book list opens with the tag name and one of its
 * books.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.widget.banner.BannerView;
import com.szcb.gpsy.R;

import org.junit.Test;

/** A tag's book list, reached from a banner of the tag on the recommendation feed. */
public class TagBookListActivityTest extends HostTestBase {

    @Test
    public void tagBannerOpensTheTagsBooks() {
        startApp();
        BannerView banner = view(R.id.bv);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // The position modulo 4 gives the banner shown, so positions 3 and 7 are both the last;
        // eight swipes bound the loop.
        for (int i = 0; i < 8 && pager.getCurrentItem() % 4 != 3; i++) mHost.swipe(pager, "right"); // back to the last of the 4 banners
        assertTrue(mHost.waitFor(() -> shownPage(pager) != null));
        shownPage(pager).performClick();
        mHost.settle();

        assertTrue(mHost.top() instanceof TagBookListActivity);
        assertTrue(shows("经典名著"));
        assertTrue(shows("红楼梦"));
    }

    /** The banner's page that has come to rest on screen. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page is at rest when its left edge equals the pager's scroll position; mid-scroll
            // no child matches and null is returned.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        return null;
    }
}
