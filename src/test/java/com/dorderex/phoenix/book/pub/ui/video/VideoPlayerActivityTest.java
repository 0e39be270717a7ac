/*
 * Checks the video course player, which each test reaches through play: a search for the course,
 * its 目录 list and a chapter, then the retry button, then a wait until the play button's drawable
 * reads video_pause. From there the tests compare drawable names, the shown time and like count,
 * the requested screen orientation of the top activity, and Robolectric's latest toast.
 */
package com.dorderex.phoenix.book.pub.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.SystemClock;

import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The video course player: play and pause, like, full screen and its lock, 选集, and a paid episode refused. */
public class VideoPlayerActivityTest extends HostTestBase {

    /** Opens the course from its detail page on this chapter and lets it play on the mobile network. */
    private void play(String course, String chapter) {
        openFromSearch(course);
        tap("目录");
        tap(chapter);
        assertTrue(mHost.top() instanceof VideoPlayerActivity);
        tap(R.id.btn_retry); // on the mobile network
        // The button shows video_pause only while the video plays, as the pause test bears out, so
        // this wait ends once playback has begun; a false from the wait fails the test.
        assertTrue(mHost.waitFor(() -> "video_pause".equals(playButton())));
    }

    private String playButton() {
        return Host.drawableName(view(R.id.btn_play_normal));
    }

    @Test
    public void pausedVideoStandsAndPlaysOnWhenTappedAgain() {
        startApp();
        play("书法基础视频课", "执笔与坐姿");
        tap(R.id.btn_play_normal);
        assertEquals("video_play", playButton());
        String at = text(R.id.tv_current_time_normal);
        // The condition turns true only after 1500 ms of uptime, so the shown time is compared
        // across that pause; the result of this wait is not checked.
        long end = SystemClock.uptimeMillis() + 1500;
        mHost.waitFor(() -> SystemClock.uptimeMillis() >= end);
        assertEquals(at, text(R.id.tv_current_time_normal));
        tap(R.id.btn_play_normal);
        assertEquals("video_pause", playButton());
        assertTrue(mHost.waitFor(() -> !at.equals(text(R.id.tv_current_time_normal))));
    }

    @Test
    public void likeIsStoredAndReadBack() {
        login("13915000051");
        startApp();
        play("书法基础视频课", "执笔与坐姿");
        // The count is read before the tap so it can be compared with one more after it; a label
        // that is not an integer throws NumberFormatException.
        int before = Integer.parseInt(text(R.id.tv_like_count_normal));
        tap(R.id.btn_like_normal);
        assertEquals(String.valueOf(before + 1), text(R.id.tv_like_count_normal));
        mHost.back();
        tap("执笔与坐姿"); // again, from the course's chapters
        assertTrue(mHost.waitFor(() -> "video_like_normal".equals(Host.drawableName(view(R.id.btn_like_normal)))));
        assertEquals(String.valueOf(before + 1), text(R.id.tv_like_count_normal)); // as the server tells it
    }

    @Test
    public void fullScreenLocksItsControlsAndPicksAnEpisode() {
        startApp();
        play("书法基础视频课", "执笔与坐姿");
        tap(R.id.btn_switch_screen_normal);
        // Full screen asks for sensor landscape, and going back from full screen asks for portrait
        // again, which the last assertion checks.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, mHost.top().getRequestedOrientation());
        tap(R.id.btn_lock);
        assertNull(view(R.id.layout_controller_bottom)); // hidden while locked
        tap(R.id.btn_lock);
        tap(R.id.btn_select);
        tap("2  横竖撇捺");
        assertTrue(mHost.waitFor(() -> "横竖撇捺".equals(text(R.id.tv_catalog_name))));
        mHost.back();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, mHost.top().getRequestedOrientation());
    }

    @Test
    public void paidEpisodeIsRefusedFromTheTrialEpisode() {
        login("13915000052");
        startApp();
        play("摄影入门视频课", "认识相机");
        tap("构图基础"); // in the course's episodes under the video
        assertEquals("该视频需购买后观看", ShadowToast.getTextOfLatestToast());
    }
}
