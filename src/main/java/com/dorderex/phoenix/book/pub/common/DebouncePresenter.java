/*
 * Rejects clicks that arrive within 300 ms of the last accepted click.
 */
package com.dorderex.phoenix.book.pub.common;

/**
 * 描述：防抖动管理类，防止UI误操作
 */

public class DebouncePresenter {
    private static final long FAST_DOUBLE_TIME = 300;// ms
    private long mLastClickTime = 0;

    /**
     * 是否是快速点击事件
     *
     * @return
     */
    public boolean isFastDoubleClick() {
        if ((System.currentTimeMillis() - mLastClickTime) > FAST_DOUBLE_TIME) {
            // Only accepted clicks move the timestamp, so taps at 0, 200 and 350 ms return false,
            // true and false.
            mLastClickTime = System.currentTimeMillis();
            return false;
        }
        return true;
    }

}
