/*
 * Sets the server's maintenance message, then checks that consenting leads to StopTakingActivity
 * showing that message and that confirming leaves no activity. The finally block clears the
 * message for later tests.
 */
package com.dorderex.phoenix.book.pub.ui.host.stop_taking;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.host.splash.SplashActivity;
import com.szcb.gpsy.R;

import org.junit.Test;

/** The server down for maintenance: its notice shows, and confirming it closes the app. */
public class StopTakingActivityTest extends HostTestBase {

    @Test
    public void maintenanceNoticeClosesTheApp() {
        Host.server().maintenance("系统维护中，请稍后再试");
        try {
            mHost.launch(SplashActivity.class);
            tap(R.id.btn_agree);
            assertTrue(mHost.top() instanceof StopTakingActivity);
            assertTrue(shows("系统维护中，请稍后再试"));

            tap(R.id.btn_dialog_ok);
            // A null top means no activity is left.
            assertNull(mHost.top());
        } finally {
            Host.server().maintenance(null);
        }
    }
}
