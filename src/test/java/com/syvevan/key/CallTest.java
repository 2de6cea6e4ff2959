/*
 * Simulates a door call: with a gateway on the lock, a POST to the device call endpoint must lead
 * the app to start RemoteUnlockActivity, which shows the door and visitor and unlocks on tap. The
 * unlock is proven by the record list, not just by the screen closing.
 */
package com.syvevan.key;

import android.content.Intent;

import com.syvevan.R;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.ui.activity.RemoteUnlockActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A visitor calls at the door; the push opens the call screen, which opens the door remotely. */
public class CallTest extends KeyTestBase {

    @Test
    public void doorCallPushOpensCallScreenThatUnlocks() throws Exception {
        logIn();
        gatewayOnSeedLock();
        MainActivity main = openMain();
        await("the key list", () -> screen(main).contains("阳光花园东门"));
        call("POST", "/_device/call", "{\"lock_id\":\"" + lockId() + "\",\"visitor\":\"1\"}");
        await("the call screen", () -> {
            // peek leaves the intent queued, so follow can take it afterwards.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && RemoteUnlockActivity.class.getName().equals(next.getComponent().getClassName());
        });
        RemoteUnlockActivity call = follow(RemoteUnlockActivity.class);
        assertTrue(screen(call).contains("阳光花园东门"));
        assertTrue(screen(call).contains("外卖"));
        tap(call, R.id.iv_unlock);
        await("the door to open", call::isFinishing);
        assertTrue(records().contains("门口呼叫开锁"));
    }
}
