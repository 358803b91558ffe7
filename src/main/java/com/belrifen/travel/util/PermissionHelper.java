/*
 * Requests Android runtime permissions in two fixed groups, picked by requestCode as an index into
 * PERMISSIONS. requestPermission calls back at once when the whole group is already granted.
 * Otherwise it opens the system request, and the activity must pass its onRequestPermissionsResult
 * to onPermissionsResult. That method calls back only if every result in the group was granted. A
 * denial produces no callback at all.
 */
package com.belrifen.travel.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 6.0 运行时权限：请求码 0 为启动时的权限（存储、手机状态），1 为定位
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted(int requestCode);
    }

    /**
     * The row index is the request code: row 0 is storage and phone state, row 1 is fine and
     * coarse location. Any other requestCode throws ArrayIndexOutOfBoundsException in
     * requestPermission.
     */
    private static final String[][] PERMISSIONS = {
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}
    };

    /**
     * 已全部授予时立即回调，否则向系统申请
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS[requestCode]) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(requestCode);
        } else {
            // Only the permissions still missing are requested, and requestCode is passed through
            // so the result can be matched to the same group.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    /**
     * 申请结果：全部授予时回调
     */
    public static void onPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults,
                                           PermissionCallback callback) {
        // An empty result array, which Android delivers when the request is interrupted, is
        // treated as not granted.
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        callback.onGranted(requestCode);
    }
}
