/*
 * Opens the audio-book channel from the channels page, taps one of its top buttons and compares
 * the titles the list's adapter holds, in order, against the expected ones. names reads them
 * straight from the RecyclerView's BaseQuickAdapter, casting each item to Book.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The lists a channel's top functions open (here the audio-book channel's): new, ranked, picked and by category. */
public class ChannelBookListActivityTest extends HostTestBase {

    private void openAudioBookChannel() {
        openChannels();
        tap("有声书");
    }

    @Test
    public void newListShowsTheChannelsBooksNewestFirst() {
        openAudioBookChannel();
        tap(R.id.btn_new);
        // The expected order is the list order, so a change in sorting fails the test even with
        // the same three books.
        assertEquals(List.of("明朝那些事儿", "傲慢与偏见（双语）", "三国演义"), names());
    }

    @Test
    public void rankListRanksTheMonthAndAllTime() {
        openAudioBookChannel();
        tap(R.id.btn_rank);
        assertEquals(List.of("明朝那些事儿"), names()); // 月榜: on sale within the last month
        tap("总榜");
        assertEquals(List.of("明朝那些事儿", "三国演义", "傲慢与偏见（双语）"), names()); // by heat
    }

    @Test
    public void recListShowsTheEditorsPicks() {
        openAudioBookChannel();
        tap(R.id.btn_editor_rec);
        assertEquals(List.of("三国演义"), names());
    }

    @Test
    public void categoryListShowsTheChosenCategory() {
        openAudioBookChannel();
        tap(R.id.btn_all);
        assertEquals(3, names().size()); // 全部
        // Choosing 历史 narrows the same list to that category's one book.
        tap("历史");
        assertEquals(List.of("明朝那些事儿"), names());
    }

    /**
     * Builds a fresh list on each call, so it reflects the adapter's data right after the last
     * tap.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object book : ((BaseQuickAdapter<?, ?>) ((RecyclerView) view(R.id.rv)).getAdapter()).getData()) {
            names.add(((Book) book).name);
        }
        return names;
    }
}
