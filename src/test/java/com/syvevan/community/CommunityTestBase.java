package com.syvevan.community;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarolia.library.EdenApi;
import com.brarolia.library.lock2.LockManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvevan.ZkApp;
import com.syvevan.account.AccountTestBase;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.photo.PhotoApp;

/** Runs the app's screens against the shared stand-in server (AccountTestBase), reading results from the views. */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class CommunityTestBase extends AccountTestBase {

    static final String PHONE = "13800000000";

    /** The SDK keeps its singletons beyond an earlier test's Application. */
    @Override
    protected Class<?>[] singletons() {
        return new Class<?>[]{EdenApi.class, LockManager.class};
    }

    /** Logs in as the seeded admin, the way LoginFragment saves the reply. */
    void login() {
        signedIn(PHONE, "admin123");
    }

    /** Signs a new user up on the server (captcha, SMS code, sign-up) and returns the user's token. */
    String signUp(String phone) {
        String js = new String(raw("/TCaptcha.js"), java.nio.charset.StandardCharsets.UTF_8);
        JsonObject captcha = new JsonParser().parse(js.substring(js.indexOf("callback(") + 9, js.lastIndexOf(')'))).getAsJsonObject();
        String key = callAs(null, "POST", "/1.2/captcha/sms", "{\"phone\":\"" + phone + "\",\"action\":\"signup\",\"ticket\":\""
                + captcha.get("ticket").getAsString() + "\",\"rand_str\":\"" + captcha.get("randstr").getAsString() + "\"}", null)
                .get("key").getAsString();
        return callAs(null, "POST", "/1.1/account/signup", "{\"phone\":\"" + phone + "\",\"password\":\"secret1\",\"captcha_key\":\""
                + key + "\",\"captcha_code\":\"" + server.lastSmsCode(phone) + "\"}", null).get("token").getAsString();
    }

    /** Uploads an image as the logged-in user, as the app's media upload does. */
    JsonObject upload(byte[] image) {
        Request req = new Request.Builder().url(server.baseUrl() + "/1.0/community/media")
                .header("Authorization", "token " + ZkApp.token)
                .post(RequestBody.create(MediaType.get("image/jpeg"), image)).build();
        try (Response r = new OkHttpClient().newCall(req).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    byte[] raw(String path) {
        try (Response resp = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).build()).execute()) {
            return resp.body().bytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The camera or album (stand-in) hands over a photo, and the user crops it in uCrop. */
    void pickPhoto(Activity caller) throws IOException {
        // Photos (uCrop, uploads the server checks) need real pixels and libcore's file descriptors.
        assumeTrue("photo jobs need -Drobolectric.graphicsMode=NATIVE --add-opens java.base/java.io=ALL-UNNAMED",
                ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE
                        && Object.class.getModule().isOpen("java.io", CommunityTestBase.class.getModule()));
        ShadowActivity.IntentForResult pick = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(pick.intent, Activity.RESULT_OK, PhotoApp.answer(caller, pick.intent));
        settle();
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        UCropActivity crop = start(request.intent);
        UCropView view = crop.findViewById(com.yalantis.ucrop.R.id.ucrop);
        waitFor("the photo in uCrop", () -> view.getCropImageView().getDrawable() != null);
        shadowOf(crop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        waitFor("the crop", crop::isFinishing);
        shadowOf(caller).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle();
    }

    /** A direct call to the server (test setup and reading its state), as the logged-in user. */
    JsonObject call(String method, String path, String json, String corpId) {
        return callAs(ZkApp.token, method, path, json, corpId);
    }

    /** Lets the main looper run for a few frames (layout after a list changes). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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

    /** Types into the field, then lets the main looper run. */
    @Override
    protected void type(Activity a, int id, String text) {
        super.type(a, id, text);
        idle();
    }
}
