/*
 * Gives Volley's ImageLoader an in-memory LRU cache of bitmaps keyed by url.
 */
package com.dallavik.ebus.apax.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley 图片内存缓存
 */
public class BitmapCache implements ImageCache {

    /**
     * The limit is 8 MB counted in bytes through sizeOf; a 400x300 ARGB_8888 bitmap counts 480000
     * bytes.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
