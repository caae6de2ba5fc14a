/*
 * A single, lazily made instance whose one task runs Glide's clearDiskCache on a pool thread. The
 * call returns at once, before the cache is empty.
 */
package com.dortator.pandastory.utils.tools;

import android.content.Context;

import com.bumptech.glide.Glide;

public class GlideCacheUtil {

    private static GlideCacheUtil instance;

    public static synchronized GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /**
     * Empties Glide's disk cache, off the main thread as Glide requires.
     */
    public void clearImageDiskCache(final Context context) {
        // The application context is used so the pooled task does not hold on to the calling
        // activity.
        final Context appContext = context.getApplicationContext();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
            }
        });
    }
}
