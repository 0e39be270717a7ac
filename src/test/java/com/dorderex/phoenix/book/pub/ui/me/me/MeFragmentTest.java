/*
 * Signs in, opens the Me tab, and checks the nickname, the invite line that joins a fixed label to
 * the server's reward text, and the activity centre entry.
 */
package com.dorderex.phoenix.book.pub.ui.me.me;

import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** The Me tab for a signed-in user: name and counts from the server's user centre. */
public class MeFragmentTest extends HostTestBase {

    @Test
    public void showsTheSignedInUsersInfo() {
        login("13900000071");
        startApp();
        tap(R.id.btn_tab_me);
        assertTrue(shows("读者0071"));
        assertTrue(shows("邀请好友可获得每邀请一位好友注册，双方各得7天VIP")); // the server's config
        assertTrue(shows("活动中心"));
    }
}
