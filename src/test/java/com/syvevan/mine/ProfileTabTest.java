package com.syvevan.mine;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.syvevan.R;
import com.syvevan.ZkApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mine tab shows the user's name, phone and avatar as the server has them, and the cache size. */
public class ProfileTabTest extends MineTestBase {

    @Test
    public void showsTheProfileFromTheServerAndTheCacheSize() throws Exception {
        signedIn(PHONE, PASSWORD);
        // Changed from another phone after this one logged in: the tab must show the server's values.
        call("POST", "/1.0/account/update-profile", "{\"screen_name\":\"三号楼老王\"}");
        uploadAvatar();
        File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "thumbs.tmp"))) {
            out.write(new byte[2048]);
        }

        openMineTab();

        waitFor("the server's profile", () -> "三号楼老王".contentEquals(mineText(R.id.tv_user_name).getText()));
        assertEquals(PHONE, mineText(R.id.tv_user_phone).getText().toString());
        assertEquals("2.00KB", mineText(R.id.tv_cache_size).getText().toString());
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.btn_exit).getVisibility());
        assertEquals(View.GONE, mine.getView().findViewById(R.id.tv_go_login).getVisibility());
        ImageView avatar = (ImageView) mine.getView().findViewById(R.id.iv_user_avatar);
        // The server's picture (a bitmap) replaces the placeholder (a shape).
        waitFor("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    /** A PNG avatar, uploaded for the user as another phone would. */
    private void uploadAvatar() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        Request r = new Request.Builder().url(server.baseUrl() + "/1.0/account/update-profile-image")
                .header("Authorization", "token " + ZkApp.token)
                .post(RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        assertTrue(new OkHttpClient().newCall(r).execute().isSuccessful());
    }
}
