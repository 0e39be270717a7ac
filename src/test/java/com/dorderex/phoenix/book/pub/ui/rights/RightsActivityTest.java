/*
 * Orders the e-book rights card from the Me tab and fails to pay by WeChat. It checks that the
 * order is unpaid and that the rights record has nothing in use. After the server marks the order
 * paid, the rights page is opened again and shows the card active with a record in use.
 */
package com.dorderex.phoenix.book.pub.ui.rights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The e-book rights card from the Me tab: ordered unpaid with no payment app here; paid, it is in force and in the records. */
public class RightsActivityTest extends HostTestBase {

    @Test
    public void cardCountsOnlyOncePaid() {
        login("13914000130");
        startApp();
        tap(R.id.btn_tab_me);
        tap(R.id.btn_rights_e_book);
        assertTrue(mHost.top() instanceof RightsActivity);
        assertTrue(shows("电子书会员：暂未开通"));
        tap("电子书会员卡（30天）");
        tap(R.id.btn_pay);
        tap(R.id.btn_wx_pay);
        assertEquals("未安装微信，无法支付", ShadowToast.getTextOfLatestToast());
        String order = Host.server().lastOrder("13914000130");
        assertFalse(Host.server().paid(order));
        tap(R.id.btn_rights_record);
        assertFalse(shows("使用中")); // no records

        assertTrue(Host.server().markPaid(order)); // the provider's confirmation
        // One back reaches a page that holds the e-book rights entry. Opening it again makes the
        // page show the paid state.
        mHost.back();
        tap(R.id.btn_rights_e_book);
        assertTrue(shows("电子书会员已开通"));
        tap(R.id.btn_rights_record);
        assertTrue(shows("电子书会员卡"));
        assertTrue(shows("使用中"));
    }
}
