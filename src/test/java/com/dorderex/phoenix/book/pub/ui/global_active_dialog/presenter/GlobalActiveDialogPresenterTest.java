/*
 * Covers the popups the server offers on the channels tab. The first test follows a guest's
 * newcomer package, which is received by signing in from the popup itself. The second checks that
 * each channel shows its own popup only once. The HostTestBase lookups search the showing dialog
 * before the activity, so each tap acts on whichever popup is current.
 */
package com.dorderex.phoenix.book.pub.ui.global_active_dialog.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.api.ActiveApi;
import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.ui.book_detail.e.EBookDetailActivity;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.dialog_activity.CouponActiveDialogActivity;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.dialog_activity.InnerAdDialogActivity;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.dialog_activity.NewComerPackageReceiveDialogActivity;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.dialog_activity.NewComerPackageShowDialogActivity;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.dialog_activity.ReceiveVipDialogActivity;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.dialog_activity.SystemAlertDialogActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.host.main.MainActivity;
import com.szcb.gpsy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The channels' popups, as the server offers them: the newcomer's package, and each channel's own popup. */
public class GlobalActiveDialogPresenterTest extends HostTestBase {

    @Test
    public void guestsNewcomerPackageIsReceivedOnSigningIn() {
        startApp();
        tap(R.id.btn_tab_pub);
        // No sign-in happens before startApp here, so the user is a guest and meets the receive
        // popup as soon as the channels tab opens.
        assertTrue(mHost.top() instanceof NewComerPackageReceiveDialogActivity);
        assertTrue(shows("新人专享8折券"));
        tap(R.id.btn_dialog_ok); // 免费领取: first sign in
        type(R.id.et_phone_number, "13914000170");
        // The picture code is read back from the server after the form has asked for one, so the
        // field gets the code that was just issued.
        type(R.id.et_image_ver_code, Host.server().lastImageCode());
        tap(R.id.btn_ver_code);
        type(R.id.et_ver_code, Host.server().lastSmsCode("13914000170"));
        tap(R.id.cb_read_protocol);
        tap(R.id.btn_login);
        // Signing in from the popup receives the package and replaces the receive popup with the
        // show popup.
        assertTrue(mHost.top() instanceof NewComerPackageShowDialogActivity);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shows("新人专享9折券"));
        tap(R.id.btn_dialog_ok); // 去查看: the Me tab
        assertTrue(mHost.top() instanceof MainActivity);
        assertEquals("2", text(R.id.tv_coupon_count));
    }

    @Test
    public void eachChannelShowsItsPopupOnce() {
        login("13914000171");
        // Receiving the package before the app starts means the first popup on the channels tab is
        // the ad checked below, not the newcomer's package. The empty subscriber only makes the
        // request run.
        new ActiveApi().receiveCoupon(1, 1).subscribe(response -> { }); // the newcomer's package, as after signing in
        startApp();
        tap(R.id.btn_tab_pub);
        assertTrue(mHost.top() instanceof InnerAdDialogActivity); // 精选: the server's ad, for 经济学原理
        tap(R.id.iv_active_picture);
        assertTrue(mHost.top() instanceof EBookDetailActivity);
        assertTrue(shows("经济学原理"));
        // Back returns to the main screen so that the channel titles can be tapped.
        mHost.back();

        tap("电子书");
        assertTrue(mHost.top() instanceof SystemAlertDialogActivity);
        assertTrue(shows("电子书频道新上架多部经典名著，欢迎阅读。"));
        tap("知道了");

        tap("有声书");
        assertTrue(mHost.top() instanceof CouponActiveDialogActivity);
        tap("免费领取");
        assertTrue(shows("已领取"));
        // Only the coupon popup is closed, leaving the channels tab open for the next channel's
        // title.
        tap(R.id.btn_dialog_cancel);

        tap("精品课程");
        assertTrue(mHost.top() instanceof ReceiveVipDialogActivity);
        assertEquals("7", text(R.id.tv_kid_vip_day));
        tap(R.id.btn_dialog_cancel);
        tap(R.id.btn_tab_me);
        // The VIP appears on the Me tab even though the popup was closed with its cancel button.
        assertTrue(text(R.id.tv_vip_kid).endsWith("到期")); // the kids' VIP given

        // Coming back to the channels tab from Me gives the 电子书 popup a second chance to show,
        // which the next assertion rules out.
        tap(R.id.btn_tab_pub);
        tap("电子书");
        assertTrue(mHost.top() instanceof MainActivity); // no popup again
    }
}
