/*
 * Looks up the file Glide stored on disk for a URL's original data, without loading the image.
 * getCacheFile rebuilds the cache key as a DataCacheKey of the URL and an empty signature, hashes
 * it with Glide's SafeKeyGenerator, and reads the entry straight from the disk cache folder.
 */
package com.dorderex.phoenix.book.pub.common.image_loader;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;

import java.io.File;
import java.io.IOException;

public class GlideUtils {
    /**
     * 查找url在Glide磁盘缓存中对应的文件, 没有则返回null
     */
    public static File getCacheFile(Context context, String url) {
        DataCacheKey resultKey = new DataCacheKey(new GlideUrl(url), EmptySignature.obtain());
        SafeKeyGenerator safeKeyGenerator = new SafeKeyGenerator();
        String safeKey = safeKeyGenerator.getSafeKey(resultKey);
        try {
            // Opens the image_manager_disk_cache folder with app version 1, one value per entry
            // and a 100,000,000-byte limit. The cache is closed in finally before the method
            // returns, whether or not the entry was found.
            DiskLruCache diskLruCache = DiskLruCache.open(new File(context.getCacheDir(), "image_manager_disk_cache"), 1, 1, 100000000);
            try {
                DiskLruCache.Value value = diskLruCache.get(safeKey);
                if (value != null) {
                    return value.getFile(0);
                }
            } finally {
                diskLruCache.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
