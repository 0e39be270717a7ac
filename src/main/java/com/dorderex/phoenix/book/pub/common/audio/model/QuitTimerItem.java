/*
 * Sleep-timer presets, each pairing a selection index with a duration in milliseconds; M_45 is 45
 * * 60 * 1000 = 2700000 ms, and NEVER uses -1 so no countdown is scheduled.
 */
package com.dorderex.phoenix.book.pub.common.audio.model;

public enum QuitTimerItem {
    NEVER(0, -1), M_10(1, 10 * 60 * 1000), M_20(2, 20 * 60 * 1000), M_30(3, 30 * 60 * 1000), M_45(4, 45 * 60 * 1000), M_60(5, 60 * 60 * 1000);
    private int mIndex;
    private long mValue;

    QuitTimerItem(int index, long value) {
        mIndex = index;
        mValue = value;
    }

    /**
     * Takes an index, not a duration; any value outside 0 to 5 falls back to NEVER.
     */
    public static QuitTimerItem timeOf(int value) {
        switch (value) {
            case 0:
                return NEVER;
            case 1:
                return M_10;
            case 2:
                return M_20;
            case 3:
                return M_30;
            case 4:
                return M_45;
            case 5:
                return M_60;

        }
        return NEVER;
    }

    public int index() {
        return mIndex;
    }

    public long value() {
        return mValue;
    }
}
