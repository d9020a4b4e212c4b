/*
 * Runs as the application and stores itself in mInstance on start, so any code can reach the
 * shared Volley queue and image loader through getInstance. Both are made on first use, and the
 * image loader works on that same queue.
 */
package com.mibetec.connection;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.mibetec.utils.AppIcons;

/**
 * The application: holds the one Volley request queue and image loader, and registers the icon
 * fonts that the {fa-…} and {ic-…} markup draws from.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // The icon modules are registered at application start, before any screen draws, so icon
        // markup resolves from the first layout.
        Iconify.with(new FontAwesomeModule()).with(new AppIcons.Module());
    }

    public static synchronized AppController getInstance() {
        // Null until onCreate has run.
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // With the default entry size the cache holds up to 50 bitmaps and drops the least
            // recently used one first.
            final LruCache<String, Bitmap> cache = new LruCache<>(50);
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to the class's simple name, so the request can still be
        // cancelled by tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }
}
