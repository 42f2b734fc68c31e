/*
 * Pairs an in-memory LRU of thumbnails keyed by URL with a folder under the app's cache directory,
 * where each URL has a fixed file. ImageFetcher uses the memory side for instant hits and the file
 * for downloaded bytes.
 */
package fr.beldelin.wear.watch.drive.faces.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * Thumbnails kept in memory (an LRU cache sized as a share of the app's memory) and on disk, in a
 * folder of the cache dir.
 */
public class ImageCache {

    public static class ImageCacheParams {
        final File mDiskCacheDir;
        /**
         * Default memory budget of 1 MiB, counted in bytes because sizeOf below returns bytes.
         */
        int mMemCacheSize = 1024 * 1024;

        public ImageCacheParams(Context context, String diskCacheDirName) {
            mDiskCacheDir = new File(context.getCacheDir(), diskCacheDirName);
        }

        /**
         * Takes a fraction of the maximum heap. For example, 0.25 with a 64 MiB heap gives a 16
         * MiB budget.
         */
        public void setMemCacheSizePercent(float percent) {
            mMemCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
        }
    }

    private final LruCache<String, Bitmap> mMemoryCache;
    private final File mDiskCacheDir;

    public ImageCache(ImageCacheParams params) {
        mDiskCacheDir = params.mDiskCacheDir;
        // Creates the folder at construction so later downloads can write into it.
        mDiskCacheDir.mkdirs();
        mMemoryCache = new LruCache<String, Bitmap>(params.mMemCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Each bitmap counts its pixel bytes, so the LRU evicts by total bytes rather than
                // by entry count.
                return bitmap.getByteCount();
            }
        };
    }

    public Bitmap getBitmapFromMemCache(String url) {
        return mMemoryCache.get(url);
    }

    public void addBitmapToMemCache(String url, Bitmap bitmap) {
        mMemoryCache.put(url, bitmap);
    }

    /** The file the downloaded image of this URL is kept in. */
    public File getDiskCacheFile(String url) {
        // The file name is the hex form of the URL's hashCode, so the same URL always maps to the
        // same file.
        return new File(mDiskCacheDir, Integer.toHexString(url.hashCode()));
    }
}
