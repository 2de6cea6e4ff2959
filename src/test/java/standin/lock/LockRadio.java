// Stand-in lock's radio, for Robolectric tests and runs (it uses Robolectric's Bluetooth shadows,
// which are test-scope, so it lives in the test tree): puts a StandInLock (stubs/standin/lock) on
// the air. While no phone is connected the lock advertises: its advert is on the air for each scan
// that starts (ShadowBluetoothLeScanner) and repeats every second to the scans running. When the
// phone connects (ShadowBluetoothDevice's connection interceptor) it stops advertising and offers its
// GATT service 0xFFF0 (write 0xFFF1, notify 0xFFF2 and 0xFFF3 with their CCCDs), takes each written
// frame to the lock, and notifies the lock's answers on the characteristics the phone subscribed to;
// it ends the link disconnectSeconds after its last frame, as the lock's own timer does. It hears
// the phone's adverts (ShadowBluetoothLeAdvertiser), which a lift (lock version 4) answers in its
// own. GATT events reach the phone on the main looper, later than the call that caused them, as on
// a device, and none reaches a GATT that the phone has closed by then (ShadowBluetoothGatt.isClosed);
// a closed GATT ends the lock's link, when the lock next looks (each second) or when the phone
// connects again. The SDK starts its scans on its own thread, where the scanner's shadow walks the
// adverts on the air: the radio swaps that set once for a concurrent one, so that a scan starting
// while the lock's advert goes on or off the air can't meet the change.
package standin.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

public class LockRadio {

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final StandInLock lock;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final BluetoothLeScanner scanner;
    private final BluetoothLeAdvertiser phoneAdverts;
    private ScanResult advert;
    private boolean linked;
    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    private BluetoothGattCharacteristic reply;
    private BluetoothGattCharacteristic push;

    /** Puts the lock in range of the phone's Bluetooth adapter. */
    public LockRadio(Context context, StandInLock lock) {
        this.lock = lock;
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(lock.mac());
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        scanner = adapter.getBluetoothLeScanner();
        phoneAdverts = adapter.getBluetoothLeAdvertiser();
        onAir(true);
        main.post(advertising);
    }

    /** Every second: the lock hears the phone's advert, and repeats its own while it is free. */
    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            if (phoneAdverts != null && shadowOf(phoneAdverts).getAdvertisementRequestCount() > 0) {
                List<UUID> services = new ArrayList<>();
                AdvertiseData heard = shadowOf(phoneAdverts).getLastAdvertisingData();
                if (heard != null) for (ParcelUuid u : heard.getServiceUuids()) services.add(u.getUuid());
                if (lock.hear(services) && !linked) onAir(true);
            }
            if (linked && shadowOf(gatt).isClosed()) free();
            if (!linked && adapter.isEnabled()) {
                for (ShadowBluetoothLeScanner.ScanParams scan : shadowOf(scanner).getActiveScans()
                        .toArray(new ShadowBluetoothLeScanner.ScanParams[0])) {
                    if (scan != null && scan.scanCallback() != null && (scan.scanFilters() == null
                            || scan.scanFilters().isEmpty() || scan.scanFilters().stream().anyMatch(f -> f.matches(advert)))) {
                        scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert);
                    }
                }
            }
            main.postDelayed(this, 1000);
        }
    };

    /** The lock's advert goes on the air (a fresh one), or off it while a phone is connected. */
    private void onAir(boolean on) {
        try {
            Field f = ShadowBluetoothLeScanner.class.getDeclaredField("scanResults");    // what a starting scan is handed
            f.setAccessible(true);
            @SuppressWarnings("unchecked")
            Set<ScanResult> air = (Set<ScanResult>) f.get(shadowOf(scanner));
            if (!(air instanceof ConcurrentHashMap.KeySetView)) {
                Set<ScanResult> concurrent = ConcurrentHashMap.newKeySet();
                concurrent.addAll(air);
                f.set(shadowOf(scanner), air = concurrent);
            }
            if (advert != null) air.remove(advert);
            if (on) {
                advert = new ScanResult(device, ScanRecord.parseFromBytes(lock.scanRecord()), -58, SystemClock.elapsedRealtimeNanos());
                air.add(advert);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The lock's timer: the link ends disconnectSeconds after the lock's last frame. */
    private final Runnable idle = new Runnable() {
        @Override
        public void run() {
            if (linked) shadowOf(gatt).notifyDisconnection(lock.mac());
            if (linked) free();     // the phone had closed the link already without hearing its end
        }
    };

    private void lastFrame() {
        main.removeCallbacks(idle);
        main.postDelayed(idle, lock.disconnectSeconds() * 1000L);
    }

    /** The link ended: the session ends and the lock advertises again. */
    private void free() {
        linked = false;
        main.removeCallbacks(idle);
        lock.disconnected();
        onAir(true);
    }

    /** A finger on the lock's reader. */
    public void touchFinger() {
        send(lock.touchFinger());
    }

    /** A card held to the lock's reader. */
    public void presentCard() {
        send(lock.presentCard());
    }

    private void connected(BluetoothGatt gatt) {
        if (linked && shadowOf(this.gatt).isClosed()) free();
        this.gatt = gatt;
        linked = true;
        onAir(false);
        lastFrame();
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        phone = shadow.getGattCallback();
        shadow.setGattCallback(new Relay());
        BluetoothGattService service = new BluetoothGattService(StandInLock.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(StandInLock.WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        reply = notifying(StandInLock.REPLY);
        push = notifying(StandInLock.PUSH);
        service.addCharacteristic(reply);
        service.addCharacteristic(push);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(reply);
        shadow.allowCharacteristicNotification(push);
        main.post(() -> {
            if (!shadow.isClosed()) shadow.notifyConnection(lock.mac());
        });
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** Notifies each frame on its characteristic, if the phone switched notifications on there. */
    private void send(List<StandInLock.Frame> frames) {
        for (final StandInLock.Frame frame : frames) {
            main.post(() -> {
                lastFrame();
                BluetoothGattCharacteristic c = StandInLock.REPLY.equals(frame.characteristic) ? reply : push;
                if (phone == null || c == null || shadowOf(gatt).isClosed() || !Arrays.equals(c.getDescriptor(CCCD).getValue(),
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    return;
                }
                c.setValue(frame.value);
                phone.onCharacteristicChanged(gatt, c);
            });
        }
    }

    /** An event reaches the phone later, on the main looper, unless it has closed that GATT by then. */
    private void toPhone(BluetoothGatt g, Runnable event) {
        main.post(() -> {
            if (!shadowOf(g).isClosed()) event.run();
        });
    }

    /** Sits between the shadow GATT and the phone's callback, and hands writes to the lock. */
    private final class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                free();
            }
            toPhone(g, () -> phone.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            toPhone(g, () -> phone.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            toPhone(g, () -> phone.onDescriptorWrite(g, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            final byte[] written = c.getValue().clone();
            toPhone(g, () -> {
                phone.onCharacteristicWrite(g, c, status);
                send(lock.onWrite(c.getUuid(), written));
            });
        }
    }
}
