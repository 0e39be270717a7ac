/*
 * Sets up a SwipeRefreshLayout so that each pull-down shows the spinner and, 300 ms later, hides
 * it and asks the callback to reload data. setSrlContent must run before init, because init uses
 * the layout right away. stop hides the spinner and cancels a reload that has not run yet.
 */
package com.dorderex.phoenix.book.pub.common;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.szcb.gpsy.R;

/**
 * 描述：触摸下拉重新加载
 */
public class ReloadPresenter {
    private SwipeRefreshLayout mSrlContent;
    private OnRefreshCallback mRefreshCallback;
    /**
     * Holds the task from the latest pull so that stop can cancel it.
     */
    private Runnable mStopReloadTask;

    public void setSrlContent(SwipeRefreshLayout srlContent) {
        mSrlContent = srlContent;
    }

    public void init(OnRefreshCallback refreshCallback) {
        mRefreshCallback = refreshCallback;

        // 下拉头样式
        mSrlContent.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        // 下拉刷新
        mSrlContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshDataAndUi();
            }
        });
    }

    /**
     * 刷新数据和UI
     */
    private void refreshDataAndUi() {
        // 刷新调用
        mStopReloadTask = new Runnable() {
            @Override
            public void run() {
                // 停止刷新动画
                mSrlContent.setRefreshing(false);
                // 刷新数据
                if (mRefreshCallback != null) {
                    mRefreshCallback.onRefresh();
                }
            }
        };

        // 延时停止刷新动画
        mSrlContent.postDelayed(mStopReloadTask, 300);
    }

    public interface OnRefreshCallback {
        // 请求数据
        void onRefresh();
    }

    public void stop() {
        mSrlContent.setRefreshing(false);
        // Each pull overwrites mStopReloadTask, so only the task from the latest pull is removed
        // and its callback never fires.
        mSrlContent.removeCallbacks(mStopReloadTask);
    }

}
