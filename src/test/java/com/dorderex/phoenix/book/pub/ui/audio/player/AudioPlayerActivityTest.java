/*
 * Each test opens the player, mostly through playAudioBook on 三国演义, and drives its controls by
 * view id while checking the shared audio delegate's position, chapter index and playing state.
 * advanceIn measures how far playback moves while Host runs for a span of uptime; the pause and
 * speed checks rest on it. Other tests cover next and previous, the playlist, the sleep timer, the
 * favourite toggle on a headline chapter, the feed marking the playing column, and the trial cut
 * on a paid book.
 */
package com.dorderex.phoenix.book.pub.ui.audio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.airbnb.lottie.LottieAnimationView;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.host.main.MainActivity;
import com.szcb.gpsy.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The audio player: a headline chapter plays with the feed behind marking its column, a paid
 * book's trial chapter plays only up to its trial position, and the player's controls.
 */
public class AudioPlayerActivityTest extends HostTestBase {

    /** How far the chapter plays on while the app runs for this long. */
    private int advanceIn(BaseAudioDelegate audio, long ms) {
        int from = audio.getCurrentPosition();
        // Under Robolectric, uptimeMillis is the shadow clock that moves as the main looper is
        // idled, so the span is in app time, not wall time.
        long end = SystemClock.uptimeMillis() + ms;
        mHost.waitFor(() -> SystemClock.uptimeMillis() >= end);
        // The gain in playback position in ms; a paused chapter gives 0.
        return audio.getCurrentPosition() - from;
    }

    @Test
    public void pausedChapterKeepsItsPositionAndPlaysOnWhenTappedAgain() {
        BaseAudioDelegate audio = playAudioBook("三国演义");
        tap(R.id.btn_play);
        assertFalse(audio.isPlaying());
        // Over one second of app time, a paused chapter must gain exactly 0 ms.
        assertEquals(0, advanceIn(audio, 1000));
        tap(R.id.btn_play);
        assertTrue(audio.isPlaying());
        // Over one second of app time, the chapter must gain more than half a second, which leaves
        // room for the restart.
        assertTrue(advanceIn(audio, 1000) > 500);
    }

    @Test
    public void higherSpeedPlaysFaster() {
        BaseAudioDelegate audio = playAudioBook("三国演义");
        // The baseline gain at normal speed over 600 ms.
        int normal = advanceIn(audio, 600);
        tap(R.id.btn_speed);
        tap("2.0x");
        assertEquals("2.0x", text(R.id.btn_speed));
        int fast = advanceIn(audio, 600);
        // Requires 1.5x the baseline rather than 2x: with a normal gain of 600, fast must exceed
        // 600 * 3 / 2 = 900, which leaves room for timing slack.
        assertTrue(normal + " then " + fast, fast > normal * 3 / 2);
    }

    @Test
    public void nextAndPreviousChangeTheChapter() {
        BaseAudioDelegate audio = playAudioBook("三国演义");
        tap(R.id.btn_next);
        // The second chapter's title is on screen after next.
        assertTrue(shows("张翼德怒鞭督邮"));
        tap(R.id.btn_pre);
        assertTrue(shows("宴桃园豪杰三结义"));
        assertTrue(mHost.waitFor(audio::isPlaying));
    }

    @Test
    public void playlistPlaysThePickedChapter() {
        BaseAudioDelegate audio = playAudioBook("三国演义");
        tap(R.id.btn_list);
        // The playlist header shows the chapter count, 3 for this book.
        assertTrue(shows("(3)"));
        tap("议温明董卓叱丁原");
        assertTrue(shows("议温明董卓叱丁原"));
        // Index 2 is the third chapter, the one tapped.
        assertTrue(mHost.waitFor(() -> audio.isPlaying() && audio.getCurrentMp3Index() == 2));
    }

    @Test
    public void sleepTimerCountsDownAndPausesAtItsEnd() {
        BaseAudioDelegate audio = playAudioBook("三国演义");
        tap(R.id.btn_quit_timer);
        tap("10分钟");
        // Just after 10 minutes is picked, the countdown reads 09:5x, e.g. 09:59.
        assertTrue(text(R.id.btn_quit_timer).startsWith("09:5"));
        tap(R.id.btn_play); // paused while the ten minutes pass
        while (text(R.id.btn_quit_timer).compareTo("00:03") > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(R.id.btn_play); // the first chapter plays on, with more than 3 s still to play
        // When the timer reaches its end, playback pauses.
        assertTrue(mHost.waitFor(() -> !audio.isPlaying()));
        // The label goes back to 定时 once the timer has run out.
        assertEquals("定时", text(R.id.btn_quit_timer));
        // Still the first chapter: the timer paused it before it could finish and move to the
        // next.
        assertEquals(0, audio.getCurrentMp3Index());
    }

    @Test
    public void headlineChapterFavouriteIsStoredAndReadBack() {
        login("13915000021");
        startApp();
        playHeadlineChapter();
        tap(R.id.btn_audio_fav);
        // The toast confirms that turning the favourite on was accepted.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        mHost.back();
        // After back, the same chapter is opened again from the feed.
        tap("今日要闻二");
        assertEquals("已收藏", text(R.id.btn_audio_fav)); // as the server tells the player opened again
        tap(R.id.btn_audio_fav);
        // A second tap turns the favourite off again.
        assertEquals("收藏", text(R.id.btn_audio_fav));
    }

    @Test
    public void headlineChapterPlaysAndTheFeedBehindMarksItsColumn() {
        // The MainActivity returned by openChannels is kept, so its feed can be searched while the
        // player is on top.
        MainActivity main = openChannels();
        tap("资讯");
        tap("今日要闻一");

        assertTrue(mHost.top() instanceof AudioPlayerActivity);
        BaseAudioDelegate audio = AudioPlayerService.getAudioDelegate();
        assertTrue(mHost.waitFor(audio::isPlaying));
        assertEquals("今日要闻一", audio.getCurrentMp3().catalogName);
        // The first headline column is found by its tag column0, then its iv_type animation view
        // inside it.
        LottieAnimationView column = main.findViewById(R.id.layout_headline).findViewWithTag("column0").findViewById(R.id.iv_type);
        assertTrue(mHost.waitFor(() -> column.getComposition() != null)); // the playing animation, read from the assets
    }

    @Test
    public void trialStopsAtItsTrialPosition() {
        startApp();
        tap(R.id.btn_audio_book);
        tap(R.id.btn_dialog_cancel); // the gift offered to a new user
        tap("傲慢与偏见（双语）");
        tap("目录");
        tap("Chapter 1");

        assertTrue(mHost.top() instanceof AudioPlayerActivity);
        // The trial banner must be on screen with the player.
        assertTrue(shows("正在试听前3s，加入VIP会员可收听完整音频"));
        BaseAudioDelegate audio = AudioPlayerService.getAudioDelegate();
        // Waits until past 1 s, so the next check sees playback stop rather than passing on a
        // chapter that never started.
        assertTrue(mHost.waitFor(() -> audio.getCurrentPosition() > 1000));
        assertTrue(mHost.waitFor(() -> !audio.isPlaying()));
        assertTrue(audio.getCurrentPosition() < 3000); // held before the 3 s trial position, of the 5 s chapter
    }
}
