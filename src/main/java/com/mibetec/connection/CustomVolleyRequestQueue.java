package com.mibetec.connection;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;

/**
 * Hands the screens the application's image loader, so user photos share its queue and cache.
 */
public class CustomVolleyRequestQueue {

    private static CustomVolleyRequestQueue mInstance;

    /**
     * The context is not used, and every caller gets the same instance.
     */
    public static synchronized CustomVolleyRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CustomVolleyRequestQueue();
        }
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        // This class has no cache of its own; the application's loader is shared.
        return AppController.getInstance().getImageLoader();
    }
}
