/*
 * Turns any object into a JSON string, building a new default Gson for each call.
 */
package com.belrifen.travel.util;

import com.google.gson.Gson;

/**
 * JSON 转换
 */
public class JsonUtils {

    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }
}
