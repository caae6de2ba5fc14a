/*
 * A lazily made single instance over the application context. It passes typed reads and writes
 * straight through to SharedPreferences.
 */
package com.dortator.pandastory.utils.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortator.pandastory.base.MyApplication;
import com.dortator.pandastory.utils.user.UserDatas;

/**
 * The app's settings store, the same preferences file UserDatas keeps the user in.
 */
public class SharedUtil {

    private static SharedUtil sharedUtil;
    private final SharedPreferences preferences;

    private SharedUtil(Context context) {
        preferences = context.getSharedPreferences(UserDatas.PACKET_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedUtil instance() {
        if (sharedUtil == null) {
            // MyApplication.instance must be set before the first call.
            sharedUtil = new SharedUtil(MyApplication.instance);
        }
        return sharedUtil;
    }

    public long getLong(String key) {
        // A missing key reads as 0, the same as a stored 0.
        return preferences.getLong(key, 0);
    }

    public void saveLong(String key, long value) {
        // commit writes to disk synchronously and blocks the calling thread until it is done. Each
        // save is a separate edit.
        preferences.edit().putLong(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
