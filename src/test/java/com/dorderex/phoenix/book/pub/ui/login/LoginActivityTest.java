/*
 * Exercises the phone sign-in form reached by tapping the name on the Me tab, with the codes read
 * back from the server and typed as a user would. openSignIn and askCode chain, so each test
 * starts either from an empty form or from one with a code already sent.
 */
package com.dorderex.phoenix.book.pub.ui.login;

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

/** Sign-in from the Me tab: one-click is unavailable here, so the phone form with the picture and texted codes. */
public class LoginActivityTest extends HostTestBase {

    private void openSignIn() {
        startApp();
        tap(R.id.btn_tab_me);
        tap(R.id.tv_name);
        assertTrue(mHost.top() instanceof LoginActivity);
    }

    /** Asks for a texted code with the picture's code and agrees to the terms; returns the code sent. */
    private String askCode(String phone) {
        openSignIn();
        type(R.id.et_phone_number, phone);
        // The picture code is read after the form has loaded one, so it matches the code on
        // screen.
        type(R.id.et_image_ver_code, Host.server().lastImageCode());
        tap(R.id.btn_ver_code);
        tap(R.id.cb_read_protocol);
        // Read after btn_ver_code was tapped, so it is the code sent to this phone.
        return Host.server().lastSmsCode(phone);
    }

    @Test
    public void signsInWithTheTextedCode() {
        type(R.id.et_ver_code, askCode("13914000001"));
        tap(R.id.btn_login);
        tap(R.id.btn_dialog_cancel); // the newcomer's gift, received with the sign-in
        assertTrue(mHost.top() instanceof MainActivity);
        assertTrue(shows("读者0001"));
    }

    @Test
    public void wrongTextedCodeIsRefused() {
        String sent = askCode("13914000002");
        // Picks any code other than the one sent: 000000, or 111111 if 000000 happens to be the
        // code sent.
        type(R.id.et_ver_code, sent.equals("000000") ? "111111" : "000000");
        tap(R.id.btn_login);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(mHost.top() instanceof LoginActivity);
        assertFalse(User.isLogin());
    }

    @Test
    public void emptyPhoneIsRefused() {
        openSignIn();
        tap(R.id.btn_ver_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // The button's text is unchanged, and no code was requested.
        assertTrue(shows("获取验证码")); // no code asked for
    }

    @Test
    public void wechatSignInTellsWechatIsMissing() {
        openSignIn();
        // The terms box is ticked before the WeChat button, as in the phone sign-in.
        tap(R.id.cb_read_protocol);
        tap(R.id.btn_wx_login);
        assertEquals("未安装微信，无法使用微信登录", ShadowToast.getTextOfLatestToast());
        assertTrue(mHost.top() instanceof LoginActivity);
    }

    @Test
    public void messagesAskASignedOutUserToSignIn() {
        startApp();
        tap(R.id.btn_tab_me);
        tap(R.id.btn_message);
        assertTrue(mHost.top() instanceof LoginActivity);
        // Backing out of sign-in returns to the Me tab, still signed out.
        mHost.back();
        assertTrue(mHost.top() instanceof MainActivity);
        assertTrue(shows("未登录"));
    }
}
