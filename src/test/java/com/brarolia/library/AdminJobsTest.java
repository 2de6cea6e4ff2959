/*
 * Exercises owner binding and owner-level commands through the helpers of LockTestBase. Tests that
 * need cloud answers start a StubServer and point the eden.api2.url system property at it before
 * initEden. The @After hook stops the server and clears the property. Callbacks write into small
 * arrays, and await polls until a slot changes, so assertions run only after the answer has
 * arrived.
 */
package com.brarolia.library;

import com.brarolia.library.api.OnAddAdminCallback2;
import com.brarolia.library.api.OnAddAdminPasswordCallback;
import com.brarolia.library.module.Device;
import com.brarolia.library.utils.HexUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Binding a lock (ScanDeviceFragment), its owner password, and the factory reset. */
public class AdminJobsTest extends LockTestBase {

    private StubServer server;

    @After
    public void stopServer() {
        // Tests built on connectAsOwner start no server, so only runs that started one clear the
        // property.
        if (server != null) {
            server.stop();
            System.clearProperty("eden.api2.url");
        }
    }

    @Test
    public void readLockInfoThenBecomeItsOwner() throws Exception {
        server = StubServer.start(0);
        System.setProperty("eden.api2.url", server.sdkUrl());
        lockInRange(0);
        lock.setFlags(0x01);                                     // a business lock
        // The lock holds the bind key the server issued for this MAC, so lock and server agree
        // during addAdmin.
        lock.setBindKey(HexUtils.hexToBytes(factoryBindKey()));
        initEden();
        Device device = connect(findLock());

        final Object[] info = {null};
        // Code, version and battery are joined into one string, so a single assertion checks all
        // three.
        eden.getLockInfo((code, message, type, version, update, battery) -> info[0] = code + " " + version + " " + battery);
        await(() -> info[0] != null);
        assertEquals("0 1.2.0.3 87", info[0]);

        final String[] owner = {null, null};
        // The cast selects the OnAddAdminCallback2 form of addAdmin, whose answer includes the
        // room id checked below.
        eden.addAdmin("user-token-1", device, (OnAddAdminCallback2) (code, message, roomId, keyId) -> {
            owner[0] = code + ":" + message;
            owner[1] = roomId;
        });
        await(() -> owner[0] != null);
        assertTrue(owner[0], owner[0].startsWith("0:"));
        assertFalse(owner[1].isEmpty());
        // A 16-byte admin key stored on the lock shows the bind reached the lock and not only the
        // server.
        assertEquals(16, lock.adminKey().length);
    }

    @Test
    public void ownerWithPasswordOnALockThatIsNoBusinessLock() {
        server = StubServer.start(0);
        System.setProperty("eden.api2.url", server.sdkUrl());
        lockInRange(0);
        initEden();
        Device device = connect(findLock());

        final String[] owner = {null, null};
        // This form takes a flag and a password ("" here) and reports through
        // OnAddAdminPasswordCallback, which carries the key id checked below.
        eden.addAdmin("user-token-1", device, false, "", (OnAddAdminPasswordCallback) (code, message, d, password, roomId, keyId) -> {
            owner[0] = code + ":" + message;
            owner[1] = keyId;
        });
        await(() -> owner[0] != null);
        assertTrue(owner[0], owner[0].startsWith("0:"));
        assertFalse(owner[1].isEmpty());
        assertEquals(16, lock.adminKey().length);
    }

    @Test
    public void changeOwnerPassword() {
        Device device = connectAsOwner(0);
        // 1 marks "no answer yet" because the expected success code is 0.
        final int[] code = {1};
        eden.changePassword(device, 0, "", "246810", (c, m) -> code[0] = c);
        await(() -> code[0] != 1);
        assertEquals(0, code[0]);
        assertEquals("246810", lock.adminPassword());
    }

    @Test
    public void factoryResetForgetsTheOwner() {
        Device device = connectAsOwner(0);
        final int[] code = {1};
        eden.restoreFactorySetting(device, (c, m) -> code[0] = c);
        await(() -> code[0] != 1);
        assertEquals(0, code[0]);
        // After the reset the lock must hold no admin key.
        assertNull(lock.adminKey());
    }

    /** What the factory wrote into the lock and the server: the server's bind key for this MAC. */
    private String factoryBindKey() throws Exception {
        // A factory-side request with fixed appKey and token, sent straight to the server before
        // the library is set up.
        FormBody form = new FormBody.Builder().add("appKey", "factory").add("token", "factory")
                .add("lockMac", MAC).add("currentTime", String.valueOf(System.currentTimeMillis())).build();
        Request request = new Request.Builder().url(server.sdkUrl() + "Lock/getBindFactoryKey").post(form).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject body = new JsonParser().parse(response.body().string()).getAsJsonObject();
            return body.getAsJsonObject("data").get("bindFactoryKey").getAsString();
        }
    }
}
