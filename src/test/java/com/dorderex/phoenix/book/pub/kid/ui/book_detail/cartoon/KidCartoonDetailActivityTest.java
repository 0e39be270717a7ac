/*
 * The first test types the query straight into the search field, taps search and then the result,
 * and checks the activity class and the publisher line. The second uses playAudioBook to tap 打开
 * and reads the name of the chapter the returned audio delegate is playing, while the player is on
 * top.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_detail.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorderex.phoenix.book.pub.ui.audio.player.AudioPlayerActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.search.activity.SearchActivity;
import com.szcb.gpsy.R;

import org.junit.Test;

/** A kids' cartoon item opens the cartoon page, which shows the book; its 打开 plays the picture book's audio. */
public class KidCartoonDetailActivityTest extends HostTestBase {

    @Test
    public void cartoonItemOpensItsPage() {
        mHost.launch(SearchActivity.class);
        ((EditText) view(R.id.et_search)).setText("小熊");
        tap(R.id.btn_search);
        tap("小熊的一天");
        assertTrue(mHost.top() instanceof KidCartoonDetailActivity);
        assertTrue(shows("出版社：童趣出版社"));
    }

    @Test
    public void openPlaysTheFirstChapterInThePlayer() {
        // getName is the chapter name of the current item, which is the book's first chapter.
        assertEquals("起床啦", playAudioBook("小熊的一天").getCurrentMp3().getName());
        assertTrue(mHost.top() instanceof AudioPlayerActivity);
    }
}
