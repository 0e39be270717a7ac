package com.dorderex.phoenix.book.pub.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.api.MediaResourceApi;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.host.main.MainActivity;
import com.szcb.gpsy.R;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;

/** The audio service behind the player: what it reports to the server, and where a chapter resumes. */
public class AudioPlayerServiceTest extends HostTestBase {

    /** How often the server counted the first chapter of 三国演义 played. */
    private static int playCount() {
        // Main-thread scheduling is sent to trampoline, so anything the API schedules on Android's
        // main thread runs inline and blockingFirst can return without the looper running.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        try {
            // heatNum is a string; parseInt throws on any value that is not a number.
            return Integer.parseInt(new MediaResourceApi().getAudioList(201).blockingFirst().data.get(0).heatNum);
        } finally {
            // Reset in finally, so the handler never stays in place for the app's own scheduling,
            // even when the call throws.
            RxAndroidPlugins.reset();
        }
    }

    @Test
    public void playedChapterIsCountedAtTheServer() {
        int before = playCount();
        playAudioBook("三国演义");
        // One play must add exactly one to the count.
        assertEquals(before + 1, playCount());
    }

    @Test
    public void playedHeadlineChapterJoinsTheUsageHistory() {
        login("13915000031");
        startApp();
        playHeadlineChapter();
        assertTrue(mHost.waitFor(AudioPlayerService.getAudioDelegate()::isPlaying));
        while (!(mHost.top() instanceof MainActivity)) mHost.back();
        tap(R.id.btn_tab_me);
        tap(R.id.btn_history);
        assertTrue(shows("每日新闻早知道  |  今日要闻二")); // the chapter played, under its column
    }

    @Test
    public void chapterLeftAndOpenedAgainResumesWhereItWasLeft() {
        BaseAudioDelegate audio = playAudioBook("三国演义");
        // Past 1200 ms, still before the 3 s point mentioned below.
        assertTrue(mHost.waitFor(() -> audio.getCurrentPosition() > 1200));
        tap(R.id.btn_play); // paused before its last 3 s, where it would count as heard
        int left = audio.getCurrentPosition();
        tap(R.id.btn_next);
        assertTrue(mHost.waitFor(() -> audio.getCurrentMp3Index() == 1 && audio.isPlaying()));
        tap(R.id.btn_pre);
        assertTrue(mHost.waitFor(() -> audio.getCurrentMp3Index() == 0 && audio.isPlaying()));
        // Compared with >= because playback may resume at the saved point and then move on; the
        // message shows both numbers.
        assertTrue(left + " then " + audio.getCurrentPosition(), audio.getCurrentPosition() >= left);
    }
}
