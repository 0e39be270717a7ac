/*
 * Covers the invite page reached from the Me tab. openInvite signs in, starts the app, opens the
 * page and checks it is on top, and each test then checks one part of it. The reward text and the
 * empty invitation record come from the server. In the share dialog, every missing app gives its
 * own toast, and saving the poster sends a media-scan broadcast for the written file.
 */
package com.dorderex.phoenix.book.pub.ui.me.invite_friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Me's invite friends: the server's reward and the user's invitations; its share dialog (立即邀请): WeChat, QQ
 * and Weibo are not installed on this host, the poster is saved.
 */
public class InviteFriendsActivityTest extends HostTestBase {

    private void openInvite(String phone) {
        login(phone);
        startApp();
        tap(R.id.btn_tab_me);
        tap("邀请好友");
        assertTrue(mHost.top() instanceof InviteFriendsActivity);
    }

    @Test
    public void showsTheRewardAndTheInvitations() {
        openInvite("13914000090");
        assertTrue(shows("每邀请一位好友注册，双方各得7天VIP"));
        assertTrue(shows("已邀请0人"));
        assertTrue(shows("暂无邀请记录"));
    }

    @Test
    public void sharingToAnAbsentAppSaysItIsNotInstalled() {
        openInvite("13900001351");
        // Each row pairs a share button's id with the toast expected when its app is absent. Both
        // WeChat buttons give the same message.
        Object[][] apps = {{R.id.btn_image_wx_friends, "未安装微信"}, {R.id.btn_image_wx_friends_circle, "未安装微信"},
                {R.id.btn_image_qq, "未安装QQ"}, {R.id.btn_image_weibo, "未安装微博"}};
        for (Object[] app : apps) {
            // The share dialog is opened again before each share button is tapped.
            tap(R.id.btn_invite);
            tap((Integer) app[0]);
            assertEquals(app[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void posterIsSavedForTheGallery() {
        openInvite("13900001352");
        tap(R.id.btn_invite);
        tap(R.id.btn_image_local);
        assertEquals("海报保存成功", ShadowToast.getTextOfLatestToast());
        // The last broadcast the application sent is taken as the media scan for the saved poster.
        // Its data URI gives the file's path, and the check is only that the file is not empty.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).length() > 0);
    }
}
