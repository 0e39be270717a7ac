/*
 * Reports how large the image disk cache folder is and clears Glide's disk cache. When called on
 * the main thread, the clear moves to a new thread, and an optional callback runs once it
 * finishes.
 */
package com.dorderex.phoenix.book.pub.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

public class GlideCacheUtils {

    public static String getCacheSize(Context context) {
        // The path joins the cache directory's string form with the folder name.
        String cacheDirPath = context.getCacheDir() + "/image_manager_disk_cache";
        return FolderUtils.getFormatedDirSize(context, cacheDirPath);
    }

    public static void clearImageDiskCache(final Activity activity, final Runnable callback) {
        // Glide requires disk cache clearing off the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread, the clear runs on a fresh thread and the callback is posted back
            // to the UI thread through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(activity).clearDiskCache();
                    if (callback != null) {
                        activity.runOnUiThread(callback);
                    }
                }
            }).start();
        } else {
            // Off the main thread, the clear runs synchronously and the callback runs on the
            // caller's thread.
            Glide.get(activity).clearDiskCache();
            if (callback != null) {
                callback.run();
            }
        }
    }
}
