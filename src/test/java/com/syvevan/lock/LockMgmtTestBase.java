package com.syvevan.lock;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarolia.library.EdenApi;
import com.brarolia.library.constant.LockConstants;
import com.brarolia.library.lock2.LockManager;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.account.AccountTestBase;
import com.syvevan.mvp.key.activity.DetailActivity;
import com.syvevan.mvp.lock.activity.LockAddKeyActivity;
import com.syvevan.mvp.lock.activity.LockAddingKeyActivity;
import com.syvevan.mvp.lock.activity.LockKeyManagerActivity;
import com.syvevan.mvp.lock.activity.LockManagerActivity;
import com.syvevan.mvp.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;

import standin.lock.LockRadio;
import standin.lock.StandInLock;

/**
 * The seed's admin signed in on a phone with Bluetooth LE on, the seed's door lock (ISD010) in
 * range as a stand-in lock owned with the key the server hands out, and the stand-in server reset
 * before each test (AccountTestBase). Screens start as the app starts them; each test's activities
 * are destroyed after it.
 */
public abstract class LockMgmtTestBase extends AccountTestBase {

    static final String MAC = "A4:C1:38:00:00:01";
    static final String AES_KEY = "00112233445566778899aabbccddeeff102132435465768798a9bacbdcedfe0f";

    protected StandInLock lock;
    protected LockRadio radio;
    /** The lock management screen opened last. */
    protected LockManagerActivity manager;
    /** The members and keys screen opened last. */
    protected LockKeyManagerActivity keyManager;
    /** The name on the key card that the lock screens are opened from. */
    protected String keyName = "阳光花园东门";

    /** One SDK per process in the app; each test is a fresh process. */
    @Override
    protected Class<?>[] singletons() {
        return new Class<?>[]{EdenApi.class, LockManager.class};
    }

    @Before
    public void phoneAndLock() {
        signedIn("13800000000", "admin123");
        lock = new StandInLock(MAC, 0, LockConstants.DEFAULT_AES_KEY);
        lock.setAdminKey(com.syvevan.utils.HexUtils.hexStringToBytes(AES_KEY));
        radio = new LockRadio(app, lock);
    }

    /** Runs what the last tap left queued (ButterKnife re-enables taps from the looper), before the screens close. */
    @After
    public void runQueued() {
        idle();
    }

    /** Main screen → the lock's key → "门锁管理"; waits until the screen has read the lock's state. */
    protected LockManagerActivity openLockManager() {
        manager = openManagerScreen();
        waitFor("the lock state", () -> manager.findViewById(R.id.layout_top_setting).getVisibility() == View.GONE
                && lock.disconnectSeconds() == 60 && isProgressGone());
        return manager;
    }

    /** Lock management → "钥匙管理": the lock's members and their keys, loaded from the server. */
    protected LockKeyManagerActivity openKeyManager() {
        LockManagerActivity manager = openLockManager();
        click(manager, R.id.layout_key_manager);
        LockKeyManagerActivity keys = follow(LockKeyManagerActivity.class);
        RecyclerView list = keys.findViewById(R.id.rv_key_list);
        waitFor("the members", () -> list.getChildCount() > 0);
        return keys;
    }

    /** The lock's members → "添加钥匙" → the key type → the lock's first member: the adding screen. */
    protected LockAddingKeyActivity openAddingKey(int typeButton) {
        keyManager = openKeyManager();
        click(keyManager, R.id.tv_add_key);
        LockAddKeyActivity add = follow(LockAddKeyActivity.class);
        click(add, typeButton);
        RecyclerView persons = add.findViewById(R.id.list_person);
        waitFor("the members to choose from", () -> persons.getChildCount() > 0);
        persons.getChildAt(0).performClick();
        return follow(LockAddingKeyActivity.class);
    }

    /** 小明, the lock's member, is given a forever password key, 保姆, at the lock. */
    protected void memberGetsPasswordKey() {
        member("小明", "13900000002");
        LockAddingKeyActivity adding = openAddingKey(R.id.btn_add_key_password);
        click(adding, R.id.btn_password_forever);
        ((TextView) adding.findViewById(R.id.et_password)).setText("13572468");
        ((TextView) adding.findViewById(R.id.et_desc)).setText("保姆");
        click(adding, R.id.tv_title_right);
        waitForToast("密码钥匙添加成功");
    }

    /** A member of the lock, added on the server (a precondition). */
    protected String member(String name, String phone) {
        return call("POST", "/1.0/locks/" + lockId() + "/members/new",
                "{\"nickname\":\"" + name + "\",\"cellphone\":\"" + phone + "\"}").get("id").getAsString();
    }

    /** The seed lock's id on the server. */
    protected String lockId() {
        return call("GET", "/1.1/keys", null).getAsJsonArray("keys").get(0).getAsJsonObject()
                .getAsJsonObject("lock").get("id").getAsString();
    }

    /** The lock's members as the server holds them. */
    protected com.google.gson.JsonArray members() {
        return call("GET", "/1.0/locks/" + lockId() + "/members", null).getAsJsonArray("members");
    }

    /** Lets the screen and the lock talk for that long. */
    protected void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor("time", () -> System.currentTimeMillis() > end);
    }

    /** Main screen → the lock's key → "门锁管理". */
    protected LockManagerActivity openManagerScreen() {
        MainActivity main = start(new Intent(app, MainActivity.class));
        RecyclerView keys = main.findViewById(R.id.rv_key_list);
        waitFor("the key's card", () -> card(keys) != null);
        card(keys).performClick();
        DetailActivity detail = follow(DetailActivity.class);
        clickText(detail, "门锁管理");
        return follow(LockManagerActivity.class);
    }

    private View card(RecyclerView keys) {
        for (int i = 0; i < keys.getChildCount(); i++)
            if (screen(keys.getChildAt(i)).contains(keyName)) return keys.getChildAt(i);
        return null;
    }

    /** A gateway added on the server, its stand-in device running (a lock made with version 9); returns its id. */
    protected String gateway() {
        new StandInLock("A4:C1:38:00:00:F0", 9, LockConstants.DEFAULT_AES_KEY);
        return call("POST", "/1.0/device/gateway/new", "{\"mac_address\":\"A4C1380000F0\",\"name\":\"客厅网关\"}").get("id").getAsString();
    }

    /** The gateway() bound to the lock on the server, as after binding it from the app: the lock's adding window open, the gateway told to bind. */
    protected void gatewayOnLock() {
        String id = gateway();
        lock.openGatewayWindow(6);
        call("POST", "/1.0/device/gateway/enter-bind-mode", "{\"gateway_id\":\"" + id + "\"}");
        waitFor("the server to bind the lock", () -> call("GET", "/1.0/device/locks/" + lockId() + "/ident", null).get("is_bind_gateway").getAsBoolean());
    }

    protected static boolean isProgressGone() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing();
    }

    /** Starts the activity the app asks for next, once it has asked, which must be of that class. */
    @Override
    protected <T extends Activity> T follow(Class<T> cls) {
        waitFor("the next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return super.follow(cls);
    }

    protected void clickText(Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " on " + a.getClass().getSimpleName(), v);
        v.performClick();
        idle();
    }

    /** As AccountTestBase signs in, and the phone takes the user's pushes, as after the log-in screen. */
    @Override
    protected void signedIn(String phone, String password) {
        super.signedIn(phone, password);
        cn.jpush.android.api.JPushInterface.setAlias(app, 0, ZkApp.userId);    // as the log-in screen does
    }
}
