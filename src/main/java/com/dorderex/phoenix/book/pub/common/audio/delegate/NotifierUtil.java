/*
 * Decides from the system night mode whether notification content should be styled for a light
 * background.
 */
package com.dorderex.phoenix.book.pub.common.audio.delegate;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 通知栏工具
 */
public class NotifierUtil {

    /**
     * 通知栏是否为浅色主题：通知栏跟随系统的深色模式，非深色模式即为浅色
     *
     * @param channelId 通知所在的渠道
     */
    public static boolean isLightNotificationTheme(Context context, String channelId) {
        // Masking uiMode keeps only the night bits, so both NIGHT_NO and NIGHT_UNDEFINED count as
        // light.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode != Configuration.UI_MODE_NIGHT_YES;
    }
}
