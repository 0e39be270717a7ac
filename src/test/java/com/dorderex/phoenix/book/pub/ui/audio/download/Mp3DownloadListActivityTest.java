/*
 * Each test signs in with its own phone number, plays 三国演义 and opens the picker through
 * openPicker, then taps btn_download, which on the picker submits the choice. With one chapter
 * chosen, a toast confirms it, the download list opens, and the chapter shows as downloaded there
 * and again in the picker. With nothing chosen, a refusal toast appears and the picker stays on
 * top.
 */
package com.dorderex.phoenix.book.pub.ui.audio.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.ui.download.download_info.DownloadChapterListActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The batch download picker of the chapters playing: chosen chapters download, nothing chosen is refused. */
public class Mp3DownloadListActivityTest extends HostTestBase {

    /** Signed in, plays 三国演义 and opens the picker from the player's 下载. */
    private void openPicker(String phone) {
        login(phone);
        playAudioBook("三国演义");
        // The same id is the player's download button here and the picker's submit button in the
        // tests.
        tap(R.id.btn_download);
        assertTrue(mHost.top() instanceof Mp3DownloadListActivity);
    }

    @Test
    public void chosenChapterDownloadsAndThenShowsAsDownloadedInThePicker() {
        openPicker("13915000001");
        tap("张翼德怒鞭督邮");
        tap(R.id.btn_download);
        assertEquals("已加入下载", ShadowToast.getTextOfLatestToast());
        assertTrue(mHost.top() instanceof DownloadChapterListActivity);
        // The download finishes asynchronously, so the label is waited for rather than asserted at
        // once.
        assertTrue(mHost.waitFor(() -> shows("已下载")));

        mHost.back();
        // Back has returned to the player, whose download button reopens the picker.
        tap(R.id.btn_download); // the picker again
        assertTrue(shows("已下载"));
    }

    @Test
    public void downloadWithNoChapterChosenIsRefused() {
        openPicker("13915000002");
        tap(R.id.btn_download);
        assertEquals("请选择要下载的音频", ShadowToast.getTextOfLatestToast());
        assertTrue(mHost.top() instanceof Mp3DownloadListActivity);
    }
}
