/*
 * Callback receiving the joined digits once the sixth password box is filled.
 */
package com.belrifen.travel.widget.keyboard;

/**
 * des: 接口，监听输入密码位数是否输入完毕。
 */
public interface PasswordInputListener {
    public void onFinish(String password);
}
