/*
 * Static helpers for messages and waiting dialogs: short toasts, a blank-text test, a device id
 * lookup and the app's version code. Each of the two dialog kinds is held in its own static field,
 * so at most one dialog of each kind is referenced at a time. Every open call first closes the
 * previous dialog of that kind, and the close calls can be repeated because they also clear the
 * field.
 */
package com.norbebex.cheyipeiuser.https;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.LoadingDialog;

/**
 * HttpHelp 的提示与进度框
 */
public class TUtils {
    private static ProgressDialog progressDialog;
    private static LoadingDialog customDialog;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean textIsEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static void openProgressDialog(Context context, String message) {
        closeProgressDialog();
        progressDialog = ProgressDialog.show(context, null, message);
    }

    public static void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static void openCustomProgressDialog(Context context, String message) {
        closeCustomProgressDialog();
        customDialog = new LoadingDialog(context, message);
        customDialog.show();
    }

    public static void closeCustomProgressDialog() {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
        customDialog = null;
    }

    public static String getImei(Context context) {
        return CommonTools.getDeviceId(context);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any failure while looking up this package's info yields 0 instead of an exception.
            return 0;
        }
    }
}
