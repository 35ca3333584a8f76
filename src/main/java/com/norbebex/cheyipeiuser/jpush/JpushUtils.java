/*
 * Turns push delivery on and off: resume calls resumePush only when push is stopped, while stop
 * calls stopPush every time.
 */
package com.norbebex.cheyipeiuser.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的开关：登录后恢复推送，退出登录后停止推送
 */
public class JpushUtils {
    public static void resume(Context context) {
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
    }

    public static void stop(Context context) {
        JPushInterface.stopPush(context);
    }
}
