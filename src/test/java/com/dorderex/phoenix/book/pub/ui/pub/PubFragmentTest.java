/*
 * Exercises the channels tab opened by openChannels. One test taps all six channel titles and
 * checks the pager position and two strings for each. Others scroll through floors, change the
 * free batch, and open the explainer, YiLin and classics lists. They also try the rights card as a
 * guest and show a signed-in user's paid course. firstFreeBook reads the first free-book row so
 * that a batch change can be seen.
 */
package com.dorderex.phoenix.book.pub.ui.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.ui.book_list.activity.ChannelClassicsBookListActivity;
import com.dorderex.phoenix.book.pub.ui.book_list.activity.ChannelYiLinBookListActivity;
import com.dorderex.phoenix.book.pub.ui.book_list.activity.ExplainerBookListActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.dorderex.phoenix.book.pub.ui.login.LoginActivity;
import com.szcb.gpsy.R;

import org.junit.Test;

/** The channels tab: each of the six channels, picked on its title, shows its floors from the server. */
public class PubFragmentTest extends HostTestBase {

    @Test
    public void eachChannelShowsTheServersBooks() {
        openChannels();
        // Each row holds a channel title, a floor heading and a book on that channel. A row's
        // index is the pager position its title must select, so the rows follow the tab order.
        String[][] channels = {
                {"精选", "限时免费", "书法基础视频课"},
                {"好书推荐", "新品", "解读《活着》"},
                {"电子书", "新书上架", "经济学原理"},
                {"有声书", "新书上架", "明朝那些事儿"},
                {"精品课程", "新品", "书法基础视频课"},
                {"童书馆", "口袋随身听", "宝宝随身听"},
        };
        for (int i = 0; i < channels.length; i++) {
            tap(channels[i][0]);
            assertEquals(i, ((ViewPager) view(R.id.vp_content)).getCurrentItem());
            // The expected text is the assertion message, so a failure names the missing string.
            assertTrue(channels[i][1], shows(channels[i][1]));
            assertTrue(channels[i][2], shows(channels[i][2]));
        }
    }

    @Test
    public void pickChannelChangesItsFreeBatchAndShowsItsFloors() {
        openChannels();
        String first = firstFreeBook();
        // Only the first row's name is compared before and after the change. The rest of the batch
        // is not checked.
        tap(R.id.btn_free_book_change); // 换一批
        assertNotEquals(first, firstFreeBook());
        // The floor headings are scrolled to one after another, in this order, on the channel
        // shown after openChannels.
        for (String floor : new String[]{"限时折扣", "每日新书", "畅销榜单", "精选讲解", "少儿新书", "主题精选", "编辑推荐"}) {
            scrollTo(R.id.sv_content, floor);
        }
    }

    @Test
    public void explainChannelLeadsToItsBestExplainersBooks() {
        openChannels();
        tap("好书推荐");
        scrollTo(R.id.sv_content, "金牌讲书人");
        scrollTo(R.id.sv_content, "5本解读"); // 林老师's count
        tap("林老师");
        assertTrue(mHost.top() instanceof ExplainerBookListActivity);
        assertTrue(shows("文学博士，专注经典解读"));
        assertTrue(shows("解读《活着》"));
        assertFalse(shows("解读《原则》")); // 周老师's
    }

    @Test
    public void eBookChannelOffersItsRightsCard() {
        openChannels();
        tap("电子书");
        assertTrue(shows("海量电子书免费畅读"));
        tap("立即开通");
        assertTrue(mHost.top() instanceof LoginActivity); // a guest signs in first
    }

    @Test
    public void audioBookChannelListsItsYiLinAndClassicsBooks() {
        openChannels();
        tap("有声书");
        scrollTo(R.id.sv_content, "译林好书");
        tap(R.id.btn_yi_lin_list);
        assertTrue(mHost.top() instanceof ChannelYiLinBookListActivity);
        // Each list must hold only its own books: the bilingual title appears only in the YiLin
        // list, and 三国演义 only in the classics list.
        assertTrue(shows("傲慢与偏见（双语）"));
        assertFalse(shows("三国演义"));
        // Going back returns to the channel page, which is scrolled again to reach the second
        // entry.
        mHost.back();
        scrollTo(R.id.sv_content, "经典名著");
        tap(R.id.btn_classics_book_list);
        assertTrue(mHost.top() instanceof ChannelClassicsBookListActivity);
        assertTrue(shows("三国演义"));
        assertFalse(shows("傲慢与偏见（双语）"));
    }

    @Test
    public void courseChannelShowsTheUsersCourses() {
        login("13900001201");
        startApp();
        // bought, and paid as the payment provider reports it
        new SystemApi().createBookOrderForPay(501, 0).subscribe(order -> Host.server().markPaid(order.data.orderCode));
        mHost.settle();
        tap(R.id.btn_tab_pub);
        tap(R.id.btn_dialog_cancel); // the gift offered to a new user
        tap("精品课程");
        tap(R.id.btn_dialog_cancel); // offered again on this channel
        assertTrue(shows("我的课程"));
        assertTrue(shows(" 写作表达课")); // a mark is drawn in the space before the title
    }

    /**
     * Returns the name in the first child row of the free-book list. If the list has no rows,
     * getChildAt gives null and this throws.
     */
    private String firstFreeBook() {
        ViewGroup rows = view(R.id.layout_free_book_list);
        return ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
    }
}
