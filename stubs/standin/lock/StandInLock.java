// Stand-in for a brand-2 Bluetooth lock (no lock device can be had here): the lock's own side of
// the protocol that ble2.LockCommander and ble2.LockDriverBrand2V2 speak (frame layout in
// ble2.PacketCodec), written independently of the SDK's codec. It keeps a lock's state (owner,
// clock, switches, passwords, fingerprints, cards, log, park bar) and answers each frame written
// to its write characteristic from that state. The radio side (advertising, GATT, notifications)
// is in src/test/java/standin/lock/LockRadio.java, on Robolectric's Bluetooth shadows.
// Advertised with lock version 9 it stands in for a gateway, which is added the same way. With
// lock version 4 it is a lift: it hears the phone's elevator advert and shows the floor it went to.
package standin.lock;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInLock {

    public static final UUID SERVICE = uuid16(0xFFF0);
    public static final UUID WRITE = uuid16(0xFFF1);
    public static final UUID REPLY = uuid16(0xFFF2);
    public static final UUID PUSH = uuid16(0xFFF3);

    /** The devices made in this process, the last one of each MAC: the stand-in server, in the same process, reads them. */
    private static final java.util.Map<String, StandInLock> MADE = new java.util.concurrent.ConcurrentHashMap<>();

    /** The device last made with that MAC (colons and case aside), running in this process, or null. */
    public static StandInLock made(String mac) {
        return MADE.get(mac.replace(":", "").toUpperCase(java.util.Locale.US));
    }

    /** Made with lock version 9: the stand-in gateway. */
    public boolean isGateway() {
        return version == 9;
    }

    /** Opens the gateway-adding window at the lock, as EdenApi.enableAddGateway does (frame F5 13): a test's precondition. */
    public void openGatewayWindow(int seconds) {
        gatewayWindowSeconds = seconds;
    }

    /** Key types on the lock, as deleteKey and getKeyInfo name them. */
    public static final int PASSWORD = 0, FINGERPRINT = 1, CARD = 2;      // the app's key types

    /** Status bytes of a refusal (the SDK maps 1 to 8 to -100 to -107). */
    static final int REFUSED_KEY = 1, UNKNOWN = 2, BAD_ARGUMENT = 3, NOT_ADMIN = 4, NO_SUCH_KEY = 5, FULL = 6, BUSY = 8;

    /** A frame the lock sends, on REPLY (answers) or PUSH (events). */
    public static final class Frame {
        public final UUID characteristic;
        public final byte[] value;

        Frame(UUID characteristic, byte[] value) {
            this.characteristic = characteristic;
            this.value = value;
        }
    }

    /** A key the lock holds: a password, card or fingerprint under its code. */
    public static final class Key {
        public final int type;
        public final int code;
        public final String password;
        public final int property;

        Key(int type, int code, String password, int property) {
            this.type = type;
            this.code = code;
            this.password = password;
            this.property = property;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final String mac;
    private final int version;
    private final byte[] factoryKey;
    private final byte[] cipherId = new byte[4];
    private int flags;
    private int[] executedFloors = new int[0];
    private int battery = 87;

    private byte[] bindKey;
    private byte[] adminKey;
    private String adminPassword = "";
    private boolean setupMode;      // the setting button on the back was pressed
    private final List<byte[]> userKeys = new ArrayList<>();
    private final List<byte[]> wholeKeys = new ArrayList<>();     // the keys as handed out: a lift opens adverts with them

    // the connection: the session key of the last accepted handshake, and who holds it
    private byte[] sessionKey;
    private boolean adminSession;
    private boolean ownerless;          // opened with the factory or bind key: may only bind

    private long clockSetAt;        // phone time (ms) when the clock was last set
    private long clockSeconds;      // lock time (s) at that moment
    private boolean normalOpen;
    private boolean electronicLock;
    private boolean openTone = true;
    private boolean antiLockAlarm;
    private int useState;
    private int disconnectSeconds = 10;
    private int gatewayWindowSeconds;
    private boolean addCardMode;
    private boolean addFingerprintMode;
    private int opened;
    private boolean barUp = true;

    private final TreeMap<Integer, Key> keys = new TreeMap<>();
    private final List<byte[]> log = new ArrayList<>();
    private int fingerPresses;
    private byte[] pendingConfirm;
    private Key pendingKey;
    private boolean corruptNext;
    private final List<Frame> pushes = new ArrayList<>();     // sent after the reply to the frame in hand

    // a link opened with the universal key (installers' settings and the lift controller), or
    // with the key the card reader issued (class 08)
    private boolean universalSession;
    private boolean readerSession;
    // the card reader: the key it issued (08 02), its mode once the cloud answered (08 03), the card on it
    private byte[] readerKey;
    private boolean readerMode;
    private boolean cardOnReader;
    private int cardId;                 // 0: a blank card
    private int cardPages;              // the pages written, bit by bit
    private final List<byte[]> cardEntrances = new ArrayList<>();
    // installers' settings
    private int openMillis = 3000;
    private int locationCode;
    private int restarts;
    private final byte[] firmware = {1, 2, 0, 3};
    // the lift controller behind the lock: on or off; RSSI threshold, open and direct-success
    // seconds, execution mode
    private boolean liftOn;
    private final int[] liftSettings = {70, 5, 3, 0};
    // as a gateway (version 9): the locks within its range, and the gateway that added this lock
    private final List<StandInLock> inRange = new ArrayList<>();
    private String gateway;

    /**
     * A lock out of the factory: no owner, it knows only its factory key. version 0 is a door
     * lock (LockCommander), 2 a park lock (LockDriverBrand2V2).
     */
    public StandInLock(String mac, int version, byte[] factoryKey) {
        this.mac = mac;
        this.version = version;
        this.factoryKey = Arrays.copyOf(factoryKey, 16);
        RANDOM.nextBytes(cipherId);
        clockSeconds = 0;
        clockSetAt = System.currentTimeMillis();
        MADE.put(mac.replace(":", "").toUpperCase(java.util.Locale.US), this);
    }

    // ---- what the owner or a test sets up at the lock ----------------------------------------

    /**
     * A business lock's bind key, as the factory writes it into the lock and the owner's server
     * (Lock/getBindFactoryKey); it opens an owner-less session as the factory key does.
     */
    public void setBindKey(byte[] key) {
        bindKey = Arrays.copyOf(key, 16);
    }

    /** An owner's key, as after a bind. */
    public void setAdminKey(byte[] key) {
        adminKey = Arrays.copyOf(key, 16);
        wholeKeys.add(key.clone());
    }

    /** A resident's key, as the owner's server hands out. */
    public void addUserKey(byte[] key) {
        userKeys.add(Arrays.copyOf(key, 16));
        wholeKeys.add(key.clone());
    }

    /** The setting button on the back: the factory key may then set the admin password. */
    public void pressSetupButton() {
        setupMode = true;
    }

    /** The advert's flag bits (module.Device): 0x08 asks the phone to set the clock first. */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setExecutedFloors(int... floors) {
        executedFloors = floors;
    }

    /** Puts a lock within this gateway's radio range. */
    public void inRange(StandInLock lock) {
        inRange.add(lock);
    }

    /** The next reply leaves the lock with one bit flipped, as on a noisy link. */
    public void corruptNextReply() {
        corruptNext = true;
    }

    // ---- what a test reads back -------------------------------------------------------------

    public String mac() {
        return mac;
    }

    public byte[] adminKey() {
        return adminKey;
    }

    public String adminPassword() {
        return adminPassword;
    }

    public boolean isNormalOpen() {
        return normalOpen;
    }

    public boolean isElectronicLock() {
        return electronicLock;
    }

    public boolean isOpenTone() {
        return openTone;
    }

    public boolean isAntiLockAlarm() {
        return antiLockAlarm;
    }

    public int timesOpened() {
        return opened;
    }

    public boolean isBarUp() {
        return barUp;
    }

    public int gatewayWindowSeconds() {
        return gatewayWindowSeconds;
    }

    public int disconnectSeconds() {
        return disconnectSeconds;
    }

    public int openMillis() {
        return openMillis;
    }

    public int locationCode() {
        return locationCode;
    }

    public int restarts() {
        return restarts;
    }

    public String gateway() {
        return gateway;
    }

    /** Lock time in seconds since the epoch. */
    public long clock() {
        return clockSeconds + (System.currentTimeMillis() - clockSetAt) / 1000;
    }

    public List<Key> keys(int type) {
        List<Key> out = new ArrayList<>();
        for (Key k : keys.values()) {
            if (k.type == type) {
                out.add(k);
            }
        }
        return out;
    }

    public int logSize() {
        return log.size();
    }

    /**
     * The advert: flags, the service list (0xFFF0) and the lock's service data as module.Device
     * reads it (brand 2).
     */
    public byte[] scanRecord() {
        byte[] floors = new byte[8];
        for (int f : executedFloors) {
            floors[f / 8] |= (byte) (1 << (f % 8));
        }
        byte[] data = new byte[27];
        data[0] = 2;
        data[1] = (byte) version;
        data[2] = 1;
        data[3] = (byte) flags;
        data[4] = 1;
        data[5] = 1;
        data[6] = 1;
        data[7] = (byte) RANDOM.nextInt();
        data[8] = (byte) RANDOM.nextInt();
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            data[9 + i] = (byte) Integer.parseInt(parts[i], 16);
        }
        System.arraycopy(cipherId, 0, data, 15, 4);
        System.arraycopy(floors, 0, data, 19, 8);
        byte[] record = new byte[3 + 4 + 4 + data.length];
        int i = 0;
        record[i++] = 2; record[i++] = 0x01; record[i++] = 0x06;
        record[i++] = 3; record[i++] = 0x03; record[i++] = (byte) 0xF0; record[i++] = (byte) 0xFF;
        record[i++] = (byte) (3 + data.length); record[i++] = 0x16; record[i++] = (byte) 0xF0; record[i++] = (byte) 0xFF;
        System.arraycopy(data, 0, record, i, data.length);
        return record;
    }

    /**
     * A phone's elevator advert, heard by a lift: its service list is 0x4953, the key's bytes 0-1
     * and 2-3, and a block sealed with the key's bytes 16-31 (0x04, mode, the floors as module.Device
     * reads them, times, random). When a key of the lift opens it and it names one floor, the lift
     * goes there and its advert shows that floor executed. Returns whether the advert changed.
     */
    public boolean hear(List<UUID> services) {
        if (version != 4 || services.size() != 4 || !uuid16(0x4953).equals(services.get(0))) {
            return false;
        }
        byte[] block = ByteBuffer.allocate(16).putLong(services.get(3).getMostSignificantBits())
                .putLong(services.get(3).getLeastSignificantBits()).array();
        for (byte[] key : wholeKeys) {
            if (key.length < 32 || !uuid16((key[0] & 0xFF) << 8 | key[1] & 0xFF).equals(services.get(1))
                    || !uuid16((key[2] & 0xFF) << 8 | key[3] & 0xFF).equals(services.get(2))) {
                continue;
            }
            byte[] p = aes(false, block, Arrays.copyOfRange(key, 16, 32));
            List<Integer> floors = new ArrayList<>();
            for (int f = 0; f < 64; f++) {
                if ((p[2 + f / 8] & (1 << (f % 8))) != 0) floors.add(f);
            }
            if (p[0] != 0x04 || floors.size() != 1 || Arrays.equals(executedFloors, new int[]{floors.get(0)})) {
                continue;
            }
            executedFloors = new int[]{floors.get(0)};
            return true;
        }
        return false;
    }

    /** The connection dropped: the session ends. */
    public void disconnected() {
        sessionKey = null;
        adminSession = false;
        ownerless = false;
    }

    // ---- frames -------------------------------------------------------------------------------

    /** A frame written to a characteristic; returns what the lock sends back. */
    public List<Frame> onWrite(UUID characteristic, byte[] value) {
        List<Frame> out = new ArrayList<>();
        if (!WRITE.equals(characteristic) || value == null || value.length != 20) {
            return out;
        }
        byte[] reply = sessionKey == null ? handshake(value) : command(value);
        if (reply != null) {
            if (corruptNext) {
                reply[5] ^= 0x01;
                corruptNext = false;
            }
            out.add(new Frame(REPLY, reply));
        }
        out.addAll(pushes);
        pushes.clear();
        return out;
    }

    /** A finger on the reader while adding fingerprints: one press of three. */
    public List<Frame> touchFinger() {
        List<Frame> out = new ArrayList<>();
        if (!addFingerprintMode) {
            return out;
        }
        fingerPresses++;
        byte[] push = push(0x0F, 1, 0, fingerPresses);         // 1: enrolling, this press of three
        if (fingerPresses == 3) {
            fingerPresses = 0;
            pendingKey = new Key(FINGERPRINT, nextCode(), null, 0);
            push = push(0x0F, 0, pendingKey.code, 3);           // 0: done, the new fingerprint's code
            push[6] = (byte) pendingKey.code;
            pendingConfirm = Arrays.copyOf(push, 12);
        }
        push[19] = crc8(push, 19);
        out.add(new Frame(PUSH, push));
        return out;
    }

    /** A card held to the reader while adding cards, or laid on it in card-reader mode (push 08 04). */
    public List<Frame> presentCard() {
        List<Frame> out = new ArrayList<>();
        if (!addCardMode) {
            if (readerMode) {
                cardOnReader = true;
                byte[] push = new byte[20];
                push[0] = 0x08;
                push[1] = 0x04;
                push[3] = (byte) (cardId == 0 ? 1 : 5);        // 1: blank, unreadable; 5: initialised
                putInt(push, 4, cardId);
                push[8] = (byte) cardEntrances.size();
                push[9] = (byte) (cardPages >> 8);
                push[10] = (byte) cardPages;
                push[19] = crc8(push, 19);
                out.add(new Frame(PUSH, push));
            }
            return out;
        }
        pendingKey = new Key(CARD, nextCode(), null, 0);
        byte[] push = push(0x10, 0, pendingKey.code, 0);
        pendingConfirm = Arrays.copyOf(push, 12);
        push[19] = crc8(push, 19);
        out.add(new Frame(PUSH, push));
        return out;
    }

    private byte[] push(int sub, int result, int a, int b) {
        byte[] push = new byte[20];
        push[0] = (byte) 0xF5;
        push[1] = (byte) sub;
        push[2] = 0;
        push[3] = (byte) result;
        push[4] = (byte) a;
        push[5] = (byte) b;
        System.arraycopy(cipherId, 0, push, 7, 4);
        return push;
    }

    /** Checks the proof of a key of the asked type; on success a new session key goes back sealed. */
    private byte[] handshake(byte[] frame) {
        if (crc8(frame, 19) != frame[19]) {
            return null;                         // a damaged frame is dropped
        }
        int type = frame[0];
        byte[] nonce = Arrays.copyOfRange(frame, 1, 9);
        byte[] proof = Arrays.copyOfRange(frame, 9, 17);
        List<byte[]> candidates = new ArrayList<>();
        byte[] universal = adminKey == null ? null : universalKey();
        if (type == 1) {
            if (adminKey != null) candidates.add(adminKey);
            if (bindKey != null) candidates.add(bindKey);
            candidates.add(factoryKey);
            if (universal != null) candidates.add(universal);
        } else if (type == 2) {
            if (adminKey != null) candidates.add(adminKey);
            candidates.addAll(userKeys);
            if (readerMode) candidates.add(readerKey);
        }
        byte[] reply = new byte[20];
        reply[0] = (byte) type;
        for (byte[] key : candidates) {
            byte[] expected = Arrays.copyOf(aes(true, concat(nonce, nonce), key), 8);
            if (Arrays.equals(expected, proof)) {
                sessionKey = new byte[16];
                RANDOM.nextBytes(sessionKey);
                adminSession = key == adminKey;
                ownerless = key == factoryKey || key == bindKey;
                universalSession = key == universal;
                readerSession = key == readerKey;
                System.arraycopy(aes(true, sessionKey, key), 0, reply, 2, 16);
                reply[19] = crc8(reply, 19);
                return reply;
            }
        }
        reply[1] = REFUSED_KEY;
        reply[19] = crc8(reply, 19);
        return reply;
    }

    private byte[] command(byte[] frame) {
        byte[] p = aes(false, Arrays.copyOf(frame, 16), sessionKey);
        if (crc8(concat(p, Arrays.copyOfRange(frame, 16, 19)), 19) != frame[19]) {
            return null;                         // damaged, or sealed with another key
        }
        int cls = p[0] & 0xFF, sub = p[1] & 0xFF;
        byte[] r = new byte[19];
        r[0] = p[0];
        r[1] = p[1];
        boolean setup = setupMode && ownerless && cls == 0xF5 && sub == 0x07;    // the admin password, at setup
        if (ownerless && !setup && !(cls == 0x02 && sub == 0x01) && !(cls == 0x05) && !(cls == 0xF5 && sub == 0x01)) {
            return sealed(r, NOT_ADMIN);
        }
        if ((universalSession && cls != 0x03 && cls != 0x07 && cls != 0x0B) || (readerSession && cls != 0x08)
                || (cls == 0x08 && sub > 0x03 && !(readerMode && (adminSession || readerSession)))) {
            return sealed(r, NOT_ADMIN);
        }
        boolean adminOnly = cls == 0x07 || cls == 0x0B || (cls == 0x08 && sub <= 0x03)
                || (cls == 0xF5 && sub != 0x01 && sub != 0x02) || cls == 0xF7;
        if (adminOnly && !adminSession && !universalSession && !setup) {
            return sealed(r, NOT_ADMIN);
        }
        switch (cls << 8 | sub) {
            case 0x0101:                                       // open
                if (version == 2) return sealed(r, UNKNOWN);
                opened++;
                addLog(0, 0, 0, 0, "");
                return sealed(r, 0);
            case 0x0104:                                       // battery
                r[3] = (byte) battery;
                return sealed(r, 0);
            case 0x0201:                                       // become the owner
                if (adminKey != null) return sealed(r, 0x11);   // owned already: above 0x10 refuses
                byte[] key = new byte[16];
                RANDOM.nextBytes(key);
                adminKey = key;
                adminSession = true;
                ownerless = false;
                r[2] = 0x01;                                   // triggered from the app
                System.arraycopy(key, 0, r, 3, 16);
                return sealed(r, r[2]);
            case 0x0301:                                       // set the clock
                clockSeconds = ((p[2] & 0xFFL) << 24) | ((p[3] & 0xFF) << 16) | ((p[4] & 0xFF) << 8) | (p[5] & 0xFF);
                clockSetAt = System.currentTimeMillis();
                return sealed(r, 0);
            case 0x0501:
            case 0x0502:                                       // the owner's certificate, two halves
                if (adminKey == null) return sealed(r, NOT_ADMIN);
                System.arraycopy(aes(true, concat(cipherId, new byte[12]), adminKey), 0, r, 3, 16);
                if (sub == 0x02) r[3] ^= (byte) 0xA5;
                return sealed(r, 0);
            case 0x0704:
                disconnectSeconds = p[2] & 0xFF;
                return sealed(r, 0);
            case 0x0705:                                       // open duration, in seconds
            case 0x0707:                                       // or in tenths
                openMillis = (p[2] & 0xFF) * (sub == 0x05 ? 1000 : 100);
                return sealed(r, 0);
            case 0x0708:
                locationCode = (int) readInt(p, 2);
                return sealed(r, 0);
            case 0x070B:                                       // restart: the card reader leaves its mode
                restarts++;
                readerMode = false;
                return sealed(r, 0);
            case 0x070D:
                System.arraycopy(firmware, 0, r, 3, 4);
                return sealed(r, 0);
            case 0x0802:                                       // card reader: a key to enter its mode
                readerKey = new byte[16];
                RANDOM.nextBytes(readerKey);
                readerMode = false;
                System.arraycopy(readerKey, 0, r, 3, 16);
                return sealed(r, 0);
            case 0x0803: {                                     // the cloud's answer: its first 8 bytes
                byte[] answer = readerKey == null ? null : Arrays.copyOf(sha256(hex(adminKey) + hex(readerKey)), 8);
                if (answer == null || !Arrays.equals(answer, Arrays.copyOfRange(p, 2, 10))) return sealed(r, REFUSED_KEY);
                readerMode = true;
                return sealed(r, 0);
            }
            case 0x0805:                                       // initialise the card: its id
            case 0x0811:                                       // or one page of it
                if (!cardOnReader) return sealed(r, NO_SUCH_KEY);
                if (sub == 0x05) cardEntrances.clear();
                cardId = (int) readInt(p, 3);
                cardPages = sub == 0x05 ? 0xFFFF : cardPages | 1 << p[7];
                return sealed(r, 0);
            case 0x0807:                                       // write an entrance onto the card
                if (!cardOnReader || cardId == 0) return sealed(r, NO_SUCH_KEY);
                cardEntrances.add(Arrays.copyOfRange(p, 2, 10));
                return sealed(r, 0);
            case 0x0806:                                       // blank the card
                if (!cardOnReader) return sealed(r, NO_SUCH_KEY);
                cardId = cardPages = 0;
                cardEntrances.clear();
                return sealed(r, 0);
            case 0x0B01:                                       // the lift controller's id
                System.arraycopy(macBytes(mac), 3, r, 3, 3);
                return sealed(r, 0);
            case 0x0B02:                                       // 0 stop, 1 start, 2 status
                if (p[2] == 2) r[3] = (byte) (liftOn ? 1 : 0);
                else liftOn = p[2] == 1;
                return sealed(r, 0);
            case 0x0B03:                                       // send the lift to a floor, as a test
                return sealed(r, liftOn ? 0 : BUSY);
            case 0x0B04:
            case 0x0B05:
            case 0x0B06:
            case 0x0B07:                                       // 0 sets the value, 1 reads it
                if (p[2] == 0) liftSettings[sub - 4] = p[3] & 0xFF;
                r[3] = (byte) liftSettings[sub - 4];
                return sealed(r, 0);
            case 0x0B11:                                       // its clock: time zone, seconds from 2000 (UTC+8)
                r[3] = 8;
                putInt(r, 4, (int) (clock() - 946656000L));
                return sealed(r, 0);
            case 0x0901:
            case 0x0902:                                       // park bar down / up
                if (version != 2) return sealed(r, UNKNOWN);
                barUp = sub == 0x02;
                opened += barUp ? 0 : 1;
                addLog(0, 0, 0, 0, "");
                r[3] = (byte) (barUp ? 2 : 1);
                return sealed(r, 0);
            case 0xF501:                                       // info: type, version, update, battery
                r[3] = 0; r[4] = 2;
                r[5] = 0x12; r[6] = 0x03;
                r[7] = 0x01; r[8] = 0x00;
                r[9] = (byte) battery;
                return sealed(r, 0);
            case 0xF502:                                       // state
                r[3] = (byte) (normalOpen ? 1 : 0);
                // the switches as bits, as the app reads them: 1 electronic lock, 2 passage mode, 3 tamper alarm
                r[4] = (byte) ((electronicLock ? 2 : 0) | (normalOpen ? 4 : 0) | (antiLockAlarm ? 8 : 0));
                r[5] = (byte) (openTone ? 1 : 0);                // the open tone, the app's voice hint
                r[6] = (byte) (useState == 0 && adminKey != null ? 2 : useState);    // 2: registered to an owner
                return sealed(r, 0);
            case 0xF503: normalOpen = p[2] == 1; return sealed(r, 0);
            case 0xF504: electronicLock = p[2] == 1; return sealed(r, 0);
            case 0xF505: openTone = p[2] == 1; return sealed(r, 0);
            case 0xF506: useState = p[2] & 0xFF; return sealed(r, 0);
            case 0xF512: antiLockAlarm = p[2] == 1; return sealed(r, 0);
            case 0xF507: {                                     // add a password: flags, 6 digit bytes
                String pwd = digits(Arrays.copyOfRange(p, 3, 9));
                if (pwd.length() < 4) return sealed(r, BAD_ARGUMENT);
                Key k = new Key(PASSWORD, nextCode(), pwd, p[2] & 0xFF);
                keys.put(k.code, k);
                addLog(2, k.code, PASSWORD, 0, pwd);
                r[3] = (byte) k.code;
                return sealed(r, 0);
            }
            case 0xF508:
                addCardMode = p[2] == 1;
                return sealed(r, 0);
            case 0xF509:
                addFingerprintMode = p[2] == 1;
                fingerPresses = 0;
                r[3] = 3;                                      // presses a fingerprint takes
                return sealed(r, 0);
            case 0xF50A: {                                     // delete: code, type
                Key k = keys.get(p[2] & 0xFF);
                if (k == null || k.type != (p[3] & 0xFF)) return sealed(r, NO_SUCH_KEY);
                keys.remove(k.code);
                addLog(2, k.code, k.type, 1, "");
                return sealed(r, 0);
            }
            case 0xF50B:
                r[3] = (byte) keys(PASSWORD).size();
                r[4] = (byte) keys(CARD).size();
                r[5] = (byte) keys(FINGERPRINT).size();
                return sealed(r, 0);
            case 0xF50C: {                                     // key info: type, from code, how many
                List<Key> found = new ArrayList<>();
                for (Key k : keys.tailMap(p[3] & 0xFF).values()) {
                    if (k.type == (p[2] & 0xFF) && found.size() < 7) found.add(k);
                }
                r[3] = (byte) found.size();
                for (int i = 0; i < found.size(); i++) {
                    r[4 + 2 * i] = (byte) found.get(i).code;
                    r[5 + 2 * i] = (byte) found.get(i).property;
                }
                return sealed(r, 0);
            }
            case 0xF50D: {                                     // factory reset, with its word
                byte[] word = "Restore".getBytes(StandardCharsets.US_ASCII);
                if (!Arrays.equals(word, Arrays.copyOfRange(p, 2, 9))) return sealed(r, BAD_ARGUMENT);
                adminKey = null;
                adminPassword = "";
                userKeys.clear();
                keys.clear();
                log.clear();
                readerMode = false;
                normalOpen = electronicLock = antiLockAlarm = false;
                openTone = true;
                return sealed(r, 0);
            }
            case 0xF50E:                                       // confirm what a push announced
                if (pendingConfirm == null || !Arrays.equals(pendingConfirm, Arrays.copyOfRange(p, 2, 14))) {
                    return sealed(r, BAD_ARGUMENT);
                }
                keys.put(pendingKey.code, pendingKey);
                addLog(2, pendingKey.code, pendingKey.type, 0, "");
                pendingConfirm = null;
                pendingKey = null;
                return sealed(r, 0);
            case 0xF511: {                                     // the owner's password: old, new
                String old = digits(Arrays.copyOfRange(p, 3, 9));
                if (!old.equals(adminPassword) && !(adminPassword.isEmpty() && old.matches("0+"))) {
                    return sealed(r, REFUSED_KEY);
                }
                adminPassword = digits(Arrays.copyOfRange(p, 9, 15));
                return sealed(r, 0);
            }
            case 0xF513:
                gatewayWindowSeconds = p[2] & 0xFF;
                return sealed(r, 0);
            case 0xF514: {                                     // as a gateway: search for a lock to add
                if (version != 9) return sealed(r, UNKNOWN);
                if (p[2] == 0) return sealed(r, 0);
                StandInLock found = null;
                for (StandInLock l : inRange) if (l.gatewayWindowSeconds > 0) found = l;
                byte[] push = new byte[20];                    // F5 15: 0 added, 1 none found, 3 added before
                push[0] = (byte) 0xF5;
                push[1] = 0x15;
                push[3] = (byte) (found == null ? 1 : mac.equals(found.gateway) ? 3 : 0);
                if (found != null) {
                    System.arraycopy(macBytes(found.mac), 0, push, 4, 6);
                    found.gateway = mac;
                    found.gatewayWindowSeconds = 0;
                }
                System.arraycopy(macBytes(mac), 0, push, 12, 6);
                push[19] = crc8(push, 19);
                pushes.add(new Frame(PUSH, push));
                return sealed(r, 0);
            }
            case 0xF700:                                       // log: oldest and newest index
                putInt(r, 3, log.isEmpty() ? 0 : 1);
                putInt(r, 7, log.size());
                return sealed(r, 0);
            case 0xF701: {
                int index = (int) (((p[2] & 0xFFL) << 24) | ((p[3] & 0xFF) << 16) | ((p[4] & 0xFF) << 8) | (p[5] & 0xFF));
                if (index < 1 || index > log.size()) return sealed(r, NO_SUCH_KEY);
                System.arraycopy(log.get(index - 1), 0, r, 3, 16);
                return sealed(r, 0);
            }
            default:
                return sealed(r, UNKNOWN);
        }
    }

    /** One log entry as the phone reads it: type, time, key code and type, then by type. */
    private void addLog(int type, int keyCode, int keyType, int operation, String password) {
        byte[] e = new byte[16];
        e[0] = (byte) type;
        putInt(e, 1, (int) (clock() - 946684800L));    // log times count from 2000-01-01
        e[5] = (byte) keyCode;
        e[6] = (byte) keyType;
        e[7] = (byte) (type == 2 ? operation : battery);
        byte[] pwd = password.getBytes(StandardCharsets.US_ASCII);
        e[8] = (byte) pwd.length;
        System.arraycopy(pwd, 0, e, 9, Math.min(6, pwd.length));
        log.add(e);
    }

    /** Seals 19 reply bytes (plaintext 0..15, then 3 clear bytes) with the status at byte 2. */
    private byte[] sealed(byte[] r, int status) {
        r[2] = (byte) status;
        byte[] plain = Arrays.copyOf(r, 16);
        byte[] out = new byte[20];
        System.arraycopy(aes(true, plain, sessionKey), 0, out, 0, 16);
        System.arraycopy(r, 16, out, 16, 3);
        out[19] = crc8(concat(plain, Arrays.copyOfRange(r, 16, 19)), 19);
        return out;
    }

    /**
     * The universal key, which the cloud derives from the key it registered for this lock (see
     * stubs/server/SdkApi.java): SHA-256 of "universal" and that key in hex, first 16 bytes.
     */
    private byte[] universalKey() {
        return Arrays.copyOf(sha256("universal" + hex(adminKey)), 16);
    }

    private static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.US_ASCII));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Upper-case hex, as the SDK sends keys to the cloud. */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    private static byte[] macBytes(String mac) {
        byte[] out = new byte[6];
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) out[i] = (byte) Integer.parseInt(parts[i], 16);
        return out;
    }

    private static long readInt(byte[] from, int at) {
        return ((from[at] & 0xFFL) << 24) | ((from[at + 1] & 0xFF) << 16) | ((from[at + 2] & 0xFF) << 8) | (from[at + 3] & 0xFF);
    }

    private int nextCode() {
        return keys.isEmpty() ? 1 : keys.lastKey() + 1;
    }

    /** Packed digits, two a byte, 'f' filling: 12 34 56 ff ff ff is "123456". */
    private static String digits(byte[] packed) {
        StringBuilder sb = new StringBuilder();
        for (byte b : packed) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        int end = sb.indexOf("f");
        return end < 0 ? sb.toString() : sb.substring(0, end);
    }

    private static void putInt(byte[] to, int at, int value) {
        to[at] = (byte) (value >> 24);
        to[at + 1] = (byte) (value >> 16);
        to[at + 2] = (byte) (value >> 8);
        to[at + 3] = (byte) value;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    static byte crc8(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return (byte) crc;
    }

    private static byte[] aes(boolean encrypt, byte[] block, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(block);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static UUID uuid16(int id) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }
}
