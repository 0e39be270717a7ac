/*
 * Converts millisecond durations into zero-padded text for player and countdown displays. Negative
 * input is clamped to zero, and integer division drops the sub-second remainder, so a partial
 * second is never shown.
 */
package com.dorderex.phoenix.book.pub.util;

import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtil {

    /**
     * 毫秒 → 不足一小时 "mm:ss"，否则 "HH:mm:ss"，例如 65000 → "01:05"
     */
    public static String getTimeSmartFormat(long millis) {
        // For example, 3725000 ms becomes 3725 s, which gives hours 1, minutes 3725/60%60 = 2 and
        // seconds 5, formatted as "01:02:05".
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 毫秒 → {天, 时, 分, 秒}，时分秒补足两位，用于倒计时显示
     */
    public static String[] divideTimeFromTimeMillions(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        return new String[]{
                String.valueOf(totalSeconds / 86400),
                String.format(Locale.US, "%02d", totalSeconds / 3600 % 24),
                String.format(Locale.US, "%02d", totalSeconds / 60 % 60),
                String.format(Locale.US, "%02d", totalSeconds % 60)
        };
    }
}
