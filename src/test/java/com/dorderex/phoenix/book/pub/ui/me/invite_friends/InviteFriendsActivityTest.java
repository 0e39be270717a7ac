package com.dorderex.phoenix.book.pub.ui.me.invite_friends;

import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** Me's invite friends: the server's reward and the user's invitations. */
public class InviteFriendsActivityTest extends HostTestBase {

    @Test
    public void showsTheRewardAndTheInvitations() {
        login("13914000090");
        startApp();
        tap(R.id.btn_tab_me);
        tap(R.id.btn_invite);
        assertTrue(mHost.top() instanceof InviteFriendsActivity);
        assertTrue(shows("每邀请一位好友注册，双方各得7天VIP"));
        assertTrue(shows("已邀请0人"));
        assertTrue(shows("暂无邀请记录"));
    }
}
