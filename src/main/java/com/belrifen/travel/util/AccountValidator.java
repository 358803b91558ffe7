/*
 * Checks account text with two regular expressions; null input returns false instead of throwing.
 * For example, "13812345678" passes the mobile check: a 1, a digit from 3 to 9, then nine more
 * digits.
 */
package com.belrifen.travel.util;

/**
 * 账号格式校验
 */
public class AccountValidator {

    private static final String MOBILE_REGEX = "^1[3-9]\\d{9}$";
    private static final String EMAIL_REGEX = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isMobileNumber(String number) {
        return number != null && number.matches(MOBILE_REGEX);
    }

    /**
     * 支付宝账号：邮箱或手机号
     */
    public static boolean isValidAlipayAccount(String account) {
        return account != null && (account.matches(EMAIL_REGEX) || isMobileNumber(account));
    }
}
