/*
 * Checks favourites with UserContentApi. Adding fails before sign-in. After login the check call
 * reports the favourite, it appears only under the list tab for its medium type, and it is gone
 * after removal. An id with no book behind it is refused.
 */
package com.dorderex.phoenix.book.pub.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.model.domain.Publication;
import com.dorderex.phoenix.book.pub.model.response.GetPublicationListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A favourite is added, listed under its tab and removed. */
@RunWith(RobolectricTestRunner.class)
public class UserContentApiTest extends ServerTestBase {

    private static boolean listed(GetPublicationListResponse list, long mediumId) {
        // Rows without a book are skipped rather than dereferenced.
        for (Publication p : list.data) if (p.book != null && p.book.mediumId == mediumId) return true;
        return false;
    }

    @Test
    public void favouriteAddedListedRemoved() {
        UserContentApi api = new UserContentApi();
        assertFalse(api.addMediumFavorite(201).blockingFirst().state); // not signed in yet

        login("13900000002");
        assertTrue(api.addMediumFavorite(201).blockingFirst().state);
        assertTrue(api.checkMediumFavorite(201).blockingFirst().data);
        assertTrue(listed(api.getFavoriteList(1).blockingFirst(), 201)); // tab 1: audio
        assertFalse(listed(api.getFavoriteList(4).blockingFirst(), 201)); // tab 4: books

        assertTrue(api.removeMediumFavorite(201).blockingFirst().state);
        assertFalse(api.checkMediumFavorite(201).blockingFirst().data);
        assertFalse(listed(api.getFavoriteList(1).blockingFirst(), 201));
        // A medium id that names no book in the data is refused.
        assertFalse(api.addMediumFavorite(424242).blockingFirst().state);
    }
}
