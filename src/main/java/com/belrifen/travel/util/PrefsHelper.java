/*
 * Keeps app settings in one private SharedPreferences file, looked up again from the application
 * context on every call. In get, the type of the default decides whether a Boolean or a String is
 * read. put writes a Boolean as-is, writes anything else as its toString text, and saves
 * asynchronously with apply.
 */
package com.belrifen.travel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrifen.travel.application.AppContext;

/**
 * 应用数据缓存（一个 SharedPreferences 文件），取值类型由默认值决定：Boolean 或 String
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "travel_prefs";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void init() {
        // Only opens the file early; nothing is written.
        prefs();
    }

    public static Object get(String key, Object defValue) {
        if (defValue instanceof Boolean) {
            return prefs().getBoolean(key, (Boolean) defValue);
        }
        // Any non-Boolean default is cast to String, so an Integer default throws
        // ClassCastException. A null default returns null when the key is absent.
        return prefs().getString(key, (String) defValue);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value is stored as null, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
