/*
 * Drives the SDK's key and log calls against a lock that connectAsOwner has already bound and
 * connected, then checks each outcome in the callback values and in the lock object's own records.
 * Every call answers asynchronously, so each test parks the callback's values in a small array,
 * waits with await until a sentinel changes, and only then asserts. Fingerprint and card enrolment
 * follow one order: switch the lock into an adding mode, produce the hardware events through
 * radio, then send messageConfirm through confirm.
 */
package com.brarolia.library;

import com.brarolia.library.module.Device;
import com.brarolia.library.module.LockLog;

import org.junit.Test;

import java.util.List;

import standin.lock.StandInLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Keys kept on the lock (passwords, fingerprints, cards) and the lock's log. */
public class KeyJobsTest extends LockTestBase {

    @Test
    public void addAPassword() {
        Device device = connectAsOwner(0);
        // Slot 0 starts at 1 so await can tell the callback has run; this relies on the SDK never
        // reporting 1 as a result.
        final int[] result = {1, -1};
        eden.addLockPassword(device, false, false, true, "135790", (code, message, keyCode) -> {
            result[0] = code;
            result[1] = keyCode;
        });
        await(() -> result[0] != 1);
        assertEquals(0, result[0]);
        List<StandInLock.Key> passwords = lock.keys(StandInLock.PASSWORD);
        assertEquals("135790", passwords.get(0).password);
        // The key code handed back must be the one the lock assigned, the same kind of value
        // deleteAKey passes to deleteKey.
        assertEquals(passwords.get(0).code, result[1]);
    }

    @Test
    public void addAFingerprintThenACard() {
        Device device = connectAsOwner(0);
        final int[] mode = {1, 0};
        eden.changeAddFingerprintManagement(device, true, false, false, false, (code, message, presses) -> {
            mode[0] = code;
            mode[1] = presses;
        });
        await(() -> mode[0] != 1);
        // The lock asks for three presses, which sets the loop bound below.
        assertEquals(3, mode[1]);
        final int[] pressed = {0};
        // A code of 0 or -14 counts as progress and records the reported count; any other code
        // writes -1, so the next await never matches and fails on its 5-second limit.
        eden.addFingerprintNotify((code, message, current, total) -> pressed[0] = code == -14 || code == 0 ? total : -1);
        for (int i = 1; i <= 3; i++) {
            radio.touchFinger();
            final int press = i;
            // Waiting after each touch keeps the presses in step: touch i must be reported as
            // count i, so 1, 2, 3, before the next touch.
            await(() -> pressed[0] == press);
        }
        confirm(device);
        assertEquals(1, lock.keys(StandInLock.FINGERPRINT).size());

        final int[] cardMode = {1};
        eden.changeAddCardMode(device, true, false, false, false, (code, message) -> cardMode[0] = code);
        await(() -> cardMode[0] != 1);
        final int[] card = {-1};
        // -1 means no card yet; a failure writes -2, which ends the wait and then fails the
        // comparison with the lock's card code.
        eden.addCardNotify((code, message, cardCode) -> card[0] = code == 0 ? cardCode : -2);
        radio.presentCard();
        await(() -> card[0] != -1);
        confirm(device);
        assertEquals(card[0], lock.keys(StandInLock.CARD).get(0).code);
    }

    @Test
    public void deleteAKey() {
        Device device = connectAsOwner(0);
        final int[] added = {1, 0};
        eden.addLockPassword(device, false, false, true, "8642", (code, message, keyCode) -> {
            added[0] = code;
            added[1] = keyCode;
        });
        await(() -> added[0] != 1);
        final int[] deleted = {1};
        // as LockKeyEditManagerFragment passes them: the key's code, then its type
        eden.deleteKey(device, added[1], StandInLock.PASSWORD, (code, message) -> deleted[0] = code);
        await(() -> deleted[0] != 1);
        assertEquals(0, deleted[0]);
        // An empty list also shows that deleteKey reached the lock with the code addLockPassword
        // returned.
        assertTrue(lock.keys(StandInLock.PASSWORD).isEmpty());
    }

    @Test
    public void logOverviewThenNewestEntry() {
        Device device = connectAsOwner(0);
        final int[] opened = {1};
        eden.userUnlock(device, (code, message, battery) -> opened[0] = code);
        // The unlock gives the log an entry to read.
        await(() -> opened[0] != 1);

        final long[] range = {-1, -1};
        eden.getLockLogOverview(device, (code, message, first, last) -> {
            range[0] = first;
            range[1] = last;
        });
        await(() -> range[0] != -1);
        assertEquals(1, range[0]);
        // The last index equals the lock's entry count, so it is also the newest entry's index,
        // which getLockLog reads below.
        assertEquals(lock.logSize(), range[1]);

        final LockLog[] entry = {null};
        eden.getLockLog(device, range[1], (code, message, log) -> entry[0] = log);
        await(() -> entry[0] != null);
        assertEquals(0, entry[0].logType);               // an opening
        // The same battery value UnlockJobsTest expects from the unlock reply, here read back from
        // the log entry.
        assertEquals(87, entry[0].battery);
    }

    /**
     * Sends messageConfirm and asserts a 0 reply; both enrolments call it before checking the
     * lock's key lists.
     */
    private void confirm(Device device) {
        final int[] code = {1};
        eden.messageConfirm(device, (c, m) -> code[0] = c);
        await(() -> code[0] != 1);
        assertEquals(0, code[0]);
    }
}
