/*
 * Keeps a header background view's colour matched to the banner being shown. Both setters must run
 * first. refreshHeadBg paints the first banner's colour at once, then sets a page-change listener
 * on the banner view that repaints the header on each page selection.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dorderex.phoenix.book.pub.model.domain.Banner;
import com.dorderex.phoenix.book.pub.widget.banner.BannerView;
import com.szcb.gpsy.R;

import java.util.List;

public class HomeBannerBgChangePresenter {

    private BannerView mBv;
    private View mBgHead;

    public void setBgHead(View bgHead) {
        mBgHead = bgHead;
    }

    public void setBv(BannerView bv) {
        mBv = bv;
    }

    /**
     * A null or empty list returns early and leaves any earlier listener in place. Colour strings
     * go to Color.parseColor, which throws IllegalArgumentException if it cannot parse them.
     */
    public void refreshHeadBg(final List<Banner> bannerList) {
        if (bannerList == null || bannerList.isEmpty()) {
            return;
        }

        //先设置默认背景颜色
        String defaultBg = bannerList.get(0).backColor;
        if (!TextUtils.isEmpty(defaultBg)) {
            mBgHead.setBackgroundColor(Color.parseColor(defaultBg));
        }

        //再对背景颜色进行切换
        mBv.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                //获取当前对应Banner
                int currIndex = position % bannerList.size();
                //设置背景颜色
                if (!TextUtils.isEmpty(bannerList.get(currIndex).backColor)) {
                    mBgHead.setBackgroundColor(Color.parseColor(bannerList.get(currIndex).backColor));
                }
                else {
                    // Falls back to the primary colour resource, whereas an empty first-banner
                    // colour above leaves the background untouched.
                    mBgHead.setBackgroundResource(R.color.colorPrimary);
                }
            }
        });
    }

}
