/*
 * Each instance is bound to one activity. Every check asks with request code 100, so that
 * activity's result callback cannot tell which check asked.
 */
package com.dortator.pandastory.utils.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Each check answers whether the permissions are granted, and asks the user for those that are not.
 */
public class PermissionsUtils {

    private static final int REQUEST_CODE = 100;
    private final Activity activity;

    public PermissionsUtils(Activity activity) {
        this.activity = activity;
    }

    public boolean storage() {
        return check(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean recordAudio() {
        return check(Manifest.permission.RECORD_AUDIO);
    }

    public boolean camera() {
        return check(Manifest.permission.CAMERA);
    }

    public boolean location() {
        return check(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private boolean check(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The whole group is requested, not just the permission that is missing. false
                // means the request has been shown, and the user's answer arrives later in the
                // activity's result callback.
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return false;
            }
        }
        return true;
    }
}
