/*
 * Signs in, marks item 401 as opened through MarkLeftPresenter, and checks that the achievements
 * page counts it under its kind and lists it as studied lately.
 */
package com.dorderex.phoenix.book.pub.ui.me.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.global.MarkLeftPresenter;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** Me's achievements: what the user opened counts under its kind and is listed as studied lately. */
public class AchievementsActivityTest extends HostTestBase {

    @Test
    public void countsAndListsWhatWasOpened() {
        login("13914000060");
        startApp();
        // Marked before Me is opened, so the achievements page loads with it already counted.
        MarkLeftPresenter.markLeft(401); // as opening a book does
        tap(R.id.btn_tab_me);
        tap(R.id.btn_achievement);
        assertEquals("1", text(R.id.tv_explain_count)); // 精讲
        assertTrue(shows("好书解读")); // studied lately
    }
}
