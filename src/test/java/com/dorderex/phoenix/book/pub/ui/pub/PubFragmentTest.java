package com.dorderex.phoenix.book.pub.ui.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import org.junit.Test;

/** The channels tab: each of the six channels, picked on its title, shows its floors from the server. */
public class PubFragmentTest extends HostTestBase {

    @Test
    public void eachChannelShowsTheServersBooks() {
        startApp();
        tap(R.id.btn_tab_pub);
        tap(R.id.btn_dialog_cancel); // the gift offered to a new user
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
            assertTrue(channels[i][1], shows(channels[i][1]));
            assertTrue(channels[i][2], shows(channels[i][2]));
        }
    }
}
