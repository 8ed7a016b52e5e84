/*
 * Creates one Volley request queue and one ImageLoader the first time getInstance is called, then
 * hands the same pair to every later caller. The list and gig screens take the queue from it with
 * getRequestQueue. The loader caches decoded bitmaps in memory, keyed by URL.
 */
package com.ixtezo.mobo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One shared Volley RequestQueue for the app, with an ImageLoader that keeps bitmaps in memory.
 */
public class CustomVolleyRequestQueue {
    private static CustomVolleyRequestQueue mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private CustomVolleyRequestQueue(Context context) {
        // The application context is used so the queue, which lives as long as the process, does
        // not hold on to the Activity that first asked for it.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // With no sizeOf override, LruCache counts entries, not bytes, so at most 20 bitmaps
            // are kept whatever their size; adding a 21st evicts the least recently used.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so two threads cannot both see null and build two queues. Only the first
     * caller's context is used; the contexts of later callers are ignored.
     */
    public static synchronized CustomVolleyRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CustomVolleyRequestQueue(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
