/*
 * Adds a favourite directly through the API, then checks the favourite count on the Me tab and the
 * favourite list. The list opens on its audio tab, where the e-book is absent, and shows the book
 * only after switching to the book tab.
 */
package com.dorderex.phoenix.book.pub.ui.me.favorite_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.api.UserContentApi;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** Me's favourites: counted on the Me tab and listed under their kind's tab. */
public class MyFavoriteListActivityTest extends HostTestBase {

    @Test
    public void listsTheFavouriteUnderItsKind() {
        login("13914000080");
        startApp();
        new UserContentApi().addMediumFavorite(103).subscribe(response -> { }); // as the detail page's button does
        // settle lets the subscribed request finish before the Me tab reads the count, so the
        // count already includes the new favourite.
        mHost.settle();
        tap(R.id.btn_tab_me);
        assertEquals("1条", text(R.id.tv_favorite_count));
        tap(R.id.btn_favorite);
        assertFalse(shows("经济学原理")); // audio, the first tab
        tap(R.id.btn_book);
        assertTrue(shows("经济学原理"));
    }
}
