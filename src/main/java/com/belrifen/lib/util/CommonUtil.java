/*
 * Static helpers for an Android library: a random ID, an app key read from manifest meta-data,
 * wrappers around SymmetricCipher, a public key string built from two encrypted halves, time
 * checks, and checks for whether certain packages or URI handlers are present. buildPublicKey
 * relies on lastBit and RadixUtil to pick its prefix. isNotExpired relies on parseExpiry and
 * RadixUtil to read a hex timestamp from a fixed slice of a longer string. No state is kept
 * between calls.
 */
package com.belrifen.lib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.belrifen.lib.crypto.cipher.SymmetricCipher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 通用工具类
 */
public class CommonUtil {

    /**
     * 生成uuid
     */
    public static String generateUuid() {
        // Removing the hyphens and uppercasing turns the 36-character random UUID into 32
        // uppercase hex characters.
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();

    }

    /**
     * 获取应用meta-data中配置的appkey
     * @param ctx
     * @return 左补零到8位的appkey，获取失败时为null
     */
    public static String getAppKey(Context ctx) {
        // The key stays null when the package lookup fails, so callers must handle a null result.
        String key = null;
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // get(...).toString() accepts the meta-data value whether it was stored as text or as
            // a number. Padding then turns 123 into "00000123", while values of 8 or more
            // characters stay unchanged.
            key =applicationInfo.metaData.get("com.belrifen.v2.appkey").toString();
            // 填充到8位
            key = CommonUtil.padLeft(key, 8);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.log("CommonUtil.class", e);
        }

        return key;
    }
    private static String padLeft(String src, int len) {
        // Math.max keeps the array size at zero when src already has len or more characters, so
        // nothing is cut off.
        char[] chars = new char[Math.max(0, len - src.length())];
        for (int i = 0; i < chars.length ; i++) {
            chars[i] = '0';
        }

        return new String(chars) + src;
    }

    public static String decrypt(String key, String encrypted) {
        return SymmetricCipher.decrypt(key, encrypted);
    }

    // 公钥拼装规则
    public static String buildPublicKey(String key, String encryptedX, String encryptedY) {
        String x = SymmetricCipher.decrypt(key, encryptedX);

        String publicKey = "";

        String y = SymmetricCipher.decrypt(key, encryptedY);

        // A null from either decryption returns an empty string rather than a partial key.
        if (null == x || null == y) {
            return "";
        }

        // 前缀由Y末位十六进制数字的奇偶决定：偶数为02，奇数为03
        x = x.toUpperCase();
        y = y.toUpperCase();
        // lastBit yields the lowest binary digit of y's final hex character. A y ending in B gives
        // 1 and prefix 03, and one ending in 0 or A gives 0 and prefix 02. The result is prefix +
        // X + Y, with both halves uppercased.
        publicKey = "0".equals(lastBit(y)) ? "02" : "03";
        publicKey += x;
        publicKey += y;

        return publicKey;
    }

    // 校验交易是否已过期
    public static boolean isTimestampValid(String timestamp) {
        long now = System.currentTimeMillis();
        // The input is read as epoch milliseconds, and non-digits throw NumberFormatException. The
        // result is true only while that moment is still in the future.
        long time = Long.parseLong(timestamp);

        return now < time;
    }

    // 取末位十六进制数字的最低二进制位
    private static String lastBit(String hexStr) {
        // Prefixing "0" makes the last hex character a full byte for hexToBytes: "B" becomes "0B",
        // byte 11, binary "1011". A zero byte prints as "0", so the last character is always the
        // wanted bit.
        String bits = RadixUtil.toRadixString(RadixUtil.hexToBytes("0" + hexStr.substring(hexStr.length() - 1, hexStr.length())), 2);
        return bits.substring(bits.length() - 1, bits.length());
    }

    public static String formatNow() {
        // Formats local time as a 14-digit string, from year down to seconds. A new formatter on
        // each call means no SimpleDateFormat instance is shared between callers.
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        return sf.format(date);
    }

    public static String encrypt(String key, String content) {
        return SymmetricCipher.encrypt(key, content);
    }

    public static boolean isAlipayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // True when any installed activity can handle a VIEW intent for this fixed URI; nothing is
        // launched.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    public static boolean isNotExpired(String infoBlock) {
        final long start = parseExpiry(infoBlock);
        // The parsed value is compared with the current time in seconds, not milliseconds.
        return start > (System.currentTimeMillis() / 1000);
    }

    private static long parseExpiry(String infoBlock) {
        int start = 376;
        int end = start + 8;
        // infoBlock must hold at least 384 characters. The 8 hex characters at offsets 376–383 are
        // parsed, so "00000010" becomes 16. A length of 0 means parseWithPadding adds no zeros.
        String radixStr = infoBlock.substring(start, end);// 取指定位数的日期字符串
        String hex = RadixUtil.parseWithPadding(radixStr, 16, 0);
        return Long.parseLong(hex);// 十六进制转十进制,获取日期时间戳
    }

    /**
     * is install weixin.
     *
     * @param context
     * @return boolean
     */
    public static boolean isWeChatInstalled(Context context) {
        boolean isWeixinAvilible = false;
        // Scans the installed packages for an exact name match and stops at the first hit.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    isWeixinAvilible = true;
                    break;
                }
            }
        }
        return isWeixinAvilible;
    }

    /**
     * 验证包是否存在
     */
    public static boolean isPackageInfoAvailable(Context context) {
        PackageInfo packageInfo = null;
        String packageName = "cmb.pb";
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            // A NameNotFoundException means the fixed package is absent, which yields false.
            packageInfo = null;
        }
        boolean isExist = packageInfo == null ? false : true;
        return isExist;
    }
}
