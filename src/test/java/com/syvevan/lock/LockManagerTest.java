/*
 * Checks lock management from the key's detail screen. Opening it connects to the lock, sets its
 * disconnect time and shows the lock's name and switch states. Each of the four switches changes
 * the lock, with any warning dialog confirmed, and a reopened screen shows the states the lock
 * reports. When the lock's admin key no longer matches, the connection is refused and the switches
 * stay as they were. toggle is the shared step: it taps, confirms, waits on the lock and checks
 * the switch.
 */
package com.syvevan.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.syvevan.R;
import com.syvevan.mvp.lock.activity.LockManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Lock management and its four switches, from the key's detail screen. */
public class LockManagerTest extends LockMgmtTestBase {

    @Test
    public void managementConnectsSetsTheClockAndShowsTheLockState() {
        LockManagerActivity screen = openLockManager();
        assertEquals("阳光花园东门", ((TextView) screen.findViewById(R.id.tv_device_name)).getText().toString());
        // The connection leaves the lock with a 60-second disconnect setting.
        assertEquals(60, lock.disconnectSeconds());
        assertTrue(((SwitchCompat) screen.findViewById(R.id.switch_voice_hint)).isChecked());
        assertFalse(((SwitchCompat) screen.findViewById(R.id.switch_open_always)).isChecked());
        assertFalse(((SwitchCompat) screen.findViewById(R.id.switch_electronic_lock)).isChecked());
    }

    @Test
    public void theFourSwitchesChangeTheLock() {
        LockManagerActivity screen = openLockManager();
        // Each call passes the switch's expected final state and a check on the lock: the voice
        // hint goes off and the other three go on.
        toggle(screen, R.id.switch_voice_hint, false, () -> !lock.isOpenTone());
        toggle(screen, R.id.switch_open_always, true, lock::isNormalOpen);
        toggle(screen, R.id.switch_electronic_lock, true, lock::isElectronicLock);
        toggle(screen, R.id.switch_tamper_alarm, true, lock::isAntiLockAlarm);
        // back on the screen later, it shows the switches as the lock reports them
        for (org.robolectric.android.controller.ActivityController<?> c : started)
            if (c.get() == screen) c.pause().stop().destroy();
        // The first screen was destroyed through its controller, so this new one reads the
        // switches again: voice hint off, electronic lock on.
        LockManagerActivity again = openLockManager();
        assertFalse(((SwitchCompat) again.findViewById(R.id.switch_voice_hint)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_electronic_lock)).isChecked());
    }

    @Test
    public void aLockOwnedByAnotherRefusesAndItsSwitchesStayShut() {
        lock.setAdminKey(new byte[16]);       // reset and bound by someone else: the server's key no longer opens it
        LockManagerActivity screen = openManagerScreen();
        // The lock rejects the connection with the toast -100:身份验证失败.
        waitForToast("-100:身份验证失败");
        SwitchCompat voice = screen.findViewById(R.id.switch_voice_hint);
        // With no state read from the lock, a tap is answered by a toast, the switch keeps its
        // checked state and the lock's open tone stays on.
        boolean before = voice.isChecked();
        voice.performClick();
        idle();
        assertEquals("请先查询锁状态！", toast());
        assertEquals(before, voice.isChecked());
        assertTrue(lock.isOpenTone());
    }

    /** Taps the switch, confirms the warning if one shows, and waits for the lock to change. */
    private void toggle(LockManagerActivity screen, int id, boolean on, BooleanSupplier changed) {
        SwitchCompat s = screen.findViewById(id);
        s.performClick();
        idle();
        // The latest dialog is confirmed only if it is an AlertDialog still showing, so a dialog
        // left over from an earlier toggle is skipped.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog && d.isShowing())
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on the lock first, then checks that the switch on screen ended in the requested
        // state.
        waitFor("the lock to change", changed);
        assertEquals(on, s.isChecked());
    }
}
