/*
 * Drives each kind of kid detail page through the search, using the HostTestBase helpers.
 * openFromSearch with a page class starts the app and checks which activity opened. shows and
 * webText then read the tabs, and tap switches between them. Story and course tests run with no
 * user. The song tests call login before the app starts, so the app comes up already holding that
 * user.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_detail;

import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.api.UserContentApi;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.course.KidAudioCourseDetailActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.course.KidVideoCourseDetailActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.song.KidSongDetailActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.story.KidAudioStoryDetailActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.story.KidEpubStoryDetailActivity;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.login.LoginActivity;
import com.szcb.gpsy.R;

import org.junit.Test;

/** The kids' detail pages: stories, songs and courses with their chapter and introduction tabs. */
public class KidBookDetailActivityTest extends HostTestBase {

    @Test
    public void audioStoryPageShowsItsChaptersAndIntroduction() {
        // The two-argument openFromSearch starts the app itself. The chapter list shows first
        // here, and the introduction is read from the web view only after tapping 简介.
        openFromSearch("龟兔赛跑", KidAudioStoryDetailActivity.class);
        assertTrue(shows("兔子睡着了"));
        tap("简介");
        assertTrue(webText().contains("经典寓言有声故事。"));
    }

    @Test
    public void epubStoryPageShowsItsIntroductionAndChapters() {
        openFromSearch("小王子（绘本）", KidEpubStoryDetailActivity.class);
        assertTrue(webText().contains("可以阅读的图文故事。"));
        tap("目录");
        assertTrue(shows("玫瑰花"));
    }

    @Test
    public void songPageListsItsSongsAndTurnsItsFavouriteOnAndOff() {
        // login runs before openFromSearch starts the app, so favouriteOnAndOff toggles the
        // favourite as this user.
        login("13900001331");
        openFromSearch("小星星", KidSongDetailActivity.class);
        assertTrue(shows("共1条声音"));
        favouriteOnAndOff();
    }

    /** Signing in from the song page's 收藏 brings the page back with the user's own favourite. */
    @Test
    public void songPageSignedInFromItsFavouriteShowsTheUsersFavourite() {
        String phone = "13900001332";
        login(phone);
        startApp();
        // The favourite is added through the API, not the page, so the page can only learn of it
        // from the server once signed in.
        new UserContentApi().addMediumFavorite(901).subscribe(); // 小星星, kept on another device
        mHost.settle();
        // Clearing the stored user leaves the app signed out, which is why tapping 收藏 is expected
        // to open LoginActivity instead of toggling.
        User.clearUser();
        openFromSearch("小星星");
        tap("收藏");
        assertTrue(mHost.top() instanceof LoginActivity);
        // Signing in with the same phone as login returns the user who holds the favourite added
        // above.
        signInOnPage(phone);
        tap(R.id.btn_dialog_cancel); // the new user's gift, offered after a sign-in in the app
        assertTrue(mHost.top() instanceof KidSongDetailActivity);
        // 已收藏 shows only if the page reloaded its favourite state for the newly signed-in user.
        assertTrue(shows("已收藏"));
    }

    @Test
    public void audioCoursePageShowsItsTeacherAndChapters() {
        openFromSearch("恐龙百科", KidAudioCourseDetailActivity.class);
        assertTrue(shows("科普君"));
        tap("目录");
        assertTrue(shows("三角龙"));
    }

    @Test
    public void videoCoursePageShowsItsTeacherAndChapters() {
        openFromSearch("太空探索视频课", KidVideoCourseDetailActivity.class);
        assertTrue(shows("科普君"));
        tap("目录");
        assertTrue(shows("登上月球"));
    }
}
