package com.brarolia.library;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.brarolia.library.api.OnConnectCallback;
import com.brarolia.library.constant.LockConstants;
import com.brarolia.library.lock2.LockManager;
import com.brarolia.library.module.Device;
import com.brarolia.library.module.LocalKey;
import com.brarolia.library.service.BleService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.lock.LockRadio;
import standin.lock.StandInLock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A phone with Bluetooth LE on, the SDK's BleService bindable, and a stand-in lock in range; the
 * SDK is reached only through EdenApi, as the app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class LockTestBase {

    protected static final String MAC = "C4:7F:51:00:12:34";
    /** The owner's key of a bound lock, as the server hands it to the owner's phone. */
    protected static final byte[] OWNER_KEY = {
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
            17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32};

    protected Application app;
    protected StandInLock lock;
    protected LockRadio radio;
    protected EdenApi eden;

    @Before
    public void setUpPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // EdenApi and LockManager are one per process in the app; each test is a fresh process.
        clearStatic(EdenApi.class, "instance");
        clearStatic(LockManager.class, "instance");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setEnabled(true);
        BleService service = Robolectric.setupService(BleService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                service.onBind(null));
    }

    /** Puts a lock of that version (0 door, 2 park) in range. */
    protected void lockInRange(int version) {
        lock = new StandInLock(MAC, version, LockConstants.DEFAULT_AES_KEY);
        radio = new LockRadio(app, lock);
    }

    /** EdenApi as ZkApp creates it, initialised. */
    protected EdenApi initEden() {
        eden = EdenApi.getInstance(app, "test-app-key", "test-app-secret", "api2");
        final boolean[] done = {false};
        eden.init(() -> done[0] = true);
        await(() -> done[0]);
        return eden;
    }

    /** Scans until the stand-in lock shows up. */
    protected Device findLock() {
        final AtomicReference<Device> found = new AtomicReference<>();
        eden.setOnFoundDeviceListener(device -> {
            if (MAC.equals(device.getLockMac())) {
                found.set(device);
            }
        });
        // init already started a scan; a new one reports to the listener set above
        eden.stopScanDevice();
        eden.startScanDevice();
        await(() -> found.get() != null);
        eden.stopScanDevice();
        return found.get();
    }

    /** A lock bound to this phone's user: the lock and the phone's key store hold the owner's key. */
    protected Device connectAsOwner(int version) {
        lockInRange(version);
        lock.setAdminKey(OWNER_KEY);
        initEden();
        storeKey(OWNER_KEY, 0);
        return connect(findLock());
    }

    protected void storeKey(byte[] aesKey, int state) {
        LocalKey key = new LocalKey();
        key.setKeyId("key-1");
        key.setLockMac(MAC);
        key.setAesKey(aesKey);
        key.setState(state);
        key.setUserPWD("");
        ArrayList<LocalKey> keys = new ArrayList<>();
        keys.add(key);
        eden.updateLocalKey(keys);
    }

    protected Device connect(Device device) {
        final boolean[] connected = {false};
        eden.connectDevice(device, 8000L, new OnConnectCallback() {
            @Override
            public void connectSuccess(Device d) {
                connected[0] = true;
            }

            @Override
            public void connectError(int code, String message) {
                throw new AssertionError("connect failed: " + code + " " + message);
            }
        });
        await(() -> connected[0]);
        return device;
    }

    protected BluetoothAdapter adapter() {
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Runs the main looper (GATT events, HTTP answers) until the condition holds, for 5 s at most. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
