/*
 * Checks that MainActivity picks its tab and channel from the tab and channelIndex extras on
 * launch, and from Router while it is open. Further tests cover its start from a stored
 * last-played audio and its state after recreation. The helper shown returns the one visible
 * fragment, and the ViewPager vp_content gives the channel index. The last-audio tests write
 * LastPlayAudio before startApp, so the record is in place when the home screen starts.
 */
package com.dorderex.phoenix.book.pub.ui.host.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorderex.phoenix.book.pub.api.MediaResourceApi;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.ui.audio.player.AudioPlayerActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.me.me.MeFragment;
import com.dorderex.phoenix.book.pub.ui.pub.PubFragment;
import com.dorderex.phoenix.book.pub.ui.rec.RecFragment;
import com.szcb.gpsy.R;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The "tab" and "channelIndex" extras that Router sends pick the tab and channel, on start and when open. */
public class MainActivityTest extends HostTestBase {

    @Test
    public void extrasSelectTabAndChannel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("tab", 1).putExtra("channelIndex", 3);
        // Launched directly, so the splash and consent are skipped.
        mHost.launch(intent);
        tap(R.id.btn_dialog_cancel); // the channels offer a new user the gift first
        MainActivity main = (MainActivity) mHost.top();
        assertTrue(shown(main) instanceof PubFragment);
        // A channelIndex of 3 becomes the ViewPager's current page.
        assertEquals(3, ((ViewPager) view(R.id.vp_content)).getCurrentItem());

        Router.gotoMeTab(main);
        mHost.settle();
        // assertSame shows that Router reached the open activity rather than starting a new one.
        assertSame(main, mHost.top());
        assertTrue(shown(main) instanceof MeFragment);

        Router.gotoCourseChannel(main);
        mHost.settle();
        assertTrue(shown(main) instanceof PubFragment);
        // gotoCourseChannel selects channel 4 on the channels tab.
        assertEquals(4, ((ViewPager) view(R.id.vp_content)).getCurrentItem());

        Router.gotoRecTab(main);
        mHost.settle();
        assertSame(main, mHost.top());
        assertTrue(shown(main) instanceof RecFragment);
    }

    /** The audio played last is kept: when the app starts again the home's cover opens the player on its chapter. */
    @Test
    public void lastPlayedAudioCoverOpensPlayerOnItsChapter() {
        // what the audio service stored when an earlier run played the second chapter of 三国演义
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        LastPlayAudio.writeLastAudio(new MediaResourceApi().getAudioList(201).blockingFirst().data.get(1), 1);
        // The handler is reset before startApp, so the app runs on its usual main-thread
        // scheduler.
        RxAndroidPlugins.reset();

        startApp();
        assertNotNull(((ImageView) view(R.id.iv_cover)).getDrawable());
        tap(R.id.iv_cover);
        assertTrue(mHost.top() instanceof AudioPlayerActivity);
        assertTrue(shows("张翼德怒鞭督邮"));
    }

    /**
     * An audio stored at a place its book's list no longer reaches still starts the app, on the home's
     * cover. An error thrown in a request's callback would end the app on a device.
     */
    @Test
    public void lastPlayedAudioPastItsListStillStarts() {
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // The same entry as the previous test, but stored at place 9 instead of 1.
        LastPlayAudio.writeLastAudio(new MediaResourceApi().getAudioList(201).blockingFirst().data.get(1), 9);
        RxAndroidPlugins.reset();

        List<Throwable> crashes = new ArrayList<>();
        // RxJava errors that have nowhere to go are sent to this handler; collecting them lets the
        // test show that none occurred while starting.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            startApp();
        } finally {
            // Reset in finally, so later tests get the default handler even if startApp fails.
            RxJavaPlugins.reset();
        }
        // Comparing with an empty list makes a failure print the errors that were caught.
        assertEquals(new ArrayList<Throwable>(), crashes);
        assertNotNull(((ImageView) view(R.id.iv_cover)).getDrawable());
    }

    /** Made again after a configuration change, the main screen shows one tab's page, not the old and a new one. */
    @Test
    public void recreatedMainScreenShowsOneTab() {
        startApp();
        tap(R.id.btn_tab_shelf);
        // recreate destroys and rebuilds the activity as a configuration change does; the shelf
        // tab must still show RecFragment afterwards.
        mHost.recreate();
        assertTrue(shown((MainActivity) mHost.top()) instanceof RecFragment);
    }

    private static Fragment shown(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull(shown); // one tab at a time
                shown = f;
            }
        }
        // Returns null when no fragment is visible.
        return shown;
    }
}
