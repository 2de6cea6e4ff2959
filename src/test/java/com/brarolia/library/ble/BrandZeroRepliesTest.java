/*
 * Feeds raw notification bytes straight into two drivers, with no connection, and checks that each
 * request's callback reports exactly one code taken from the reply meant for it. The codes list
 * collects every callback, so a one-element list proves a single report.
 */
package com.brarolia.library.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;

/** The brand-0 drivers' replies (no brand-0 lock stands in here): each request hears its own. */
@RunWith(RobolectricTestRunner.class)
public class BrandZeroRepliesTest {

    /**
     * Built in place only to tag which channel a notification came on; ADMIN and USER use f002 and
     * f004 in the Bluetooth base UUID.
     */
    private static final BluetoothGattCharacteristic ADMIN =
            new BluetoothGattCharacteristic(UUID.fromString("0000f002-0000-1000-8000-00805f9b34fb"), 0, 0);
    private static final BluetoothGattCharacteristic USER =
            new BluetoothGattCharacteristic(UUID.fromString("0000f004-0000-1000-8000-00805f9b34fb"), 0, 0);

    private final List<Integer> codes = new ArrayList<>();

    @Test
    public void bindWithAutoUnlockHearsARefusedTimeSync() {
        BleLockController driver = new BleLockController();
        driver.bindLock(true, "0", null, (code, message, a, b, data, password, trigger) -> codes.add(code));
        driver.onNotify(ADMIN, new byte[]{0x26, 0x00});
        driver.onNotify(ADMIN, new byte[]{0x25, 0x03});
        // The 0x26 reply adds no code; the bind result is the second byte of the 0x25 reply, 3.
        assertEquals(List.of(3), codes);
    }

    @Test
    public void parkLockOpenedByUserHearsItsResult() {
        LockProtocol driver = new LockProtocol();
        driver.openByUser("12345678", 0, 0, 0, null, (code, message, value) -> codes.add(code));
        driver.onNotify(USER, new byte[]{0x40, 0x00});
        driver.onNotify(USER, new byte[]{0x51, 0x01});
        // The 0x40 reply adds no code; only the 0x51 reply produces the single -40.
        assertEquals(List.of(-40), codes);
    }
}
