/*
 * Opens a message's web page from the 我 tab, or the 实物订单 page from the order list. It then drives
 * the app as the page's script would, through ShadowHtmlWebView.callBridge with a method name and
 * a JSON argument. After each call, settle runs the app's answer, and the test checks the activity
 * on top, the title bar, the audio bar or the JavaScript loaded back into the page.
 */
package com.dorderex.phoenix.book.pub.ui.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.host.ShadowHtmlWebView;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.book_detail.audio.AudioBookDetailActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.login.LoginActivity;
import com.szcb.gpsy.R;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

/** A web page in the app (here a message's) calling the app through its bridge, as the page's script does. */
public class H5ActivityTest extends HostTestBase {

    @Test
    public void pageOpensAnAppPageAndSignsIn() {
        String phone = "13900000093";
        login(phone);
        startApp();
        tap(R.id.btn_tab_me);
        tap("消息");
        tap("欢迎使用");
        // The web view's shadow lets the test read the page text and call the bridge as the page's
        // script does.
        ShadowHtmlWebView page = Shadow.extract(view(R.id.wv));
        assertTrue(page.text().toString().contains("感谢注册，祝阅读愉快。")); // the server's page

        // The test expects this call to open the audio book detail page; back then returns to the
        // same web page.
        page.callBridge("native", "gotoAppPage", "{\"pageCode\":\"2\",\"mediumId\":202}");
        mHost.settle();
        assertTrue(mHost.top() instanceof AudioBookDetailActivity);
        mHost.back();

        // The success value names the script function to call after sign-in; the final assertion
        // checks that a javascript:signedIn( URL was loaded.
        page.callBridge("native", "login", "{\"success\":\"signedIn\"}");
        mHost.settle();
        assertTrue(mHost.top() instanceof LoginActivity);
        signInOnPage(phone);
        // The gift dialog must be closed before the web page can be checked as the top activity.
        tap(R.id.btn_dialog_cancel); // the new user's gift, offered after a sign-in in the app
        assertTrue(mHost.top() instanceof H5Activity);
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:signedIn(")); // the page is told
    }

    /** A page may put only a second icon on its title bar, with no first one. */
    @Test
    public void pageSetsASecondIconAlone() {
        login("13900000095");
        startApp();
        tap(R.id.btn_tab_me);
        tap("消息");
        tap("欢迎使用");
        ShadowHtmlWebView page = Shadow.extract(view(R.id.wv));
        // The navbar JSON holds rightMenu2 only. The icon URL points at the server so the image
        // can be fetched.
        page.callBridge("native", "setNavbar", "{\"title\":\"活动\",\"rightMenu2\":{\"icon\":\"" + Host.server().url()
                + "media/share.png\",\"clickCallback\":\"share\"}}");
        mHost.settle();
        // The page staying on top with its title shown is the whole check for the lone second
        // icon.
        assertTrue(mHost.top() instanceof H5Activity);
        assertTrue(shows("活动"));
    }

    @Test
    public void pagePlaysTheAudioItNamesOnItsAudioBar() {
        login("13900000094");
        startApp();
        tap(R.id.btn_tab_me);
        tap(R.id.btn_order);
        tap("实物订单");
        ShadowHtmlWebView page = Shadow.extract(view(R.id.wv));
        // playAudio passes the url, title and id. The delegate is then taken from
        // AudioPlayerService, and waitFor polls until it plays.
        page.callBridge("native", "playAudio", "{\"url\":\"" + Host.server().url() + "media/a20101.wav\",\"title\":\"商城试听\",\"id\":20101}");
        BaseAudioDelegate audio = AudioPlayerService.getAudioDelegate();
        assertTrue(mHost.waitFor(audio::isPlaying));
        assertEquals("商城试听", audio.getCurrentMp3().getName());
        // The pause drawable on the bar means the bar reflects the playing state started by the
        // page.
        assertEquals("side_audio_bar_pause", Host.drawableName(view(R.id.iv_audio_bar_play)));
        assertTrue(view(R.id.layout_audio_bar).isShown());
    }
}
