package com.dorderex.phoenix.book.pub.ui.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.host.ShadowHtmlWebView;
import com.dorderex.phoenix.book.pub.model.response.GetImageVerCodeResponse;
import com.dorderex.phoenix.book.pub.model.response.LoginResponse;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.host.main.MainActivity;
import com.dorderex.phoenix.book.pub.ui.host.splash.SplashActivity;
import com.szcb.gpsy.R;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app on the host, as a user meets it: started through the launcher, driven by taps and swipes
 * on what is on screen, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class HostTestBase {

    protected Host mHost;

    @Before
    public void startHost() {
        mHost = new Host();
    }

    @After
    public void resetHost() {
        Host.reset();
    }

    /** Starts the app from the launcher, gives the consent and skips the ad: the main screen on its first tab. */
    protected MainActivity startApp() {
        mHost.launch(SplashActivity.class);
        tap(R.id.btn_agree);
        tap(R.id.btn_skip);
        assertTrue(mHost.top() instanceof MainActivity);
        return (MainActivity) mHost.top();
    }

    /** Starts the app and opens this audio book from its detail page: the player on its first chapter, playing. */
    protected BaseAudioDelegate playAudioBook(String book) {
        startApp();
        openFromSearch(book);
        tap(R.id.btn_open_book);
        BaseAudioDelegate audio = AudioPlayerService.getAudioDelegate();
        assertTrue(mHost.waitFor(audio::isPlaying));
        return audio;
    }

    /** From the main screen, opens the headline column's chapter list and taps 今日要闻二: the player plays it. */
    protected void playHeadlineChapter() {
        tap(R.id.btn_headline_all);
        tap(R.id.btn_column_detail);
        tap("今日要闻二");
    }

    /** Starts the app on the channels tab, the gift offered to a new user closed: the pick channel. */
    protected MainActivity openChannels() {
        MainActivity main = startApp();
        tap(R.id.btn_tab_pub);
        tap(R.id.btn_dialog_cancel); // the gift offered to a new user
        return main;
    }

    /** Taps the page's worded 收藏 and then its 已收藏: the server's answer shows as a toast each time. */
    protected void favouriteOnAndOff() {
        tap("收藏");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        tap("已收藏");
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertTrue(shows("收藏"));
    }

    /** Signs in with the codes the server sent (the picture and the SMS) and keeps the user as the app does. */
    protected static void login(String phone) {
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        try {
            UserApi api = new UserApi();
            GetImageVerCodeResponse image = api.getImageVerCode().blockingFirst();
            api.getMessageVerCode(phone, Host.server().lastImageCode(image.data.uuid), image.data.uuid).blockingFirst();
            LoginResponse login = api.login(phone, Host.server().lastSmsCode(phone), 0, 0).blockingFirst();
            assertTrue(login.msg, login.state);
            login.data.writeUser();
        } finally {
            RxAndroidPlugins.reset();
        }
    }

    /** On the sign-in page, asks for the texted code with the picture's code, agrees to the terms and signs in. */
    protected void signInOnPage(String phone) {
        type(R.id.et_phone_number, phone);
        type(R.id.et_image_ver_code, Host.server().lastImageCode());
        tap(R.id.btn_ver_code);
        type(R.id.et_ver_code, Host.server().lastSmsCode(phone));
        tap(R.id.cb_read_protocol);
        tap(R.id.btn_login);
    }

    /** Taps the view with this id on screen, as a finger does. */
    protected void tap(int id) {
        View view = view(id);
        assertNotNull("nothing on screen with id " + id, view);
        mHost.tap(view);
        mHost.settle();
    }

    /** Taps the text on screen that reads so, as a finger does. */
    protected void tap(String text) {
        View view = textView(text);
        assertNotNull("nothing on screen reads " + text, view);
        mHost.tap(view);
        mHost.settle();
    }

    /** The text view on screen that reads so, or null. */
    protected TextView textView(String text) {
        for (View root : roots()) {
            View v = find(root, x -> x instanceof TextView && ((TextView) x).getText().toString().equals(text));
            if (v != null) return (TextView) v;
        }
        return null;
    }

    /** Taps the image on screen that shows this drawable, as a finger does: the toolbar's buttons carry no word. */
    protected void tapImage(String drawable) {
        View view = image(drawable);
        assertNotNull("no image on screen shows " + drawable, view);
        mHost.tap(view);
        mHost.settle();
    }

    /** The image view on screen that shows this drawable (by its resource name), or null. */
    protected View image(String drawable) {
        for (View root : roots()) {
            View v = find(root, x -> drawable.equals(Host.drawableName(x)));
            if (v != null) return v;
        }
        return null;
    }

    /** The view with this id on screen: in the dialog on top, else in the top activity. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        for (View root : roots()) {
            View v = find(root, x -> x.getId() == id);
            if (v != null) return (T) v;
        }
        return null;
    }

    /** The text of the view with this id on screen. */
    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Types into the field with this id, replacing what it holds. */
    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
        mHost.settle();
    }

    /** Whether a text on screen reads so. */
    protected boolean shows(String text) {
        return textView(text) != null;
    }

    /** From the main screen, searches this name and taps the result that reads so: its detail page. */
    protected void openFromSearch(String name) {
        tap(R.id.btn_search);
        ((android.widget.EditText) view(R.id.et_search)).setText(name);
        tap(R.id.btn_search);
        tap(name);
    }

    /** Starts the app and opens this book's detail page from the search: the page of its kind. */
    protected void openFromSearch(String name, Class<?> page) {
        startApp();
        openFromSearch(name);
        assertEquals(page, mHost.top().getClass());
    }

    /** The text the web view on screen shows (a detail page's introduction). */
    protected String webText() {
        View web = view(R.id.wv);
        assertNotNull("no web view on screen", web);
        return String.valueOf(((ShadowHtmlWebView) Shadow.extract(web)).text());
    }

    /** Drags the view with this id up, as a finger scrolls while it reads, until the text shows. */
    protected void scrollTo(int id, String text) {
        for (int i = 0; i < 20 && !shows(text); i++) {
            mHost.swipe(view(id), "up", false);
            mHost.settle();
        }
        assertTrue("not found by scrolling: " + text, shows(text));
    }

    private interface Match { boolean test(View v); }

    private View[] roots() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View top = mHost.top() == null ? null : mHost.top().getWindow().getDecorView();
        return dialog != null && dialog.isShowing() ? new View[]{dialog.getWindow().getDecorView(), top} : new View[]{top};
    }

    private static View find(View v, Match match) {
        if (v == null || !v.isShown() || !v.getGlobalVisibleRect(new Rect())) return null;
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) v).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }
}
