package com.norbebex.cheyipeiuser.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * @Description: 时间转换
 */
public class TimesUtils {
    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time, 0 where it can't be read. */
    public static long getStringToDate(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
