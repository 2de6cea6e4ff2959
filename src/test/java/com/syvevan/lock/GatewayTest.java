/*
 * Covers the gateway settings of lock management in two flows. The first binds a second lock, in
 * adding mode, to a gateway picked from the user's list. The second renames and then unbinds a
 * gateway already bound to the lock. secondLock prepares the second lock on both the SDK server
 * and the app server and repoints the shared lock, radio and keyName fields to it, so the lock
 * screens opened afterwards work with that lock. gatewayOfLock reads a lock's gateway from the
 * server after each change and gives null when none is bound.
 */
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

import com.brarolia.library.constant.LockConstants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.mvp.gateway.activity.GatewayBindingActivity;
import com.syvevan.mvp.gateway.activity.GatewayListActivity;
import com.syvevan.mvp.gateway.activity.GatewayManagerActivity;
import com.syvevan.mvp.lock.activity.LockManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.lock.LockRadio;
import standin.lock.StandInLock;

/** The user's gateways, binding the lock in adding mode to one and managing it, from lock management. */
public class GatewayTest extends LockMgmtTestBase {

    @Test
    public void theLockInAddingModeIsBoundToAGatewayFromTheList() throws Exception {
        gateway();
        // Must run before openLockManager, because the screen opened afterwards works with the
        // lock fields that secondLock replaces.
        String study = secondLock();
        LockManagerActivity screen = openLockManager();
        click(screen, R.id.rl_gateway_settings);
        GatewayListActivity list = follow(GatewayListActivity.class);
        RecyclerView gateways = list.findViewById(R.id.rv_gateway_list);
        // The list fills after it loads, so the test waits for a first row before reading the
        // screen's text.
        waitFor("the gateways", () -> gateways.getChildCount() > 0);
        assertTrue(screen(list).contains("客厅网关"));

        // Tapping the first gateway passes through the binding screen and on to that gateway's
        // manager screen.
        gateways.getChildAt(0).performClick();
        follow(GatewayBindingActivity.class);
        follow(GatewayManagerActivity.class);
        // Binding leaves the lock with a 6-second gateway window.
        assertEquals(6, lock.gatewayWindowSeconds());
        // The gateway ends up on the second lock only; lockId still names a lock without one.
        assertEquals("客厅网关", gatewayOfLock(study).get("name").getAsString());
        assertNull(gatewayOfLock(lockId()));
    }

    /** A second lock of the admin's, bound on the server as the SDK and the app bind one and in range; the lock screens open on it. */
    private String secondLock() throws Exception {
        // Registers the MAC as a room with the SDK server, using the superuser token and the
        // shared AES key. It then creates the lock on the app server in that room, with the
        // gateway feature available.
        RequestBody room = new FormBody.Builder().add("appKey", "app").add("token", ZkApp.superuserToken)
                .add("lockMac", "A4C138000002").add("aesKey", AES_KEY).build();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.sdkUrl() + "Room/beRoomManager").post(room).build()).execute()) {
            // The roomId from the response's data object is placed unquoted in the JSON body that
            // follows.
            String roomId = new JsonParser().parse(r.body().string()).getAsJsonObject().getAsJsonObject("data").get("roomId").getAsString();
            call("POST", "/1.0/initial-lock", "{\"lock\":{\"room_id\":" + roomId + ",\"name\":\"书房门\",\"mac_address\":\"A4C138000002\","
                    + "\"type\":1,\"model\":\"ISD010\",\"features\":{\"gateway\":{\"available\":true,\"version\":1}}}}");
        }
        // The lock is built with the default AES key and is then given the same admin key that was
        // registered with the server; the new LockRadio links it to the app.
        lock = new StandInLock("A4:C1:38:00:00:02", 0, LockConstants.DEFAULT_AES_KEY);
        lock.setAdminKey(com.syvevan.utils.HexUtils.hexStringToBytes(AES_KEY));
        radio = new LockRadio(app, lock);
        keyName = "书房门";
        // Relies on the list order: the user's second key, at index 1, is taken to be the new
        // lock's, and its lock id is returned.
        return call("GET", "/1.1/keys", null).getAsJsonArray("keys").get(1).getAsJsonObject().getAsJsonObject("lock").get("id").getAsString();
    }

    @Test
    public void theBoundGatewayIsRenamedAndUnbound() {
        gatewayOnLock();
        LockManagerActivity screen = openLockManager();
        // contentEquals compares the label's CharSequence directly; the status reads 在线 once it
        // has loaded.
        waitFor("the gateway status", () -> "在线".contentEquals(((TextView) screen.findViewById(R.id.tv_gateway_status)).getText()));
        click(screen, R.id.rl_gateway_settings);
        GatewayManagerActivity manage = follow(GatewayManagerActivity.class);
        assertEquals("正常工作", ((TextView) manage.findViewById(R.id.tv_gateway_status)).getText().toString());

        // The rename dialog's field takes the new name and its positive action sends it; after the
        // toast, the server reports the new name.
        click(manage, R.id.iv_edit_name);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_new_name)).setText("门厅网关");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitForToast("网关名称修改成功");
        assertEquals("门厅网关", gatewayOfLock(lockId()).get("name").getAsString());

        // Unbinding asks for confirmation. After the toast, the manager screen finishes, the
        // server has no gateway for the lock, and the lock screen left open below eventually shows
        // 未绑定.
        click(manage, R.id.tv_unbinding_gateway);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitForToast("网关解绑成功");
        assertTrue(manage.isFinishing());
        assertNull(gatewayOfLock(lockId()));
        waitFor("the lock screen to show it", () -> "未绑定".contentEquals(((TextView) screen.findViewById(R.id.tv_gateway_status)).getText()));
    }

    private JsonObject gatewayOfLock(String lockId) {
        // The gateway field may be missing or JSON null when nothing is bound; both cases give
        // null here.
        JsonElement g = call("GET", "/1.0/device/locks/" + lockId + "/ident", null).get("gateway");
        return g == null || g.isJsonNull() ? null : g.getAsJsonObject();
    }
}
