/*
 * downloadAndOpenMyDownloads signs in, plays 三国演义, downloads its first chapter from the player,
 * backs out to the main screen and opens 我的下载 with exactly one entry. One test opens that entry
 * and checks, through the service's audio delegate, that the chapter plays and is marked
 * downloaded. The other walks the delete screen through a refusal with nothing chosen, a cancel
 * and a confirm.
 */
package com.dorderex.phoenix.book.pub.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.audio.player.AudioPlayerActivity;
import com.dorderex.phoenix.book.pub.ui.download.delete.DownloadDeleteActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.host.main.MainActivity;
import com.szcb.gpsy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My downloads: a downloaded book plays offline, and is deleted only when chosen and confirmed. */
public class MyDownloadListActivityTest extends HostTestBase {

    /** Signed in, downloads the first chapter of 三国演义 from the player, then opens Me's 我的下载. */
    private void downloadAndOpenMyDownloads(String phone) {
        login(phone);
        playAudioBook("三国演义");
        tap(R.id.btn_download);
        tap("宴桃园豪杰三结义");
        tap(R.id.btn_download);
        // Waits for 已下载 rather than checking at once, as the download finishes later.
        assertTrue(mHost.waitFor(() -> shows("已下载")));
        while (!(mHost.top() instanceof MainActivity)) mHost.back();
        tap(R.id.btn_tab_me);
        tap(R.id.btn_download);
        assertTrue(mHost.top() instanceof MyDownloadListActivity);
        assertEquals("共1条", text(R.id.tv_download_count));
    }

    @Test
    public void downloadedBookPlaysOffline() {
        downloadAndOpenMyDownloads("13915000011");
        tap(R.id.btn_open_book);
        assertTrue(mHost.top() instanceof AudioPlayerActivity);
        BaseAudioDelegate audio = AudioPlayerService.getAudioDelegate();
        // Waits for playback to start before reading the current chapter from the same delegate.
        assertTrue(mHost.waitFor(audio::isPlaying));
        assertEquals("宴桃园豪杰三结义", audio.getCurrentMp3().catalogName);
        assertEquals("已下载", text(R.id.btn_download)); // played from the file kept on the device
    }

    @Test
    public void deletingWantsABookChosenAndConfirmed() {
        downloadAndOpenMyDownloads("13915000012");
        tap(R.id.btn_download_delete_all);
        assertTrue(mHost.top() instanceof DownloadDeleteActivity);
        tap(R.id.btn_delete);
        assertEquals("请至少选择一个", ShadowToast.getTextOfLatestToast());

        tap("三国演义");
        tap(R.id.btn_delete);
        // Cancelling keeps the book in the delete list; only 确定 removes it.
        tap("取消");
        assertTrue(shows("三国演义"));
        tap(R.id.btn_delete);
        tap("确定");
        assertFalse(shows("三国演义"));
        // Back to 我的下载, which no longer lists the book either.
        mHost.back();
        assertFalse(shows("三国演义"));
    }
}
