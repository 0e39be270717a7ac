/*
 * Reaches each list from its button on the channels page or the feed, then checks the list's
 * activity class and some titles it shows or hides. The adapter's data list is read directly for
 * paging. The editor list's items are opened in turn from a table of titles and page classes, and
 * the discount list's countdown is watched for a tick.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.book_detail.audio.AudioBookDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.audio_course.AudioCourseDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.e.EBookDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.explain.ExplainDetailActivity;
import com.dorderex.phoenix.book.pub.ui.discount.DiscountBookListActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import java.util.List;

import org.junit.Test;

/** The book lists the pick channel and the feed lead to: what each holds, paging, and the page an item opens. */
public class BookListActivityTest extends HostTestBase {

    @Test
    public void todayNewListLoadsItsSecondPageAtTheEnd() {
        openChannels();
        scrollTo(R.id.sv_content, "每日新书");
        tap(R.id.btn_today_new_list);
        assertTrue(mHost.top() instanceof TodayNewListActivity);
        // The list is read once; the later size checks rely on the adapter appending the second
        // page to this same list when the scroll reaches its end.
        List<?> books = ((BaseQuickAdapter<?, ?>) ((RecyclerView) view(R.id.rv)).getAdapter()).getData();
        assertEquals(30, books.size()); // a full first page of the 32 books
        scrollTo(R.id.rv, "解读《围城》");
        assertEquals(32, books.size());
        // Index 31 is the last of the 32 books.
        assertEquals("解读《围城》", ((Book) books.get(31)).name); // the oldest, at the end
    }

    @Test
    public void editorRecListOpensEachItemOnTheDetailPageOfItsKind() {
        openChannels();
        scrollTo(R.id.sv_content, "编辑推荐");
        tap(R.id.btn_editor_rec_list);
        assertTrue(mHost.top() instanceof EditorRecListActivity);
        // Each row pairs a title with the detail page class its tap is expected to open.
        Object[][] items = {{"三国演义", AudioBookDetailActivity.class}, {"红楼梦", EBookDetailActivity.class},
                {"写作表达课", AudioCourseDetailActivity.class}, {"解读《人类简史》", ExplainDetailActivity.class}};
        for (Object[] item : items) {
            tap((String) item[0]);
            assertEquals(item[1], mHost.top().getClass());
            // Back returns to the list so the next title can be tapped.
            mHost.back();
        }
    }

    @Test
    public void suggestListShowsEverySuggestion() {
        startApp();
        tap(R.id.btn_suggest_all);
        assertTrue(mHost.top() instanceof SuggestBookListActivity);
        assertTrue(shows("荐书·平凡的世界"));
        assertTrue(shows("听荐·人间词话"));
    }

    @Test
    public void freeListShowsTheFreeBooksOfTheChosenType() {
        openChannels();
        tap(R.id.btn_free_book_list);
        assertTrue(mHost.top() instanceof FreeBookListActivity);
        assertTrue(shows("史记选读")); // e-books first
        assertFalse(shows("三国演义"));
        tap("有声书");
        assertTrue(shows("三国演义"));
        assertFalse(shows("史记选读"));
    }

    @Test
    public void discountListCountsDownItsTimeLeft() {
        openChannels();
        scrollTo(R.id.sv_content, "限时折扣");
        tap(R.id.btn_discount_book_list);
        assertTrue(mHost.top() instanceof DiscountBookListActivity);
        assertTrue(shows("经济学原理"));
        assertTrue(shows("明朝那些事儿"));
        // Any time left between 48 and 72 hours shows as 2 days; for example, 71 h 59 min is 2
        // days and 23 h.
        assertEquals("2", ((TextView) view(R.id.tv_discount_count_down_days)).getText().toString()); // of 72 hours
        TextView seconds = view(R.id.tv_discount_count_down_seconds);
        int before = Integer.parseInt(seconds.getText().toString());
        // The seconds count down and wrap, so the next value is one less modulo 60: 30 becomes 29,
        // and 0 becomes 59; waitFor holds until that one tick happens.
        assertTrue(mHost.waitFor(() -> Integer.parseInt(seconds.getText().toString()) == (before + 59) % 60));
    }

    @Test
    public void categoryListShowsTheBooksOfTheChosenTypeAndCategory() {
        openChannels();
        tap("分类");
        assertTrue(mHost.top() instanceof CategoryActivity);
        tap("有声书");
        tap("历史");
        assertTrue(shows("明朝那些事儿"));
        assertFalse(shows("三国演义"));
    }
}
