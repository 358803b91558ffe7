/*
 * Converts between server timestamps and display text, making a new SimpleDateFormat per call so
 * no formatter is shared.
 */
package com.belrifen.travel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期转换：服务器时间 yyyyMMddHHmmss，显示 yyyy-MM-dd HH:mm:ss
 */
public class DateFormatter {

    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Parsing is lenient by default, and unparseable text returns null, as null input
            // does.
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(Date date) {
        // A null date gives an empty string, so callers can pass parseDate's result straight
        // through.
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }
}
