/*
 * Drives lock management's rename and kinship-reminder dialogs and checks each result twice: on
 * the screen, and in the server's lock record read from the ident endpoint. Each test opens lock
 * management first. It then waits for the gateway status text, which shows that the server's lock
 * record has loaded, before tapping a row. rename() and serverLockName() hold the steps the two
 * renaming tests share.
 */
package com.syvevan.lock;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvevan.R;
import com.syvevan.mvp.lock.activity.LockManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Renaming the lock and its kinship reminder, from lock management. */
public class LockSettingsTest extends LockMgmtTestBase {

    @Test
    public void theOwnerRenamesTheLock() {
        // rename() returns with the looper idled, so the success toast and the new name can be
        // checked at once.
        LockManagerActivity screen = rename("东门门锁");
        waitForToast("设备名称修改成功");
        assertEquals("东门门锁", ((TextView) screen.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("东门门锁", serverLockName());
    }

    @Test
    public void anEmptyNameIsRefusedOnThePhone() {
        // An empty name is stopped on the phone, so the server keeps the seed name 阳光花园东门, the
        // same name as keyName in the base class.
        rename("");
        assertEquals("设备名称不能为空", toast());
        assertEquals("阳光花园东门", serverLockName());
    }

    @Test
    public void theKinshipReminderIsSetInDays() {
        LockManagerActivity screen = openLockManager();
        // The reminder row shows the server's value, so it is read only after the gateway status
        // text shows that the server's lock has loaded.
        waitFor("the lock from the server", () -> ((TextView) screen.findViewById(R.id.tv_gateway_status)).length() > 0);
        assertEquals("不提醒", ((TextView) screen.findViewById(R.id.tv_remind_time)).getText().toString());
        click(screen, R.id.rl_kinship_remind);
        android.app.Dialog kinship = ShadowDialog.getLatestDialog();
        kinship.findViewById(R.id.rb_three_days).performClick();
        kinship.findViewById(R.id.tv_sure).performClick();
        waitForToast("设置成功");
        assertEquals("3天", ((TextView) screen.findViewById(R.id.tv_remind_time)).getText().toString());
        // The server stores the reminder in seconds: three days is 3 × 86400 = 259200 in
        // lock_bolt_timeout.
        assertEquals(3 * 86400, call("GET", "/1.0/device/locks/" + lockId() + "/ident", null).get("lock_bolt_timeout").getAsInt());
    }

    private LockManagerActivity rename(String name) {
        LockManagerActivity screen = openLockManager();
        waitFor("the lock from the server", () -> ((TextView) screen.findViewById(R.id.tv_gateway_status)).length() > 0);
        click(screen, R.id.rl_device_name);
        // The rename dialog is the latest dialog shown; it is cast to MaterialDialog so that its
        // positive button can be reached.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_new_name)).setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs what the tap queued, so the toast and the updated name are in place when the caller
        // checks them.
        idle();
        return screen;
    }

    private String serverLockName() {
        return call("GET", "/1.0/device/locks/" + lockId() + "/ident", null).get("name").getAsString();
    }
}
