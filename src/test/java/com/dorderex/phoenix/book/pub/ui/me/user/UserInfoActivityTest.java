/*
 * Tests the account pages. openAccount signs in and reaches the account page through the settings,
 * while the nickname test goes through the Me tab's edit entry. A new nickname is confirmed by a
 * toast and shown both on the edit page and on the Me tab. Binding WeChat without the app leaves
 * the account unbound. Unregistering goes through a dialog: cancelling keeps both the sign-in and
 * the server's registration, and confirming removes both and returns to the main page.
 */
package com.dorderex.phoenix.book.pub.ui.me.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.host.main.MainActivity;
import com.szcb.gpsy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The account: the nickname (from Me's 编辑资料), binding WeChat and unregistering (from the settings' 账号设置). */
public class UserInfoActivityTest extends HostTestBase {

    private void openAccount(String phone) {
        login(phone);
        startApp();
        tap(R.id.btn_tab_me);
        tap(R.id.btn_settings);
        tap("账号设置");
        assertTrue(mHost.top() instanceof UserInfoActivity);
    }

    @Test
    public void changesTheNickname() {
        login("13914000030");
        startApp();
        tap(R.id.btn_tab_me);
        tap(R.id.btn_edit_user);
        tap(R.id.btn_name);
        type(R.id.et_name, "爱读书的人");
        tap(R.id.btn_confirm);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shows("爱读书的人"));
        mHost.back();
        assertTrue(shows("爱读书的人")); // the Me tab, read again from the server
    }

    @Test
    public void bindingWechatTellsWechatIsMissing() {
        openAccount("13914000031");
        tap(R.id.btn_wx_bind);
        tap("确定");
        assertEquals("未安装微信，无法使用微信登录", ShadowToast.getTextOfLatestToast());
        assertTrue(shows("未绑定"));
    }

    @Test
    public void unregistersOnlyOnceConfirmed() {
        openAccount("13914000032");
        // The first time, two taps on this button reach the confirmation dialog. After cancelling,
        // a single tap on the same button opens the dialog again.
        tap(R.id.btn_unregister);
        tap(R.id.btn_unregister);
        tap(R.id.btn_dialog_cancel);
        assertTrue(User.isLogin());
        // Cancelling must leave the server's record intact as well as the local sign-in.
        assertTrue(Host.server().registered("13914000032"));

        tap(R.id.btn_unregister);
        tap(R.id.btn_dialog_ok);
        assertEquals("账号注销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(User.isLogin());
        assertFalse(Host.server().registered("13914000032"));
        assertTrue(mHost.top() instanceof MainActivity);
    }
}
