/*
 * Stores and reads single values in one private SharedPreferences file, choosing the typed put or
 * get from the runtime type of the value or default passed in. Each public method first reopens
 * the file through openPrefs into a shared static field, so a Context is needed on every call.
 * Writes go through EditorApplier, which prefers the asynchronous apply and falls back to the
 * blocking commit.
 */
package com.belrifen.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 提供SharedPrefernces的读写操作支持
 */
public class PrefsCache {

    /**
     * Reassigned on every call and read only right after openPrefs has set it.
     */
    private static SharedPreferences prefs;

    /**
     * 清空所有缓存
     *
     * @param ctx
     */
    public static void clear(Context ctx) {
        openPrefs(ctx);
        SharedPreferences.Editor editor = PrefsCache.prefs.edit();
        editor.clear();
        // Removes every key in this one preferences file.
        EditorApplier.applyOrCommit(editor);
    }

    /**
     * 缓存数据
     *
     * @param key
     * @param value
     * @param ctx
     */
    public static void put(String key, Object value, Context ctx) {
        openPrefs(ctx);
        SharedPreferences.Editor editor = PrefsCache.prefs.edit();
        if ( value instanceof String ) {
            editor.putString(key, (String) value);
        } else if ( value instanceof Integer ) {
            editor.putInt(key, (Integer) value);
        } else if ( value instanceof Boolean ) {
            editor.putBoolean(key, (Boolean) value);
        } else if ( value instanceof Float ) {
            editor.putFloat(key, (Float) value);
        } else if ( value instanceof Long ) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, such as Double, is saved as its toString text, so it reads back only
            // as a String.
            editor.putString(key, value.toString());
        }
        EditorApplier.applyOrCommit(editor);

    }

    /**
     * 获取缓存的数据
     *
     * @param key
     * @param value 默认值，同时决定读取的类型
     * @param ctx
     * @return
     */
    public static Object get(String key, Object value, Context ctx) {
        openPrefs(ctx);
        // The default's type picks the getter. A key stored under a different type makes
        // SharedPreferences throw ClassCastException. A default of an unlisted type returns null
        // without reading.
        if ( value instanceof String ) {
            return PrefsCache.prefs.getString(key, (String) value);
        } else if ( value instanceof Integer ) {
            return PrefsCache.prefs.getInt(key, (Integer) value);
        } else if ( value instanceof Boolean ) {
            return PrefsCache.prefs.getBoolean(key, (Boolean) value);
        } else if ( value instanceof Float ) {
            return PrefsCache.prefs.getFloat(key, (Float) value);
        } else if ( value instanceof Long ) {
            return PrefsCache.prefs.getLong(key, (Long) value);
        }
        return null;
    }

    private static void openPrefs(Context ctx) {
        PrefsCache.prefs = ctx.getSharedPreferences("ColdenCodeCache", Context.MODE_PRIVATE);
    }

    /**
     * 通过反射优先调用apply，不可用时退回commit
     */
    private static class EditorApplier {
        /**
         * Looked up once when EditorApplier is first used, then reused for every write.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            Method result = null;
            try {
                result = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
            }
            return result;
        }

        public static void applyOrCommit(SharedPreferences.Editor editor) {
            boolean committed = false;

            if ( EditorApplier.applyMethod != null ) {
                try {
                    EditorApplier.applyMethod.invoke(editor);
                    // committed becomes true only after apply returns normally. Any reflection
                    // failure leaves it false, so commit runs instead.
                    committed = true;
                } catch ( IllegalArgumentException | IllegalAccessException | InvocationTargetException ignored ) {
                    // ignore， we'll commit instead.
                }
            }

            if ( !committed ) {
                editor.commit();
            }
        }
    }
}
