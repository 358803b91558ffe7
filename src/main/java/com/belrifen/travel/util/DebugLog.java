/*
 * Sends a debug-level message to the Android log under the given tag, logging a null message as
 * the text "null".
 */
package com.belrifen.travel.util;

import android.util.Log;

/**
 * 调试日志
 */
public class DebugLog {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
