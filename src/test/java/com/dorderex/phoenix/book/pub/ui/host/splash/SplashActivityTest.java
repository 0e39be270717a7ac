/*
 * Drives SplashActivity through the consent panel and the server's ad, sign-out on a refused
 * token, declining, and an update offer. Tests that change the server's state, such as its
 * release, undo it in a finally block so later tests start from the default.
 */
package com.dorderex.phoenix.book.pub.ui.host.splash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.host.ad.AdActivity;
import com.dorderex.phoenix.book.pub.ui.host.main.MainActivity;
import com.szcb.gpsy.R;

import org.junit.Test;

/** First start: the consent, then the server's splash ad and the main screen; declining leaves; a newer version is offered. */
public class SplashActivityTest extends HostTestBase {

    @Test
    public void consentLeadsThroughTheAdToTheMainScreenAndIsRemembered() {
        mHost.launch(SplashActivity.class);
        assertTrue(view(R.id.layout_protocol).isShown());
        tap(R.id.btn_agree);
        assertTrue(mHost.top() instanceof AdActivity);
        // The ad moves on by itself when its time is up, so the test waits without tapping.
        assertTrue(mHost.waitFor(() -> mHost.top() instanceof MainActivity)); // the ad's time runs out

        // A second launch in the same test shows that the consent was stored.
        mHost.launch(SplashActivity.class);
        assertTrue(mHost.top() instanceof AdActivity); // no consent asked again
    }

    @Test
    public void refusedStoredTokenSignsOutAtTheStart() {
        login("13914000010");
        User user = User.readUser();
        user.userToken = "expired"; // one the server no longer knows
        // Stored through writeUser, so the app reads this token when it starts.
        user.writeUser();
        startApp();
        // startApp's own checks still pass with the token refused, and the user ends up signed
        // out.
        assertFalse(User.isLogin());
        tap(R.id.btn_tab_me);
        assertTrue(shows("未登录"));
    }

    @Test
    public void decliningLeavesTheApp() {
        mHost.launch(SplashActivity.class);
        tap(R.id.btn_disagree);
        assertNull(mHost.top());
    }

    @Test
    public void newerVersionIsOfferedAndTheStartGoesOnWithout() {
        // The server now reports release 1.1.0, so the update dialog appears after consent.
        Host.server().release("1.1.0");
        try {
            mHost.launch(SplashActivity.class);
            tap(R.id.btn_agree);
            assertTrue(shows("版本：v1.1.0"));

            // Cancelling the update carries on to the ad, just as a start without an update does.
            tap(R.id.btn_dialog_cancel);
            assertTrue(mHost.top() instanceof AdActivity);
        } finally {
            Host.server().release(null);
        }
    }
}
