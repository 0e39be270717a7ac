/*
 * Stores that the user skipped a given upgrade and reports it later.
 */
package com.dorderex.phoenix.book.pub.common.renovate;

public interface SkipRecordDataSource {
    void writeSkipRecord(UpgradeInfoDataSource data);

    /**
     * 是否已经被忽略了
     */
    boolean isSkip(UpgradeInfoDataSource data);
}
