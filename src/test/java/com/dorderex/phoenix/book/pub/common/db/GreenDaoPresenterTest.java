/*
 * Opens the app's greenDAO database through GreenDaoPresenter.initDb, with the io, single and main
 * thread schedulers trampolined, so the Observables from AudioBreakPointApi complete on the test
 * thread. One test checks that saving a break point twice for the same pair updates a single row.
 * The other inserts a BookChapter and reads it back by medium id.
 */
package com.dorderex.phoenix.book.pub.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.api.AudioBreakPointApi;
import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.BookChapterDao;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local database as the app opens it: break points and downloaded chapters survive a read back. */
@RunWith(RobolectricTestRunner.class)
public class GreenDaoPresenterTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Unlike ServerTestBase, this test also replaces the single scheduler, so work scheduled
        // there runs inline too.
        RxJavaPlugins.setSingleSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Opens the database on this test's application before any DAO is used.
        GreenDaoPresenter.initDb(PubApplication.getApp());
    }

    @After
    public void tearDown() {
        // Also resets the scheduler hooks set in setUp.
        Host.reset();
    }

    @Test
    public void breakPointIsUpdatedInPlaceAndReadBack() {
        // With no row stored yet, the read gives 1, not 0.
        assertEquals(1, (int) AudioBreakPointApi.getAudioBreakPoint(7, 70).blockingFirst());
        assertTrue(AudioBreakPointApi.insertAudioBreakPoint(7, 70, 1500).blockingFirst());
        // A second save for the same (7, 70) pair replaces the position; the count() of 1 below
        // shows that no second row was added.
        assertTrue(AudioBreakPointApi.insertAudioBreakPoint(7, 70, 4200).blockingFirst());
        assertEquals(4200, (int) AudioBreakPointApi.getAudioBreakPoint(7, 70).blockingFirst());
        assertEquals(1, GreenDaoPresenter.getAudioBreakPointDao().count());
    }

    @Test
    public void downloadedChapterKeepsItsStoredColumns() {
        // A null id lets greenDAO assign the key on insert.
        BookChapter chapter = new BookChapter(null, 9, 2, 1, 90, 900, 3, "第三章", "http://res/3.mp3", "1.2M", 1,
                "03:20", "/sdcard/3.mp3", true, "oid-1", "http://res/cover.png");
        GreenDaoPresenter.getBookChapterDao().insert(chapter);

        List<BookChapter> read = GreenDaoPresenter.getBookChapterDao().queryBuilder()
                .where(BookChapterDao.Properties.MediumId.eq(9)).list();
        assertEquals(1, read.size());
        assertEquals("第三章", read.get(0).catalogName);
        // playId is the sixth constructor argument (900); checking it would catch a mix-up with
        // the neighbouring int columns.
        assertEquals(900, read.get(0).playId);
        assertEquals("/sdcard/3.mp3", read.get(0).getMp3Path());
        assertTrue(read.get(0).getIsDownloaded());
    }
}
