/*
 * openSearch starts the app and opens the search page, and search sets the query text and taps the
 * search button. A matching word opens the first result page and then one kind's full list, and a
 * word with no match shows the editor's picks. Hot words and history searches are repeated on a
 * tap, and a blank word gives a toast and sends nothing. word reads a history entry's text by its
 * position.
 */
package com.dorderex.phoenix.book.pub.ui.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Search: a word's result floors and one kind's full list, editor's picks when nothing matches, hot words and history; an empty word is refused. */
public class SearchActivityTest extends HostTestBase {

    private void openSearch() {
        startApp();
        tap(R.id.btn_search);
        assertTrue(mHost.top() instanceof SearchActivity);
    }

    private void search(String word) {
        ((EditText) view(R.id.et_search)).setText(word);
        tap(R.id.btn_search);
    }

    @Test
    public void matchingWordShowsItsFloorsAndTheFullListOfAKind() {
        openSearch();
        search("经济学");
        assertTrue(mHost.top() instanceof SearchResult1Activity);
        assertTrue(shows("经济学入门课")); // the courses' floor
        assertTrue(shows("经济学原理")); // the e-books' floor
        tap(R.id.btn_book_list); // 查看全部 of the e-books' floor, the lower one
        assertTrue(mHost.top() instanceof SearchResult2Activity);
        assertTrue(shows("经济学原理"));
        assertFalse(shows("经济学入门课"));
    }

    @Test
    public void wordMatchingNothingShowsTheEditorsPicks() {
        openSearch();
        search("没有这本书");
        assertTrue(shows("没有找到相关内容"));
        assertTrue(shows("编辑推荐"));
        assertTrue(shows("三国演义"));
    }

    @Test
    public void hotWordsAndHistoryAreSearchedAgainOnATap() {
        openSearch();
        // Before any search in this test, the history heading is not shown.
        assertFalse(shows("历史搜索"));
        tap("恐龙"); // a hot word
        assertTrue(mHost.top() instanceof SearchResult1Activity);
        assertTrue(shows("恐龙百科"));
        mHost.back();
        // The earlier search came from a hot word and this one is typed. Both must end up in
        // history.
        search("曼昆");
        mHost.back();
        ViewGroup history = view(R.id.flow_history);
        assertEquals("曼昆", word(history, 0)); // the latest first
        assertEquals("恐龙", word(history, 1));
        // Tapping a history entry searches that word again, and 曼昆 finds 经济学原理.
        tap("曼昆");
        assertTrue(shows("经济学原理"));
        mHost.back();
        tap(R.id.iv_delete); // 清空
        assertFalse(shows("历史搜索"));
    }

    @Test
    public void emptyWordIsRefused() {
        openSearch();
        // A word of spaces only counts as empty, so the query is trimmed before the check.
        search("  ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(mHost.top() instanceof SearchActivity); // no search sent, none kept
        assertFalse(shows("历史搜索"));
    }

    /**
     * Returns the search word of the history entry at position i. Entries are in display order,
     * latest first.
     */
    private static String word(ViewGroup history, int i) {
        return ((TextView) history.getChildAt(i).findViewById(R.id.tv_search)).getText().toString();
    }
}
