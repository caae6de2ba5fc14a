/*
 * Returns this app's own versionName, or "" when the package manager cannot find the package.
 */
package com.dortator.pandastory.utils.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtils {

    public static String getAppVerson(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
