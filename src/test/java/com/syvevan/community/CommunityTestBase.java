package com.syvevan.community;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarolia.library.EdenApi;
import com.brarolia.library.lock2.LockManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvevan.ZkApp;
import com.syvevan.account.AccountTestBase;
import com.syvevan.entity.User;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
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
import standin.photo.PhotoApp;

/** Runs the app's screens against the shared stand-in server, reading results from the views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public abstract class CommunityTestBase {

    static final String PHONE = "13800000000";
    static StubServer server;
    /** The activity started last, whose screen a timed-out wait shows. */
    static Activity last;
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = StubServer.shared();
    }

    @Before
    public void resetServer() {
        // ZkApp keeps the account in statics, and the SDK its singletons, beyond an earlier test's Application.
        AccountTestBase.freshPhone(EdenApi.class, LockManager.class);
    }

    @After
    public void closeScreens() {
        AccountTestBase.destroy(started);
        last = null;
    }

    /** Logs in as the seeded admin, the way LoginFragment saves the reply. */
    static void login() {
        JsonObject r = call("POST", "/1.1/account/login", "{\"phone\":\"" + PHONE + "\",\"password\":\"admin123\"}", null);
        User user = new Gson().fromJson(r.get("profile"), User.class);
        ZkApp.saveAccount(user, r.get("token").getAsString(), r.get("superuser_token").getAsString(),
                System.currentTimeMillis() + 3600_000L * r.get("expires_in").getAsLong());
    }

    /** Signs a new user up on the server (captcha, SMS code, sign-up) and returns the user's token. */
    static String signUp(String phone) {
        String js = new String(raw("/TCaptcha.js"), java.nio.charset.StandardCharsets.UTF_8);
        JsonObject captcha = new JsonParser().parse(js.substring(js.indexOf("callback(") + 9, js.lastIndexOf(')'))).getAsJsonObject();
        String key = callAs(null, "POST", "/1.2/captcha/sms", "{\"phone\":\"" + phone + "\",\"action\":\"signup\",\"ticket\":\""
                + captcha.get("ticket").getAsString() + "\",\"rand_str\":\"" + captcha.get("randstr").getAsString() + "\"}", null)
                .get("key").getAsString();
        return callAs(null, "POST", "/1.1/account/signup", "{\"phone\":\"" + phone + "\",\"password\":\"secret1\",\"captcha_key\":\""
                + key + "\",\"captcha_code\":\"" + server.lastSmsCode(phone) + "\"}", null).get("token").getAsString();
    }

    /** Uploads an image as the logged-in user, as the app's media upload does. */
    static JsonObject upload(byte[] image) {
        Request req = new Request.Builder().url(server.baseUrl() + "/1.0/community/media")
                .header("Authorization", "token " + ZkApp.token)
                .post(RequestBody.create(MediaType.get("image/jpeg"), image)).build();
        try (Response r = new OkHttpClient().newCall(req).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static byte[] raw(String path) {
        try (Response resp = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).build()).execute()) {
            return resp.body().bytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The camera or album (stand-in) hands over a photo, and the user crops it in uCrop. */
    static void pickPhoto(Activity caller) throws IOException {
        // Photos (uCrop, uploads the server checks) need real pixels and libcore's file descriptors.
        assumeTrue("photo jobs need -Drobolectric.graphicsMode=NATIVE --add-opens java.base/java.io=ALL-UNNAMED",
                ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE
                        && Object.class.getModule().isOpen("java.io", CommunityTestBase.class.getModule()));
        ShadowActivity.IntentForResult pick = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(pick.intent, Activity.RESULT_OK, PhotoApp.answer(caller, pick.intent));
        settle();
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        UCropActivity crop = start(UCropActivity.class, request.intent);
        UCropView view = crop.findViewById(com.yalantis.ucrop.R.id.ucrop);
        waitFor("the photo in uCrop", () -> view.getCropImageView().getDrawable() != null);
        shadowOf(crop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        waitFor("the crop", crop::isFinishing);
        shadowOf(caller).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle();
    }

    /** The first view of that type under root. */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = first(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        return null;
    }

    /** A direct call to the server (test setup and reading its state), as the logged-in user. */
    static JsonObject call(String method, String path, String json, String corpId) {
        return callAs(ZkApp.token, method, path, json, corpId);
    }

    static JsonObject callAs(String token, String method, String path, String json, String corpId) {
        Request.Builder b = new Request.Builder().url(server.baseUrl() + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.get("application/json"), json));
        if (token != null && !token.isEmpty()) b.header("Authorization", "token " + token);
        if (corpId != null) b.header("X-CorpID", corpId);
        try (Response resp = new OkHttpClient().newCall(b.build()).execute()) {
            return new JsonParser().parse(resp.body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and the replies the HTTP threads post to it) until the condition holds. */
    static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what + (last == null ? "" : ", screen:\n" + screen(last)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run for a few frames (layout after a list changes). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        started.add(c);
        last = c.setup().get();
        return c.get();
    }

    /** Starts the activity the given one launched last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        if (!cls.getName().equals(next.getComponent().getClassName()))
            fail("started " + next.getComponent().getClassName());
        return start(cls, next);
    }

    /** The text of every TextView under the view, joined by newlines. */
    static String text(View v) {
        return AccountTestBase.screen(v);
    }

    static String screen(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    /** The first shown TextView under root whose text contains the given text, or null. */
    static View find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** Taps the view, or the nearest ancestor that takes taps. */
    static void tap(View v) {
        assertNotNull("nothing to tap", v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    static void tapText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on screen:\n" + screen(a), v);
        tap(v);
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** The view with that id in the same row (or card) as the given view. */
    static View near(View v, int id) {
        assertNotNull(v);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /** Picks an entry of the dialog shown last (list dialogs and pickers). */
    static void choose(String item) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        View v = find(d.getWindow().getDecorView(), item);
        assertNotNull("no \"" + item + "\" in the dialog", v);
        tap(v);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
