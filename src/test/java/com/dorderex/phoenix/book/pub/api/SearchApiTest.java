/*
 * Checks SearchApi.searchBookList on the shared server. A word finds books by part of the title or
 * by author, the last argument can narrow the results to none, a missing title gives count 0, a
 * blank word is refused, and the first hot word finds at least one book.
 */
package com.dorderex.phoenix.book.pub.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetHotSearchWordListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search matches the word against titles and authors; hot words come from the data. */
@RunWith(RobolectricTestRunner.class)
public class SearchApiTest extends ServerTestBase {

    @Test
    public void searchMatchesTitleAndAuthor() {
        SearchApi api = new SearchApi();
        GetBookListResponse byTitle = api.searchBookList(1, "红楼", 0).blockingFirst();
        // Part of a title is enough to match.
        assertEquals(1, byTitle.count);
        assertEquals("红楼梦", byTitle.data.get(0).name);

        GetBookListResponse byAuthor = api.searchBookList(1, "曹雪芹", 0).blockingFirst();
        assertEquals(101, byAuthor.data.get(0).mediumId);

        GetBookListResponse ebooksOnly = api.searchBookList(1, "三国", 5).blockingFirst();
        assertEquals(0, ebooksOnly.count);

        assertEquals(0, api.searchBookList(1, "没有这本书", 0).blockingFirst().count);
        // A single space is refused with state false rather than answered with an empty list.
        assertFalse(api.searchBookList(1, " ", 0).blockingFirst().state);

        GetHotSearchWordListResponse hot = api.getHotSearchWordList().blockingFirst();
        assertFalse(hot.data.isEmpty());
        // Ties the hot words to the book data: the top word has to find something.
        assertTrue(api.searchBookList(1, hot.data.get(0).wordName, 0).blockingFirst().count > 0);
    }
}
