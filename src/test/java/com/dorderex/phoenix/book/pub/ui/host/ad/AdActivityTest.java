/*
 * Starts from the splash screen and gives consent. It then checks that tapping the ad raises the
 * server's click count for id 1 by exactly one and opens the detail page with mediumId 203.
 * Finally it checks that backing out of that page lands on the main screen beneath it.
 */
package com.dorderex.phoenix.book.pub.ui.host.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.ui.book_detail.audio.AudioBookDetailActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.host.main.MainActivity;
import com.dorderex.phoenix.book.pub.ui.host.splash.SplashActivity;
import com.szcb.gpsy.R;

import org.junit.Test;

/** The server's splash ad (an audio book): a tap is counted and opens the book over the main screen. */
public class AdActivityTest extends HostTestBase {

    @Test
    public void tappedAdIsCountedAndOpensItsBook() {
        mHost.launch(SplashActivity.class);
        tap(R.id.btn_agree);
        assertTrue(mHost.top() instanceof AdActivity);
        // Read before the tap, so the check counts only this tap and not clicks counted earlier.
        int clicks = Host.server().adClicks(1);

        tap(R.id.iv_ad);
        // The count is waited for because it may reach the server after the tap has settled.
        assertTrue(mHost.waitFor(() -> Host.server().adClicks(1) == clicks + 1));
        assertEquals(AudioBookDetailActivity.class, mHost.top().getClass());
        assertEquals(203, mHost.top().getIntent().getLongExtra("mediumId", 0));

        mHost.back();
        // The null guard makes a closed app fail as a mismatch rather than a NullPointerException.
        assertEquals(MainActivity.class, mHost.top() == null ? null : mHost.top().getClass());
    }
}
