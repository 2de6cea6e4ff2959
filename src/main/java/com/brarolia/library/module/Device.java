/*
 * Builds a lock description from one BLE scan hit and carries it between screens as a Parcelable.
 * newInstance keeps the adapter device, RSSI and address; lockData walks the raw advert's AD
 * structures for the lock's service data, and parse decodes at least 19 of those bytes into
 * strings, flag bits, feature versions, MAC, cipher id and floor numbers. When no such data is
 * found the defaults stay: zero flags, two zero random bytes, no floors and the adapter address as
 * lockMac. writeToParcel and CREATOR must handle the same fields in the same order, and the
 * feature booleans travel inside flags rather than on their own.
 */
package com.brarolia.library.module;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A lock seen in a scan. A lock advertises service data (AD type 0x16) under 16-bit service
 * 0xFFF0 or 0x1910, laid out as:
 * <pre>
 *  0  brand             1  lock version      2  protocol version
 *  3  flags: bit 0 business lock, 1 triggered, 2 common access, 3 needs its time set,
 *            4 setting mode, 5 password pad, 6 NFC, 7 gateway
 *  4  password pad version   5  NFC version   6  gateway version
 *  7  2 random bytes (changed by the lock for each advert)
 *  9  6-byte MAC        15  4-byte cipher id
 *  19 executed floors: bit (n % 8) of byte (n / 8) for floor n, as UuidUtils.fromInts packs them
 * </pre>
 * A device without that data has empty brand and version strings.
 */
public class Device implements Parcelable {

    /** What the lock offers besides Bluetooth opening. */
    public static class Features {
        /**
         * Each has* field comes from one flag bit (0x20, 0x40, 0x80) and each *Version from its
         * own advert byte; the two are set independently, so a version can be nonzero while its
         * has* field is false.
         */
        public boolean hasPsdFunction;
        public int psdVersion;
        public boolean hasNfcFunction;
        public int nfcVersion;
        public boolean hasGatewayFunction;
        public int gatewayVersion;
    }

    private BluetoothDevice bluetoothDevice;
    private int rssi;
    private String lockBrand = "";
    private String lockVersion = "";
    private String protocolVersion = "";
    /**
     * Starts as the adapter's address and is replaced by the MAC inside the advert when parse
     * runs, so it can differ from getBluetoothDevice().getAddress().
     */
    private String lockMac;
    /**
     * Eight upper-case hex digits once parsed, otherwise empty.
     */
    private String cipherId = "";
    private byte[] random = new byte[2];
    /**
     * The raw flag byte as 0 to 255; it stays zero without lock data, which makes every is*
     * accessor report false or 0.
     */
    private int flags;
    private int[] executedFloor = new int[0];
    private final Features deviceFeatures = new Features();

    /** The app hands a found lock to its screens as the Intent extra "DEVICE". */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            // Fields are read in exactly the order writeToParcel writes them; a Parcel carries no
            // field names, so any mismatch shifts every later value.
            Device device = new Device();
            device.bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
            device.rssi = in.readInt();
            device.lockBrand = in.readString();
            device.lockVersion = in.readString();
            device.protocolVersion = in.readString();
            device.lockMac = in.readString();
            device.cipherId = in.readString();
            device.random = in.createByteArray();
            device.executedFloor = in.createIntArray();
            // flags is read before the feature versions because the three has* booleans are
            // rebuilt from it here with the same masks parse uses.
            device.flags = in.readInt();
            Features features = device.deviceFeatures;
            features.hasPsdFunction = (device.flags & 0x20) != 0;
            features.psdVersion = in.readInt();
            features.hasNfcFunction = (device.flags & 0x40) != 0;
            features.nfcVersion = in.readInt();
            features.hasGatewayFunction = (device.flags & 0x80) != 0;
            features.gatewayVersion = in.readInt();
            return device;
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int parcelFlags) {
        // BluetoothDevice is itself Parcelable, so the whole object is nested rather than just its
        // address.
        out.writeParcelable(bluetoothDevice, parcelFlags);
        out.writeInt(rssi);
        out.writeString(lockBrand);
        out.writeString(lockVersion);
        out.writeString(protocolVersion);
        out.writeString(lockMac);
        out.writeString(cipherId);
        out.writeByteArray(random);
        out.writeIntArray(executedFloor);
        out.writeInt(flags);
        // Only the three versions are written; the has* booleans are implied by flags.
        out.writeInt(deviceFeatures.psdVersion);
        out.writeInt(deviceFeatures.nfcVersion);
        out.writeInt(deviceFeatures.gatewayVersion);
    }

    public static Device newInstance(ScanResult result) {
        // A result without a scan record passes null, which lockData turns into no lock data.
        byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
        return newInstance(result.getDevice(), result.getRssi(), record);
    }

    public static Device newInstance(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        Device device = new Device();
        device.bluetoothDevice = bluetoothDevice;
        device.rssi = rssi;
        // bluetoothDevice must not be null here; its address is the fallback lockMac.
        device.lockMac = bluetoothDevice.getAddress();
        byte[] data = lockData(scanRecord);
        // parse reads indices 0 to 18 without checks, so shorter service data is ignored rather
        // than decoded; exactly 19 bytes gives no floors.
        if (data != null && data.length >= 19) {
            device.parse(data);
        }
        return device;
    }

    /** The service data of 0xFFF0 or 0x1910 in a raw advert, or null. */
    private static byte[] lockData(byte[] record) {
        // Each AD structure is a length byte followed by that many bytes (type, then payload); a
        // zero length byte ends the used part of the record.
        int i = 0;
        while (record != null && i + 1 < record.length && record[i] != 0) {
            int length = record[i] & 0xFF;
            // A structure claiming more bytes than remain stops the walk instead of reading past
            // the array.
            if (i + length >= record.length) {
                break;
            }
            // A length of 3 or more keeps the type byte and both UUID bytes inside this structure.
            if (record[i + 1] == 0x16 && length >= 3) {
                // The UUID is little-endian: bytes F0 FF give 0xFFF0.
                int uuid = (record[i + 2] & 0xFF) | ((record[i + 3] & 0xFF) << 8);
                if (uuid == 0xFFF0 || uuid == 0x1910) {
                    // Drops length, type and UUID: a structure with length byte 22 yields 22 - 3 =
                    // 19 bytes, the minimum parse accepts. Only the first matching structure is
                    // returned.
                    return Arrays.copyOfRange(record, i + 4, i + 1 + length);
                }
            }
            // The +1 steps over the length byte itself.
            i += length + 1;
        }
        return null;
    }

    private void parse(byte[] data) {
        // Unsigned decimal text: a byte 0x8A gives "138".
        lockBrand = String.valueOf(data[0] & 0xFF);
        lockVersion = String.valueOf(data[1] & 0xFF);
        protocolVersion = String.valueOf(data[2] & 0xFF);
        flags = data[3] & 0xFF;
        deviceFeatures.hasPsdFunction = (flags & 0x20) != 0;
        deviceFeatures.psdVersion = data[4] & 0xFF;
        deviceFeatures.hasNfcFunction = (flags & 0x40) != 0;
        deviceFeatures.nfcVersion = data[5] & 0xFF;
        deviceFeatures.hasGatewayFunction = (flags & 0x80) != 0;
        deviceFeatures.gatewayVersion = data[6] & 0xFF;
        random = Arrays.copyOfRange(data, 7, 9);
        StringBuilder mac = new StringBuilder();
        for (int i = 9; i < 15; i++) {
            // Colon before every byte but the first, upper-case hex, as in "0A:1B:2C:3D:4E:5F".
            mac.append(i > 9 ? ":" : "").append(String.format("%02X", data[i] & 0xFF));
        }
        lockMac = mac.toString();
        // Formatter prints a Byte with %X as unsigned 8 bits, so (byte) 0xAB gives AB, not a
        // sign-extended value.
        cipherId = String.format("%02X%02X%02X%02X", data[15], data[16], data[17], data[18]);
        List<Integer> floors = new ArrayList<>();
        for (int i = 19; i < data.length; i++) {
            for (int bit = 0; bit < 8; bit++) {
                // Bit b of byte i is floor (i - 19) * 8 + b; byte 20 holding 0x05 adds floors 8
                // and 10, and the list comes out ascending.
                if ((data[i] & (1 << bit)) != 0) {
                    floors.add((i - 19) * 8 + bit);
                }
            }
        }
        executedFloor = new int[floors.size()];
        for (int i = 0; i < executedFloor.length; i++) {
            executedFloor[i] = floors.get(i);
        }
    }

    public BluetoothDevice getBluetoothDevice() { return bluetoothDevice; }
    public int getRssi() { return rssi; }
    public String getLockBrand() { return lockBrand; }
    public String getLockVersion() { return lockVersion; }
    public String getProtocolVersion() { return protocolVersion; }
    public String getLockMac() { return lockMac; }
    public String getCipherId() { return cipherId; }
    public byte[] getRandom() { return random; }
    public int[] getExecutedFloor() { return executedFloor; }
    public Features getDeviceFeatures() { return deviceFeatures; }
    /**
     * Bits 0 to 2 are returned as booleans, while bits 3 and 4 below come back as ints 0 or 1, so
     * flags 0x18 makes both 1.
     */
    public boolean isBusinessLock() { return (flags & 0x01) != 0; }
    public boolean isTriggered() { return (flags & 0x02) != 0; }
    public boolean isCommonAccess() { return (flags & 0x04) != 0; }
    public int isNeedSettingTime() { return (flags >> 3) & 1; }
    public int isSettingMode() { return (flags >> 4) & 1; }
}
