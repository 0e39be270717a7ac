/*
 * Checks three subject lists reached from the channels tab and the pages they open. names returns
 * every subject's specialName in adapter order, so comparing it with a List.of checks both which
 * subjects appear and their order. The major list reorders between its newest and most-listened
 * tabs. A channel's list holds only subjects with that channel's books, and the kids' list opens a
 * kids' subject page.
 */
package com.dorderex.phoenix.book.pub.ui.subject.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.kid.ui.subject.detail.KidSubjectDetailActivity;
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.subject.detail.SubjectDetailActivity;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Subject lists (the major one with its two sort tabs, a channel's, the kids') and the subject pages they open. */
public class SubjectListActivityTest extends HostTestBase {

    @Test
    public void majorListSortsByItsTabsAndOpensASubject() {
        openChannels();
        tap("专题");
        assertEquals(List.of("电子书精选", "职场进阶", "读经典"), names()); // 最新上架
        // The same three subjects are expected on both tabs, only reordered.
        tap("最多收听");
        assertEquals(List.of("读经典", "电子书精选", "职场进阶"), names());
        tap("读经典");
        assertTrue(mHost.top() instanceof SubjectDetailActivity);
        assertTrue(shows("值得一读再读的经典。"));
        assertTrue(shows("红楼梦"));
        assertTrue(shows("三国演义"));
    }

    @Test
    public void channelListShowsTheSubjectsHoldingTheChannelsBooks() {
        openChannels();
        tap("有声书");
        tap(R.id.btn_subject);
        assertTrue(mHost.top() instanceof ChannelSubjectListActivity);
        // Of the three subjects on the major list, only this one is shown for the audio-book
        // channel.
        assertEquals(List.of("读经典"), names());
    }

    @Test
    public void kidListOpensAKidsSubject() {
        openChannels();
        tap("童书馆");
        tap(R.id.btn_subject);
        assertTrue(shows("睡前故事"));
        // The general subject must be absent, which shows that the kids' list is separate from the
        // major one.
        assertFalse(shows("读经典"));
        tap("睡前故事");
        assertTrue(mHost.top() instanceof KidSubjectDetailActivity);
        assertTrue(shows("小熊的一天"));
        assertTrue(shows("龟兔赛跑"));
    }

    /**
     * Casts each adapter item to Subject, which throws ClassCastException for any other type. It
     * returns an empty list when the adapter holds no items.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object subject : ((BaseQuickAdapter<?, ?>) ((RecyclerView) view(R.id.rv)).getAdapter()).getData()) {
            names.add(((Subject) subject).specialName);
        }
        return names;
    }
}
