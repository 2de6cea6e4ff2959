// Stand-in for utilcode (the served 1.30.7 needs androidx): a disk cache of strings and Parcelables, one file
// per key and type under the app's cache directory ("cacheUtils").
package com.blankj.utilcode.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Unlike the real cache, no size or count limits or expiry apply. Each getInstance call builds a
 * new object over the same directory, so the synchronized read and write lock only within one
 * object.
 */
public final class CacheDiskUtils {

    private final File dir;

    private CacheDiskUtils(File dir) {
        this.dir = dir;
    }

    public static CacheDiskUtils getInstance() {
        return new CacheDiskUtils(new File(Utils.getApp().getCacheDir(), "cacheUtils"));
    }

    public void put(String key, String value) {
        write("str_", key, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public void put(String key, Parcelable value) {
        byte[] bytes = null;
        if (value != null) {
            Parcel parcel = Parcel.obtain();
            value.writeToParcel(parcel, 0);
            bytes = parcel.marshall();
            parcel.recycle();
        }
        write("par_", key, bytes);
    }

    /** The string stored under key, or null. */
    public String getString(String key) {
        byte[] bytes = read("str_", key);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public <T> T getParcelable(String key, Parcelable.Creator<T> creator, T defaultValue) {
        byte[] bytes = read("par_", key);
        if (bytes == null) return defaultValue;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } catch (RuntimeException e) {
            return defaultValue;
        } finally {
            parcel.recycle();
        }
    }

    public boolean remove(String key) {
        boolean str = file("str_", key).delete();
        boolean par = file("par_", key).delete();
        return str || par;
    }

    private File file(String type, String key) {
        return new File(dir, type + EncryptUtils.encryptMD5ToString(key));
    }

    private synchronized void write(String type, String key, byte[] bytes) {
        File file = file(type, key);
        if (bytes == null) {
            file.delete();
            return;
        }
        try {
            if (!dir.isDirectory()) dir.mkdirs();
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            file.delete();
        }
    }

    private synchronized byte[] read(String type, String key) {
        File file = file(type, key);
        if (!file.isFile()) return null;
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
