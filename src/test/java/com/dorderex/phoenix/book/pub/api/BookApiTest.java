/*
 * Calls BookApi against the shared server from ServerTestBase and checks the book lists it
 * returns. Only books of the requested medium type appear, items are ordered by on-sale time
 * (newest first) or by heat, and count gives the total across pages, not the size of one page.
 */
package com.dorderex.phoenix.book.pub.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Book lists: filtered by medium type and category, newest first, paged with a count. */
@RunWith(RobolectricTestRunner.class)
public class BookApiTest extends ServerTestBase {

    @Test
    public void categoryListIsFilteredSortedAndPaged() {
        // audio books (medium type 2) of category 1 (文学)
        GetBookListResponse first = new BookApi().getBookListByCategory(2, 1, 1).blockingFirst();
        assertTrue(first.msg, first.state);
        assertEquals(2, first.count);
        assertEquals(2, first.data.size());
        for (Book book : first.data) assertTrue(book.isAudioBook());
        // Only the first two items are compared. onSaleTime is compared as a string, so the order
        // checked is lexical.
        assertTrue(first.data.get(0).onSaleTime.compareTo(first.data.get(1).onSaleTime) >= 0);

        GetBookListResponse second = new BookApi().getBookListByCategory(2, 1, 2).blockingFirst();
        assertEquals(2, second.count);
        // Page 2 is empty while count is still 2: count is the total, and both books fit on page
        // 1.
        assertTrue(second.data.isEmpty());

        GetBookListResponse ebooks = new BookApi().getChannelNewBookList(1, 1).blockingFirst();
        assertEquals(3, ebooks.count);
        for (Book book : ebooks.data) assertTrue(book.isEBook());

        // An unknown category gives state false, not an empty list.
        assertFalse(new BookApi().getBookListByCategory(2, 999, 1).blockingFirst().state);
    }

    @Test
    public void rankListIsSortedByHeat() {
        GetBookListResponse rank = new BookApi().getChannelRankBookList(2, 0, 1).blockingFirst();
        assertTrue(rank.msg, rank.state);
        assertEquals(3, rank.count);
        for (int i = 1; i < rank.data.size(); i++) {
            // heatNum arrives as a string. Parsing it to long makes the comparison numeric, so
            // "10" ranks above "9", which string order would put the other way.
            assertTrue(Long.parseLong(rank.data.get(i - 1).heatNum) >= Long.parseLong(rank.data.get(i).heatNum));
        }
    }
}
