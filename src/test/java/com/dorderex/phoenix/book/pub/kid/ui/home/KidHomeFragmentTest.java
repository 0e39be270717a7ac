/*
 * openKidHome goes through the channels helper and taps the 童书馆 channel, and both tests start
 * there. The first checks the floor titles, opens the picture-story list and checks that it holds
 * a story but not a song, then goes back and opens the new-arrivals list. The second opens the
 * walkman list, plays it all, and checks that the player's time moves and that its playlist holds
 * every song.
 */
package com.dorderex.phoenix.book.pub.kid.ui.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorderex.phoenix.book.pub.kid.ui.book_list.activity.KidNewArrivalListActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_list.activity.KidStoryListActivity;
import com.dorderex.phoenix.book.pub.ui.audio.player.AudioPlayerActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** The kids' home, the channels tab's last channel: its top functions, VIP card, walkman and new books; the walkman plays all. */
public class KidHomeFragmentTest extends HostTestBase {

    private void openKidHome() {
        openChannels();
        tap("童书馆");
    }

    @Test
    public void showsItsFloorsAndLeadsToItsLists() {
        openKidHome();
        assertTrue(shows("童书馆VIP"));
        assertTrue(shows("宝宝随身听")); // the walkman
        tap("绘本故事");
        assertTrue(mHost.top() instanceof KidStoryListActivity);
        assertTrue(shows("龟兔赛跑"));
        assertFalse(shows("小星星")); // a song
        // Back returns to the kids' home, so the new-book button is on screen again.
        mHost.back();
        tap(R.id.btn_new_book_list);
        assertTrue(mHost.top() instanceof KidNewArrivalListActivity);
        assertTrue(shows("太空探索视频课")); // the newest
    }

    @Test
    public void walkmanListPlaysAll() {
        openKidHome();
        tap(R.id.btn_walkman_list);
        assertTrue(shows("共1个故事"));
        tap("全部播放");
        assertTrue(mHost.top() instanceof AudioPlayerActivity);
        assertTrue(shows("宝宝随身听"));
        // Polls until the current time leaves 00:00, which shows that playback has actually moved
        // on, not merely that the player opened.
        assertTrue(mHost.waitFor(() -> !"00:00".equals(((TextView) view(R.id.tv_current_time)).getText().toString())));
        tap(R.id.btn_list);
        // Each song name is passed as the assertion message, so a failure names the song that is
        // missing.
        for (String song : new String[]{"早安歌", "洗手歌", "晚安歌"}) assertTrue(song, shows(song));
    }
}
