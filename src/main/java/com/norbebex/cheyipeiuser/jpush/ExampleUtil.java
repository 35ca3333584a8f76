/*
 * Tells whether a string is null or empty once trimmed.
 */
package com.norbebex.cheyipeiuser.jpush;

/**
 * 极光推送的辅助方法
 */
public class ExampleUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
