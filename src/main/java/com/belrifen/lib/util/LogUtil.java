package com.belrifen.lib.util;

/**
 * 日志封装（当前为空实现）
 */
public class LogUtil {

    /**
     * 错误日志，不做任何输出
     */
    public static void log(Object tag, Object message) {

    }

    /**
     * 错误日志，不做任何输出
     */
    public static void log(Object tag, Object message, Throwable throwable) {

    }

    /**
     * 错误日志，不做任何输出
     */
    public static void log(Object tag, Throwable throwable) {

    }
}
