/*
 * Enters a redeem code on the Me tab's page and checks the dialog that answers. redeem signs in,
 * opens the page, types the code and confirms. A code added to the server beforehand succeeds, and
 * the VIP line on the Me tab then ends with an expiry label. An unknown code shows the failure
 * dialog with its reason.
 */
package com.dorderex.phoenix.book.pub.ui.me.redeem_code;

import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** Me's redeem code: a code the server issued gives its goods (here a month of VIP); another is refused. */
public class RedeemCodeActivityTest extends HostTestBase {

    private void redeem(String phone, String code) {
        login(phone);
        startApp();
        tap(R.id.btn_tab_me);
        tap(R.id.btn_redeem_code);
        type(R.id.et_redeem_code, code);
        tap(R.id.btn_confirm);
    }

    @Test
    public void issuedCodeGivesVip() {
        Host.server().addRedeemCode("VIP1391400050", 11);
        redeem("13914000050", "VIP1391400050");
        assertTrue(shows("兑换成功！"));
        tap(R.id.btn_dialog_ok);
        // Closing the dialog and going back returns to the Me tab, where the VIP line is read.
        mHost.back();
        assertTrue(text(R.id.tv_vip_major).endsWith("到期"));
    }

    @Test
    public void unknownCodeIsRefused() {
        redeem("13914000051", "NOSUCHCODE");
        assertTrue(shows("兑换失败！"));
        assertTrue(shows("兑换码无效"));
    }
}
