/*
 * Exercises WeChat sign-in and binding. bindPhoneOnScreens signs an unknown WeChat user in, binds
 * a phone with an SMS code and stops at the password step. From there, one test sets a password on
 * the spot, and another skips it and sets it later from AccountSafetyActivity through
 * ModAccountActivity. The last test starts from a phone login and binds WeChat from account
 * management. Each flow ends by checking ZkApp's flags and logging in against the server.
 */
package com.syvevan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.mvp.mine.activity.AccountSafetyActivity;
import com.syvevan.mvp.mine.activity.ModAccountActivity;
import com.syvevan.ui.activity.UserActivity;
import com.syvevan.ui.activity.WXLoginBindingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A WeChat user binds a phone and sets a password; a phone user binds WeChat. */
public class WeChatJobTest extends AccountTestBase {

    /**
     * The phone bound to the WeChat user in both binding tests, distinct from ADMIN.
     */
    static final String PHONE = "13955556666";

    @Test
    public void weChatUserBindsAPhoneThenSetsAPassword() {
        WXLoginBindingActivity bind = bindPhoneOnScreens();
        type(bind, R.id.et_set_password, "wxpass1");
        click(bind, R.id.btn_set);
        waitFor("the main screen", bind::isFinishing);
        follow(MainActivity.class);
        assertTrue(ZkApp.hasPassword);
        assertTrue(canLogIn(PHONE, "wxpass1"));
    }

    /** The password change's other mode: a WeChat user who skipped setting a password sets one later in account management. */
    @Test
    public void skippedPasswordIsSetLaterInAccountManagement() {
        WXLoginBindingActivity bind = bindPhoneOnScreens();
        click(bind, R.id.btn_no_set);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(bind.isFinishing());
        follow(MainActivity.class);

        AccountSafetyActivity safety = start(AccountSafetyActivity.class);
        assertTrue(screen(safety).contains("未设置"));
        click(safety, R.id.rl_change_password);
        ModAccountActivity mod = follow(ModAccountActivity.class);
        assertTrue(screen(mod).contains("设置密码"));
        // With no password yet, the form is titled for setting one and hides the old-password row.
        assertEquals(View.GONE, mod.findViewById(R.id.ll_old_password).getVisibility());
        type(mod, R.id.et_new_password, "12345");
        type(mod, R.id.et_sure_password, "12345");
        click(mod, R.id.btn_reset_password);
        // A five-character password is refused with a toast naming the six-character minimum.
        assertEquals("密码长度不能小于6位", toast());

        type(mod, R.id.et_new_password, "wxpass2");
        type(mod, R.id.et_sure_password, "wxpass2");
        click(mod, R.id.btn_reset_password);
        waitForToast("密码设置成功");
        assertTrue(mod.isFinishing());
        // The safety screen, still open underneath, must show the new state without being
        // restarted.
        assertTrue(screen(safety).contains("已设置"));
        assertTrue(canLogIn(PHONE, "wxpass2"));
    }

    /** WeChat signs a new user in, who binds a phone with an SMS code and reaches the password step. */
    private WXLoginBindingActivity bindPhoneOnScreens() {
        installWeChat();
        UserActivity user = start(UserActivity.class);
        click(user, R.id.tv_wx_login);
        // weChatAgrees answers the WeChat authorisation as user alice, and the screen it returns
        // must close itself.
        assertTrue(weChatAgrees("alice").isFinishing());
        waitFor("the phone binding screen", user::isFinishing);
        WXLoginBindingActivity bind = follow(WXLoginBindingActivity.class);
        // WeChat alone does not log this user in; only the phone binding below does.
        assertFalse(ZkApp.isLoggedIn());

        click(bind, R.id.tv_send_code);
        // Requesting a code with the phone field empty only shows a toast.
        assertEquals("请输入手机号", toast());
        type(bind, R.id.et_binding_phone, PHONE);
        click(bind, R.id.tv_send_code);
        passCaptcha(bind);
        waitForToast("验证码请求成功");
        type(bind, R.id.et_binding_code, server.lastSmsCode(PHONE));
        click(bind, R.id.btn_binding_finish);
        waitFor("the password step", () -> bind.findViewById(R.id.btn_set) != null);
        assertTrue(ZkApp.isLoggedIn());
        assertTrue(ZkApp.bindWeixin);
        assertFalse(ZkApp.hasPassword);
        return bind;
    }

    @Test
    public void phoneUserBindsWeChatFromAccountManagement() {
        signedIn(ADMIN, ADMIN_PASSWORD);
        installWeChat();
        AccountSafetyActivity safety = start(AccountSafetyActivity.class);
        assertTrue(screen(safety).contains("未绑定"));
        click(safety, R.id.rl_bind_wechat);
        weChatAgrees("admin-wx");
        waitForToast("微信绑定成功");
        assertEquals("已绑定", ((android.widget.TextView) safety.findViewById(R.id.tv_wechat_state)).getText().toString());
        JsonObject me = call("GET", "/1.0/user/summary", null).getAsJsonObject("summary");
        assertTrue(me.get("is_bind_weixin").getAsBoolean());
    }
}
