/*
 * Wraps the support-library permission calls: needCheckPermission tells whether runtime checks
 * apply at all, hasPermission checks a single permission, and requestPermissions asks for several
 * at once.
 */
package com.obdavia.patient.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * 运行时权限工具
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * Runtime permissions exist from Android 6.0 (API 23) on.
     */
    public static boolean needCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(Context context, String permission) {
        // ContextCompat answers PERMISSION_GRANTED or PERMISSION_DENIED, so anything but granted
        // gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult with requestCode.
     */
    public static void requestPermissions(Activity activity, int requestCode, List<String> permissions) {
        // The list is copied into an array of its own size; an empty list gives an empty array.
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), requestCode);
    }
}
