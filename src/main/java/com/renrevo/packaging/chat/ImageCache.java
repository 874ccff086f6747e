/*
 * Process-wide LRU cache of decoded chat bitmaps, reached through a lazily built singleton whose
 * getInstance is synchronized.
 */
package com.renrevo.packaging.chat;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 聊天图片缩略图的内存缓存，key 是缩略图的本地路径。
 * Holds at most an eighth of the memory the process may use, dropping the least recently used.
 */
public class ImageCache {

    private static ImageCache instance;

    private final LruCache<String, Bitmap> cache;

    private ImageCache() {
        // The budget and sizeOf are both in bytes: with a 64 MB heap limit the cache holds 8 MB,
        // and a 100×100 bitmap at 4 bytes per pixel counts 400 × 100 = 40 000 bytes.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public Bitmap put(String key, Bitmap value) {
        return cache.put(key, value);
    }

    /**
     * @return 没有缓存时为 null
     */
    public Bitmap get(String key) {
        return cache.get(key);
    }
}
