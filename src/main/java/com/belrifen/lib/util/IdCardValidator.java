/*
 * Checks whether a 15- or 18-character identifier is well formed. It must be digits only except
 * for an optional final X, start with a listed two-digit prefix, and have a plausible year, month
 * and day. An 18-character value must also match a weighted check character. The first loop
 * rewrites the char array in place into weighted digit values, which the final sum then reads, so
 * both loops must agree on which positions were converted.
 */
package com.belrifen.lib.util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 身份证验证util
 */
public class IdCardValidator {

    /**
     * Only the key set is used: each accepted two-digit prefix maps to an empty string.
     */
    private static final Map<Integer, String> regionCodes = new HashMap<>();

    static {
        regionCodes.put(11, "");
        regionCodes.put(12, "");
        regionCodes.put(13, "");
        regionCodes.put(14, "");
        regionCodes.put(15, "");
        regionCodes.put(21, "");
        regionCodes.put(22, "");
        regionCodes.put(23, "");
        regionCodes.put(31, "");
        regionCodes.put(32, "");
        regionCodes.put(33, "");
        regionCodes.put(34, "");
        regionCodes.put(35, "");
        regionCodes.put(36, "");
        regionCodes.put(37, "");
        regionCodes.put(41, "");
        regionCodes.put(42, "");
        regionCodes.put(43, "");
        regionCodes.put(44, "");
        regionCodes.put(45, "");
        regionCodes.put(46, "");
        regionCodes.put(50, "");
        regionCodes.put(51, "");
        regionCodes.put(52, "");
        regionCodes.put(53, "");
        regionCodes.put(54, "");
        regionCodes.put(61, "");
        regionCodes.put(62, "");
        regionCodes.put(63, "");
        regionCodes.put(64, "");
        regionCodes.put(71, "");
        regionCodes.put(81, "");
        regionCodes.put(82, "");
        regionCodes.put(91, "");
    }

    /**
     * 加权因子
     */
    static final int[] weights = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * 校验码
     */
    static final int[] checkChars = new int[]{'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 验证身份证的合法性
     */
    public static boolean isValidIdCard(String idCard) {

        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {

            return false;
        }

        // Uppercasing lets a trailing lowercase x pass as X.
        final char idCardChars[] = idCard.toUpperCase().toCharArray(); // 统一编码便于处理

        // 第一步，校验位数、大小写及组成规则
        for (int i = 0; i < idCardChars.length; i++) {
            // An X in the last position ends the scan. An X anywhere else, or any other non-digit,
            // fails the input.
            if ((i == idCardChars.length - 1) && (idCardChars[i] == 'X')) {
                break;
            } else if (idCardChars[i] < '0' || idCardChars[i] > '9') {
                return false;
            } else if (i < idCardChars.length - 1) {
                // Each digit except the last is replaced by digit times weight, stored as a char:
                // a 3 at index 2 becomes 30. The last character keeps its original code for the
                // final comparison.
                idCardChars[i] = (char) ((idCardChars[i] - '0') * weights[i]);
            }
        }

        // 第二步，校验地区
        if (!regionCodes.containsKey(Integer.valueOf(idCard.substring(0, 2)))) {
            return false;
        }

        // 第三步，校验日期的有效性
        final int year
                = Integer.parseInt(idCard.length() == 15 ? "19" + idCard.substring(6, 8) : idCard.substring(6, 10));
        // Years before 1900 or after the current calendar year fail. A 15-character value always
        // gets a 19 prefix, so its year lies in 1900–1999.
        if (year < 1900 || year > Calendar.getInstance().get(Calendar.YEAR)) {
            return false;
        }

        final int month = Integer.parseInt(idCard.length() == 15 ? idCard.substring(8, 10) : idCard.substring(10, 12));
        if (month < 1 || month > 12) {
            return false;
        }

        final int day = Integer.parseInt(idCard.length() == 15 ? idCard.substring(10, 12) : idCard.substring(12, 14));
        // Any day from 1 to 31 is accepted, whatever the month.
        if (day < 1 || day > 31) {
            return false;
        }

        // 第四步，校验加权因子总和
        if (idCard.length() == 15) {

            // A 15-character value has no check character, so it passes once the date checks
            // succeed.
            return true;
        }

        int weightSum = 0;
        for (int i = 0; i < idCardChars.length - 1; i++) {
            weightSum += idCardChars[i];
        }
        // The weighted sum mod 11 indexes checkChars. A remainder of 2 requires a final X, and a
        // remainder of 0 requires a final 1.
        return (idCardChars[idCardChars.length - 1] == checkChars[weightSum % 11]);
    }

}
