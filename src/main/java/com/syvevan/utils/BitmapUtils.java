/*
 * Writes a QR bitmap to the shared gallery, or to a fixed file in the app's external pictures
 * directory for sharing. shareImage writes that file and opens a chooser under request code 1. The
 * caller's result handler must then call handleActivityResult, which deletes the same file, or
 * schedules its deletion at exit.
 */
package com.syvevan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a key's QR code to the gallery, or shares it through a temporary picture that is
 * deleted when the share chooser (request code 1) returns.
 */
public class BitmapUtils {

    private static final int REQUEST_SHARE = 1;
    /**
     * The fixed name makes each share overwrite the previous file and lets handleActivityResult
     * find it.
     */
    private static final String SHARE_FILE = "share_qrcode.png";

    public static void saveImage(Context context, Bitmap bitmap) {
        // insertImage returns the new image's URI as text, or null when the insert fails.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "qrcode_" + System.currentTimeMillis(), null);
        ToastUtils.showShort(url != null ? "已保存到相册" : "保存失败");
    }

    public static void shareImage(Activity activity, Bitmap bitmap) {
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), SHARE_FILE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToastUtils.showShort("分享失败");
            return;
        }
        // The authority must match the one declared for the app's FileProvider, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(activity, "com.syvevan.yihui.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The receiving app can read the file only through this temporary URI grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(Intent.createChooser(intent, "分享到"), REQUEST_SHARE);
    }

    /**
     * Called when the share chooser returns: the temporary picture is no longer needed.
     */
    public static void handleActivityResult(Activity activity) {
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), SHARE_FILE);
        // When delete fails, deleteOnExit removes the file when the JVM exits.
        if (file.exists() && !file.delete()) {
            file.deleteOnExit();
        }
    }
}
