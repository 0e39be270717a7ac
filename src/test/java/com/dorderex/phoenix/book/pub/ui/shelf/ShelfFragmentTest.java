/*
 * Adds a favourite through the API and records an opened book through MarkLeftPresenter, then
 * checks both on the shelf tab. Clearing history is cancelled once, which keeps the entry, and
 * then confirmed, which empties the list. Switching tabs away and back reloads the shelf from the
 * server, which now reports no history.
 */
package com.dorderex.phoenix.book.pub.ui.shelf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.api.UserContentApi;
import com.dorderex.phoenix.book.pub.global.MarkLeftPresenter;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** The shelf tab: the user's usage history and favourites from the server; history cleared only once confirmed. */
public class ShelfFragmentTest extends HostTestBase {

    @Test
    public void showsTheUsersFavourites() {
        login("13900000061");
        startApp();
        new UserContentApi().addMediumFavorite(201).subscribe(response -> { }); // as the detail page's button does
        // settle lets the favourite request finish before the shelf reads its list.
        mHost.settle();
        tap(R.id.btn_tab_shelf);
        tap(R.id.btn_my_favorite);
        assertTrue(shows("三国演义"));
    }

    @Test
    public void clearsHistoryOnlyAfterConfirmation() {
        login("13900000062");
        startApp();
        MarkLeftPresenter.markLeft(401); // as opening a book does
        // The mark is settled before the tab is opened, so the shelf reads the marked entry.
        mHost.settle();
        tap(R.id.btn_tab_shelf);
        assertTrue(shows("解读《人类简史》"));

        tap(R.id.btn_clear_usage_history);
        tap(R.id.btn_dialog_cancel);
        assertTrue(shows("解读《人类简史》"));

        tap(R.id.btn_clear_usage_history);
        tap(R.id.btn_dialog_ok);
        assertFalse(shows("解读《人类简史》"));
        tap(R.id.btn_tab_rec);
        tap(R.id.btn_tab_shelf); // loaded again from the server
        assertTrue(shows("暂无使用历史"));
    }
}
