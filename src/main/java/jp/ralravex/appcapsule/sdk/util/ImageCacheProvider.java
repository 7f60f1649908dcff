/*
 * One process-wide LRU cache of Bitmaps, which Volley's ImageLoader reads and fills under the key
 * it passes; past the limit, the least recently used entries are evicted first.
 */
package jp.ralravex.appcapsule.sdk.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The images the SDK's image loaders fetched, kept in memory up to 4 MB.
 */
public class ImageCacheProvider implements ImageLoader.ImageCache {
    private static final ImageCacheProvider instance = new ImageCacheProvider();
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Sizes are counted in bytes, so the limit is 4,194,304 bytes: four 512x512 ARGB_8888
            // bitmaps of 1,048,576 bytes each fill it.
            return bitmap.getByteCount();
        }
    };

    public static ImageCacheProvider getInstance() {
        return instance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
