/*
 * Converts between numbers, byte arrays and strings in base 2, 8, 10 and 16. Hex parsing goes
 * through hexCharToNibble. formatLong and parseWithPadding left-pad with zeros to a requested
 * length but never shorten longer output.
 */
package com.belrifen.lib.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * 数字进制转换工具类
 */
public class RadixUtil {

    private static byte hexCharToNibble(char ch) {
        // Matching is case-insensitive, and any character outside 0-9 and A-F gives -1 from
        // indexOf.
        return (byte) "0123456789ABCDEF".indexOf(Character.toUpperCase(ch));
    }

    /**
     * 按进制格式化数字，长度不足时左补零
     *
     * @param number
     * @param radix
     * @param length
     * @return
     */
    public static String formatLong(long number, int radix, int length) {
        StringBuilder sb;
        // Radix 2, 8 and 16 print negatives as unsigned two's complement, while any other radix
        // gives signed decimal. formatLong(10, 2, 8) gives "00001010".
        switch (radix) {
            case 2:// 二进制
                sb = new StringBuilder(Long.toBinaryString(number));
                break;
            case 16:// 十六进制
                sb = new StringBuilder(Long.toHexString(number));
                break;
            case 8:// 八进制
                sb = new StringBuilder(Long.toOctalString(number));
                break;
            default:
                sb = new StringBuilder(String.valueOf(number));
                break;
        }
        while (sb.length() < length) {
            sb.insert(0, "0");
        }
        return sb.toString();
    }

    /**
     * 根据基数获得字符串
     *
     * @param src    源数据(待转换类型)
     * @param radix  基数
     * @param length 转换后数据长度
     * @return
     */
    public static String parseWithPadding(String src, int radix, int length) {
        String result = "";// 定义返回结果字符串
        // 根据基数对字符串进行解析
        if (!src.isEmpty()) {
            // The value is parsed in the given radix but written back in decimal: ("1A", 16, 4)
            // gives 26, padded to "0026". An empty src returns "", and bad digits throw
            // NumberFormatException.
            long parsedLong = Long.parseLong(src, radix);
            StringBuilder sb = new StringBuilder(String.valueOf(parsedLong));
            // 长度不足的添加
            while (sb.length() < length) {
                sb.insert(0, "0");
            }
            result = sb.toString();
        }

        return result;
    }

    public static String toHex(byte[] input) {
        return bytesToHex(input, true);
    }

    /**
     * byte数组按指定进制转字符串
     *
     * @param data
     * @param radix
     * @return
     */
    public static String toRadixString(byte[] data, int radix) {
        // Signum 1 reads the bytes as an unsigned magnitude. {0x0B} in radix 2 gives "1011", with
        // leading zeros dropped.
        BigInteger bdData = new BigInteger(1, data);
        return bdData.toString(radix);
    }

    /**
     * byte数组转十六进制字符串
     *
     * @param data
     * @param upperCase 是否转为大写
     * @return
     */
    public static String bytesToHex(byte[] data, boolean upperCase) {
        String hexStr = "";
        for (int i = 0; i < data.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so 0x05
            // becomes "05" rather than "5".
            hexStr += Integer.toString((data[i] & 0xFF) + 0x100, 16)
                    .substring(1);
        }

        if (upperCase) {
            hexStr = hexStr.toUpperCase();
        }

        return hexStr;
    }

    /**
     * 16进制字符串转byte[]
     *
     * @param hexString
     * @return
     */
    public static byte[] hexToBytes(String hexString) {
        // An odd-length input loses its last character, because only whole pairs are read.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        char[] achar = hexString.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (hexCharToNibble(achar[pos]) << 4 | hexCharToNibble(achar[pos + 1]));
        }
        return result;
    }

    /**
     * 字符串转十六进制字符串
     */
    public static String stringToHex(String str) {

        StringBuilder sb = new StringBuilder();
        for (byte b : str.getBytes(StandardCharsets.UTF_8)) {
            // Uses the same two-digit trick over the UTF-8 bytes and gives lowercase hex, so "A"
            // becomes "41".
            sb.append(Integer.toHexString((b & 0xFF) + 0x100).substring(1));
        }
        return sb.toString();
    }

}
