/*
 * Checks the codes the SDK passes to callbacks when a command cannot succeed: a lock that rejects
 * the request or the session key, a reply damaged on the way back, and phone-side checks that end
 * before any connection. Each case first arranges the lock object or the stored key, then makes
 * one SDK call and compares the code with a fixed value.
 */
package com.brarolia.library;

import com.brarolia.library.api.OnAddAdminCallback;
import com.brarolia.library.api.OnConnectCallback;
import com.brarolia.library.module.Device;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** What the SDK reports when the lock refuses, a frame is damaged, or the phone's key is frozen. */
public class RefusalRulesTest extends LockTestBase {

    @Test
    public void lockRefusesAPasswordFromAnOwnerlessSession() {
        Device device = connectAsOwner(0);
        final int[] code = {1};
        // customized: the factory key, which may not change a bound lock
        eden.addLockPassword(device, true, true, false, "135790", (c, m, keyCode) -> code[0] = c);
        await(() -> code[0] != 1);
        assertEquals(-103, code[0]);
    }

    @Test
    public void damagedAnswerDuringBindIsAChecksumFailure() {
        lockInRange(0);
        initEden();
        Device device = connect(findLock());
        // Set after connecting, so the damage falls on the reply to addAdmin rather than on the
        // connection steps.
        lock.corruptNextReply();
        final int[] code = {1};
        // The cast fixes the lambda's target type to OnAddAdminCallback.
        eden.addAdmin("user-token-1", device, (OnAddAdminCallback) (c, m) -> code[0] = c);
        await(() -> code[0] != 1);
        assertEquals(-115, code[0]);
    }

    @Test
    public void aLockThatRefusesTheKeyRefusesEachLaterCommandToo() {
        lockInRange(0);
        // The lock gets an admin key that differs from the OWNER_KEY the phone stores below, so
        // the session key is refused.
        lock.setAdminKey(new byte[16]);
        initEden();
        storeKey(OWNER_KEY, 0);
        Device device = connect(findLock());
        // Two rounds show the refusal repeats on the same connection instead of being reported
        // once.
        for (int i = 0; i < 2; i++) {
            final int[] code = {1};
            eden.getLockState(device, (c, m, open, once, tone, use) -> code[0] = c);
            await(() -> code[0] != 1);
            assertEquals(-100, code[0]);
        }
    }

    @Test
    public void unlockWithoutAStoredKeyIsRefusedBeforeConnecting() {
        lockInRange(0);
        initEden();
        final int[] code = {1};
        eden.userUnlock(findLock(), (c, m, battery) -> code[0] = c);
        // Asserted with no await, so the refusal reaches the callback during the userUnlock call
        // itself.
        assertEquals(-92, code[0]);
        assertEquals(0, lock.timesOpened());
    }

    @Test
    public void frozenKeyIsRefusedBeforeConnecting() {
        lockInRange(0);
        initEden();
        // State 1 is the stored key's state this test names frozen; connectDevice must report it
        // through connectError.
        storeKey(OWNER_KEY, 1);
        final int[] code = {1};
        eden.connectDevice(findLock(), 8000L, new OnConnectCallback() {
            @Override
            public void connectSuccess(Device device) {
                code[0] = 0;
            }

            @Override
            public void connectError(int c, String message) {
                code[0] = c;
            }
        });
        await(() -> code[0] != 1);
        assertEquals(-94, code[0]);
    }
}
