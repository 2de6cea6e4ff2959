package com.syvevan;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.brarolia.library.service.BleService;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.service.OperationService;
import com.syvevan.ui.activity.SplashActivity;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, through the manifest's Application, opens the main screen with its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    @Test
    public void launcherReachesMainScreenWithThreeTabs() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZkApp);
        // The process-name check passed: the database and the WeChat API were set up.
        assertNotNull(ZkApp.getDaoSession());
        assertNotNull(ZkApp.getInstance().getWxApi());
        Activity splash = launch(RuntimeEnvironment.getApplication());
        grantAsked(splash);
        assertTrue(splash instanceof SplashActivity);
        assertTrue(splash.isFinishing());

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = openMain(RuntimeEnvironment.getApplication(), next);
        MagicIndicator tabs = main.findViewById(R.id.magic_indicator);
        assertEquals("钥匙 发现 我的", texts(tabs));
        assertEquals(3, ((android.support.v4.view.ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /**
     * On a phone with Bluetooth LE on and the stand-in server as the app's host, starts the
     * manifest's launcher activity.
     * Robolectric doesn't start a service on bind: the SDK's BleService is set up for its binding.
     */
    @SuppressWarnings("unchecked")
    static Activity launch(Application app) throws ClassNotFoundException {
        StubServer.shared();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bindable(app, BleService.class);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcherClass = Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity((Class<? extends Activity>) launcherClass, launcher).setup().get();
    }

    /** Grants the permissions the activity asked for, as a user would. */
    static void grantAsked(Activity splash) {
        Application app = splash.getApplication();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, granted);
    }

    /** Opens the main screen, with the OperationService it starts and binds created as the system would. */
    static MainActivity openMain(Application app, Intent intent) {
        ServiceController<? extends Service> operations = bindable(app, OperationService.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null && OperationService.class.getName().equals(started.getComponent().getClassName())) {
            operations.withIntent(started).startCommand(0, 1);
        }
        return main;
    }

    /** Robolectric doesn't create a service on bind: this one is created and its binder handed to binders. */
    static ServiceController<? extends Service> bindable(Application app, Class<? extends Service> type) {
        ServiceController<? extends Service> service = Robolectric.buildService(type).create();
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                service.get().onBind(intent));
        return service;
    }

    /** The texts of a view tree, depth first, space separated. */
    static String texts(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String s = texts(group.getChildAt(i));
                if (!s.isEmpty()) {
                    out.append(out.length() > 0 ? " " : "").append(s);
                }
            }
        }
        return out.toString();
    }
}
