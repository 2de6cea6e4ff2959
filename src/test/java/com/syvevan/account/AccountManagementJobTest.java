package com.syvevan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.mvp.discover.fragment.DiscoverFragment;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.mvp.mine.activity.AccountSafetyActivity;
import com.syvevan.mvp.mine.activity.ModAccountActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Account management, changing the password, changing the phone and logging out (the mine tab). */
public class AccountManagementJobTest extends AccountTestBase {

    /**
     * Reaches account management from the main screen as a user would; the phone and "已设置" on
     * screen confirm the saved session reached it before any change is tried.
     */
    private AccountSafetyActivity openAccountManagement() {
        signedIn(ADMIN, ADMIN_PASSWORD);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_account_safety);
        AccountSafetyActivity safety = follow(AccountSafetyActivity.class);
        String shown = screen(safety);
        // The screen text is the failure message, so a failing run prints what was shown.
        assertTrue(shown, shown.contains("帐号管理") && shown.contains(ADMIN) && shown.contains("已设置"));
        return safety;
    }

    @Test
    public void changePasswordKeepsTheUserLoggedInWithANewToken() {
        AccountSafetyActivity safety = openAccountManagement();
        // Kept to show the change swaps in a new token rather than logging the user out.
        String oldToken = ZkApp.token;
        click(safety, R.id.rl_change_password);
        ModAccountActivity mod = follow(ModAccountActivity.class);
        assertTrue(screen(mod).contains("修改密码"));

        type(mod, R.id.et_old_password, ADMIN_PASSWORD);
        type(mod, R.id.et_new_password, "changed1");
        type(mod, R.id.et_sure_password, "changed2");
        click(mod, R.id.btn_reset_password);
        // Asserted right after the click with no wait, so this mismatch is caught before any
        // server reply.
        assertEquals("前后输入密码不一致", toast());

        type(mod, R.id.et_sure_password, "changed1");
        click(mod, R.id.btn_reset_password);
        waitForToast("密码修改成功");
        assertTrue(mod.isFinishing());
        assertNotEquals(oldToken, ZkApp.token);
        // Uses the new ZkApp.token, so a 200 shows the server accepts the token the app now holds.
        assertEquals(200, call("GET", "/1.0/user/summary", null).get("_status").getAsInt());
        assertTrue(canLogIn(ADMIN, "changed1"));
        assertFalse(canLogIn(ADMIN, ADMIN_PASSWORD));
    }

    @Test
    public void changePhoneWithACodeSentToTheNewPhone() {
        AccountSafetyActivity safety = openAccountManagement();
        click(safety, R.id.rl_change_phone);
        ModAccountActivity mod = follow(ModAccountActivity.class);

        type(mod, R.id.et_new_phone, "13811112222");
        click(mod, R.id.tv_send_code);
        // Sending the code first opens the captcha; its ticket must come back to
        // ModAccountActivity before the code request goes out.
        passCaptcha(mod);
        waitForToast("验证码请求成功");
        type(mod, R.id.et_password, ADMIN_PASSWORD);
        type(mod, R.id.et_code, server.lastSmsCode("13811112222"));
        click(mod, R.id.btn_reset_phone);
        waitForToast("手机号更换成功");
        assertTrue(mod.isFinishing());
        assertEquals("13811112222", ZkApp.phone);
        assertTrue(canLogIn("13811112222", ADMIN_PASSWORD));
        assertFalse(canLogIn(ADMIN, ADMIN_PASSWORD));
    }

    @Test
    public void takenPhoneGetsNoCode() {
        signedIn(ADMIN, ADMIN_PASSWORD);
        // The title extra picks the change-phone form directly, skipping the navigation covered
        // above.
        ModAccountActivity mod = start(new Intent(app, ModAccountActivity.class).putExtra("title", "修改手机号"));
        type(mod, R.id.et_new_phone, ADMIN);
        click(mod, R.id.tv_send_code);
        passCaptcha(mod);
        waitForToast("该手机号已注册");
        // No recorded code means the server refused before sending anything to the already
        // registered phone.
        assertNull(server.lastSmsCode(ADMIN));
    }

    @Test
    public void logOutClearsTheAccountAndKeysAndShowsTheLoggedOutState() {
        signedIn(ADMIN, ADMIN_PASSWORD);
        MainActivity main = start(MainActivity.class);
        // Waits for the seeded key first, so its absence later proves log-out removed it.
        waitFor("the user's key listed", () -> screen(main).contains("阳光花园东门"));
        View discoverPrompt = (View) fragment(main, DiscoverFragment.class).getView().findViewById(R.id.tv_empty_button).getParent();
        assertEquals(View.GONE, discoverPrompt.getVisibility());
        click(main, R.id.btn_exit);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Log-out must clear the login, stored account row 1, the keys, the Authorization header
        // and the screen.
        assertFalse(ZkApp.isLoggedIn());
        assertNull(ZkApp.getDaoSession().getAccountDao().load(1L));
        assertEquals(0, ZkApp.getDaoSession().getKeyDao().count());
        assertFalse(OkGo.getInstance().getCommonHeaders().toMap().containsKey("Authorization"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_go_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_exit).getVisibility());
        assertFalse(screen(main).contains("阳光花园东门"));
        assertEquals(View.VISIBLE, discoverPrompt.getVisibility());
    }
}
