/*
 * Runs setting commands against an owner-connected lock and checks both the callback code and the
 * value the lock object now holds. The state read returns the tone setting as an int, and the four
 * switches go out strictly one after another, each waiting for the previous reply.
 */
package com.brarolia.library;

import com.brarolia.library.module.Device;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** LockManagerFragment's jobs: state, disconnect time, the four switches, and gateway pairing. */
public class SettingsJobsTest extends LockTestBase {

    @Test
    public void lockStateThenTimeUpdate() {
        Device device = connectAsOwner(0);
        final int[] state = {1, -1};
        eden.getLockState(device, (code, message, open, once, tone, use) -> {
            state[0] = code;
            state[1] = tone;
        });
        await(() -> state[0] != 1);
        assertEquals(0, state[0]);
        // A fresh lock object reports its tone setting as 1.
        assertEquals(1, state[1]);

        final int[] time = {1};
        eden.updateTime(device, 60, (code, message) -> time[0] = code);
        await(() -> time[0] != 1);
        assertEquals(0, time[0]);
        // The 60 passed to updateTime is kept by the lock as seconds.
        assertEquals(60, lock.disconnectSeconds());
    }

    @Test
    public void fourSwitches() {
        Device device = connectAsOwner(0);
        // Success adds 1 and failure adds 100, so one failed switch jumps past the expected count
        // and the next await fails on its time limit.
        final int[] done = {0};
        eden.changeNormalOpen(device, true, (code, message) -> done[0] += code == 0 ? 1 : 100);
        await(() -> done[0] == 1);
        eden.changeElectronicLock(device, true, (code, message) -> done[0] += code == 0 ? 1 : 100);
        await(() -> done[0] == 2);
        eden.changeOpenTone(device, false, (code, message) -> done[0] += code == 0 ? 1 : 100);
        await(() -> done[0] == 3);
        eden.changeAntiLockAlarm(device, true, (code, message) -> done[0] += code == 0 ? 1 : 100);
        await(() -> done[0] == 4);
        assertTrue(lock.isNormalOpen());
        assertTrue(lock.isElectronicLock());
        assertFalse(lock.isOpenTone());
        assertTrue(lock.isAntiLockAlarm());
    }

    @Test
    public void enableAddingAGateway() {
        Device device = connectAsOwner(0);
        final int[] code = {1};
        eden.enableAddGateway(device, 6, (c, m) -> code[0] = c);
        await(() -> code[0] != 1);
        assertEquals(0, code[0]);
        // The 6 passed to enableAddGateway becomes the lock's gateway window in seconds.
        assertEquals(6, lock.gatewayWindowSeconds());
    }
}
