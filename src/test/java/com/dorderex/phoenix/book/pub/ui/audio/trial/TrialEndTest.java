/*
 * Checks the screen that ends a paid audio book's trial chapter. Every test reaches it through
 * playTrial, which starts the app, finds the book by search and plays its first chapter from the
 * chapter tab. Signed out, the end is a sign-in dialog whose OK button leads to the login page.
 * Signed in, it is a pay dialog whose price opens the cashier and whose VIP button opens the VIP
 * page.
 */
package com.dorderex.phoenix.book.pub.ui.audio.trial;

import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.ui.cashier.CashierActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.login.LoginActivity;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipDiscountActivity;
import com.szcb.gpsy.R;

import org.junit.Test;

/** A paid book's trial chapter played to its trial's end: signed out it offers to sign in, signed in to pay. */
public class TrialEndTest extends HostTestBase {

    /** Plays the trial chapter of 傲慢与偏见（双语） from its detail page. */
    private void playTrial() {
        startApp();
        openFromSearch("傲慢与偏见（双语）");
        tap("目录");
        tap("Chapter 1");
    }

    @Test
    public void signedOutTheTrialEndOffersToSignIn() {
        playTrial();
        assertTrue(mHost.waitFor(() -> mHost.top() instanceof TrialEndToLoginDialogActivity));
        assertTrue(shows("新人注册即送新人礼包"));
        tap(R.id.btn_dialog_ok);
        assertTrue(mHost.top() instanceof LoginActivity);
    }

    @Test
    public void signedInTheTrialEndsInThePayDialogWhosePriceOpensTheCashier() {
        // Signs in before playTrial starts the app; each signed-in test uses an account of its
        // own.
        login("13915000041");
        playTrial();
        assertTrue(mHost.waitFor(() -> shows("单品购买  8书币")));
        tap("单品购买  8书币");
        assertTrue(mHost.top() instanceof CashierActivity);
    }

    @Test
    public void payDialogsVipButtonOpensTheVipPage() {
        login("13915000042");
        playTrial();
        assertTrue(mHost.waitFor(() -> view(R.id.btn_dialog_vip) != null));
        tap(R.id.btn_dialog_vip);
        assertTrue(mHost.top() instanceof VipDiscountActivity); // the VIP page, as the server offers it at a discount now
    }
}
