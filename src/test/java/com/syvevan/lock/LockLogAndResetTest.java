/*
 * Works from lock management on three features: the lock's log, its factory reset and its admin
 * password. After a password key is added, the log must list that addition. The reset must clear
 * the lock's admin key and leave the user with no keys. The admin password change goes through the
 * restore screen and is either accepted or refused by the lock. enter and collect type the digits
 * into the last code-cell widget in the window, which belongs to the step shown last.
 */
package com.syvevan.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvevan.R;
import com.syvevan.mvp.lock.activity.LockAddingKeyActivity;
import com.syvevan.mvp.lock.activity.LockChangeAdminPasswordActivity;
import com.syvevan.mvp.lock.activity.LockLogActivity;
import com.syvevan.mvp.lock.activity.LockManagerActivity;
import com.syvevan.mvp.lock.activity.LockRestoreActivity;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.widget.codeinput.CodeInput;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.lock.StandInLock;

/** The lock's log, its factory reset and its admin password, from lock management. */
public class LockLogAndResetTest extends LockMgmtTestBase {

    @Test
    public void theLogListsWhatHappenedAtTheLock() {
        memberGetsPasswordKey();

        click(manager, R.id.tv_review_log);
        LockLogActivity log = follow(LockLogActivity.class);
        RecyclerView list = log.findViewById(R.id.rv_list);
        // Waits for rows and for the progress indicator to go, so the count checked next is the
        // whole list: a single entry.
        waitFor("the log", () -> list.getChildCount() > 0 && isProgressGone());
        assertEquals(1, list.getChildCount());
        String entry = ((TextView) list.getChildAt(0).findViewById(R.id.tv_lock_log1)).getText().toString();
        // The entry text doubles as the failure message.
        assertTrue(entry, entry.startsWith("添加密码钥匙"));
    }

    @Test
    public void aResetEmptiesTheLockAndDropsTheKey() {
        LockManagerActivity screen = openLockManager();
        click(screen, R.id.tv_restore_lock);
        LockRestoreActivity restore = follow(LockRestoreActivity.class);
        // Confirming the reset in the alert dialog makes the screen show its back button, and the
        // lock is left with no admin key.
        click(restore, R.id.btn_ok);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the reset", () -> restore.findViewById(R.id.btn_back) != null);
        assertNull(lock.adminKey());
        // Back leads to the main screen, and the server then lists no keys for the user.
        click(restore, R.id.btn_back);
        follow(MainActivity.class);
        assertEquals(0, call("GET", "/1.1/keys", null).getAsJsonArray("keys").size());
    }

    @Test
    public void theAdminPasswordIsChanged() {
        LockManagerActivity screen = openLockManager();
        click(screen, R.id.tv_restore_lock);
        LockRestoreActivity restore = follow(LockRestoreActivity.class);
        click(restore, R.id.btn_update_password);
        LockChangeAdminPasswordActivity change = follow(LockChangeAdminPasswordActivity.class);
        enter(change, "000000");                        // the lock's password out of the factory
        // The second entry is the new password; the wait ends when the lock reports it.
        enter(change, "246810");
        waitFor("the new password at the lock", () -> "246810".equals(lock.adminPassword()));
    }

    @Test
    public void theLockRefusesAWrongOldAdminPassword() {
        LockManagerActivity screen = openLockManager();
        click(screen, R.id.tv_restore_lock);
        click(follow(LockRestoreActivity.class), R.id.btn_update_password);
        LockChangeAdminPasswordActivity change = follow(LockChangeAdminPasswordActivity.class);
        enter(change, "111111");
        enter(change, "246810");
        // The refusal arrives as a toast starting with -100:, and the lock keeps no new password.
        waitFor("the refusal", () -> toast() != null && toast().startsWith("-100:"));
        assertEquals("", lock.adminPassword());
    }

    /** Keys the password in on the screen's keypad (the code cells of the step shown last) and goes on. */
    private void enter(LockChangeAdminPasswordActivity change, String password) {
        // Collects every CodeInput in the window in tree order and types into the last one, then
        // moves on with the title's right button.
        List<CodeInput> inputs = new ArrayList<>();
        collect(change.getWindow().getDecorView(), inputs);
        CodeInput input = inputs.get(inputs.size() - 1);
        for (char c : password.toCharArray()) input.append(c);
        click(change, R.id.tv_title_right);
    }

    /**
     * Pre-order walk that adds a view before its children, so the list follows the order of the
     * view tree.
     */
    private static void collect(View v, List<CodeInput> out) {
        if (v instanceof CodeInput) out.add((CodeInput) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
