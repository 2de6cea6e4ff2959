/*
 * Walks a new number from the landing screen through the sign-up form, the captcha and the SMS
 * code to the profile form, which needs an avatar and a name before it leads to MainActivity.
 * signUpOnScreens is the shared path that the first two tests build on. The profile test then
 * answers the album and crop requests by hand through chooseItem and pickAndCropPhoto. Results are
 * checked in ZkApp's fields and by asking the server directly.
 */
package com.syvevan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.ui.activity.LoginActivity;
import com.syvevan.ui.activity.UserActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Signing up with an SMS or voice code through the captcha, and completing the profile. */
public class SignUpJobTest extends AccountTestBase {

    /**
     * A number that the sign-up tests register; the taken-phone check uses ADMIN instead.
     */
    static final String PHONE = "13912345678";

    @Test
    public void signUpWithSmsCodeThroughTheCaptcha() {
        signUpOnScreens();
        assertEquals(PHONE, ZkApp.phone);
        assertTrue(canLogIn(PHONE, "secret1"));
    }

    /** Completing the profile runs after signing up. */
    @Test
    public void completeProfileWithAvatarAndName() throws IOException {
        UserActivity user = signUpOnScreens();
        // Read access to storage is granted before the avatar tap, so the avatar flow can reach
        // the album.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(user, R.id.btn_signup_finish);
        assertEquals("请上传头像后完成注册", toast());
        click(user, R.id.iv_upload_avatar);
        // Entry 1 of the avatar source list; pickAndCropPhoto then asserts that an album request
        // was started.
        chooseItem(1);
        pickAndCropPhoto(user);
        waitForToast("头像上传成功");
        type(user, R.id.et_user_name, "小明");
        click(user, R.id.btn_signup_finish);
        waitFor("the main screen", user::isFinishing);
        follow(MainActivity.class);

        JsonObject me = call("GET", "/1.0/user/summary", null).getAsJsonObject("summary");
        assertEquals("小明", me.get("screen_name").getAsString());
        // The avatar URL must sit under the server's media path, showing that the cropped file was
        // uploaded.
        assertTrue(me.get("avatar").getAsString().startsWith(server.baseUrl() + "/media/"));
        assertEquals(me.get("avatar").getAsString(), ZkApp.avatar);
    }

    /** From the landing screen through the sign-up form to the profile form. */
    private UserActivity signUpOnScreens() {
        LoginActivity landing = start(LoginActivity.class);
        click(landing, R.id.tv_register);
        UserActivity user = follow(UserActivity.class);
        type(user, R.id.et_signup_phone, PHONE);
        type(user, R.id.et_signup_password, "secret1");
        click(user, R.id.tv_send_code);
        passCaptcha(user);
        waitForToast("验证码请求成功");
        type(user, R.id.et_signup_code, server.lastSmsCode(PHONE));
        click(user, R.id.btn_signup);
        waitFor("the profile form", () -> user.findViewById(R.id.btn_signup_finish) != null);
        return user;
    }

    @Test
    public void takenPhoneIsRefusedAndVoiceCodeMustBeTheOneSent() {
        // Extra tab 1 opens UserActivity directly on the sign-up form, skipping the landing
        // screen.
        UserActivity user = start(new Intent(app, UserActivity.class).putExtra("tab", 1));
        type(user, R.id.et_signup_phone, ADMIN);
        click(user, R.id.tv_send_code);
        waitForToast("该手机号已经注册");
        assertFalse(captchaOpened(user));

        type(user, R.id.et_signup_phone, PHONE);
        type(user, R.id.et_signup_password, "secret1");
        click(user, R.id.tv_voice_code);
        passCaptcha(user);
        waitForToast("验证码请求成功");
        assertEquals("语音验证", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        // Picks a code sure to differ from the one sent: if the real code is 000000 the test types
        // 111111, otherwise it types 000000.
        String wrong = server.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000";
        type(user, R.id.et_signup_code, wrong);
        click(user, R.id.btn_signup);
        waitForToast("验证码错误");
        assertFalse(canLogIn(PHONE, "secret1"));
    }

    /** Taps an entry of the list dialog on screen. */
    private void chooseItem(int position) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.getRecyclerView();
        // The dialog's list is measured and laid out by hand on a 1000 by 1000 box, so that view
        // holders exist for findViewHolderForAdapterPosition to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder item = list.findViewHolderForAdapterPosition(position);
        assertNotNull(item);
        item.itemView.performClick();
        idle();
    }

    /** The album hands back a photo, and the crop screen a square JPEG of it (both are device screens). */
    private void pickAndCropPhoto(Activity caller) throws IOException {
        ShadowActivity.IntentForResult album = nextForResult(caller);
        assertNotNull("the album was not opened", album);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        // A 120 by 120 image split down the middle, columns 0 to 59 in one colour and 60 to 119 in
        // another, gives the JPEG real content.
        for (int y = 0; y < 120; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, x < 60 ? 0x3366cc : 0xffcc00);
        ImageIO.write(img, "jpg", photo);
        // Answers the album request as if this photo had been chosen, returning its file URI as
        // the result data.
        shadowOf(caller).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();

        ShadowActivity.IntentForResult crop = nextForResult(caller);
        assertNotNull("the crop screen was not opened", crop);
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop screen is not run: the photo is copied unchanged to the output URI the app
        // handed to uCrop, and that same URI comes back as the crop result.
        File cropped = new File(out.getPath());
        cropped.getParentFile().mkdirs();
        Files.copy(photo.toPath(), cropped.toPath());
        shadowOf(caller).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        idle();
    }
}
