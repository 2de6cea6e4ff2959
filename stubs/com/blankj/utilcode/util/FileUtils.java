// Stand-in for utilcode (the served 1.30.7 needs androidx): deleting files and measuring directories.
package com.blankj.utilcode.util;

import java.io.File;
import java.util.Locale;

public final class FileUtils {

    private FileUtils() {
    }

    /** Deletes everything inside the directory, keeping the directory. True when all went. */
    public static boolean deleteAllInDir(String dirPath) {
        return deleteInDir(dirPath, true);
    }

    /** Deletes the files directly inside the directory, keeping subdirectories. */
    public static boolean deleteFilesInDir(String dirPath) {
        return deleteInDir(dirPath, false);
    }

    /** Deletes a file; true when it is gone. */
    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /** The total size of the files under the directory, as text ("" when it is not a directory). */
    public static String getDirSize(String dirPath) {
        File dir = dirPath == null ? null : new File(dirPath);
        if (dir == null || !dir.isDirectory()) return "";
        return formatSize(length(dir));
    }

    private static boolean deleteInDir(String dirPath, boolean recursive) {
        File dir = dirPath == null ? null : new File(dirPath);
        if (dir == null || !dir.exists()) return true;
        if (!dir.isDirectory()) return false;
        File[] files = dir.listFiles();
        if (files == null) return true;
        boolean ok = true;
        for (File file : files) {
            if (file.isFile()) {
                ok &= file.delete();
            } else if (recursive) {
                ok &= deleteInDir(file.getPath(), true) && file.delete();
            }
        }
        return ok;
    }

    private static long length(File dir) {
        long total = 0;
        File[] files = dir.listFiles();
        if (files == null) return 0;
        for (File file : files) total += file.isDirectory() ? length(file) : file.length();
        return total;
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024L * 1024) return String.format(Locale.getDefault(), "%.2fKB", bytes / 1024.0);
        if (bytes < 1024L * 1024 * 1024) return String.format(Locale.getDefault(), "%.2fMB", bytes / 1048576.0);
        return String.format(Locale.getDefault(), "%.2fGB", bytes / 1073741824.0);
    }
}
