package com.syvevan.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvevan.R;
import com.syvevan.account.AccountTestBase;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.mvp.mine.fragment.MineFragment;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Before;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import server.StubServer;
import standin.photo.PhotoApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app against the stand-in server (AccountTestBase), on a phone with external storage, and its
 * main screen opened on the mine tab.
 */
public abstract class MineTestBase extends AccountTestBase {

    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "admin123";

    protected MainActivity main;
    protected MineFragment mine;

    @Before
    public void phoneStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each test's phone has new storage folders; FileProvider keeps the first ones per process.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Photos (camera, album, uCrop, uploads the server checks) need real pixels and libcore's file
     * descriptors, i.e. a test JVM run with -Drobolectric.graphicsMode=NATIVE (one mode for every
     * test, so one sandbox and one stand-in server) and --add-opens java.base/java.io=ALL-UNNAMED.
     */
    protected static void assumeRealPhotos() {
        assumeTrue("photo jobs need -Drobolectric.graphicsMode=NATIVE --add-opens java.base/java.io=ALL-UNNAMED",
                ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE
                        && Object.class.getModule().isOpen("java.io", MineTestBase.class.getModule()));
    }

    /** Opens the main screen and taps its "我的" tab. */
    protected void openMineTab() {
        main = start(MainActivity.class);
        settle();
        tap(withText(main.getWindow().getDecorView(), "我的"));
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MineFragment) mine = (MineFragment) f;
    }

    protected static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    protected TextView mineText(int id) {
        return (TextView) mine.getView().findViewById(id);
    }

    /** Taps a view (or the clickable view around it), then lets the main thread run. */
    protected void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    /** The screen the app asked to open last. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Picks an entry of the photo menu (0 camera, 1 album) in the dialog on screen. */
    protected void choosePhotoSource(int index) {
        String entry = app.getResources().getStringArray(R.array.choicePhoto)[index];
        tap(withText(dialog().getWindow().getDecorView(), entry));
    }

    /** The camera or gallery (stand-in) answers the request the activity made for a photo. */
    protected void answerPhotoRequest(Activity caller) throws IOException {
        ShadowActivity.IntentForResult request = nextForResult(caller);
        shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, PhotoApp.answer(caller, request.intent));
        settle();
    }

    /** uCrop opens on the photo the activity handed it; the user taps its crop button. */
    protected void cropInUCrop(Activity caller) {
        ShadowActivity.IntentForResult request = nextForResult(caller);
        assertEquals(UCropActivity.class.getName(), request.intent.getComponent().getClassName());
        UCropActivity crop = start(request.intent);
        UCropView view = (UCropView) crop.findViewById(com.yalantis.ucrop.R.id.ucrop);
        waitFor("the photo in uCrop", () -> view.getCropImageView().getDrawable() != null);
        settle();
        shadowOf(crop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        waitFor("the crop", crop::isFinishing);
        shadowOf(caller).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle();
    }

    /** A field of the stand-in server's in-memory state (one it serves no read for). */
    @SuppressWarnings("unchecked")
    protected <T> T serverState(String name) throws Exception {
        Field db = StubServer.class.getDeclaredField("db");
        db.setAccessible(true);
        Object store = db.get(server);
        Field f = store.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(store);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main thread a little, with its layout passes. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
