package com.belrifen.lib.util;

/**
 * 服务器地址与配置项，统一在此读取：系统属性 "belrifen.<name>"，未设置时用代码给出的默认值。
 */
public class Settings {

    public static String get(String name, String defaultValue) {
        return System.getProperty("belrifen." + name, defaultValue);
    }
}
