/*
 * Central place for build-mode detection, third-party identifiers and the app's local storage
 * directories. Every directory path comes from getFilesPath, which prefers the external
 * app-specific files directory, falls back to internal storage, creates the folder and returns a
 * path ending in a separator. The four static directory constants are resolved once, when the
 * class is first loaded, so PubApplication.getApp() must already return the application at that
 * point.
 */
package com.dorderex.phoenix.book.pub.global;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.model.domain.Book;

import java.io.File;

/**
 * 全局常量：测试模式、第三方 key、本地文件目录。
 * 目录都以分隔符结尾，调用方直接拼接文件名。
 */
public class C {

    // 第三方 key 不在代码中，这里是占位值
    private static final String BAIDU_STAT_KEY = "BAIDU_STAT_KEY_PLACEHOLDER";
    private static final String STORE_WX_MINI_PROGRAM_GH_ID = "gh_placeholder";

    public static final String IMAGE_PATH_HEAD = getFilesPath("image/head");
    public static final String IMAGE_PATH_SHARE_LOCAL = getFilesPath("image/share_local");
    public static final String IMAGE_PATH_SHARE_QQ = getFilesPath("image/share_qq");
    public static final String UPGRADE_PATH = getFilesPath("upgrade");

    /**
     * 测试模式 = 应用以 debuggable 方式构建
     */
    public static boolean isTestMode() {
        Context app = PubApplication.getApp();
        // FLAG_DEBUGGABLE is a single bit in the flags mask; with no application available the
        // method reports false instead of failing.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getBaiduStatKey() {
        return BAIDU_STAT_KEY;
    }

    public static String getStoreWxMiniProgramGhId() {
        return STORE_WX_MINI_PROGRAM_GH_ID;
    }

    /**
     * 电子书目录，每本书一个文件夹
     */
    public static String getEBookDownloadPath(Book book) {
        // Example: a book whose mediumId is 42 gives <files root>/ebook/42/, and that folder is
        // created as a side effect of the call.
        return getFilesPath("ebook/" + book.mediumId);
    }

    /**
     * 音频书目录，每本书一个文件夹
     */
    public static String getAudioBookDownloadPath(Book book) {
        return getFilesPath("audio/" + book.mediumId);
    }

    // 外部存储的应用目录，不可用时退回内部目录；目录先建好（同一本书的多个章节并行下载时不必各自去建）
    private static String getFilesPath(String child) {
        Context app = PubApplication.getApp();
        File root = app.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available.
        if (root == null) root = app.getFilesDir();
        File dir = new File(root, child);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
