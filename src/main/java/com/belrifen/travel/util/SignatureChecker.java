/*
 * Compares the signing certificates of an APK file on disk with those of the running app. It
 * returns 0 when the two signature arrays are equal element by element and 1 when they differ. It
 * returns -1 when the archive or its signatures can't be read, and -2 when the app's own package
 * info is not found.
 */
package com.belrifen.travel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

/**
 * 安装包签名校验：返回 0 表示安装包的签名证书与本应用一致，其余均为不一致或无法读取
 */
public class SignatureChecker {

    public static int checkSignature(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return -1;
        }
        try {
            PackageInfo appInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archiveInfo.signatures, appInfo.signatures) ? 0 : 1;
        } catch (PackageManager.NameNotFoundException e) {
            return -2;
        }
    }
}
