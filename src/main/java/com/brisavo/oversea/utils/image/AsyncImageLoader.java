/*
 * Resolves an image URL to a bitmap through the shared LruCache, then a file named by the URL's
 * MD5, then a download on a two-thread pool. A hit returns at once. A miss returns null and later
 * posts the bitmap to the main thread, where it is set only if the view's tag still holds that
 * URL.
 */
package com.brisavo.oversea.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.brisavo.oversea.utils.encrypt.CryptogramUtil;
import com.brisavo.oversea.utils.string.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images by URL through a memory cache and a file cache; a miss is downloaded in the
 * background and then shown in the ImageView.
 */
public class AsyncImageLoader {
    private static final String TAG = "AsyncImageLoader";
    /**
     * The pool is static, so all loaders share two daemon threads and extra requests wait in its
     * queue; each miss starts its own download, even for a URL already in flight.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "bf-image-loader");
            t.setDaemon(true);
            return t;
        }
    });

    private final LruCache<String, Bitmap> memoryCache;
    private final File fileCache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * context is not kept; the caches come from ImageCacheManager.
     */
    public AsyncImageLoader(Context context, LruCache<String, Bitmap> memoryCache, File fileCache) {
        this.memoryCache = memoryCache;
        this.fileCache = fileCache;
    }

    /**
     * Returns the cached bitmap, or null while a http(s) url is fetched in the background; the
     * fetched image is then set on imageView. saveToFile also keeps the download in the file cache.
     */
    public Bitmap loadBitmap(final ImageView imageView, final String url, final boolean saveToFile) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        // An MD5 hex name gives every URL a fixed 32-character file name with no path characters
        // in it.
        final File file = new File(fileCache, CryptogramUtil.encryptMD5(url));
        if (file.exists()) {
            // A file that does not decode is left in place and the code goes on to download.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                memoryCache.put(url, bitmap);
                return bitmap;
            }
        }
        // Only URLs starting with "http" (so https too) are fetched; anything else that missed
        // both caches gives null with no callback.
        if (!url.startsWith("http")) {
            return null;
        }
        // The tag is set before the task is queued, so a later call for another URL on the same
        // view replaces it and the earlier download is not shown there.
        imageView.setTag(url);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The download is kept in memory whether or not saveToFile asked for a file.
                final Bitmap downloaded = download(url, saveToFile ? file : null);
                if (downloaded == null) {
                    return;
                }
                memoryCache.put(url, downloaded);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // the view may have been reused for another url meanwhile
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(downloaded);
                        }
                    }
                });
            }
        });
        return null;
    }

    private Bitmap download(String url, File saveTo) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap;
            try {
                // A body that is not an image decodes to null, so nothing is saved or shown.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (bitmap != null && saveTo != null) {
                FileOutputStream out = new FileOutputStream(saveTo);
                try {
                    // Saved as lossless PNG whatever the source format, so later reads from the
                    // file decode the same pixels.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
            }
            return bitmap;
        } catch (IOException e) {
            LogUtil.d(TAG, "load " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
