/*
 * Walks from the main screen to a headline column's chapter list and taps a chapter by its title.
 * It then checks that the player screen is on top and that the audio delegate is playing that
 * chapter, matched by catalogName.
 */
package com.dorderex.phoenix.book.pub.ui.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.audio.player.AudioPlayerActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** A headline column's chapter list: a tapped row plays that chapter. */
public class ColumnListActivityTest extends HostTestBase {

    @Test
    public void tappedChapterPlays() {
        startApp();
        tap(R.id.btn_headline_all);
        tap(R.id.btn_column_detail);
        assertTrue(mHost.top() instanceof ColumnListActivity);
        tap("今日要闻二");
        assertTrue(mHost.top() instanceof AudioPlayerActivity);
        BaseAudioDelegate audio = AudioPlayerService.getAudioDelegate();
        // The delegate comes from AudioPlayerService's static accessor, so this reads what the
        // tapped row started without going through the player's views.
        assertEquals("今日要闻二", audio.getCurrentMp3().catalogName);
        assertTrue(audio.isPlaying());
    }
}
