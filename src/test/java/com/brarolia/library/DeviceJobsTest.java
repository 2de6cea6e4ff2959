/*
 * Drives lock, card reader, lift controller and gateway commands through eden against the
 * StandInLock from LockTestBase, with a StubServer answering cloud calls. bound binds a fresh lock
 * with the fixed cipher id and keeps the room id. universal adds the universal key and reconnects.
 * run and cardOnReader wrap a call and wait for its callback. The @After hook restores
 * eden.api2.url to the value it held before bound changed it.
 */
package com.brarolia.library;

import com.brarolia.library.api.OnAddAdminCallback2;
import com.brarolia.library.constant.LockConstants;
import com.brarolia.library.module.Device;
import com.brarolia.library.module.LocalKey;
import com.brarolia.library.utils.HexUtils;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import server.StubServer;
import standin.lock.LockRadio;
import standin.lock.StandInLock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The EdenApi jobs that the app never calls: the cloud's room calls, the universal key, the card
 * reader, the installers' settings, the lift controller, and a gateway's search.
 */
public class DeviceJobsTest extends LockTestBase {

    /**
     * Fixed cipher id and account for every cloud call, so room and key lookups match the lock
     * bound in bound.
     */
    private static final String CIPHER = "cipher-of-owner-7", ACCOUNT = "13800000007";

    private StubServer server;
    /**
     * The eden.api2.url value before bound replaced it, or null when it was unset.
     */
    private String previousUrl;
    /**
     * Room id the server returned to addAdmin in bound. Later room lookups are checked against it,
     * and addCard writes it to the card.
     */
    private String roomId;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
            if (previousUrl == null) System.clearProperty("eden.api2.url");
            else System.setProperty("eden.api2.url", previousUrl);
        }
    }

    @Test
    public void roomCallsAnswerForTheBoundLocksRoom() {
        bound();
        final String[] room = {null};
        // The lookup by cipher id must return the same room that addAdmin gave in bound.
        eden.getRoomIdByCipherId(CIPHER, ACCOUNT, (code, message, r, keyId) -> room[0] = code + " " + r);
        await(() -> room[0] != null);
        assertEquals("0 " + roomId, room[0]);
        // The reader key and universal key calls succeed for the bound cipher id.
        assertEquals(0, run(c -> eden.getCardReaderPublicKey(CIPHER, ACCOUNT, (code, m) -> c[0] = code))[0]);
        assertEquals(0, run(c -> eden.getUniversalKey(CIPHER, ACCOUNT, (code, m) -> c[0] = code))[0]);
        // A cipher id the server does not know gets code 3 instead of a key.
        assertEquals(3, run(c -> eden.getUniversalKey("another-cipher", ACCOUNT, (code, m) -> c[0] = code))[0]);
    }

    @Test
    public void universalKeyOpensAFreshLink() {
        universal();
        assertEquals(0, run(c -> eden.calibrateTime((code, m) -> c[0] = code))[0]);
        // Calibration must set the lock clock within 5 seconds of this machine's epoch seconds.
        assertTrue(Math.abs(lock.clock() - System.currentTimeMillis() / 1000) < 5);
    }

    @Test
    public void cardReaderInitialisesWritesAndBlanksACard() {
        Device device = bound();
        // The reader's public key is fetched first, and the card steps below run in this order.
        assertEquals(0, run(c -> eden.getCardReaderPublicKey(CIPHER, ACCOUNT, (code, m) -> c[0] = code))[0]);
        assertEquals(0, run(c -> eden.entryCardReaderMode("reader-1", (code, m) -> c[0] = code))[0]);
        assertEquals(-12, cardOnReader()[0]);                               // a blank card
        // Partial initialisation of page 2 only.
        assertEquals(0, run(c -> eden.initCardPartly(2, "reader-1", (code, m) -> c[0] = code))[0]);
        Object[] partly = cardOnReader();
        assertEquals(-28, partly[0]);
        assertArrayEquals(new byte[]{0, 4}, (byte[]) partly[3]);            // page 2 only
        assertEquals(0, run(c -> eden.initCard("reader-1", (code, m) -> c[0] = code))[0]);
        // Writes the bound room onto the card as its one entrance.
        assertEquals(0, run(c -> eden.addCard("reader-1", new String[]{roomId}, (code, m) -> c[0] = code))[0]);
        Object[] written = cardOnReader();
        assertEquals(-28, written[0]);
        // The card keeps the id from the partial init through the full init and addCard.
        assertEquals(partly[1], written[1]);                                // the card id from the cloud
        assertNotEquals(0, written[1]);
        assertEquals(1, written[2]);                                        // one entrance on it
        freshLink(device);                                                  // opened with the reader's key
        assertEquals(0, run(c -> eden.clearCard((code, m) -> c[0] = code))[0]);
        // After clearCard the card reads with the same code as the blank card at the start.
        assertEquals(-12, cardOnReader()[0]);
    }

    @Test
    public void installersSettingsOnTheUniversalKey() {
        universal();
        // Each unit is 100 ms by these asserts: 30 gives 3000 ms and 15 gives 1500 ms.
        assertEquals(0, run(c -> eden.openLockDuration(30, (code, m) -> c[0] = code))[0]);
        assertEquals(3000, lock.openMillis());
        assertEquals(0, run(c -> eden.openLockDuration(15, (code, m) -> c[0] = code))[0]);
        assertEquals(1500, lock.openMillis());
        // The location code is stored on the lock as given.
        assertEquals(0, run(c -> eden.locationCode(310104, (code, m) -> c[0] = code))[0]);
        assertEquals(310104, lock.locationCode());
        final String[] version = {null};
        eden.getFirmwareVersion((code, m, v) -> version[0] = code + " " + v);
        await(() -> version[0] != null);
        assertEquals("0 1.2.0.3", version[0]);
        assertEquals(0, run(c -> eden.deviceReset((code, m) -> c[0] = code))[0]);
        // deviceReset must make the lock count exactly one restart.
        assertEquals(1, lock.restarts());
    }

    @Test
    public void liftController() {
        universal();
        final String[] id = {null};
        eden.getLiftControllerID((code, m, liftId) -> id[0] = code + " " + liftId);
        await(() -> id[0] != null);
        assertEquals("0 0012340000000000", id[0]);
        // Before startLiftController the direct test answers -107. After start, the same call
        // succeeds.
        assertEquals(-107, run(c -> eden.directLiftControllerTest(3, "1234567890", (code, m) -> c[0] = code))[0]);
        assertEquals(0, run(c -> eden.startLiftController((code, m) -> c[0] = code))[0]);
        // Status value 1 after start, and 0 after stop below.
        assertArrayEquals(new int[]{0, 1}, run(c -> eden.getLiftControllerStatus((code, m, v) -> set(c, code, v))));
        assertEquals(0, run(c -> eden.directLiftControllerTest(3, "1234567890", (code, m) -> c[0] = code))[0]);
        assertEquals(0, run(c -> eden.stopLiftController((code, m) -> c[0] = code))[0]);
        assertArrayEquals(new int[]{0, 0}, run(c -> eden.getLiftControllerStatus((code, m, v) -> set(c, code, v))));

        // The threshold reads 70 before any write and 80 after the set. Each setter reports back
        // the value it stored.
        assertArrayEquals(new int[]{0, 70}, run(c -> eden.readLiftControllerRSSIThreshold((code, m, v) -> set(c, code, v))));
        assertArrayEquals(new int[]{0, 80}, run(c -> eden.setLiftControllerRSSIThreshold(80, (code, m, v) -> set(c, code, v))));
        assertArrayEquals(new int[]{0, 80}, run(c -> eden.readLiftControllerRSSIThreshold((code, m, v) -> set(c, code, v))));
        assertArrayEquals(new int[]{0, 9}, run(c -> eden.setLiftControllerOpenDuration(9, (code, m, v) -> set(c, code, v))));
        assertArrayEquals(new int[]{0, 9}, run(c -> eden.readLiftControllerOpenDuration((code, m, v) -> set(c, code, v))));
        assertArrayEquals(new int[]{0, 4}, run(c -> eden.setLiftControllerDirectSuccessDuration(4, (code, m, v) -> set(c, code, v))));
        assertArrayEquals(new int[]{0, 4}, run(c -> eden.readLiftControllerDirectSuccessDuration((code, m, v) -> set(c, code, v))));
        assertArrayEquals(new int[]{0, 2}, run(c -> eden.setLiftControllerExecutionMode(2, (code, m, v) -> set(c, code, v))));
        assertArrayEquals(new int[]{0, 2}, run(c -> eden.readLiftControllerExecutionMode((code, m, v) -> set(c, code, v))));

        // time[0] starts at 1 as the not-answered marker. The callback folds code and zone into
        // code * 100 + zone, so 8 means code 0 and zone 8.
        final long[] time = {1, 0};
        eden.readLiftControllerTime(0, (code, m, zone, t) -> {
            // The time is stored before time[0], so once await sees time[0] change, the time is
            // already in place.
            time[1] = t;
            time[0] = code * 100 + zone;
        });
        await(() -> time[0] != 1);
        assertEquals(8, time[0]);
        assertTrue(Math.abs(time[1] - System.currentTimeMillis() / 1000) < 5);
    }

    @Test
    public void gatewaySearchAddsTheLockInAddingMode() {
        Device device = connectAsOwner(0);
        // Puts the lock into gateway adding mode with argument 6. The link to the lock is then
        // closed before connecting to the gateway.
        assertEquals(0, run(c -> eden.enableAddGateway(device, 6, (code, m) -> c[0] = code))[0]);
        hangUp(device);
        final String gatewayMac = "A4:C1:38:00:00:09";
        final byte[] gatewayKey = HexUtils.hexToBytes("00112233445566778899AABBCCDDEEFF");
        // A second StandInLock serves as the gateway. It starts with the default AES key, is given
        // a known admin key, and is put in range of the lock.
        StandInLock gateway = new StandInLock(gatewayMac, 9, LockConstants.DEFAULT_AES_KEY);
        gateway.setAdminKey(gatewayKey);
        gateway.inRange(lock);
        // The gateway gets its own LockRadio before it is scanned for by MAC.
        new LockRadio(app, gateway);
        Device gatewayDevice = connect(find(gatewayMac));

        final String[] log = {null};
        eden.addGatewayLog((code, m, lockMac, gwMac) -> log[0] = code + " " + lockMac + " " + gwMac);
        // This form takes the admin key as hex. The log reports the lock's and gateway's MACs in
        // lowercase hex without colons.
        assertEquals(0, run(c -> eden.enableGatewaySearch(6, HexUtils.bytesToHex(gatewayKey), (code, m) -> c[0] = code))[0]);
        await(() -> log[0] != null);
        assertEquals("0 c47f51001234 a4c138000009", log[0]);
        assertEquals(gatewayMac, lock.gateway());
        // Once the gateway has taken the lock, the lock's adding window reads 0 seconds.
        assertEquals(0, lock.gatewayWindowSeconds());

        LocalKey key = new LocalKey();                                      // the gateway's admin key, stored
        key.setKeyId("gateway-1");
        key.setLockMac(gatewayMac);
        key.setAesKey(gatewayKey);
        key.setUserPWD("");
        // The Device form of enableGatewaySearch below takes no key argument, so the gateway's key
        // is stored through updateLocalKey first.
        eden.updateLocalKey(new ArrayList<>(Collections.singletonList(key)));
        // Cleared so await waits for the second log entry, not the first.
        log[0] = null;
        assertEquals(0, run(c -> eden.enableGatewaySearch(gatewayDevice, 6, (code, m) -> c[0] = code))[0]);
        await(() -> log[0] != null);
        assertEquals("-22 000000000000 a4c138000009", log[0]);              // no lock in adding mode now
    }

    /** A lock out of the box, bound through EdenApi.addAdmin with the cipher id (ScanDeviceFragment's way). */
    private Device bound() {
        server = StubServer.start(0);
        // Saved before overwriting, so stopServer can put it back.
        previousUrl = System.getProperty("eden.api2.url");
        System.setProperty("eden.api2.url", server.sdkUrl());
        lockInRange(0);
        initEden();
        Device device = connect(findLock());
        final String[] room = {null};
        eden.addAdmin(CIPHER, device, (OnAddAdminCallback2) (code, message, r, keyId) -> room[0] = code + " " + r);
        await(() -> room[0] != null);
        assertTrue(room[0], room[0].startsWith("0 "));
        // Strips the "0 " prefix, leaving the room id.
        roomId = room[0].substring(2);
        return device;
    }

    /** A bound lock, the universal key from the cloud, and a fresh link to the lock. */
    private void universal() {
        Device device = bound();
        assertEquals(0, run(c -> eden.getUniversalKey(CIPHER, ACCOUNT, (code, m) -> c[0] = code))[0]);
        freshLink(device);
    }

    /**
     * Disconnects and reconnects the same Device, waiting for the disconnect callback in between.
     */
    private void freshLink(Device device) {
        hangUp(device);
        connect(device);
    }

    private void hangUp(Device device) {
        final boolean[] gone = {false};
        // Replaces any earlier disconnect callback. It is set before disConnect, so an early
        // callback is not missed.
        eden.setOnDisconnectCallback((d, reason, status) -> gone[0] = true);
        eden.disConnect(device);
        await(() -> gone[0]);
    }

    private Device find(String mac) {
        final AtomicReference<Device> found = new AtomicReference<>();
        // Only the device with this MAC is kept; adverts from other devices are ignored.
        eden.setOnFoundDeviceListener(d -> {
            if (mac.equals(d.getLockMac())) found.set(d);
        });
        eden.stopScanDevice();
        eden.startScanDevice();
        await(() -> found.get() != null);
        eden.stopScanDevice();
        return found.get();
    }

    /** A card laid on the reader: cardStatus's code, card id, entrances, pages. */
    private Object[] cardOnReader() {
        // The callback writes status[0] last because await watches it, so the other slots are
        // filled by the time it returns.
        final Object[] status = {null, null, null, null};
        eden.cardStatus((code, m, id, count, pages, admin) -> {
            status[1] = id;
            status[2] = count;
            status[3] = pages;
            status[0] = code;
        });
        // The listener is registered before the card is presented, so the report always has a
        // callback to reach.
        radio.presentCard();
        await(() -> status[0] != null);
        return status;
    }

    /** Runs a call whose callback sets c[0] to its code (and c[1] to a value); returns both. */
    private static int[] run(Consumer<int[]> call) {
        // c[0] starts at 1 as "no answer yet", so a call must answer with a code other than 1.
        // c[1] starts at -1 for calls that report no value.
        final int[] c = {1, -1};
        call.accept(c);
        await(() -> c[0] != 1);
        return c;
    }

    /**
     * The value goes in before the code because run's await watches c[0].
     */
    private static void set(int[] c, int code, int value) {
        c[1] = value;
        c[0] = code;
    }
}
