/*
 * Launches the VIP page directly with an intent rather than through the Me tab. It checks the
 * general VIP status and cards, then switches to the kids' tab and orders a quarter card. With
 * WeChat absent, the user's latest order on the server stays unpaid.
 */
package com.dorderex.phoenix.book.pub.ui.me.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The VIP page, which the VIP entries open while the server holds no VIP offer (the seed holds one, so it
 * is started here as they start it): each kind's cards under its tab, and an order stays unpaid.
 */
public class VipActivityTest extends HostTestBase {

    @Test
    public void kidCardOrderedStaysUnpaid() {
        login("13914000125");
        // Only login runs before this launch, not startApp, so the page is the first one opened.
        mHost.launch(new Intent(RuntimeEnvironment.getApplication(), VipActivity.class));
        assertTrue(shows("大众VIP：暂未开通"));
        assertTrue(shows("VIP季卡"));
        tap("童书馆VIP");
        tap("童书馆季卡");
        tap(R.id.btn_kid_pay);
        tap(R.id.btn_wx_pay);
        assertEquals("未安装微信，无法支付", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.server().paid(Host.server().lastOrder("13914000125")));
    }
}
