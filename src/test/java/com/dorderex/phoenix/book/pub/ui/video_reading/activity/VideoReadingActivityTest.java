/*
 * Checks the video reading screens reached from the channel list. openGrid opens the grid, and
 * play taps a title and waits for the player's progress bar to move. The tests then check which
 * titles the grid, the player's selection and a column page show, down to the list's end text.
 */
package com.dorderex.phoenix.book.pub.ui.video_reading.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** Video reading: the grid of short videos, the player and its selection (选集), a column's page. */
public class VideoReadingActivityTest extends HostTestBase {

    private void openGrid() {
        openChannels();
        tap("视频读书");
    }

    private void play(String title) {
        tap(title);
        assertTrue(mHost.top() instanceof VideoReadingPlayerActivity);
        if (view(R.id.btn_retry) != null) tap(R.id.btn_retry); // on a mobile network it asks once before playing
        assertTrue(playing());
    }

    private boolean playing() {
        // The bar is taken once from whichever activity is on top when this runs and is then
        // polled, so the player must already be showing.
        SeekBar progress = mHost.top().findViewById(R.id.sb_progress_normal);
        return mHost.waitFor(() -> progress.getProgress() > 0);
    }

    @Test
    public void gridShowsEveryVideoToItsEnd() {
        openGrid();
        assertTrue(shows("一分钟读《论语》"));
        assertTrue(shows("一分钟读《道德经》"));
        assertTrue(shows("三分钟看懂《乌合之众》"));
        assertTrue(shows("没有更多了"));
    }

    @Test
    public void playerPlaysAndSwitchesThroughItsSelection() {
        openGrid();
        play("一分钟读《论语》");
        tap(R.id.btn_select);
        tap("一分钟读《道德经》");
        assertEquals("一分钟读《道德经》", ((TextView) view(R.id.tv_name)).getText().toString());
        assertTrue(playing());
    }

    @Test
    public void columnPageShowsTheColumnsVideos() {
        openGrid();
        play("一分钟读《论语》");
        tap("国学一分钟"); // the column under the video
        assertTrue(mHost.top() instanceof VideoReadingColumnActivity);
        assertTrue(shows("每天一分钟，读一段国学经典。"));
        assertTrue(shows("一分钟读《道德经》"));
        // This title is in the grid but not in this column, so the page must list only the
        // column's own videos.
        assertFalse(shows("三分钟看懂《乌合之众》"));
        assertTrue(shows("没有更多了"));
    }
}
