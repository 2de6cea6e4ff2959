/*
 * Adds a family member through the key manager's dialog and checks the server's member list. A
 * named member is listed with its nickname and phone, while an empty name is refused by a toast
 * and nothing is stored. addMember fills and submits the dialog, then calls idle before returning.
 */
package com.syvevan.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.mvp.lock.activity.LockKeyManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The lock's members and adding one. */
public class LockMembersTest extends LockMgmtTestBase {

    @Test
    public void aMemberIsAddedAndListed() {
        LockKeyManagerActivity keys = addMember("小红", "13900000003");
        waitFor("the new member", () -> screen(keys).contains("小红"));
        JsonObject added = members().get(0).getAsJsonObject();
        assertEquals("小红", added.get("nickname").getAsString());
        assertEquals("13900000003", added.get("cellphone").getAsString());
    }

    @Test
    public void aMemberWithoutANameIsRefusedOnThePhone() {
        addMember("", "13900000003");
        assertEquals("请输入家庭成员昵称", toast());
        // The refusal happens on the phone, so the server's member list stays empty.
        assertTrue(members().size() == 0);
    }

    private LockKeyManagerActivity addMember(String name, String phone) {
        LockKeyManagerActivity keys = openKeyManager();
        click(keys, R.id.tv_add_family_member);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.tv_phone)).setText(phone);
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        return keys;
    }
}
