/*
 * Creates one VIP order, one book order and one recharge order through the API, marks only the
 * recharge paid on the server, then opens the order list from the Me tab. Each tab shows its own
 * order. Unpaid orders read as awaiting payment, and the paid recharge shows third-party payment.
 */
package com.dorderex.phoenix.book.pub.ui.me.order;

import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** Me's orders: VIP, recharge and consume orders, each under its tab, with their payment. */
public class MyOrderListActivityTest extends HostTestBase {

    @Test
    public void listsEachKindUnderItsTab() {
        String phone = "13914000150";
        login(phone);
        startApp();
        // as the VIP, coin and cashier pages order
        new SystemApi().createVipOrderForPay(11).subscribe(response -> { });
        new SystemApi().createBookOrderForPay(101, -1).subscribe(response -> { });
        // Each settle lets the requests sent so far finish. This way lastOrder returns the
        // recharge, created last, and not an earlier order.
        mHost.settle();
        new SystemApi().createRechargeOrderForPay(31).subscribe(response -> { });
        mHost.settle();
        Host.server().markPaid(Host.server().lastOrder(phone));
        tap(R.id.btn_tab_me);
        tap(R.id.btn_order);
        assertTrue(shows("VIP月卡")); // the first tab
        assertTrue(shows("支付方式：待支付"));
        tap("充值");
        assertTrue(shows("10书币"));
        assertTrue(shows("支付方式：第三方支付"));
        tap("消费");
        assertTrue(shows("红楼梦"));
        assertTrue(shows("支付方式：待支付"));
    }
}
