/*
 * Opens About through the Me tab's settings and checks that the text v1.0.0 is shown; shows
 * compares whole texts, so the match must be exact.
 */
package com.dorderex.phoenix.book.pub.ui.me.about;

import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** About, from the settings: the app's version. */
public class AboutActivityTest extends HostTestBase {

    @Test
    public void showsTheAppsVersion() {
        startApp();
        tap(R.id.btn_tab_me);
        tap(R.id.btn_settings);
        tap("关于我们");
        assertTrue(mHost.top() instanceof AboutActivity);
        assertTrue(shows("v1.0.0"));
    }
}
