/*
 * Checks library setup, scanning and the disconnect callback against the lock that LockTestBase
 * puts in range, with no server involved.
 */
package com.brarolia.library;

import com.brarolia.library.api.OnDisconnectCallback;
import com.brarolia.library.module.Device;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Init, scan and connect/disconnect, as ZkApp and LockBleManager drive them. */
public class ConnectionJobsTest extends LockTestBase {

    @Test
    public void initBindsTheServiceAndReportsBluetooth() {
        lockInRange(0);
        initEden();
        // isBleEnable must report true once initEden has run.
        assertTrue(eden.isBleEnable());
    }

    @Test
    public void scanFindsTheLockFromItsAdvert() {
        lockInRange(0);
        initEden();
        Device device = findLock();
        assertEquals("2", device.getLockBrand());
        assertEquals("0", device.getLockVersion());
        assertEquals(MAC, device.getBluetoothDevice().getAddress());
    }

    @Test
    public void connectThenDisconnect() {
        Device device = connectAsOwner(0);
        final Device[] gone = {null};
        // The callback is registered before disConnect, so the disconnection cannot slip by
        // unseen.
        eden.setOnDisconnectCallback((d, status, newState) -> gone[0] = d);
        eden.disConnect(device);
        await(() -> gone[0] != null);
        assertEquals(MAC, gone[0].getLockMac());
    }
}
