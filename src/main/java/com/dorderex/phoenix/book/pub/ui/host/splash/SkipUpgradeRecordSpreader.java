/*
 * Remembers one skipped upgrade by its version name, so the upgrade check can recognise that
 * version later.
 */
package com.dorderex.phoenix.book.pub.ui.host.splash;

import com.dorderex.phoenix.book.pub.common.Spreader;
import com.dorderex.phoenix.book.pub.common.renovate.SkipRecordDataSource;
import com.dorderex.phoenix.book.pub.common.renovate.UpgradeInfoDataSource;

/**
 * 用户忽略的升级版本，存在 Spreader 中；只记最近忽略的一个版本
 */
public class SkipUpgradeRecordSpreader implements SkipRecordDataSource {

    private static final String KEY_SKIP_UPGRADE_VERSION = "skip_upgrade_version";

    @Override
    public void writeSkipRecord(UpgradeInfoDataSource data) {
        if (Spreader.edit() != null) {
            Spreader.edit().putString(KEY_SKIP_UPGRADE_VERSION, data.getNewVersionName());
            Spreader.edit().apply();
        }
    }

    @Override
    public boolean isSkip(UpgradeInfoDataSource data) {
        String skipVersion = Spreader.getSp().getString(KEY_SKIP_UPGRADE_VERSION, null);
        // A newer version has a different name and so is not skipped. With no record, or with a
        // null version name stored, this returns false.
        return skipVersion != null && skipVersion.equals(data.getNewVersionName());
    }
}
