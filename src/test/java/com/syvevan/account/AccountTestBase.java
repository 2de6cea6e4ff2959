package com.syvevan.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brarolia.library.service.BleService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.syvevan.ZkApp;
import com.syvevan.entity.User;
import com.syvevan.service.OperationService;
import com.syvevan.utils.ActivityRegistry;
import com.syvevan.utils.verifysdk.VerifyActivity;
import com.syvevan.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.StubServer;
import standin.captcha.CaptchaPage;
import standin.wechat.WeChatApp;

/**
 * The app from its manifest Application against the stand-in server (one per JVM, on 127.0.0.1,
 * reset before each test). Screens are started as the app starts them and read from their views;
 * each test's activities are destroyed after it, so their EventBus subscribers go with them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {

    static final String ADMIN = "13800000000";
    static final String ADMIN_PASSWORD = "admin123";

    protected StubServer server;
    protected Application app;
    /** The activities this test started, in the order started; destroyed after it. */
    protected final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void freshAccount() {
        server = StubServer.shared();
        app = freshPhone(singletons());
    }

    /** The app's and the SDK's singletons (a static field "instance") that a base's screens use; cleared before each test. */
    protected Class<?>[] singletons() {
        return new Class<?>[0];
    }

    /**
     * A fresh process on a phone with Bluetooth LE on: the stand-in server reset to its seed, the statics
     * that outlive an earlier test's Application cleared (ZkApp's account, ActivityRegistry's open screens,
     * the given singletons' instance), and the lock SDK's and the app's services answering a bind with
     * their binder, as started services of the app would. Shared by the test bases of other packages.
     */
    public static Application freshPhone(Class<?>... singletons) {
        StubServer.shared().reset();
        ZkApp.clearUserData();
        for (Activity a; (a = ActivityRegistry.getTopActivity()) != null; ) ActivityRegistry.unregister(a);
        OkGo.getInstance().getCommonHeaders().remove("Authorization");
        try {
            for (Class<?> c : singletons) {
                Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        for (Class<? extends Service> service : Arrays.asList(BleService.class, OperationService.class))
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                    new ComponentName(app, service), Robolectric.setupService(service).onBind(null));
        return app;
    }

    @After
    public void closeScreens() {
        destroy(started);
    }

    /** Destroys the started activities, last first (an activity the app finished is skipped). */
    public static void destroy(List<ActivityController<?>> started) {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the app
            }
        }
        started.clear();
    }

    /** Starts the manifest's launcher and grants what it asks for, as a user would. */
    protected Activity launchApp(Intent launcher) {
        Activity splash = start(launcher);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        return splash;
    }

    protected Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Creates, starts and resumes the activity the intent names. */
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

    protected <T extends Activity> T start(Class<T> cls) {
        return start(new Intent(app, cls));
    }

    /** Starts the activity the app asked for last, which must be of that class. */
    protected <T extends Activity> T follow(Class<T> cls) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(next);
    }

    private ShadowActivity.IntentForResult pendingCaptcha;

    /** The next screen opened for a result (plain starts are skipped), or null. */
    protected ShadowActivity.IntentForResult nextForResult(Activity a) {
        ShadowActivity.IntentForResult r;
        do {
            r = shadowOf(a).getNextStartedActivityForResult();
        } while (r != null && r.requestCode < 0);
        return r;
    }

    /** Whether {@code caller} has opened the captcha; other screens opened for a result (a permission request) are skipped. */
    protected boolean captchaOpened(Activity caller) {
        while (pendingCaptcha == null && (pendingCaptcha = nextForResult(caller)) != null
                && (pendingCaptcha.intent.getComponent() == null
                || !VerifyActivity.class.getName().equals(pendingCaptcha.intent.getComponent().getClassName())))
            pendingCaptcha = null;
        return pendingCaptcha != null;
    }

    /**
     * The user passes the captcha that {@code caller} opened: VerifyActivity loads the stand-in
     * captcha page, which answers with a ticket, and the result goes back to the caller.
     */
    protected void passCaptcha(Activity caller) {
        waitFor("the captcha", () -> captchaOpened(caller));
        ShadowActivity.IntentForResult req = pendingCaptcha;
        pendingCaptcha = null;
        assertEquals(VerifyActivity.class.getName(), req.intent.getComponent().getClassName());
        VerifyActivity verify = start(req.intent);
        ViewGroup content = verify.findViewById(android.R.id.content);
        WebView page = (WebView) content.getChildAt(0);
        CaptchaPage.run(page, shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        shadowOf(caller).receiveResult(req.intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
    }

    /** The fragment of that class in the activity (e.g. a tab of the main screen). */
    protected static <F extends Fragment> F fragment(FragmentActivity a, Class<F> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError("no " + cls.getSimpleName() + " on screen");
    }

    /** WeChat on the phone, signed as the SDK expects of it (its certificate is the SDK's own constant). */
    protected void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        try {
            Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            cert.setAccessible(true);
            wx.signatures = new Signature[]{new Signature((String) cert.get(null))};
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    /** The WeChat user {@code account} agrees to the sign-in the app asked WeChat for; the app's callback screen opens. */
    protected WXEntryActivity weChatAgrees(String account) {
        Intent request = shadowOf(app).getNextStartedActivity();
        assertNotNull("the app asked WeChat for nothing", request);
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        WeChatApp.authorize(app, request, account);
        return follow(WXEntryActivity.class);
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        idle();
    }

    /** Runs the main looper, with the replies the HTTP threads post to it, until the condition holds. */
    protected void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what + " (last toast: " + toast() + ")" + lastScreen());
            waitStep();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** One step of waitFor's wait: 20 ms of the main looper's clock. */
    protected void waitStep() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** What the activity started last shows, for a failure message. */
    private String lastScreen() {
        return started.isEmpty() ? "" : ", screen:\n" + screen(started.get(started.size() - 1).get());
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the screen shows that toast. */
    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    /** The text of every visible TextView of the screen, one per line. */
    protected static String screen(Activity a) {
        return screen(a.getWindow().getDecorView());
    }

    /** The text of every visible TextView under the view, one per line. */
    public static String screen(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The session a log-in on the server hands out, saved as the app saves it (a precondition). */
    protected void signedIn(String phone, String password) {
        JsonObject r = call("POST", "/1.1/account/login", "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}");
        User user = new Gson().fromJson(r.get("profile"), User.class);
        ZkApp.saveAccount(user, r.get("token").getAsString(), r.get("superuser_token").getAsString(),
                System.currentTimeMillis() + 3600_000L * r.get("expires_in").getAsLong());
    }

    /** A direct call to the server, as the user the app holds now (setup and reading server state). */
    protected JsonObject call(String method, String path, String json) {
        return callAs(ZkApp.token, method, path, json, null);
    }

    /**
     * A direct call to the server as the user of that token (none if null or empty), within the
     * corp a community's calls name (X-CorpID, none if null); the reply's HTTP status is in "_status".
     */
    protected JsonObject callAs(String token, String method, String path, String json, String corpId) {
        Request.Builder b = new Request.Builder().url(server.baseUrl() + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.get("application/json"), json));
        if (token != null && !token.isEmpty()) b.header("Authorization", "token " + token);
        if (corpId != null) b.header("X-CorpID", corpId);
        try (Response resp = new OkHttpClient().newCall(b.build()).execute()) {
            JsonObject o = new JsonParser().parse(resp.body().string()).getAsJsonObject();
            o.addProperty("_status", resp.code());
            return o;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the server lets this phone log in with this password. */
    protected boolean canLogIn(String phone, String password) {
        return callAs(null, "POST", "/1.1/account/login", "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}", null)
                .get("_status").getAsInt() == 200;
    }

    /** The first shown text view under root that reads text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The first view of that type under root. */
    protected static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = first(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        return null;
    }
}
