/*
 * Static file helpers: recursive delete of a file or folder, copy of one file into a directory,
 * and a recursive size total formatted for display.
 */
package com.dorderex.phoenix.book.pub.util;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件夹工具：删除、复制、统计大小
 */
public class FolderUtils {

    /**
     * 删除文件或整个文件夹，路径为空或不存在时什么也不做
     */
    public static void delete(String path) {
        if (path == null || path.isEmpty()) return;
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        // listFiles returns null for a plain file or a missing path, which skips the loop;
        // children go first because a folder must be empty before it can be deleted. The boolean
        // from delete is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * 把 srcPath 复制为 destDir 下的 fileName，目标文件夹不存在时创建
     */
    public static void copy(String srcPath, String destDir, String fileName) throws IOException {
        File dir = new File(destDir);
        // mkdirs also creates missing parents; if the folder cannot be created, nothing is opened
        // or written.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("mkdirs failed: " + destDir);
        }
        // try-with-resources closes both streams even when reading or writing throws; an existing
        // file with that name is overwritten.
        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file; each pass writes only the n bytes actually read.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    /**
     * 文件夹大小，格式化为 "1.2 MB" 这样的文字
     */
    public static String getFormatedDirSize(Context context, String dirPath) {
        return Formatter.formatFileSize(context, getSize(new File(dirPath)));
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        // A null list means not a folder: a file adds its length, a missing path 0. Example: a
        // folder holding 100 and 250 byte files, plus a subfolder with a 50 byte file, totals 400.
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
