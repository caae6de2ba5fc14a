/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi), a map service that cannot be had here:
 * keeps the context its searches run in.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    static Context context;

    public static void initialize(Context applicationContext) {
        context = applicationContext;
    }

    public static Context getContext() {
        return context;
    }
}
