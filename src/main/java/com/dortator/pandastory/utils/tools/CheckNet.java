/*
 * Reports whether the device has network access and whether the active network is Wi-Fi, both by
 * querying ConnectivityManager. isNetworkAvailable takes no arguments and reads the service from
 * the application instance, while isWifi uses the caller's context.
 */
package com.dortator.pandastory.utils.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.dortator.pandastory.base.MyApplication;

public class CheckNet {

    /**
     * 检测的网络是否可用
     */
    public static boolean isNetworkAvailable() {
        // If the application instance is not yet set, the method skips all checks and reaches the
        // final false.
        Context activity = MyApplication.instance;
        try {
            if (activity != null) {
                ConnectivityManager cm = (ConnectivityManager) MyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    return false;
                }
                // API 23 and later ask only about the active network; older releases scan every
                // network and accept the first one in the CONNECTED state.
                if (Build.VERSION.SDK_INT >= 23) {
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isAvailable()) {
                        return true;
                    } else {
                        return false;
                    }
                } else {

                    NetworkInfo[] info = cm.getAllNetworkInfo();
                    if (info != null) {
                        for (NetworkInfo networkInfo : info) {
                            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                                // 当前网络是连接的
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the service is printed, and the method then reports no network.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否为Wifi
     */
    public static boolean isWifi(Context mContext) {
        // The context must not be null; having no active network counts as not Wi-Fi.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

}
