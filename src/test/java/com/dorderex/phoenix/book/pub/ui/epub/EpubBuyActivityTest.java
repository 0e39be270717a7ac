/*
 * Drives a paid e-book from its detail page into the trial reader, then out through the buy page
 * to the cashier, checking which activity is on top after each tap. Each tap settles the host, so
 * every assertion sees the screen that the previous tap led to.
 */
package com.dorderex.phoenix.book.pub.ui.epub;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorderex.phoenix.book.pub.ui.book_detail.e.EBookDetailActivity;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.koolearn.android.kooreader.KooReader;
import com.szcb.gpsy.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** At the end of a paid e-book's trial the reader offers the buy page, whose 购买 leads to the book and its cashier. */
public class EpubBuyActivityTest extends HostTestBase {

    @Test
    public void trialEndOffersBuyPage() {
        login("13900000111");
        mHost.launch(new Intent(RuntimeEnvironment.getApplication(), EBookDetailActivity.class).putExtra("mediumId", 101L));
        tap(R.id.btn_trial);
        // The reader is waited for rather than checked at once, because it may come up only after
        // the host has run pending work.
        assertTrue(mHost.waitFor(() -> mHost.top() instanceof KooReader));
        tap("购买全书");
        assertTrue(mHost.top() instanceof EpubBuyActivity);
        assertTrue(shows("红楼梦"));

        tap(R.id.btn_buy);
        assertTrue(mHost.top() instanceof EBookDetailActivity);
        tap(R.id.btn_price);
        assertTrue(mHost.top() instanceof CashierActivity);
    }
}
