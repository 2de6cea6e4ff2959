package com.syvevan.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.ByteArrayOutputStream;

/**
 * Image uploads and picks: JPEG compression to an upload size, and the album picker whose result
 * comes back to a fragment under request code 4.
 */
public class BitmapCompressor {

    private static final int REQUEST_ALBUM = 4;
    /** Uploads are kept at or under 200 KB where the quality steps allow it. */
    private static final int MAX_BYTES = 200 * 1024;

    /**
     * JPEG bytes of the bitmap, lowering the quality in steps of 10 (from 90, not under 10) until
     * they fit; null for a null bitmap.
     */
    public static byte[] compress(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_BYTES && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    public static void openAlbum(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * The picked image of an album result, or null for any other result or a cancelled pick.
     */
    public static Uri getResultUri(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getData();
    }
}
