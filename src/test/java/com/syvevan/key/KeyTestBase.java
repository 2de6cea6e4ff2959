package com.syvevan.key;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarolia.library.EdenApi;
import com.brarolia.library.lock2.LockManager;
import com.google.gson.JsonObject;
import com.syvevan.ZkApp;
import com.syvevan.account.AccountTestBase;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.mvp.main.fragment.MainFragment;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;
import standin.lock.LockRadio;
import standin.lock.StandInLock;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app from its manifest (ZkApp) against the stand-in server (reset to its seed) on a phone with
 * Bluetooth LE on, the SDK's BleService and the app's OperationService bindable (AccountTestBase);
 * the seed admin's lock can be put in range as a stand-in lock.
 */
public abstract class KeyTestBase extends AccountTestBase {

    static final String ADMIN = "13800000000";
    static final String PASSWORD = "admin123";
    /** The seed lock, as the lock's radio names it, and its key (seed aes_key). */
    static final String LOCK_MAC = "A4:C1:38:00:00:01";
    static final String LOCK_KEY = "00112233445566778899aabbccddeeff102132435465768798a9bacbdcedfe0f";

    /** The token call() sends: the logged-in user's, unless a test switches to another user's. */
    protected String token;
    protected StandInLock lock;

    /** One per process in the app; each test is a fresh process. */
    @Override
    protected Class<?>[] singletons() {
        return new Class<?>[]{EdenApi.class, LockManager.class, com.syvevan.utils.LockBleManager.class,
                com.syvevan.ble.LocalKeyProvider.class, com.syvevan.utils.KeySettingsStore.class,
                com.syvevan.utils.SoundQueuePlayer.class};
    }

    @Before
    public void phoneSounds() {
        // the phone plays the app's sounds (each half a second long)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** The seed admin's session, saved as the app saves a log-in reply (a precondition). */
    protected void logIn() {
        logIn(ADMIN, PASSWORD);
    }

    /** That user's session (signUp gives password pass1234), saved as the app saves a log-in reply. */
    protected void logIn(String phone, String password) {
        token = null;
        signedIn(phone, password);
        token = ZkApp.token;
        cn.jpush.android.api.JPushInterface.setAlias(app, 0, ZkApp.userId); // as the log-in screen does
    }

    /** The main screen (key tab) with the keys the server hands out loaded. */
    protected MainActivity openMain() {
        return start(MainActivity.class);
    }

    /** The launcher's start (splash, permissions granted) up to the main screen. */
    protected MainActivity mainFromLauncher() {
        launchApp(launcherIntent());
        await("the main screen", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        return follow(MainActivity.class);
    }

    protected MainFragment keyTab(MainActivity main) {
        return fragment(main, MainFragment.class);
    }

    /** Puts the seed lock in range (0 door, 2 park), holding its owner's key. */
    protected void lockInRange(int version) {
        lock = lockOutOfBox(LOCK_MAC, version);
        lock.setAdminKey(com.syvevan.utils.HexUtils.hexStringToBytes(LOCK_KEY));
    }

    /**
     * A gateway added on the server, its stand-in device running (a lock made with version 9), and bound to the
     * seed lock, whose adding window is open, as after binding it from the app (a precondition).
     */
    protected void gatewayOnSeedLock() {
        new StandInLock("AA:BB:CC:00:00:09", 9, com.brarolia.library.constant.LockConstants.DEFAULT_AES_KEY);
        (lock != null ? lock : new StandInLock(LOCK_MAC, 0, com.brarolia.library.constant.LockConstants.DEFAULT_AES_KEY)).openGatewayWindow(6);
        String gw = call("POST", "/1.0/device/gateway/new", "{\"open_id\":1,\"name\":\"网关\",\"mac_address\":\"AA:BB:CC:00:00:09\"}")
                .get("id").getAsString();
        call("POST", "/1.0/device/gateway/enter-bind-mode", "{\"gateway_id\":\"" + gw + "\"}");
        await("the server to bind the lock", () -> myKey().getAsJsonObject("lock").get("is_bind_gateway").getAsBoolean());
    }

    /** Puts a lock fresh from the factory in range. */
    protected StandInLock lockOutOfBox(String mac, int version) {
        StandInLock l = new StandInLock(mac, version, com.brarolia.library.constant.LockConstants.DEFAULT_AES_KEY);
        new LockRadio(app, l);
        // the lock advertises its model as its name (a near-range door model)
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()
                .getRemoteDevice(mac)).setName("ISE010");
        return l;
    }

    /** The user leaves the screen with Back (the app finishes it). */
    protected void close(Activity a) {
        for (ActivityController<?> c : started)
            if (c.get() == a) c.pause().stop().destroy();
        idle();
    }

    /** The user leaves the screen and comes back to it. */
    protected void leaveAndReturn(Activity a) {
        for (ActivityController<?> c : started)
            if (c.get() == a) c.pause().stop().restart().start().resume();
        idle();
    }

    /** A user registered on the server with this phone and password pass1234 (a precondition); returns its token. */
    protected String signUp(String phone) {
        try {
            Object store = serverStore();
            java.lang.reflect.Method create = store.getClass().getDeclaredMethod("createUser", String.class, String.class);
            create.setAccessible(true);
            create.invoke(store, phone, "pass1234");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return callAs(null, "POST", "/1.1/account/login", "{\"phone\":\"" + phone + "\",\"password\":\"pass1234\"}", null)
                .get("token").getAsString();
    }

    private Object serverStore() throws ReflectiveOperationException {
        Field db = StubServer.class.getDeclaredField("db");
        db.setAccessible(true);
        return db.get(server);
    }

    /** The signed-in user's first key on the server. */
    protected JsonObject myKey() {
        return call("GET", "/1.1/keys", null).getAsJsonArray("keys").get(0).getAsJsonObject();
    }

    protected String lockId() {
        return myKey().getAsJsonObject("lock").get("id").getAsString();
    }

    /** The unlock types the server recorded for the lock, newest first. */
    protected String records() {
        return call("GET", "/1.1/locks/" + lockId() + "/records", null).getAsJsonArray("records").toString();
    }

    /** Waits until the dialog on screen shows the password the server generated (a progress dialog comes first). */
    protected void awaitGeneratedPassword() {
        await("the generated password on screen", () -> {
            com.google.gson.JsonArray got = call("GET", "/1.0/locks/" + lockId() + "/passwords/summary", null).getAsJsonArray("got");
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return got.size() > 0 && d != null && d.isShowing() && screen(d.getWindow().getDecorView())
                    .contains(got.get(0).getAsJsonObject().get("password").getAsString());
        });
    }

    /** A field of the stand-in server's seed lock (one it serves no write for), set as a precondition. */
    protected void setSeedLock(String field, Object value) throws Exception {
        Object store = serverStore();
        Field locks = store.getClass().getDeclaredField("locks");
        locks.setAccessible(true);
        Object l = ((java.util.Map<?, ?>) locks.get(store)).values().iterator().next();
        Field f = l.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(l, value);
    }

    /** Starts the screen as AccountTestBase does, then lets the main thread run. */
    @Override
    protected <T extends Activity> T start(Intent intent) {
        T a = super.start(intent);
        idle();
        return a;
    }

    /** A direct call to the server as the user of {@link #token} (setup and reading server state). */
    @Override
    protected JsonObject call(String method, String path, String json) {
        return callAs(token, method, path, json, null);
    }

    /** Taps a view (or the clickable view around it), then lets the main thread run. */
    protected void tap(View view) {
        assertNotNull("nothing to tap", view);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    protected void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Lets the main thread run for 10 ms of its clock. */
    @Override
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Waits in steps of idle() (10 ms), so server replies and GATT events come in between the screens' frames. */
    @Override
    protected void waitStep() {
        idle();
    }

    /** Runs the main thread (server replies, GATT events) until the condition holds, 15 s at most. */
    protected void await(String what, BooleanSupplier done) {
        waitFor(what, done);
    }
}
