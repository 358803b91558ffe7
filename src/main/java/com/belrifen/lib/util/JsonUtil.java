package com.belrifen.lib.util;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * json数据解析工具
 */
public class JsonUtil {
    private static final Gson gson = new Gson();
    /**
     * 将json字符串转换成java实体对象
     * @param json 要解析的字符串
     * @param typeOfT new TypeToken<JavaBean>(){}.getType();
     * @return 目标实体
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        T t = null;
        try {
            t = gson.fromJson(json, typeOfT);
        } catch (Exception e) {
            Log.i("JsonUtil", "解析json数据时出现异常\njson = " + json, e);
        }
        return t;
    }



    /**
     * 将java实体对象转变成json字符串
     *
     * @param obj 要转变的java实体对象
     * @return json字符串
     */
    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
