/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns the 32-byte digest as 64 uppercase hex
 * characters. Checked exceptions are rethrown unchecked.
 */
package com.belrifen.lib.util;

import java.security.MessageDigest;

public class DigestUtil {
    /**
     * 摘要,返回十六进制字符串
     */
    public static String digestToHex(String originStr) {
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            byte[] digest = instance.digest(originStr.getBytes("utf-8"));
            return bytesToHex(digest);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String bytesToHex(byte[] bts) {
        char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder(bts.length * 2);
        for (int i = 0; i < bts.length; i++) {
            // The mask undoes sign extension: byte 0xFF shifts to -1, and & 0x0f leaves 15, which
            // prints as F.
            sb.append(HEX_DIGITS[(bts[i] >> 4) & 0x0f]);
            sb.append(HEX_DIGITS[bts[i] & 0x0f]);
        }
        return sb.toString();
    }
}
