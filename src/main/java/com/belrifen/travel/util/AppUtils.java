/*
 * Reads the installed version name and formats byte counts at 1024 steps with two decimals.
 */
package com.belrifen.travel.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.DecimalFormat;

/**
 * 应用信息
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup gives an empty string, not null.
            return "";
        }
    }

    /**
     * 文件大小，如 1.50MB
     */
    public static String formatFileSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        // Below 1024 the raw count is shown. For example, 1536 gives 1.50KB and 1572864 gives
        // 1.50MB; 1024*1024*1024 still fits in an int.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
