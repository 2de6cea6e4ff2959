/*
 * Covers the opening paths: a door unlock and a park bar moved down and up over a GATT connection,
 * and an elevator call sent as a BLE advertisement without connecting. For the advert the test
 * reads what Robolectric's advertiser last received, rebuilds the fourth service UUID into one
 * 16-byte block and decrypts it with the second half of OWNER_KEY, so the payload layout is
 * checked byte by byte.
 */
package com.brarolia.library;

import android.bluetooth.le.AdvertiseData;
import android.os.ParcelUuid;

import com.brarolia.library.api.OnStartAdvertisingCallback;
import com.brarolia.library.module.Device;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening: door unlock, park lock down and up, and the elevator advert (LockBleManager's jobs). */
public class UnlockJobsTest extends LockTestBase {

    @Test
    public void userUnlockOpensTheDoorAndReportsBattery() {
        Device device = connectAsOwner(0);
        final int[] result = {1, -1};
        eden.userUnlock(device, (code, message, battery) -> {
            result[0] = code;
            result[1] = battery;
        });
        await(() -> result[0] != 1);
        assertEquals(0, result[0]);
        // KeyJobsTest finds this same battery value in the log entry.
        assertEquals(87, result[1]);
        assertEquals(1, lock.timesOpened());
    }

    @Test
    public void parkUnlockLowersTheBarAndParkLockRaisesIt() {
        Device device = connectAsOwner(2);
        final int[] down = {1};
        eden.userParkUnlock(device, (code, message, event) -> down[0] = code);
        await(() -> down[0] != 1);
        assertEquals(0, down[0]);
        // The bar is down after userParkUnlock; userParkLock below must raise it again on the same
        // connection.
        assertFalse(lock.isBarUp());

        final int[] up = {1};
        eden.userParkLock(device, (code, message, event) -> up[0] = code);
        await(() -> up[0] != 1);
        assertEquals(0, up[0]);
        assertTrue(lock.isBarUp());
    }

    @Test
    public void elevatorAdvertCarriesTheFloorsSealedWithTheKey() throws Exception {
        lockInRange(0);
        initEden();
        storeKey(OWNER_KEY, 0);
        // Found but never connected: the advert needs only the scanned device and the stored key.
        Device device = findLock();
        // Without multiple-advertisement support the adapter offers no LE advertiser, so this must
        // come before startLCAdvertising.
        shadowOf(adapter()).setIsMultipleAdvertisementSupported(true);
        final boolean[] started = {false};
        eden.startLCAdvertising(device, new int[]{3, 12}, false, new OnStartAdvertisingCallback() {
            @Override
            public void onStartSuccess() {
                started[0] = true;
            }

            @Override
            public void onStartFailure(String message) {
                throw new AssertionError(message);
            }
        });
        await(() -> started[0]);

        AdvertiseData data = shadowOf(adapter().getBluetoothLeAdvertiser()).getLastAdvertisingData();
        List<ParcelUuid> uuids = data.getServiceUuids();
        assertEquals(4, uuids.size());
        UUID sealed = uuids.get(3).getUuid();
        // The UUID's high and low longs, written big-endian, give back the 16 bytes of one AES
        // block.
        byte[] block = ByteBuffer.allocate(16).putLong(sealed.getMostSignificantBits())
                .putLong(sealed.getLeastSignificantBits()).array();
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        // AES-128 with bytes 16 to 31 of OWNER_KEY; ECB without padding fits the single block.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(OWNER_KEY, 16, 32), "AES"));
        byte[] plain = aes.doFinal(block);
        // As the two floors bear out, floor n sits at bit n % 8 of bitmap byte n / 8: 12 gives
        // byte 1, bit 4.
        assertEquals(0x04, plain[0]);
        assertEquals(4, plain[1]);                       // mode 4: normal frequency
        assertEquals(1 << 3, plain[2]);                  // floor 3 in byte 0
        assertEquals(1 << 4, plain[3]);                  // floor 12 in byte 1
        // Byte 14 ties the advert to the random value the device carried when scanned.
        assertEquals(device.getRandom()[0], plain[14]);
    }
}
