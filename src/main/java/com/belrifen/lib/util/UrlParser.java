package com.belrifen.lib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 参数串解析工具
 */
public class UrlParser {

    /**
     * 解析"a=b&c=d"形式的参数串，键值均做URL解码
     *
     * @param query 参数串
     * @return 参数键值对
     */
    public static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                map.put(URLDecoder.decode(pair.substring(0, index), "UTF-8"), URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
            }
        }
        return map;
    }
}
