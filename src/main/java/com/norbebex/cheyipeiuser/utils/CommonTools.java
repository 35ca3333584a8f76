/*
 * Static helpers shared across the app: toasts and logging, device and version info, reading the
 * server's JSON replies, mobile-number and empty-text checks, amount formatting, and Base64
 * conversion of bitmaps. The only state is the compiled mobile pattern.
 */
package com.norbebex.cheyipeiuser.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.norbebex.cheyipeiuser.config.UserConstants;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 常用工具
 */
public class CommonTools {
    /**
     * Compiled once. It needs a 1 followed by exactly ten digits, so 13800000000 matches while a
     * ten-digit number or a +86 form does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String tag, String message) {
        // The concatenation turns a null message into "null" instead of failing.
        Log.i(tag, "" + message);
    }

    /** The device's Android id, or UserConstants' default where it has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return isEmpty(id) ? UserConstants._DEVICE_ID : id;
    }

    /** The installed versionName, "" if it can't be read. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The reply's "ret", false for a reply that is not JSON. */
    public static boolean getServerResult(String result) {
        try {
            // optBoolean gives false when ret is absent or cannot be read as a boolean.
            return new JSONObject(result).optBoolean("ret");
        } catch (JSONException e) {
            return false;
        }
    }

    /** The reply's value under key as text, "" where it has none. */
    public static String getServerResultValue(String result, String key) {
        try {
            // optString gives "" for a missing key.
            return new JSONObject(result).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /** An eleven-digit mainland mobile number. */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isEmpty(String text) {
        // The literal text "null" also counts as empty, since org.json renders a JSON null that
        // way.
        return text == null || text.trim().length() == 0 || "null".equals(text);
    }

    /** An amount with two decimals. */
    public static String getDoubleString(Context context, double value) {
        // The context is unused. For example, 12.5 gives "12.50" and 3.456 gives "3.46".
        return new DecimalFormat("0.00").format(value);
    }

    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80, so the round trip through stringtoBitmap loses detail and drops
        // transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // DEFAULT inserts line breaks into long output.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap stringtoBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
