package com.syvevan.mine;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.PathUtils;
import com.syvevan.R;
import com.syvevan.ZkApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo from the camera, cropped in uCrop, becomes the user's avatar on the server. */
public class ChangeAvatarTest extends MineTestBase {

    @Test
    public void takesCropsAndUploadsAPhoto() throws Exception {
        assumeRealPhotos();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        signedIn(PHONE, PASSWORD);
        openMineTab();

        tap(mine.getView().findViewById(R.id.iv_user_avatar));
        choosePhotoSource(0);
        answerPhotoRequest(main);
        cropInUCrop(main);

        waitFor("the upload", () -> "头像修改成功".equals(toast()));
        String avatar = call("GET", "/1.0/user/summary", null).getAsJsonObject("summary").get("avatar").getAsString();
        assertNotNull(avatar);
        assertEquals(avatar, ZkApp.avatar);
        // The server holds the cropped square, not the 4:3 photo.
        try (Response image = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute()) {
            Bitmap stored = BitmapFactory.decodeStream(image.body().byteStream());
            assertEquals(stored.getWidth(), stored.getHeight());
        }
        // The photo and its crop are removed once the server has the avatar.
        String[] left = new File(PathUtils.getExternalAppFilesPath(), "Pictures").list();
        assertTrue(left == null || left.length == 0);
    }
}
