/*
 * Adapts the server's upgrade response to UpgradeInfoDataSource, exposing the version, update
 * flags, notes and download URL. It also maps the URL to a local file under C.UPGRADE_PATH, named
 * after the URL's last path segment.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import android.content.Context;
import android.text.TextUtils;

import com.dorderex.phoenix.book.pub.common.renovate.UpgradeInfoDataSource;
import com.dorderex.phoenix.book.pub.global.C;

import java.io.File;
import java.text.MessageFormat;

public class AppUpgradeInfo implements UpgradeInfoDataSource {

    private static final String DISPLAY_MESSAGE_PATTERN = "更新内容：{0}\n";
    private static final String SAVE_PATH = C.UPGRADE_PATH;

    public String currVersion;
    public boolean forceUpdate;
    public boolean needUpdate;
    public String remark;
    public String remarkTitle;
    public String url;

    @Override
    public String getDisplayMessage() {
        // For example, a remark of "Bug fixes" yields the pattern's prefix followed by "Bug fixes"
        // and a newline.
        return MessageFormat.format(DISPLAY_MESSAGE_PATTERN, remark);
    }

    @Override
    public String getFilePathName(Context mContext) {
        return getFilePathName(url);
    }

    @Override
    public boolean isFileExists(Context mContext) {
        // Any regular file found at the download path is deleted, and false is returned in every
        // case.
        File file = new File(getFilePathName(mContext));
        if (file.isFile() && file.exists()) {
            file.delete();
        }
        return false;
    }

    @Override
    public boolean deleteFile(Context mContext) {
        File file = new File(getFilePathName(mContext));
        // Short-circuits, so delete runs only for an existing regular file; it returns false
        // otherwise.
        return file.isFile() && file.exists() && file.delete();
    }

    @Override
    public String getUpgradeContent() {
        return remark;
    }

    @Override
    public String getNewVersionApkUrl() {
        return url;
    }

    @Override
    public boolean isNeedUpgrade() {
        return needUpdate;
    }

    @Override
    public boolean isForceUpgrade() {
        return forceUpdate;
    }

    @Override
    public String getNewVersionName() {
        return currVersion;
    }

    private static String getFilePathName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            // For example, "a/b/app.apk" gives SAVE_PATH + "app.apk". A URL with no slash keeps
            // the whole string, because lastIndexOf returns -1 and substring(0) is used.
            return SAVE_PATH + url.substring(url.lastIndexOf("/") + 1);
        }
    }

}
