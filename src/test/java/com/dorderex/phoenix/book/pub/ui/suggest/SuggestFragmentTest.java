/*
 * Checks the suggestion tab through the host test base: each test starts the app, taps the tab
 * button and works on the rv list. The first test reads the item count and the title of the
 * last-drawn card, swipes left, and expects another title in that place. The second swipes once to
 * reach the card with audio, taps its cover, and waits until the static audio delegate from
 * AudioPlayerService is playing the expected catalog.
 */
package com.dorderex.phoenix.book.pub.ui.suggest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** The suggestions tab: the server's suggestions as a stack of cards; swiping the top one brings the next; its cover plays it. */
public class SuggestFragmentTest extends HostTestBase {

    @Test
    public void swipedCardGivesWayToTheNext() {
        startApp();
        tap(R.id.btn_tab_suggest);
        RecyclerView rv = view(R.id.rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("荐书·平凡的世界", topTitle(rv)); // the newest

        mHost.swipe(rv, "left");
        assertEquals("听荐·人间词话", topTitle(rv));
    }

    @Test
    public void coverPlaysTheSuggestion() {
        startApp();
        tap(R.id.btn_tab_suggest);
        mHost.swipe(view(R.id.rv), "left"); // on to the suggestion with audio
        tap(R.id.layout_book_cover);

        BaseAudioDelegate audio = AudioPlayerService.getAudioDelegate();
        assertTrue(mHost.waitFor(audio::isPlaying));
        assertEquals("人间词话推荐语", audio.getCurrentMp3().catalogName);
    }

    /** The card drawn last lies on top. */
    private static String topTitle(RecyclerView rv) {
        // With no children the index is -1, getChildAt returns null and the next line throws.
        View top = rv.getChildAt(rv.getChildCount() - 1);
        return ((TextView) top.findViewById(R.id.tv_title)).getText().toString();
    }
}
