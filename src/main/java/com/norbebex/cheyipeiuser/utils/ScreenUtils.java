/*
 * Reads the width and height in pixels from the display metrics of the context's resources, fresh
 * on each call.
 */
package com.norbebex.cheyipeiuser.utils;

import android.content.Context;

/**
 * @Description: 屏幕尺寸
 */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
