// Stand-in for the phone's camera and gallery apps (devices, not rebuilt): answers an
// ACTION_IMAGE_CAPTURE request by writing a small JPEG to the request's EXTRA_OUTPUT, and an
// ACTION_GET_CONTENT request (or its chooser) by handing back a small JPEG it keeps in its own folder.
package standin.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class PhotoApp {

    private PhotoApp() {
    }

    /** The result the app gets back for its camera or gallery request: the photo taken or picked. */
    public static Intent answer(Context context, Intent request) throws IOException {
        if (Intent.ACTION_CHOOSER.equals(request.getAction())) {
            request = request.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream os = context.getContentResolver().openOutputStream(out)) {
                photo(Color.rgb(0x3a, 0x7b, 0xd5)).compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            return new Intent();
        }
        if (Intent.ACTION_GET_CONTENT.equals(request.getAction()) || Intent.ACTION_PICK.equals(request.getAction())) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            dir.mkdirs();
            File file = new File(dir, "IMG_" + System.nanoTime() + ".jpg");
            try (OutputStream os = new FileOutputStream(file)) {
                photo(Color.rgb(0xe0, 0x8a, 0x1e)).compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            return new Intent().setData(Uri.fromFile(file));
        }
        throw new IllegalArgumentException("no photo app answers " + request);
    }

    /** A 120x90 picture of one colour with a white band, like a small photo. */
    private static Bitmap photo(int color) {
        Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        for (int y = 40; y < 50; y++) for (int x = 0; x < 120; x++) b.setPixel(x, y, Color.WHITE);
        return b;
    }
}
