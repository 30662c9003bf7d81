/*
 * Builds the two caches once per instance: a bitmap LruCache sized in kilobytes and a bf_images
 * directory under getCacheDir.
 */
package com.brisavo.oversea.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * The caches behind AsyncImageLoader: bitmaps in memory (an eighth of the heap) and downloaded
 * files in the app's cache directory.
 */
public class ImageCacheManager {
    private final LruCache<String, Bitmap> memoryCache;
    private final File placardFileCache;

    public ImageCacheManager(Context context) {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Both the cap and sizeOf are in KB: a 256 MB heap gives 262144 KB and a cap of 32768 KB;
        // a bitmap under 1 KB counts as 0.
        memoryCache = new LruCache<String, Bitmap>(maxKb / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        placardFileCache = new File(context.getCacheDir(), "bf_images");
        placardFileCache.mkdirs();
    }

    public LruCache<String, Bitmap> getMemoryCache() {
        return memoryCache;
    }

    public File getPlacardFileCache() {
        return placardFileCache;
    }
}
