/*
 * Checks the fields of the login, registration and password forms, and shows the reason for the
 * first rule that fails through ToastUtil. Each public method chains the private checks with &&. A
 * later check and its toast therefore run only when every earlier check passes, so a failing call
 * shows exactly one toast. The checks run in the order written: phone first, then code, password
 * and confirmation.
 */
package com.belrifen.travel.util;

import android.text.TextUtils;

/**
 * 输入校验：不通过时提示原因并返回 false
 */
public class InputValidator {

    public static boolean isValidPhone(String tel) {
        if (TextUtils.isEmpty(tel)) {
            ToastUtil.show("请输入手机号");
            return false;
        }
        if (!AccountValidator.isMobileNumber(tel)) {
            ToastUtil.show("请输入有效手机号");
            return false;
        }
        return true;
    }

    public static boolean isValidPhoneAndPassword(String tel, String password) {
        return isValidPhone(tel) && isValidPassword(password, "请输入密码");
    }

    public static boolean isValidPhoneAndCode(String tel, String code) {
        return isValidPhone(tel) && isValidCode(code);
    }

    /**
     * Example: a valid phone with a 5-character code toasts the code message and never looks at
     * either password.
     */
    public static boolean isValidPasswordConfirm(String tel, String password, String confirmPassword, String code) {
        return isValidPhone(tel) && isValidCode(code) && isValidPassword(password, "请输入密码")
                && isSamePassword(password, confirmPassword);
    }

    public static boolean isValidPasswordChange(String currentPassword, String newPassword, String confirmPassword) {
        return isValidPassword(currentPassword, "请输入当前密码") && isValidPassword(newPassword, "请输入新密码")
                && isSamePassword(newPassword, confirmPassword);
    }

    /**
     * 密码至少 6 位
     */
    private static boolean isValidPassword(String password, String emptyTip) {
        // emptyTip names the empty field for the caller (current, new or plain password). Length
        // counts chars, so "12345" fails and "123456" passes.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(emptyTip);
            return false;
        }
        if (password.length() < 6) {
            ToastUtil.show("密码长度不能少于6位");
            return false;
        }
        return true;
    }

    /**
     * 验证码为 6 位
     */
    private static boolean isValidCode(String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入验证码");
            return false;
        }
        // Only the length is checked, not the characters, so "abcdef" passes.
        if (code.length() != 6) {
            ToastUtil.show("请输入6位验证码");
            return false;
        }
        return true;
    }

    private static boolean isSamePassword(String password, String confirmPassword) {
        // Every caller reaches this only after isValidPassword(password) passed, so password is
        // non-null here. A null confirmPassword just compares unequal.
        if (!password.equals(confirmPassword)) {
            ToastUtil.show("两次输入的密码不一致");
            return false;
        }
        return true;
    }
}
