package com.syvevan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.mvp.main.fragment.MainFragment;
import com.syvevan.ui.activity.LoginActivity;
import com.syvevan.ui.activity.UserActivity;

import org.junit.Test;

/** Landing and logging in with phone and password, then the main screen lists the user's keys. */
public class LoginJobTest extends AccountTestBase {

    @Test
    public void landingOpensTheLogInAndSignUpForms() {
        LoginActivity landing = start(LoginActivity.class);
        assertTrue(screen(landing).contains("版本号"));
        click(landing, R.id.tv_register);
        UserActivity signUp = follow(UserActivity.class);
        assertNotNull(signUp.findViewById(R.id.btn_signup));
        // The landing screen finishes once it opens a form, so a fresh one is started for the
        // log-in link.
        assertTrue(landing.isFinishing());

        landing = start(LoginActivity.class);
        click(landing, R.id.tv_login);
        UserActivity logIn = follow(UserActivity.class);
        assertNotNull(logIn.findViewById(R.id.btn_login));
    }

    @Test
    public void logInFromTheMainScreenThenItListsTheUsersKeys() {
        // launchApp grants the splash screen's permission request, after which the splash opens
        // MainActivity for follow to start.
        launchApp(launcherIntent());
        MainActivity main = follow(MainActivity.class);
        assertFalse(screen(main).contains("阳光花园东门"));
        fragment(main, MainFragment.class).getView().findViewById(R.id.tv_go_login).performClick();
        UserActivity user = follow(UserActivity.class);

        type(user, R.id.et_login_phone, ADMIN);
        type(user, R.id.et_login_password, ADMIN_PASSWORD);
        click(user, R.id.btn_login);
        // UserActivity finishing marks the server's log-in reply as handled; the still-open main
        // screen then reloads keys for the new session.
        waitFor("back to the main screen", user::isFinishing);
        assertTrue(ZkApp.isLoggedIn());
        assertEquals(ADMIN, ZkApp.phone);
        waitFor("the user's key listed", () -> screen(main).contains("阳光花园东门"));
    }

    @Test
    public void emptyPhoneAndWrongPasswordAreRefused() {
        UserActivity user = start(UserActivity.class);
        type(user, R.id.et_login_password, ADMIN_PASSWORD);
        click(user, R.id.btn_login);
        // An empty phone is refused without waiting, so the toast is read right after the click;
        // the wrong password needs waitForToast for the server's reply.
        assertEquals("请输入手机号", toast());

        type(user, R.id.et_login_phone, ADMIN);
        type(user, R.id.et_login_password, "wrong-pass");
        click(user, R.id.btn_login);
        waitForToast("手机号或密码错误");
        assertFalse(user.isFinishing());
        assertFalse(ZkApp.isLoggedIn());
    }
}
