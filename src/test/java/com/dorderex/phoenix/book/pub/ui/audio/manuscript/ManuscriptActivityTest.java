/*
 * manuscript() starts the app, opens the book through search and reaches the chapter, tapping 目录
 * first only when the chapter is not already shown. It then plays the chapter, taps 文稿, asserts
 * the exact activity class for that book kind and returns tv_manuscript's text. The four tests
 * cover an audio book, a kids' audio story, an audio course and a kids' audio course; each checks
 * the chapter's text, and the course tests also check the teacher.
 */
package com.dorderex.phoenix.book.pub.ui.audio.manuscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** The 文稿 of the chapter playing, from the player: the screen of its kind shows the chapter's text. */
public class ManuscriptActivityTest extends HostTestBase {

    /** Plays the chapter from its book's detail page, taps 文稿 and checks the screen; returns the text it shows. */
    private String manuscript(String book, String chapter, Class<?> screen) {
        startApp();
        openFromSearch(book);
        // On pages that open on their introduction, the 目录 tab is needed before the chapter is
        // visible.
        if (!shows(chapter)) tap("目录");
        tap(chapter);
        tap(R.id.btn_manuscript);
        // Compared with assertEquals, not instanceof, so even a subclass of the expected screen
        // fails.
        assertEquals(screen, mHost.top().getClass());
        return text(R.id.tv_manuscript);
    }

    @Test
    public void audioBookChapter() {
        assertTrue(manuscript("三国演义", "张翼德怒鞭督邮", MajorAudioManuscriptActivity.class)
                .contains("张翼德怒鞭督邮：群雄逐鹿的历史演义，有声全本。"));
    }

    @Test
    public void kidsAudioStoryChapter() {
        assertTrue(manuscript("龟兔赛跑", "兔子睡着了", KidAudioManuscriptActivity.class).contains("兔子睡着了：经典寓言有声故事。"));
    }

    @Test
    public void audioCourseChapter() {
        String text = manuscript("经济学入门课", "价格的秘密", MajorCourseManuscriptActivity.class);
        assertTrue(text.contains("价格的秘密：听得懂的经济学。"));
        assertTrue(shows("周老师")); // the course's teacher above the text
    }

    @Test
    public void kidsAudioCourseChapter() {
        String text = manuscript("恐龙百科", "霸王龙", KidCourseManuscriptActivity.class);
        assertTrue(text.contains("霸王龙：认识二十种恐龙。"));
        assertTrue(shows("科普君"));
    }
}
