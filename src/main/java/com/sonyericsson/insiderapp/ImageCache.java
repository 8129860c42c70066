/*
 * Keeps a process-wide in-memory LRU cache of product bitmaps keyed by product id, capped at a
 * third of the VM heap and measured in kilobytes. Callers put and get bitmaps directly; recycled
 * bitmaps are treated as misses. clearProductCache empties the cache and, before Android O, also
 * recycles every bitmap.
 */
package com.sonyericsson.insiderapp;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import java.lang.reflect.Method;
import java.util.Map;

public enum ImageCache {

    // singleton
    INSTANCE;

    /**
     * LruCache with LRU mechanism.
     */
    private LruCache<String, Bitmap> productCache;

    private ImageCache() {
        // Heap limit in KB, e.g. a 192 MB maximum gives 196,608 KB and a cache cap of 65,536 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024L);

        // Use 1/3th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 3;
        productCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Returned in KB so that it matches the unit of the cap.
                return getBitmapByteCount(bitmap) / 1024;
            }
        };

    }


    /**
     * Returns null when the id is absent or the bitmap has been recycled; a recycled entry stays
     * in the cache until it is evicted or overwritten.
     */
    public Bitmap getProductBitmap(String phoneId) {
        Bitmap bitmap = null;
        final Bitmap bitmap2 = productCache.get(phoneId);
        if (bitmap2 != null) {
            if (bitmap2.isRecycled()) {
                bitmap = null;
            } else {
                bitmap = bitmap2;
            }
        }
        return bitmap;
    }

    public void putProductBitmap(String phoneId, Bitmap bitmap) {

        productCache.put(phoneId, bitmap);

    }

    /**
     * Returns byteCount for runtime without link time exceptions
     * 
     * @param bitmap
     * @return the byte count of bitmap
     */
    public static int getBitmapByteCount(Bitmap bitmap) {
        try {
            Method getByteCountMethod;
            getByteCountMethod = Bitmap.class.getMethod("getByteCount");
            return (Integer) getByteCountMethod.invoke(bitmap);
        } catch (Exception e) {
            // Fallback assumes 4 bytes per pixel, e.g. 480 × 800 gives 1,536,000 bytes.
            return bitmap.getWidth() * 4 * bitmap.getHeight();
        }
    }

    public void clearProductCache() {

        // The snapshot is a separate map, so removing entries from the cache while iterating over
        // it is allowed; each bitmap leaves the cache before it is recycled.
        final Map<String, Bitmap> snapshot = productCache.snapshot();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            for (String key : snapshot.keySet()) {
                productCache.remove(key);
                snapshot.get(key).recycle();
            }
        }
        productCache.evictAll();
    }

}
