/*
 * Opens the detail page of each kind of book through the search and checks its introduction,
 * chapter and comment tabs. It also checks the favourite toggles, the playing chapter's colour,
 * the present guide shown for a bought course, and the audio bar. All screen reads and taps go
 * through HostTestBase, which finds only views that are shown with a visible area.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.ui.audio.player.AudioPlayerActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.agent.AgentBookDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.audio.AudioBookDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.audio_course.AudioCourseDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.e.EBookDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.explain.ExplainDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.suggest.SuggestDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.video_course.VideoCourseDetailActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The detail page of each kind of book: its tabs (introduction, chapters, comments), its favourite and its audio bar. */
public class BookDetailActivityTest extends HostTestBase {

    /** Swipes the tabs on to the comment tab: its entry to write a comment shows. */
    private void swipeToComments() {
        // Stops as soon as either comment entry is on screen, so a page already on its comment tab
        // takes no swipe. After three swipes the assertion below fails the test.
        for (int i = 0; i < 3 && view(R.id.btn_add_comment) == null && view(R.id.btn_add_first_comment) == null; i++) {
            mHost.swipe(view(R.id.vp_content), "left");
            mHost.settle();
        }
        assertTrue(view(R.id.btn_add_comment) != null || view(R.id.btn_add_first_comment) != null);
    }

    @Test
    public void eBookPageShowsItsTabs() {
        openFromSearch("史记选读", EBookDetailActivity.class);
        assertTrue(webText().contains("二十四史之首的精选篇章。"));
        tap("目录");
        assertTrue(shows("项羽本纪"));
        // Starts from the chapter tab, which 目录 just selected.
        swipeToComments();
    }

    @Test
    public void audioBookPageShowsItsTabs() {
        openFromSearch("明朝那些事儿", AudioBookDetailActivity.class);
        assertTrue(webText().contains("用轻松的语言讲述明朝三百年。"));
        tap("目录");
        assertTrue(shows("从和尚到统帅"));
        swipeToComments();
    }

    @Test
    public void audioCoursePageShowsItsTabs() {
        openFromSearch("写作表达课", AudioCourseDetailActivity.class);
        // The audio course's teacher is plain text on the page, not inside the web view.
        assertTrue(shows("讲师介绍"));
        assertTrue(shows("陈写作"));
        tap("目录");
        assertTrue(shows("找到你的主题"));
        swipeToComments();
    }

    /** The course's chapter that plays stands out in its chapter list, in the playing colour. */
    @Test
    public void audioCoursePlayingChapterStandsOut() {
        openFromSearch("写作表达课", AudioCourseDetailActivity.class);
        tap("目录");
        tap("开篇：为什么要写");
        // Tapping a chapter may bring the player on top; going back returns to the chapter list so
        // the row's colour can be read. If no player opened, there is nothing to go back from.
        if (mHost.top() instanceof AudioPlayerActivity) mHost.back();
        // The expected colour is resolved through the top activity, so it is compared with the
        // colour the app itself resolves.
        assertEquals(mHost.top().getColor(R.color.app_color_audio_playing), textView("开篇：为什么要写").getCurrentTextColor());
    }

    /** A bought course's chapters can be given as presents: its chapter list points at the present button. */
    @Test
    public void boughtAudioCourseGuidesToItsPresentButton() {
        login("13900001351");
        // startApp runs here because the single-argument openFromSearch below does not start the
        // app.
        startApp();
        // bought, and paid as the payment provider reports it
        new SystemApi().createBookOrderForPay(501, 0).subscribe(order -> Host.server().markPaid(order.data.orderCode));
        // settle runs pending work so the order exists and is marked paid before the detail page
        // loads.
        mHost.settle();
        openFromSearch("写作表达课");
        tap("目录");
        assertTrue(shows("点这里，可以把这一集分享赠送给好友"));
    }

    @Test
    public void videoCoursePageShowsItsTabs() {
        openFromSearch("摄影入门视频课", VideoCourseDetailActivity.class);
        assertTrue(shows("赵摄影"));
        tap("目录");
        assertTrue(shows("构图基础"));
        swipeToComments();
    }

    @Test
    public void explainPageShowsItsExplainerAndComments() {
        openFromSearch("解读《人类简史》", ExplainDetailActivity.class);
        assertTrue(shows("林老师"));
        assertTrue(webText().contains("二十分钟读懂人类的来路。"));
        swipeToComments();
    }

    @Test
    public void suggestPageShowsItsAudioAndTurnsItsFavouriteOnAndOff() {
        login("13900001321");
        openFromSearch("听荐·人间词话", SuggestDetailActivity.class);
        assertTrue(shows("人间词话推荐语"));
        favouriteOnAndOff();
    }

    @Test
    public void agentPageShowsItsAudio() {
        openFromSearch("代理·城南旧事", AgentBookDetailActivity.class);
        assertTrue(shows("城南旧事"));
        assertTrue(webText().contains("合作方提供的有声节目。"));
    }

    @Test
    public void toolbarFavouriteTurnsOnAndOff() {
        login("13900001322");
        openFromSearch("三国演义", AudioBookDetailActivity.class);
        // The toolbar's favourite carries no text, so it is found by drawable name. The icon swaps
        // to favorite_checked_red on success, which the second tap relies on.
        tapImage("favorite_unchecked_black");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        tapImage("favorite_checked_red");
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertNotNull(image("favorite_unchecked_black"));
    }

    @Test
    public void audioBarPlaysPausesAndOpensThePlayer() {
        // playAudioBook returns with the player on top and the first chapter already playing.
        BaseAudioDelegate audio = playAudioBook("三国演义");
        mHost.back(); // the player folds away, the chapter plays on
        // Each tap on the bar's button flips the shared delegate between playing and paused.
        tap(R.id.iv_audio_bar_play);
        assertFalse(audio.isPlaying());
        tap(R.id.iv_audio_bar_play);
        assertTrue(audio.isPlaying());
        // A tap at 15% of the bar's width and half its height lands beside the play button, which
        // opens the player instead of pausing.
        mHost.tap(view(R.id.layout_audio_bar), 0.15f, 0.5f); // on the cover, beside its play button
        mHost.settle();
        assertTrue(mHost.top() instanceof AudioPlayerActivity);
    }
}
