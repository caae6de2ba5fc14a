package com.dortator.pandastory.utils.app;

import android.provider.Settings;

import com.dortator.pandastory.base.MyApplication;

public class AppManager {

    /**
     * The device id the server keys logins and logs by: Android's id for this app on this device.
     */
    public static String getDeviceID() {
        // MyApplication.instance must be set, so this works only once the application has started.
        String id = Settings.Secure.getString(MyApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes "", so callers never get null.
        return id == null ? "" : id;
    }
}
