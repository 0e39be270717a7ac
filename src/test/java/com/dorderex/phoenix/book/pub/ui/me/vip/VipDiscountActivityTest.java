/*
 * openOffer signs in, opens the Me tab and taps the given entry, which must land on the offer page
 * listing cards of both VIP kinds. The two tests reach the page from different entries, pick a
 * card and choose a payment app that is absent. Each then checks the toast and that the user's
 * latest server order is unpaid.
 */
package com.dorderex.phoenix.book.pub.ui.me.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * VIP from the Me tab: the server holds a VIP offer, so the offer page lists both kinds of VIP; a card is
 * ordered through the pay-type dialog, and with no payment app on this host the order stays unpaid.
 */
public class VipDiscountActivityTest extends HostTestBase {

    private void openOffer(String phone, int entry) {
        login(phone);
        startApp();
        tap(R.id.btn_tab_me);
        tap(entry);
        assertTrue(mHost.top() instanceof VipDiscountActivity);
        assertTrue(shows("VIP季卡"));
        assertTrue(shows("童书馆年卡"));
    }

    @Test
    public void vipOrderedByWechatStaysUnpaid() {
        openOffer("13914000120", R.id.btn_rights_vip_major);
        // A general card leads straight to the pay-type dialog, while a kids' card needs its own
        // pay button tapped first, as in the test below.
        tap("VIP月卡");
        tap(R.id.btn_wx_pay);
        assertEquals("未安装微信，无法支付", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.server().paid(Host.server().lastOrder("13914000120")));
    }

    @Test
    public void kidVipOrderedByAlipayStaysUnpaid() {
        openOffer("13914000121", R.id.layout_vip_kid);
        tap("童书馆季卡");
        tap(R.id.btn_kid_pay);
        tap(R.id.btn_zfb_pay);
        assertEquals("未安装支付宝", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.server().paid(Host.server().lastOrder("13914000121")));
    }
}
