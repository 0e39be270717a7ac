package com.dorderex.phoenix.book.pub.ui.audio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.airbnb.lottie.LottieAnimationView;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.host.main.MainActivity;
import com.szcb.gpsy.R;

import org.junit.Test;

/**
 * The audio player: a headline chapter plays with the feed behind marking its column, and a paid
 * book's trial chapter plays only up to its trial position.
 */
public class AudioPlayerActivityTest extends HostTestBase {

    @Test
    public void headlineChapterPlaysAndTheFeedBehindMarksItsColumn() {
        MainActivity main = startApp();
        tap(R.id.btn_tab_pub);
        tap(R.id.btn_dialog_cancel); // the gift offered to a new user
        tap("资讯");
        tap("今日要闻一");

        assertTrue(mHost.top() instanceof AudioPlayerActivity);
        BaseAudioDelegate audio = AudioPlayerService.getAudioDelegate();
        assertTrue(mHost.waitFor(audio::isPlaying));
        assertEquals("今日要闻一", audio.getCurrentMp3().catalogName);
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
        assertTrue(shows("正在试听前3s，加入VIP会员可收听完整音频"));
        BaseAudioDelegate audio = AudioPlayerService.getAudioDelegate();
        assertTrue(mHost.waitFor(() -> audio.getCurrentPosition() > 1000));
        assertTrue(mHost.waitFor(() -> !audio.isPlaying()));
        assertTrue(audio.getCurrentPosition() < 3000); // held before the 3 s trial position, of the 5 s chapter
    }
}
