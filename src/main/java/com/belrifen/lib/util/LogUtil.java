package com.belrifen.lib.util;

/**
 * 日志封装（当前为空实现）
 */
public class LogUtil {

    /**
     * 错误日志，不做任何输出
     */
    public static void log(Object obj1, Object obj2) {

    }

    /**
     * 错误日志，不做任何输出
     */
    public static void log(Object obj1, Object obj2, Throwable obj3) {

    }

    /**
     * 错误日志，不做任何输出
     */
    public static void log(Object obj1, Throwable obj2) {

    }
}
