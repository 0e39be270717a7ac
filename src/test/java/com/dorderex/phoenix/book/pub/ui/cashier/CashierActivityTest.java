/*
 * Each test signs in with its own account, opens 红楼梦's page from the BOOK intent and taps its
 * price to reach the cashier, then checks the amounts, messages and order state. Orders are read
 * from Host.server(): lastOrder gives an account's newest order, paid tells whether it is paid,
 * and markPaid marks one paid.
 */
package com.dorderex.phoenix.book.pub.ui.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.ui.book_detail.e.EBookDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_list.activity.MyBuyListActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The cashier of a paid e-book (红楼梦, ¥12), from its page's buy button: a coupon's discount, coins, and the
 * payment apps, absent on this host, so that every order stays unpaid until the test's own markPaid.
 */
public class CashierActivityTest extends HostTestBase {

    private static final Intent BOOK = new Intent(RuntimeEnvironment.getApplication(), EBookDetailActivity.class).putExtra("mediumId", 101L);

    private void openCashier(String phone) {
        login(phone);
        // BOOK is shared by all tests, so each launch gets a copy of it.
        mHost.launch(new Intent(BOOK));
        tap(R.id.btn_price);
        assertTrue(mHost.top() instanceof CashierActivity);
    }

    /** Whether the user's purchased list, as the app's pages open it, shows the book. */
    private boolean bought() {
        // Opens the purchased list on top, then backs out again so the caller's screen is on top
        // once more.
        mHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyBuyListActivity.class));
        boolean shown = shows("红楼梦");
        mHost.back();
        return shown;
    }

    @Test
    public void couponTakesItsDiscountOff() {
        login("13914000160");
        // The coupon is claimed through the API rather than the UI; the empty subscriber starts
        // the request, and settle lets its response arrive before the cashier opens.
        new SystemApi().receiveSingleCoupon(1).subscribe(response -> { }); // 8折, as 立即领取 does
        mHost.settle();
        openCashier("13914000160");
        tap(R.id.btn_coupons);
        tap("新人专享8折券");
        // 8折 of ¥12 takes 12 × 0.2 = 2.40 off, leaving 9.60 to pay.
        assertTrue(shows("优惠券抵扣:¥2.40"));
        assertTrue(shows("微信支付:￥9.60"));
    }

    @Test
    public void tooFewCoinsAreRefused() {
        openCashier("13914000161");
        // This account's coins do not cover the price, so paying by coin is refused and the order
        // stays unpaid.
        tap(R.id.btn_coin);
        tap(R.id.btn_pay);
        assertEquals("书币余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.server().paid(Host.server().lastOrder("13914000161")));
    }

    @Test
    public void missingPaymentAppsLeaveTheOrderUnpaid() {
        String phone = "13914000162";
        openCashier(phone);
        tap(R.id.btn_wx);
        tap(R.id.btn_pay);
        assertEquals("未安装微信，无法支付", ShadowToast.getTextOfLatestToast());
        String byWechat = Host.server().lastOrder(phone);
        tap(R.id.btn_zfb);
        tap(R.id.btn_pay);
        assertEquals("未安装支付宝", ShadowToast.getTextOfLatestToast());
        // Each attempt creates an order of its own, so the second payment method's order differs
        // from the first, and both stay unpaid.
        assertNotEquals(byWechat, Host.server().lastOrder(phone));
        assertFalse(Host.server().paid(byWechat));
        assertFalse(Host.server().paid(Host.server().lastOrder(phone)));
        assertFalse(shows("支付成功"));
        assertFalse(bought());
    }

    @Test
    public void coinsPaidForBuyTheBook() {
        String phone = "13914000163";
        openCashier(phone);
        tap(R.id.btn_buy_coin);
        tap("50书币");
        tap(R.id.btn_pay);
        tap(R.id.btn_wx_pay);
        assertFalse(Host.server().paid(Host.server().lastOrder(phone)));
        assertTrue(Host.server().markPaid(Host.server().lastOrder(phone))); // the provider's confirmation
        // Back returns to the book's cashier, where the coins just bought now pay for it.
        mHost.back();
        tap(R.id.btn_coin);
        tap(R.id.btn_pay);
        assertTrue(shows("支付成功"));
        tap(R.id.btn_dialog_ok);
        assertTrue(bought());
    }
}
