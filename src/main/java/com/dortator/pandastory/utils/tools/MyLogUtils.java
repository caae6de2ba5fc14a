/*
 * Thin wrappers around android.util.Log that never pass an empty message or tag. The
 * single-argument overloads log under the shared TAG field; the two-argument overloads take their
 * own tag, which hides that field inside the method.
 */
package com.dortator.pandastory.utils.tools;

import android.util.Log;

public class MyLogUtils {
    /**
     * Public and not final, so assigning it changes the tag of every later single-argument log
     * call.
     */
    public static String TAG = "pandastory";

    public static void v(String message) {
        // Whatever StringUtil.isEmpty reports as empty is logged as the literal text message=null,
        // so an empty call still leaves a visible line.
        if (StringUtil.isEmpty(message)) {
            message = "message=null";
        }
        Log.v(TAG, message);
    }

    public static void d(String message) {
        if (StringUtil.isEmpty(message)) {
            message = "message=null";
        }
        Log.d(TAG, message);
    }

    public static void i(String message) {
        if (StringUtil.isEmpty(message)) {
            message = "message=null";
        }
        Log.i(TAG, message);
    }

    public static void w(String message) {
        if (StringUtil.isEmpty(message)) {
            message = "message=null";
        }
        Log.w(TAG, message);
    }

    public static void e(String message) {
        if (StringUtil.isEmpty(message)) {
            message = "message=null";
        }
        Log.e(TAG, message);
    }

    public static void v(String TAG, String message) {
        // An empty tag is replaced by the literal TAG=null before the message check, so both
        // placeholders can appear in the same log line.
        if (StringUtil.isEmpty(TAG)) {
            TAG = "TAG=null";
        }
        if (StringUtil.isEmpty(message)) {
            message = "message=null";
        }
        Log.v(TAG, message);
    }

    public static void d(String TAG, String message) {
        if (StringUtil.isEmpty(TAG)) {
            TAG = "TAG=null";
        }
        if (StringUtil.isEmpty(message)) {
            message = "message=null";
        }
        Log.d(TAG, message);
    }

    public static void i(String TAG, String message) {
        if (StringUtil.isEmpty(TAG)) {
            TAG = "TAG=null";
        }
        if (StringUtil.isEmpty(message)) {
            message = "message=null";
        }
        Log.i(TAG, message);
    }

    public static void w(String TAG, String message) {
        if (StringUtil.isEmpty(TAG)) {
            TAG = "TAG=null";
        }
        if (StringUtil.isEmpty(message)) {
            message = "message=null";
        }
        Log.w(TAG, message);
    }

    public static void e(String TAG, String message) {
        if (StringUtil.isEmpty(TAG)) {
            TAG = "TAG=null";
        }
        if (StringUtil.isEmpty(message)) {
            message = "message=null";
        }
        Log.e(TAG, message);
    }

}
