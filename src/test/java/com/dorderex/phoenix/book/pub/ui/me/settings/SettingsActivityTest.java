/*
 * Checks two settings paths. In the first, the feed's pictures fill the image cache after start,
 * the settings page shows a non-zero size, and after clearing and confirming it reads 0 B. In the
 * second, signing out is cancelled once, which leaves the user signed in, and then confirmed,
 * which signs out and opens the login page. Backing out of the login page twice reaches the main
 * page, which shows a guest.
 */
package com.dorderex.phoenix.book.pub.ui.me.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.host.main.MainActivity;
import com.dorderex.phoenix.book.pub.ui.login.LoginActivity;
import com.dorderex.phoenix.book.pub.util.GlideCacheUtils;
import com.szcb.gpsy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Settings from the Me tab: the image cache's size and its clearing, and signing out once confirmed. */
public class SettingsActivityTest extends HostTestBase {

    /**
     * Returns the cache size label's text exactly as displayed, so it can be compared with the
     * string 0 B.
     */
    private String cacheSize() {
        return ((TextView) view(R.id.tv_cache_size)).getText().toString();
    }

    @Test
    public void showsAndClearsTheImageCache() {
        startApp(); // the feed's pictures are kept in the image cache
        // waitFor repeats the check until the cache reports a size other than 0 B, since the
        // pictures are still being stored after startApp returns.
        assertTrue(mHost.waitFor(() -> !GlideCacheUtils.getCacheSize(mHost.top()).equals("0 B")));
        tap(R.id.btn_tab_me);
        tap(R.id.btn_settings);
        assertNotEquals("0 B", cacheSize());
        tap(R.id.btn_clear_cache);
        tap("确定");
        // Clearing is awaited through its toast, and only then is the size label read again.
        assertTrue(mHost.waitFor(() -> "缓存已清除".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals("0 B", cacheSize());
    }

    @Test
    public void signsOutOnceConfirmed() {
        login("13914000020");
        startApp();
        tap(R.id.btn_tab_me);
        tap(R.id.btn_settings);
        tap("退出登录");
        tap("取消");
        assertTrue(User.isLogin());

        tap("退出登录");
        tap("确定");
        assertFalse(User.isLogin());
        assertTrue(mHost.top() instanceof LoginActivity); // offered to sign in again
        // Leaving the login flow takes two backs. After the first, sign-in text is still on
        // screen.
        mHost.back();
        assertTrue(shows("登录"));
        mHost.back();
        assertTrue(mHost.top() instanceof MainActivity);
        assertTrue(shows("未登录"));
    }
}
