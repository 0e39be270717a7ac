/*
 * Hosts a horizontal RecyclerView with a PagerSnapHelper, so scrolling always settles on one item.
 * A self-reposting Runnable smooth-scrolls one item forward every four seconds. The scroll
 * listener passes each idle, snapped item to selectPosition, which updates mCurrentPosition and
 * notifies the listener only on a change. Touch, attach and detach stop or restart the timer, and
 * startAutoPlay always removes any pending post first, so at most one task is queued.
 */
package com.dorderex.phoenix.book.pub.util.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向逐项滑动的轮播: 内含一个 RecyclerView, 每次停在一项上, 并定时自动滑到下一项 (末项之后回到首项).
 * 停稳后回调 OnItemSelectedListener.
 */
public class BannerLayout extends FrameLayout {

    private static final int AUTO_PLAY_DURATION = 4000;

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnItemSelectedListener mOnItemSelectedListener;
    /**
     * Stays NO_POSITION until setAdapter sets it to 0. The auto-play step treats NO_POSITION as 0.
     */
    private int mCurrentPosition = RecyclerView.NO_POSITION;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            if (adapter != null && adapter.getItemCount() > 1) {
                // With 3 items and current 2, next = 3 % 3 = 0, so the banner wraps to the first
                // item. With one item nothing scrolls, but the timer is still re-armed.
                int next = (Math.max(mCurrentPosition, 0) + 1) % adapter.getItemCount();
                mRecyclerView.smoothScrollToPosition(next);
            }
            // Re-posting from inside the task keeps the timer running. startAutoPlay drops it when
            // the view is detached or not VISIBLE.
            startAutoPlay();
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reading the snapped item's position when scrolling goes idle means manual
                    // swipes update mCurrentPosition too, not only auto-play steps.
                    View snapView = mSnapHelper.findSnapView(mLayoutManager);
                    if (snapView != null) {
                        selectPosition(mLayoutManager.getPosition(snapView));
                    }
                }
            }
        });
        addView(mRecyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // 新数据从第一项开始, 此时不回调
        mCurrentPosition = 0;
        mRecyclerView.setAdapter(adapter);
        startAutoPlay();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    private void selectPosition(int position) {
        // Skipping an unchanged position stops repeated idle states from firing the listener twice
        // for the same item.
        if (position == mCurrentPosition || position == RecyclerView.NO_POSITION) {
            return;
        }
        mCurrentPosition = position;
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(position);
        }
    }

    private void startAutoPlay() {
        removeCallbacks(mAutoPlayTask);
        if (isAttachedToWindow() && getVisibility() == VISIBLE) {
            postDelayed(mAutoPlayTask, AUTO_PLAY_DURATION);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Finger down cancels the pending step so the banner does not move under the user. Up or
        // cancel restarts the full four-second wait.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mAutoPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The queued task is removed before detaching so it does not run against a detached view.
        removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int currentPosition);
    }
}
