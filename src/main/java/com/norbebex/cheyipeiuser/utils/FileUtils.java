/*
 * Returns the absolute path of the device's shared external storage directory as a string, read
 * each time it is called.
 */
package com.norbebex.cheyipeiuser.utils;

import android.os.Environment;

/**
 * @Description: 文件路径
 */
public class FileUtils {
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
