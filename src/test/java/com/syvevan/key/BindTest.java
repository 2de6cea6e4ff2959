/*
 * Binds two locks and a gateway through the same scan flow a user walks: lockOutOfBox makes a
 * device appear, location permissions are granted for the scan, and pickDevice taps the device by
 * its address once the scan list shows it. Each bind is confirmed on the device side or on the
 * server, where addresses are listed without colons. The lock test then reopens the main screen
 * and deletes one new key from its settings page; the gateway test names the new gateway and
 * expects the list it started from to show that name.
 */
package com.syvevan.key;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.syvevan.R;
import com.syvevan.mvp.key.activity.DetailActivity;
import com.syvevan.mvp.key.activity.DetailChildActivity;
import com.syvevan.mvp.lock.activity.LockBindSettingActivity;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.ui.activity.ScanDeviceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.lock.StandInLock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding locks as their admin, one after another (from the launcher and the main screen's add menu), then a new key's overview, settings and deletion; adding and naming a gateway (from the gateway list, which then shows it). */
public class BindTest extends KeyTestBase {

    @Test
    public void adminBindsNewLocksOneAfterAnother() {
        logIn();
        StandInLock fresh = lockOutOfBox("A4:C1:38:00:00:02", 0);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = mainFromLauncher();
        bind(main, "A4:C1:38:00:00:02");
        // adminKey on the lock confirms the bind from the device side.
        assertNotNull(fresh.adminKey());
        // the admin walks to the next door, which the phone finds once the first lock has ended its link
        StandInLock next = lockOutOfBox("A4:C1:38:00:00:03", 0);
        // Advances the main looper twenty seconds of virtual time without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        bind(main, "A4:C1:38:00:00:03");
        assertNotNull(next.adminKey());
        String keys = call("GET", "/1.1/keys", null).toString();
        // The server lists addresses without colons.
        assertTrue(keys.contains("A4C138000002") && keys.contains("A4C138000003"));

        // back on the main screen, a new lock's key (its lock in no corp) opens its overview and settings, and is deleted there
        leaveAndReturn(main);
        // The new key has no name yet, so it is found by that placeholder label.
        await("the new key", () -> withText(main.getWindow().getDecorView(), "未命名") != null);
        tap(withText(main.getWindow().getDecorView(), "未命名"));
        DetailActivity detail = follow(DetailActivity.class);
        tap(withText(detail.getWindow().getDecorView(), "概览"));
        // The shared address prefix matches either new lock, since the tapped key could be either.
        assertTrue(screen(follow(DetailChildActivity.class)).contains("A4:C1:38:00:00:0"));
        tap(withText(detail.getWindow().getDecorView(), "应用设置"));
        DetailChildActivity settings = follow(DetailChildActivity.class);
        tap(settings, R.id.btn_delete_key);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Passes once the two locks are no longer both listed, whichever key was tapped.
        await("the key deleted", () -> {
            String left = call("GET", "/1.1/keys", null).toString();
            return !(left.contains("A4C138000002") && left.contains("A4C138000003"));
        });
    }

    private void bind(MainActivity main, String mac) {
        // The add button opens a popup whose add-lock entry leads to the hint screen and then the
        // scan.
        tap(main, R.id.iv_add_lock);
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_add_lock));
        LockBindSettingActivity hint = follow(LockBindSettingActivity.class);
        tap(hint, R.id.btn_next);
        ScanDeviceActivity scan = follow(ScanDeviceActivity.class);
        pickDevice(scan, mac);
        // The scan screen finishing marks the bind as done.
        await("the bound lock", scan::isFinishing);
    }

    private void pickDevice(ScanDeviceActivity scan, String mac) {
        RecyclerView devices = scan.findViewById(R.id.rv_add_key);
        // The wait and the tap are limited to the device list.
        await("the device in the list", () -> screen(devices).contains(mac));
        tap(withText(devices, mac));
    }

    @Test
    public void adminAddsGateway() {
        logIn();
        lockOutOfBox("A4:C1:38:00:00:09", 9);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        openMain();
        // The list is opened directly with lockId() and a fixed mac, not through the UI.
        android.content.Intent list = new android.content.Intent(app, com.syvevan.mvp.gateway.activity.GatewayListActivity.class)
                .putExtra("lock_id", lockId()).putExtra("lock_mac", "A4C138000001");
        com.syvevan.mvp.gateway.activity.GatewayListActivity gateways = start(list);
        tap(gateways, R.id.tv_add_gateway);
        com.syvevan.mvp.gateway.activity.GatewayAddActivity add = follow(com.syvevan.mvp.gateway.activity.GatewayAddActivity.class);
        // btn_next is tapped twice on the add screen before the scan screen starts.
        tap(add, R.id.btn_next);
        tap(add, R.id.btn_next);
        ScanDeviceActivity scan = follow(ScanDeviceActivity.class);
        pickDevice(scan, "A4:C1:38:00:00:09");
        await("the added gateway", scan::isFinishing);
        com.syvevan.mvp.gateway.activity.GatewayAddSuccessActivity named = follow(com.syvevan.mvp.gateway.activity.GatewayAddSuccessActivity.class);
        assertTrue(call("GET", "/1.0/device/gateway", null).toString().contains("A4C138000009"));
        type(named, R.id.et_gateway_name, "书房网关");
        tap(named, R.id.btn_binding_finish);
        await("the named gateway", named::isFinishing);
        // Passing toast() as the message shows the actual text on failure.
        assertTrue(toast(), "网关添加完成".equals(toast()));
        assertTrue(call("GET", "/1.0/device/gateway", null).toString().contains("书房网关"));
        // The list opened at the start must refresh to show the new name.
        await("the list to show it", () -> screen(gateways).contains("书房网关"));
    }
}
