/*
 * Fakes an endless ViewPager: the adapter reports mCount * LOOP_TIMES pages, and each index maps
 * back to a real page by position % mCount. reload reads the count from BannerDataDelivery,
 * rebuilds the dot row, installs a fresh adapter and jumps to the middle, so the user can swipe
 * far in either direction. Every page callback is converted to the real index before reaching
 * showIndicator and the external listener. Auto-play is one Runnable that scheduleAutoPlay
 * re-posts whenever a canAutoPlay input may have changed. Each step animates a fake drag across
 * one page width.
 */
package com.dorderex.phoenix.book.pub.widget.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 轮播图: 图片由 BannerDataDelivery 提供, 可循环滑动、自动播放, 下方 (或浮在图上) 一排圆点指示当前页.
 * 所在页面隐藏时 (onFragmentVisibilityChanged(true)) 暂停自动播放.
 */
public class BannerView extends RelativeLayout {

    /**
     * 循环时每个真实页面重复的次数
     */
    private static final int LOOP_TIMES = 200;

    /**
     * Where the dot row sits along the bottom edge. Applied by setIndicatorPosition.
     */
    public enum Position {
        CENTER_BOTTOM,
        RIGHT_BOTTOM
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorsLayout;

    private BannerDataDelivery mBannerDataDelivery;
    private OnBannerItemClickListener mOnBannerItemClickListener;
    /**
     * Receives real page indices, converted from the adapter's looped positions.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * mHidden is set by onFragmentVisibilityChanged and mTouching by dispatchTouchEvent. Together
     * with mIsAutoPlay, mCount and attachment, they decide canAutoPlay.
     */
    private boolean mIsAutoPlay;
    private int mAutoPlayDuration = 3000;
    private int mAnimDuration = 400;
    private int mIndicatorUnselectedResId;
    private int mIndicatorSelectedResId;
    private int mIndicatorSpace;
    private boolean mIndicatorFloated = true;

    /**
     * The number of real pages, captured at reload. The adapter count and all modulo mapping use
     * it, so a change in the delivery's count takes effect only on the next reload.
     */
    private int mCount;
    private boolean mHidden;
    private boolean mTouching;
    /**
     * The running page-turn animation, kept so that touch, reload and detach can cancel it.
     */
    private ValueAnimator mPageAnimator;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            // 滑出屏幕时不翻页: 翻页途中列表不能纵向滑动 (见 BannerPresenter.fitForRecyclerView)
            if (canAutoPlay() && getGlobalVisibleRect(new android.graphics.Rect())) {
                turnToNextPage();
            }
            scheduleAutoPlay();
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        mIndicatorsLayout = new LinearLayout(context);
        mIndicatorsLayout.setId(View.generateViewId());
        mIndicatorsLayout.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorsLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutParams indicatorLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorLp.addRule(ALIGN_PARENT_BOTTOM);
        indicatorLp.addRule(CENTER_HORIZONTAL);
        addView(mIndicatorsLayout, indicatorLp);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The mCount > 0 check guards the modulo. Looped position 203 with 3 pages is
                // reported as 2.
                if (mOnPageChangeListener != null && mCount > 0) {
                    mOnPageChangeListener.onPageScrolled(position % mCount, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mCount == 0) {
                    return;
                }
                // For example, with 3 pages reload starts at 300, so 301 selects dot 1 and 299
                // selects dot 2.
                showIndicator(position % mCount);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position % mCount);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setBannerDataDelivery(BannerDataDelivery bannerDataDelivery) {
        mBannerDataDelivery = bannerDataDelivery;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        mOnBannerItemClickListener = onBannerItemClickListener;
    }

    /**
     * 收到的位置是真实页码 (0 到 getCount() - 1)
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    /**
     * Rescheduling immediately lets switching auto-play on or off take effect without waiting for
     * another trigger.
     */
    public void setIsAutoPlay(boolean isAutoPlay) {
        mIsAutoPlay = isAutoPlay;
        scheduleAutoPlay();
    }

    /**
     * 自动播放的间隔, 毫秒
     */
    public void setAutoPlayDuration(int autoPlayDuration) {
        // Read at the next scheduleAutoPlay. A step that is already posted keeps its old delay.
        mAutoPlayDuration = autoPlayDuration;
    }

    /**
     * 自动翻页动画的时长, 毫秒
     */
    public void setAnimDuration(int animDuration) {
        mAnimDuration = animDuration;
    }

    public void setIndicatorPosition(Position position) {
        LayoutParams lp = (LayoutParams) mIndicatorsLayout.getLayoutParams();
        // Both horizontal rules are removed first, so only the chosen one remains on the params.
        lp.removeRule(CENTER_HORIZONTAL);
        lp.removeRule(ALIGN_PARENT_RIGHT);
        lp.addRule(position == Position.RIGHT_BOTTOM ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        mIndicatorsLayout.setLayoutParams(lp);
    }

    public void setIndicatorsLayoutPadding(int padding) {
        mIndicatorsLayout.setPadding(padding, padding, padding, padding);
    }

    /**
     * true: 圆点浮在图片上; false: 圆点在图片下方
     */
    public void setIndicatorFloated(boolean indicatorFloated) {
        mIndicatorFloated = indicatorFloated;
        LayoutParams lp = (LayoutParams) mViewPager.getLayoutParams();
        if (indicatorFloated) {
            // When floating, the pager fills the view and the dots draw over it. Otherwise the
            // pager ends above the dot row, which stays aligned to the parent's bottom.
            lp.removeRule(ABOVE);
        } else {
            lp.addRule(ABOVE, mIndicatorsLayout.getId());
        }
        mViewPager.setLayoutParams(lp);
    }

    /**
     * Only reload and page changes apply these ids, so set them before reload. showIndicator skips
     * an id of zero, leaving that dot without an image.
     */
    public void setIndicatorResId(int unselectedResId, int selectedResId) {
        mIndicatorUnselectedResId = unselectedResId;
        mIndicatorSelectedResId = selectedResId;
    }

    /**
     * 圆点之间的间距, px
     */
    public void setIndicatorSpace(int indicatorSpace) {
        // Read only while reload builds the dots, so call this first. The first dot gets no left
        // margin.
        mIndicatorSpace = indicatorSpace;
    }

    /**
     * 按 BannerDataDelivery 重建页面和圆点, 回到第一页
     */
    public void reload() {
        if (mPageAnimator != null) {
            // Cancelling also ends any fake drag, because the end listener calls endFakeDrag. This
            // happens before the adapter is replaced.
            mPageAnimator.cancel();
        }
        mCount = mBannerDataDelivery == null ? 0 : mBannerDataDelivery.getCount();
        mIndicatorsLayout.removeAllViews();
        if (mCount > 1) {
            // Each dot is a 6dp square. With 0 or 1 page, no dots are built.
            int size = (int) (6 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < mCount; i++) {
                ImageView dot = new ImageView(getContext());
                dot.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = i == 0 ? 0 : mIndicatorSpace;
                mIndicatorsLayout.addView(dot, lp);
            }
        }
        // With one page, a floating row is hidden. A non-floating row stays VISIBLE, even when
        // empty, so the pager's ABOVE rule still has its anchor.
        mIndicatorsLayout.setVisibility(mCount > 1 || !mIndicatorFloated ? VISIBLE : GONE);
        mViewPager.setAdapter(new BannerAdapter());
        // Starting at mCount * 100 leaves 100 rounds of pages on each side. With 0 or 1 page the
        // adapter is not looped and the pager starts at 0.
        int start = mCount > 1 ? mCount * (LOOP_TIMES / 2) : 0;
        mViewPager.setCurrentItem(start, false);
        showIndicator(0);
        // Reports real page 0 straight to the external listener, independently of the pager's own
        // callbacks.
        if (mOnPageChangeListener != null && mCount > 0) {
            mOnPageChangeListener.onPageSelected(0);
        }
        scheduleAutoPlay();
    }

    /**
     * @param hidden 所在页面是否不可见; 不可见时暂停自动播放
     */
    public void onFragmentVisibilityChanged(boolean hidden) {
        mHidden = hidden;
        scheduleAutoPlay();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A touch cancels any page turn in progress so the user's drag takes over. mTouching
            // blocks auto-play until up or cancel, and that last reschedule restarts the full
            // delay from release.
            mTouching = true;
            if (mPageAnimator != null) {
                mPageAnimator.cancel();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
        }
        scheduleAutoPlay();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops both the queued step and a running animation. onAttachedToWindow re-arms auto-play
        // on re-attach.
        removeCallbacks(mAutoPlayTask);
        if (mPageAnimator != null) {
            mPageAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private boolean canAutoPlay() {
        // mCount > 1 means a single page never auto-turns.
        return mIsAutoPlay && !mHidden && !mTouching && mCount > 1 && isAttachedToWindow();
    }

    private void scheduleAutoPlay() {
        // Always removing first keeps at most one step queued, so calls from many triggers just
        // reset the delay.
        removeCallbacks(mAutoPlayTask);
        if (canAutoPlay()) {
            postDelayed(mAutoPlayTask, mAutoPlayDuration);
        }
    }

    /**
     * 以 mAnimDuration 拖过一页; 宽度未知时直接翻页
     */
    private void turnToNextPage() {
        final int width = mViewPager.getWidth();
        // With zero width (not yet laid out), or when the pager refuses a fake drag such as during
        // a real drag, this falls back to an animated setCurrentItem to the next looped page.
        if (width <= 0 || !mViewPager.beginFakeDrag()) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            return;
        }
        // Animates from 0 to width, and each frame drags by the difference since the last frame,
        // so the total drag is one page width. With width 300 and frames at 0, 120 and 300, the
        // drags are -120 and then -180, moving to the next page.
        mPageAnimator = ValueAnimator.ofInt(0, width);
        mPageAnimator.setDuration(mAnimDuration);
        mPageAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPageAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int mDragged;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Checking isFakeDragging keeps frames that arrive after a touch or reload ended
                // the drag from calling fakeDragBy, which needs an active fake drag.
                if (mViewPager.isFakeDragging()) {
                    mViewPager.fakeDragBy(mDragged - value);
                    mDragged = value;
                }
            }
        });
        mPageAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mViewPager.isFakeDragging()) {
                    // endFakeDrag lets the pager settle on the nearest page, which fires the usual
                    // onPageSelected.
                    mViewPager.endFakeDrag();
                }
            }
        });
        mPageAnimator.start();
    }

    private void showIndicator(int position) {
        for (int i = 0; i < mIndicatorsLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) mIndicatorsLayout.getChildAt(i);
            // Dot indices are real page indices. A resource id of zero is skipped, so that dot
            // keeps whatever image it already has.
            int resId = i == position ? mIndicatorSelectedResId : mIndicatorUnselectedResId;
            if (resId != 0) {
                dot.setImageResource(resId);
            }
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page is not looped and cannot be swiped. Three pages give 600 positions.
            return mCount > 1 ? mCount * LOOP_TIMES : mCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Many looped positions share one real page. Each gets its own ImageView, and its
            // click reports the real index.
            final int realPosition = position % mCount;
            ImageView iv = new ImageView(container.getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnBannerItemClickListener != null) {
                        mOnBannerItemClickListener.onItemClick(realPosition);
                    }
                }
            });
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Called every time a page is recreated, so it runs many times for the same real page
            // as the user swipes.
            mBannerDataDelivery.deliverImage(iv, realPosition);
            return iv;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Page views are never reused. A destroyed page is simply removed from the container.
            container.removeView((View) object);
        }
    }

    /**
     * Supplies the page count and the images. getCount is read only during reload.
     */
    public interface BannerDataDelivery {
        int getCount();

        /**
         * 把第 position 张图片加载进 iv
         */
        void deliverImage(ImageView iv, int position);
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
