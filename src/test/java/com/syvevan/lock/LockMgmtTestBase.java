package com.syvevan.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarolia.library.EdenApi;
import com.brarolia.library.constant.LockConstants;
import com.brarolia.library.lock2.LockManager;
import com.brarolia.library.service.BleService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.entity.User;
import com.syvevan.mvp.key.activity.DetailActivity;
import com.syvevan.mvp.lock.activity.LockAddKeyActivity;
import com.syvevan.mvp.lock.activity.LockAddingKeyActivity;
import com.syvevan.mvp.lock.activity.LockKeyManagerActivity;
import com.syvevan.mvp.lock.activity.LockManagerActivity;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.service.OperationService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.StubServer;
import standin.lock.LockRadio;
import standin.lock.StandInLock;

/**
 * The seed's admin signed in on a phone with Bluetooth LE on, the seed's door lock (ISD010) in
 * range as a stand-in lock owned with the key the server hands out, and the stand-in server reset
 * before each test. Screens start as the app starts them; each test's activities are destroyed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LockMgmtTestBase {

    static final String MAC = "A4:C1:38:00:00:01";
    static final String AES_KEY = "00112233445566778899aabbccddeeff102132435465768798a9bacbdcedfe0f";

    protected StubServer server;
    protected Application app;
    protected StandInLock lock;
    protected LockRadio radio;
    /** The lock management screen opened last. */
    protected LockManagerActivity manager;
    /** The members and keys screen opened last. */
    protected LockKeyManagerActivity keyManager;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void phoneAndLock() throws Exception {
        server = StubServer.shared();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // one SDK per process in the app; each test is a fresh process
        clearStatic(EdenApi.class, "instance");
        clearStatic(LockManager.class, "instance");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                Robolectric.setupService(BleService.class).onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OperationService.class),
                Robolectric.setupService(OperationService.class).onBind(null));
        ZkApp.clearUserData();
        OkGo.getInstance().getCommonHeaders().remove("Authorization");
        signedIn("13800000000", "admin123");
        lock = new StandInLock(MAC, 0, LockConstants.DEFAULT_AES_KEY);
        lock.setAdminKey(com.syvevan.utils.HexUtils.hexStringToBytes(AES_KEY));
        radio = new LockRadio(app, lock);
    }

    @After
    public void closeScreens() {
        idle();     // runs what the last tap left queued (ButterKnife re-enables taps from the looper)
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the app
            }
        }
    }

    /** Main screen → the lock's key → "门锁管理"; waits until the screen has read the lock's state. */
    protected LockManagerActivity openLockManager() {
        manager = openManagerScreen();
        waitFor("the lock state", () -> manager.findViewById(R.id.layout_top_setting).getVisibility() == View.GONE
                && lock.disconnectSeconds() == 60 && isProgressGone());
        return manager;
    }

    /** L1 → "钥匙管理" (L5): the lock's members and their keys, loaded from the server. */
    protected LockKeyManagerActivity openKeyManager() {
        LockManagerActivity manager = openLockManager();
        click(manager, R.id.layout_key_manager);
        LockKeyManagerActivity keys = follow(LockKeyManagerActivity.class);
        RecyclerView list = keys.findViewById(R.id.rv_key_list);
        waitFor("the members", () -> list.getChildCount() > 0);
        return keys;
    }

    /** L5 → "添加钥匙" → the key type (L8) → the lock's first member: the adding screen. */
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
        waitFor("the key list", () -> keys.getAdapter() != null && keys.getAdapter().getItemCount() > 0
                && keys.getChildCount() > 0);
        keys.getChildAt(0).performClick();
        DetailActivity detail = follow(DetailActivity.class);
        clickText(detail, "门锁管理");
        return follow(LockManagerActivity.class);
    }

    protected static boolean isProgressGone() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent);
            started.add(c);
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity the app asked for last, which must be of that class. */
    protected <T extends Activity> T follow(Class<T> cls) {
        waitFor("the next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(next);
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        idle();
    }

    protected void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " on " + a.getClass().getSimpleName(), v);
        v.performClick();
        idle();
    }

    /** The text of every visible TextView of the screen, one per line. */
    protected static String screenText(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Runs the main looper, with the lock's and the server's answers, until the condition holds. */
    protected void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what + " (last toast: " + toast() + ")");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    /** The session a log-in on the server hands out, saved as the app saves it (a precondition). */
    protected void signedIn(String phone, String password) {
        JsonObject r = call("POST", "/1.1/account/login", "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}");
        User user = new Gson().fromJson(r.get("profile"), User.class);
        ZkApp.saveAccount(user, r.get("token").getAsString(), r.get("superuser_token").getAsString(),
                System.currentTimeMillis() + 3600_000L * r.get("expires_in").getAsLong());
        cn.jpush.android.api.JPushInterface.setAlias(app, 0, user.getId());    // as the log-in screen does
    }

    /** A direct call to the server as the signed-in user (setup and reading the server's state). */
    protected JsonObject call(String method, String path, String json) {
        Request.Builder b = new Request.Builder().url(server.baseUrl() + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.get("application/json"), json));
        if (ZkApp.token != null && !ZkApp.token.isEmpty()) b.header("Authorization", "token " + ZkApp.token);
        try (Response resp = new OkHttpClient().newCall(b.build()).execute()) {
            JsonObject o = new JsonParser().parse(resp.body().string()).getAsJsonObject();
            o.addProperty("_status", resp.code());
            return o;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
