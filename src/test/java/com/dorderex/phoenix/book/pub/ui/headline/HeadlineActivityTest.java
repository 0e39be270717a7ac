package com.dorderex.phoenix.book.pub.ui.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.airbnb.lottie.LottieAnimationView;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.audio.player.AudioPlayerActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.host.main.MainActivity;
import com.szcb.gpsy.R;

import org.junit.Test;

/** The headline page (资讯): a column's chapter plays in the player, and the feed behind marks its column as playing. */
public class HeadlineActivityTest extends HostTestBase {

    @Test
    public void chapterPlaysAndTheFeedBehindMarksItsColumn() {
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
}
