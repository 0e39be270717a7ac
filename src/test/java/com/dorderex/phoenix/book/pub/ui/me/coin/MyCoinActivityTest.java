/*
 * Opens the coin page from the Me tab and checks the balance against the test server's order
 * records. A 50-coin recharge is ordered twice, once with each payment button. Neither payment app
 * is present, so each attempt shows a toast naming the missing app, and both orders stay unpaid.
 * The balance reads 50 only after the server marks the first order paid and the page is reopened.
 */
package com.dorderex.phoenix.book.pub.ui.me.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Coins from the Me tab: the balance and the goods; a recharge stays unpaid with no payment app here, and counts once paid. */
public class MyCoinActivityTest extends HostTestBase {

    @Test
    public void rechargeCountsOnlyOncePaid() {
        String phone = "13914000140";
        login(phone);
        startApp();
        tap(R.id.btn_tab_me);
        tap(R.id.btn_coin);
        assertEquals("0", text(R.id.tv_coin_count));
        tap("50书币");
        tap(R.id.btn_pay);
        tap(R.id.btn_wx_pay);
        assertEquals("未安装微信，无法支付", ShadowToast.getTextOfLatestToast());
        // This is read right after the WeChat attempt, so it is the order that attempt created.
        // The Alipay attempt then creates a newer order, which is why the later lastOrder differs
        // from it.
        String byWechat = Host.server().lastOrder(phone);
        tap(R.id.btn_pay);
        tap(R.id.btn_zfb_pay);
        assertEquals("未安装支付宝", ShadowToast.getTextOfLatestToast());
        assertNotEquals(byWechat, Host.server().lastOrder(phone));
        assertFalse(Host.server().paid(byWechat));
        assertFalse(Host.server().paid(Host.server().lastOrder(phone)));

        assertTrue(Host.server().markPaid(byWechat)); // the provider's confirmation
        // Leaving and reopening the coin page makes it read the balance again. The test does not
        // rely on the open page refreshing by itself.
        mHost.back();
        tap(R.id.btn_coin);
        assertEquals("50", text(R.id.tv_coin_count));
    }
}
