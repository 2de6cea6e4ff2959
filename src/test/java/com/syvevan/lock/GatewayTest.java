package com.syvevan.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;

import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.mvp.gateway.activity.GatewayBindingActivity;
import com.syvevan.mvp.gateway.activity.GatewayListActivity;
import com.syvevan.mvp.gateway.activity.GatewayManagerActivity;
import com.syvevan.mvp.lock.activity.LockManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** G1 the user's gateways, G3 binding the lock to one and G4 managing it, from lock management (L4). */
public class GatewayTest extends LockMgmtTestBase {

    @Test
    public void theLockIsBoundToAGatewayFromTheList() {
        call("POST", "/1.0/device/gateway/new", "{\"mac_address\":\"A4C1380000F0\",\"name\":\"客厅网关\",\"model\":\"GW1\"}");
        LockManagerActivity screen = openLockManager();
        click(screen, R.id.rl_gateway_settings);
        GatewayListActivity list = follow(GatewayListActivity.class);
        RecyclerView gateways = list.findViewById(R.id.rv_gateway_list);
        waitFor("the gateways", () -> gateways.getChildCount() > 0);
        assertTrue(screen(list).contains("客厅网关"));

        gateways.getChildAt(0).performClick();
        follow(GatewayBindingActivity.class);
        follow(GatewayManagerActivity.class);
        assertEquals(6, lock.gatewayWindowSeconds());
        assertEquals("客厅网关", gatewayOfLock().get("name").getAsString());
    }

    @Test
    public void theBoundGatewayIsRenamedAndUnbound() {
        String id = call("POST", "/1.0/device/gateway/new", "{\"mac_address\":\"A4C1380000F0\",\"name\":\"客厅网关\"}").get("id").getAsString();
        call("POST", "/1.0/device/gateway/enter-bind-mode", "{\"gateway_id\":\"" + id + "\"}");
        waitFor("the server to bind the lock", () -> gatewayOfLock() != null);
        LockManagerActivity screen = openLockManager();
        waitFor("the gateway status", () -> "在线".contentEquals(((TextView) screen.findViewById(R.id.tv_gateway_status)).getText()));
        click(screen, R.id.rl_gateway_settings);
        GatewayManagerActivity manage = follow(GatewayManagerActivity.class);
        assertEquals("正常工作", ((TextView) manage.findViewById(R.id.tv_gateway_status)).getText().toString());

        click(manage, R.id.iv_edit_name);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_new_name)).setText("门厅网关");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitForToast("网关名称修改成功");
        assertEquals("门厅网关", gatewayOfLock().get("name").getAsString());

        click(manage, R.id.tv_unbinding_gateway);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitForToast("网关解绑成功");
        assertTrue(manage.isFinishing());
        assertNull(gatewayOfLock());
        waitFor("the lock screen to show it", () -> "未绑定".contentEquals(((TextView) screen.findViewById(R.id.tv_gateway_status)).getText()));
    }

    private JsonObject gatewayOfLock() {
        JsonElement g = call("GET", "/1.0/device/locks/" + lockId() + "/ident", null).get("gateway");
        return g == null || g.isJsonNull() ? null : g.getAsJsonObject();
    }
}
