/*
 * Reads the system brightness mode and sets brightness for one activity's window only, leaving the
 * system setting untouched; each setter writes screenBrightness into the window's attributes.
 */
package com.norbebex.cheyipeiuser.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * @Description: 屏幕亮度：只改当前窗口，系统设置中的自动亮度按原样恢复
 */
public class BrightnessTools {

    public static boolean isAutoBrightness(ContentResolver resolver) {
        // A missing setting counts as manual.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /** The window stops following the automatic brightness until startAutoBrightness. */
    public static void stopAutoBrightness(Activity activity) {
        // What replaces automatic here is full brightness, not the current level.
        setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
    }

    public static void startAutoBrightness(Activity activity) {
        // BRIGHTNESS_OVERRIDE_NONE hands the window back to the system's own brightness.
        setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    /** brightness from 0 to 255. */
    public static void setBrightness(Activity activity, int brightness) {
        // Scaled to the window's 0 to 1 range, so 128 gives about 0.5 and 255 gives 1.
        setWindowBrightness(activity, brightness / 255f);
    }

    private static void setWindowBrightness(Activity activity, float value) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = value;
        activity.getWindow().setAttributes(lp);
    }
}
