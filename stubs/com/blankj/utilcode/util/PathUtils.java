// Stand-in for utilcode (the served 1.30.7 needs androidx): the app's external storage directories ("" when
// external storage is not there).
package com.blankj.utilcode.util;

import android.os.Environment;

import java.io.File;

public final class PathUtils {

    private PathUtils() {
    }

    public static String getExternalAppCachePath() {
        return external() ? path(Utils.getApp().getExternalCacheDir()) : "";
    }

    public static String getExternalAppFilesPath() {
        return external() ? path(Utils.getApp().getExternalFilesDir(null)) : "";
    }

    public static String getExternalAppDownloadPath() {
        return external() ? path(Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)) : "";
    }

    private static boolean external() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static String path(File file) {
        return file == null ? "" : file.getAbsolutePath();
    }
}
