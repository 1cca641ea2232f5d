/*
 * Reports and frees the app's cache space. getCacheSize adds up the sizes of the internal and
 * external cache folders. clearCache empties the image loader's caches and then deletes the rest
 * of both folders, ACache's files included.
 */
package com.dorvevio.hysd.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Measures and clears the app's caches: the image loader's memory and disk caches, the ACache
 * entries and everything else in the internal and external cache folders.
 */
public class CacheManager {
    private final Context mContext;

    public CacheManager(Context context) {
        mContext = context.getApplicationContext();
    }

    private File[] getCacheDirs() {
        // getExternalCacheDir may return null when external storage is unavailable; getFileSize
        // counts that as 0, and clearCache skips it.
        return new File[]{mContext.getCacheDir(), mContext.getExternalCacheDir()};
    }

    /**
     * e.g. "2.5MB"
     */
    public String getCacheSize() {
        long size = 0;
        for (File dir : getCacheDirs()) {
            size += FileUtil.getFileSize(dir);
        }
        return StringUtils.generateFileSize(size);
    }

    public void clearCache() {
        // The image loader empties its own disk cache, so its journal stays valid; the rest of
        // the cache folders is deleted around that folder.
        ImageLoader imageLoader = ImageLoaderUtil.getInstance();
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
        File imageCacheDir = imageLoader.getDiskCache().getDirectory();
        for (File dir : getCacheDirs()) {
            if (dir != null) {
                // The image loader's folder is the one kept, and ACache creates its folder again
                // on its next write.
                new FileUtil().delAllFile(dir, imageCacheDir);
            }
        }
    }
}
