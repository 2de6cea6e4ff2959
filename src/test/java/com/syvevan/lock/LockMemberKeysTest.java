/*
 * Works on a member's keys in the key manager. It turns on the unlock notification once a gateway
 * is on the lock and edits a key's remark through the edit dialog. It also deletes a key from the
 * editing list, which removes it both at the lock and on the server. views is a recursive search
 * that collects every view with a given id and is used to reach the editing list inside the
 * fragment container.
 */
package com.syvevan.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvevan.R;
import com.syvevan.mvp.lock.activity.LockAddingKeyActivity;
import com.syvevan.mvp.lock.activity.LockKeyManagerActivity;
import com.syvevan.mvp.lock.activity.LockManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.lock.StandInLock;

/** A member's unlock notification, a key's remark and its deletion from the lock and the server. */
public class LockMemberKeysTest extends LockMgmtTestBase {

    @Test
    public void unlockNotificationIsSwitchedOnWithAGateway() {
        member("小明", "13900000002");
        gatewayOnLock();
        LockManagerActivity screen = openLockManager();
        // The gateway must read 在线 before the key manager opens, and the notify switch must exist
        // and be shown before it is tapped.
        waitFor("the gateway status", () -> "在线".contentEquals(((TextView) screen.findViewById(R.id.tv_gateway_status)).getText()));
        click(screen, R.id.layout_key_manager);
        LockKeyManagerActivity keys = follow(LockKeyManagerActivity.class);
        waitFor("the members", () -> keys.findViewById(R.id.switch_open_notify) != null && keys.findViewById(R.id.switch_open_notify).isShown());
        click(keys, R.id.switch_open_notify);
        waitFor("the server to notify", () -> members().get(0).getAsJsonObject().get("unlock_notify").getAsBoolean());
    }

    @Test
    public void aKeysRemarkIsChanged() {
        String member = member("小明", "13900000002");
        // A key with type 1, code 3 and remark 指纹 is created directly on the server, so the
        // manager has one to edit.
        call("POST", "/1.0/locks/" + lockId() + "/ic-key/new",
                "{\"member_id\":\"" + member + "\",\"type\":1,\"code\":\"3\",\"remark\":\"指纹\"}");
        LockKeyManagerActivity keys = openKeyManager();
        // The edit button opens a dialog whose name field takes the new remark; both the screen
        // and the server's first key must then show it.
        click(keys, R.id.ib_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_name)).setText("右手拇指");
        dialog.findViewById(R.id.btn_ok).performClick();
        waitFor("the new remark", () -> screen(keys).contains("右手拇指"));
        assertEquals("右手拇指", members().get(0).getAsJsonObject().getAsJsonArray("ic_keys")
                .get(0).getAsJsonObject().get("remark").getAsString());
    }

    @Test
    public void aKeyIsDeletedFromTheLockAndTheServer() {
        memberGetsPasswordKey();
        waitFor("the key in the list", () -> screen(keyManager).contains("保姆"));

        click(keyManager, R.id.tv_title_right);                    // 管理
        // The container can hold more than one key list, and the last is the editing list. Its
        // name views come member first, then key, so index 1 is the key.
        List<View> lists = views(keyManager.findViewById(R.id.fragment_container), R.id.rv_key_list);
        List<View> names = views(lists.get(lists.size() - 1), R.id.tv_name);   // the editing list: the member, then the key
        // Tapping the key's name asks for confirmation. Once it is confirmed, the member has no
        // saved keys and the lock holds no password key.
        names.get(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the deletion", () -> members().get(0).getAsJsonObject().getAsJsonArray("ic_keys").size() == 0);
        assertTrue(lock.keys(StandInLock.PASSWORD).isEmpty());
    }

    /**
     * Pre-order walk that adds every view carrying the id, so an empty list comes back when none
     * match.
     */
    private static List<View> views(View v, int id) {
        List<View> out = new ArrayList<>();
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), id));
        return out;
    }
}
