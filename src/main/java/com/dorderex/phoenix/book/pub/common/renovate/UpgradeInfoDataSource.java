/*
 * Describes one available app upgrade: whether it is needed or forced, its text, version name and
 * APK URL, and the local downloaded file, reached through a Context.
 */
package com.dorderex.phoenix.book.pub.common.renovate;

import android.content.Context;

public interface UpgradeInfoDataSource {
    /**
     * 是否需要升级
     */
    boolean isNeedUpgrade();
    /**
     * 是否强制升级
     */
    boolean isForceUpgrade();
    /**
     * 升级内容
     */
    String getUpgradeContent();
    String getDisplayMessage();
    String getNewVersionName();
    String getNewVersionApkUrl();
    String getFilePathName(Context context);

    boolean isFileExists(Context context);
    boolean deleteFile(Context context);
}
