/*
 * Drives UserActivity's forgot-password form from phone number to new password, reading the SMS
 * code from the server's records and proving the change by logging in against the server. The
 * second test shows that an unregistered number is turned away before any captcha opens or any
 * code is recorded.
 */
package com.syvevan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syvevan.R;
import com.syvevan.ui.activity.UserActivity;

import org.junit.Test;

/** A registered user resets a forgotten password with an SMS code, through the captcha. */
public class ResetPasswordJobTest extends AccountTestBase {

    @Test
    public void resetWithSmsCodeThenLogInWithTheNewPassword() {
        UserActivity user = start(UserActivity.class);
        click(user, R.id.tv_forget_password);
        type(user, R.id.et_reset_phone, ADMIN);
        click(user, R.id.tv_send_code);
        passCaptcha(user);
        waitForToast("验证码请求成功");

        type(user, R.id.et_reset_password, "newpass1");
        // The code comes from the server's record of the last SMS sent to this number, so no phone
        // is involved.
        type(user, R.id.et_reset_code, server.lastSmsCode(ADMIN));
        click(user, R.id.btn_reset);
        waitForToast("密码重置成功");
        waitFor("back on the login form", () -> user.findViewById(R.id.btn_reset) == null);
        assertEquals(View.VISIBLE, user.findViewById(R.id.btn_login).getVisibility());
        assertTrue(canLogIn(ADMIN, "newpass1"));
        // The old password must stop working, proving the reset replaced it rather than adding a
        // second one.
        assertFalse(canLogIn(ADMIN, ADMIN_PASSWORD));
    }

    @Test
    public void unregisteredPhoneGetsNoCode() {
        UserActivity user = start(UserActivity.class);
        click(user, R.id.tv_forget_password);
        type(user, R.id.et_reset_phone, "13700000000");
        click(user, R.id.tv_send_code);
        waitForToast("该手机号尚未注册");
        assertFalse(captchaOpened(user));
        assertNull(server.lastSmsCode("13700000000"));
    }
}
