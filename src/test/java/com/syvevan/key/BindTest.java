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

/** J27 bind a lock as its admin (from the main screen's add menu), then its key's overview, settings and deletion (K3, K8); G2 add and name a gateway (from the gateway list, which then shows it). */
public class BindTest extends KeyTestBase {

    @Test
    public void adminBindsNewLock() {
        logIn();
        StandInLock fresh = lockOutOfBox("A4:C1:38:00:00:02", 0);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = openMain();
        tap(main, R.id.iv_add_lock);
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_add_lock));
        LockBindSettingActivity hint = follow(LockBindSettingActivity.class);
        tap(hint, R.id.btn_next);
        ScanDeviceActivity scan = follow(ScanDeviceActivity.class);
        pickFirstDevice(scan);
        await("the bound lock", scan::isFinishing);
        assertNotNull(fresh.adminKey());
        assertTrue(call("GET", "/1.1/keys", null).toString().contains("A4C138000002"));

        // back on the main screen, the new lock's key (its lock in no corp) opens its overview and settings, and is deleted there
        leaveAndReturn(main);
        await("the new key", () -> withText(main.getWindow().getDecorView(), "未命名") != null);
        tap(withText(main.getWindow().getDecorView(), "未命名"));
        DetailActivity detail = follow(DetailActivity.class);
        tap(withText(detail.getWindow().getDecorView(), "概览"));
        assertTrue(screen(follow(DetailChildActivity.class)).contains("A4:C1:38:00:00:02"));
        tap(withText(detail.getWindow().getDecorView(), "应用设置"));
        DetailChildActivity settings = follow(DetailChildActivity.class);
        tap(settings, R.id.btn_delete_key);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the key deleted", () -> !call("GET", "/1.1/keys", null).toString().contains("A4C138000002"));
    }

    private void pickFirstDevice(ScanDeviceActivity scan) {
        RecyclerView devices = scan.findViewById(R.id.rv_add_key);
        await("a device in the list", () -> devices.getChildCount() > 0 && !screen(devices).contains("没有扫描到设备"));
        tap(devices.getChildAt(0));
    }

    @Test
    public void adminAddsGateway() {
        logIn();
        lockOutOfBox("A4:C1:38:00:00:09", 9);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        openMain();
        android.content.Intent list = new android.content.Intent(app, com.syvevan.mvp.gateway.activity.GatewayListActivity.class)
                .putExtra("lock_id", lockId()).putExtra("lock_mac", "A4C138000001");
        com.syvevan.mvp.gateway.activity.GatewayListActivity gateways = start(list);
        tap(gateways, R.id.tv_add_gateway);
        com.syvevan.mvp.gateway.activity.GatewayAddActivity add = follow(com.syvevan.mvp.gateway.activity.GatewayAddActivity.class);
        tap(add, R.id.btn_next);
        tap(add, R.id.btn_next);
        ScanDeviceActivity scan = follow(ScanDeviceActivity.class);
        pickFirstDevice(scan);
        await("the added gateway", scan::isFinishing);
        com.syvevan.mvp.gateway.activity.GatewayAddSuccessActivity named = follow(com.syvevan.mvp.gateway.activity.GatewayAddSuccessActivity.class);
        assertTrue(call("GET", "/1.0/device/gateway", null).toString().contains("A4C138000009"));
        type(named, R.id.et_gateway_name, "书房网关");
        tap(named, R.id.btn_binding_finish);
        await("the named gateway", named::isFinishing);
        assertTrue(toast(), "网关添加完成".equals(toast()));
        assertTrue(call("GET", "/1.0/device/gateway", null).toString().contains("书房网关"));
        await("the list to show it", () -> screen(gateways).contains("书房网关"));
    }
}
