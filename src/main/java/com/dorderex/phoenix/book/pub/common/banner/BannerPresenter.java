/*
 * Sizes and configures a BannerView, feeds it a list of BannerInfo items and routes taps on those
 * items. The constructor works out the host type and calls init(), which sets the size, playback,
 * indicators and click handler once. reload() then supplies data through a delivery callback and
 * the click handler. Both read mBannerList at call time, so they always see the list passed to the
 * latest non-empty reload. fitForScrollView and fitForRecyclerView are optional hooks that link
 * the banner to its scrolling container.
 */
package com.dorderex.phoenix.book.pub.common.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Banner;
import com.dorderex.phoenix.book.pub.ui.host.main.MainActivity;
import com.dorderex.phoenix.book.pub.ui.rec.RecFragment;
import com.dorderex.phoenix.book.pub.widget.banner.BannerView;
import com.szcb.gpsy.R;

import java.util.List;

public class BannerPresenter {

    private Context mContext;
    private Fragment mFragment;
    private BannerView mBannerView;
    private List<? extends BannerInfo> mBannerList;

    /**
     * Replaced in init() with 1.05 times the computed banner height, so this default only stands
     * until the constructor finishes.
     */
    private int mSvScrollYThreshold = 130;

    /**
     * Written by the pager callback and read by the RecyclerView's layout manager, both set up in
     * fitForRecyclerView.
     */
    private boolean mRvCanScrollVertically = true;

    public BannerPresenter(@NonNull Context context, @NonNull Fragment fragment,
                           @NonNull BannerView bannerView) {
        mContext = context;
        mFragment = fragment;
        mBannerView = bannerView;
        // This must be set before init(), which reads it to choose the height ratio, indicator
        // position and padding. The field initializer below runs before the constructor body, so
        // it does not overwrite this value.
        mIsRec = mContext instanceof MainActivity && mFragment instanceof RecFragment;
        init();
    }

    private boolean mIsRec = false;

    private void init() {

        // The width is the screen width minus the page padding on both sides. For example, 1080 -
        // 2*30 = 1020, which gives a height of 680 for the rec host.
        double bannerWidth = FidelityApp.getInstance().getScreenWidth()
                - Render.getInstance().getPagePadding() * 2;
        double bannerHeightRatio;
        if (mIsRec) {
            bannerHeightRatio = 2.0 / 3;
        } else {
            bannerHeightRatio = 0.40869565217391307;
        }
        double bannerHeight = bannerWidth * bannerHeightRatio;
        ViewGroup.LayoutParams layoutParams = mBannerView.getLayoutParams();
        // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel, so 680.6
        // becomes 681 and 1020.4 becomes 1020.
        layoutParams.width = (int) (bannerWidth + 0.5);
        layoutParams.height = (int) (bannerHeight + 0.5);
        mBannerView.setLayoutParams(layoutParams);

        //banner上滑停止的阈值y
        mSvScrollYThreshold = (int) (bannerHeight * 1.05);

        mBannerView.setIsAutoPlay(true);
        // Slides auto-advance every 3000 ms, and each transition animates over 400 ms.
        mBannerView.setAutoPlayDuration(3 * 1000);
        mBannerView.setAnimDuration(400);
        mBannerView.setIndicatorPosition(
                mIsRec ? BannerView.Position.RIGHT_BOTTOM : BannerView.Position.CENTER_BOTTOM);
        mBannerView.setIndicatorsLayoutPadding((int) FidelityApp.getInstance()
                .dp2px(mIsRec ? 15.0 : 10.0));
        mBannerView.setIndicatorFloated(false);
        mBannerView.setIndicatorResId(R.drawable.dot_unselected, R.drawable.dot_selected);
        mBannerView.setIndicatorSpace(20);
        mBannerView.setOnBannerItemClickListener(new BannerView.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes mBannerList, which reload() sets. Only Banner items are
                // routed and reported, so taps on other BannerInfo implementations do nothing.
                if (mBannerList.get(position) instanceof Banner) {
                    Router.bannerRoute(mContext, (Banner) mBannerList.get(position));
                    StatisticsSetPresenter.banner.setClickEvent(mContext, mFragment,
                            ((Banner) mBannerList.get(position)).bannerId);
                }
            }
        });
    }

    public void reload(@Nullable List<? extends BannerInfo> bannerList) {
        // A null or empty list only hides the view. mBannerList and the delivery callback keep
        // their earlier values.
        if (bannerList == null || bannerList.isEmpty()) {
            mBannerView.setVisibility(View.GONE);
            return;
        } else {
            mBannerView.setVisibility(View.VISIBLE);
        }

        // The list is kept in a field so that getCount, deliverImage and the click listener all
        // read the current list when they are called.
        mBannerList = bannerList;
        mBannerView.setBannerDataDelivery(new BannerView.BannerDataDelivery() {
            @Override
            public int getCount() {
                return mBannerList.size();
            }

            @Override
            public void deliverImage(ImageView iv, int position) {
                ImageLoader
                        .loadImageInBanner(mContext, iv, mBannerList.get(position)
                                .getBannerImageUrl());
            }
        });
        // This runs after the delivery callback is set, so the view rebuilds with the new count
        // and images.
        mBannerView.reload();
    }

    public void fitForScrollView(@NonNull NestedScrollView nestedScrollView) {
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                       int oldScrollY) {
                // The comparison is strict. With a threshold of 714, a scrollY of 715 passes true
                // and a scrollY of 714 passes false. It is checked on every scroll change.
                if (scrollY > mSvScrollYThreshold) {
                    //停止banner上下滚动
                    mBannerView.onFragmentVisibilityChanged(true);
                } else {
                    //开启banner上下滚动
                    mBannerView.onFragmentVisibilityChanged(false);
                }
            }
        });
    }

    public void fitForRecyclerView(@NonNull RecyclerView recyclerView) {
        mBannerView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Offsets of -1, 0 or 1 pixel count as settled. Any larger horizontal drag blocks
                // vertical list scrolling until a later callback reports a near-zero offset.
                mRvCanScrollVertically = positionOffsetPixels < 2 && positionOffsetPixels > -2;
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });

        // This replaces any layout manager the RecyclerView already had with a vertical
        // LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()) {
            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is allowed only when the banner is settled and the base
                // manager permits it.
                return mRvCanScrollVertically && super.canScrollVertically();
            }
        });
    }
}
