/*
 * Opens the coupon page from the Me tab, where the user starts with no coupons, then claims a
 * coupon on the list of coupons to receive. Afterwards the claimed coupon is absent from that
 * list, and it appears with its use button once back on the user's own list.
 */
package com.dorderex.phoenix.book.pub.ui.me.coupons;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** Me's coupons: none yet; one received from the list to receive is then the user's. */
public class MycouponsActivityTest extends HostTestBase {

    @Test
    public void receivedCouponIsListedAsMine() {
        login("13914000100");
        startApp();
        tap(R.id.btn_tab_me);
        tap(R.id.btn_coupons);
        assertTrue(shows("暂无优惠券"));
        tap(R.id.btn_receive);
        assertTrue(mHost.top() instanceof CouponsListToReceiveActivity);
        tap("立即领取"); // the lowest on screen
        assertFalse(shows("读书节8.5折券"));
        mHost.back();
        assertTrue(shows("读书节8.5折券"));
        assertTrue(shows("立即使用"));
    }
}
