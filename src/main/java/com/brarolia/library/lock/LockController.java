/*
 * Drives a Bluetooth LE lock through one GATT write characteristic and one notify characteristic.
 * The entry points bindLock, openByUser and calibrateTimeRetry store a listener, an operation
 * number and the session key and IV, then send the first encrypted command. parseResponse reads
 * each reply and either sends the next command of that sequence or reports to the stored listener.
 * Outgoing packets are cut into 20-byte chunks by sendCommand, and later chunks go out through
 * writeNextChunk; incoming notifications are joined in recvBuf by onNotify. sendCommand writes
 * only after onGattConnected has stored the gatt.
 */
package com.brarolia.library.lock;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.brarolia.library.protocol.BaseProtocol;
import com.brarolia.library.constant.LockConstants;
import com.brarolia.library.lock2.AuthCallback;
import com.brarolia.library.lock2.BindCallback;
import com.brarolia.library.lock2.BoolCallback;
import com.brarolia.library.lock2.BoolDataCallback;
import com.brarolia.library.lock2.BoolDataCallbackR;
import com.brarolia.library.lock2.ByteCallback;
import com.brarolia.library.lock2.CardCallback;
import com.brarolia.library.lock2.CommandCallback;
import com.brarolia.library.lock2.ConfigCallback;
import com.brarolia.library.lock2.DataCallback;
import com.brarolia.library.lock2.DeleteCallback;
import com.brarolia.library.lock2.ErrorCallback;
import com.brarolia.library.lock2.ExtendedResultCallback;
import com.brarolia.library.lock2.FlagCallback;
import com.brarolia.library.lock2.FlagCallbackM;
import com.brarolia.library.lock2.InfoCallback;
import com.brarolia.library.lock2.IntCallback;
import com.brarolia.library.lock2.IntDataCallback;
import com.brarolia.library.lock2.KeyCallback;
import com.brarolia.library.lock2.KeyedCallback;
import com.brarolia.library.lock2.LockCallback;
import com.brarolia.library.lock2.LockListener;
import com.brarolia.library.lock2.LockResultListener;
import com.brarolia.library.lock2.LogCallback;
import com.brarolia.library.lock2.ModeCallback;
import com.brarolia.library.lock2.NotifyListener;
import com.brarolia.library.lock2.ObjectCallback;
import com.brarolia.library.lock2.OperationCallback;
import com.brarolia.library.lock2.PairCallback;
import com.brarolia.library.lock2.PasswordCallback;
import com.brarolia.library.lock2.QueryCallback;
import com.brarolia.library.lock2.ReadCallback;
import com.brarolia.library.lock2.RecordCallback;
import com.brarolia.library.lock2.ResetCallback;
import com.brarolia.library.lock2.ResponseCallback;
import com.brarolia.library.lock2.ResultCallback;
import com.brarolia.library.lock2.SettingCallback;
import com.brarolia.library.lock2.SimpleCallback;
import com.brarolia.library.lock2.StatusCallback;
import com.brarolia.library.lock2.StringCallback2;
import com.brarolia.library.lock2.StringIntCallback;
import com.brarolia.library.lock2.SyncCallback;
import com.brarolia.library.lock2.TimeCallback;
import com.brarolia.library.lock2.TokenCallback;
import com.brarolia.library.lock2.UnlockCallback;
import com.brarolia.library.lock2.ValueCallback;
import com.brarolia.library.lock2.VersionCallback;
import com.brarolia.library.lock2.WriteCallback;
import com.brarolia.library.utils.BleStatusMessages;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class LockController implements BaseProtocol {
    /**
     * One header shared by every packet built here. It is static, so all LockController instances
     * use the same object; checkUserTime and calibrateTime read it directly, and the other
     * builders receive it as config.
     */
    private static Header defaultConfig = new Header((byte) 5,
            (byte) 4, (byte) 1, (short) 1, (short) 1);

    /**
     * Set by onGattConnected. While it is null, sendCommand and writeNextChunk skip the write.
     */
    private BluetoothGatt gatt;
    /**
     * Write target found by its fff2 UUID in onGattConnected; sendCommand loads the first chunk of
     * each command into it.
     */
    private BluetoothGattCharacteristic characteristic;
    /**
     * Chunks of the command being sent, in order. sendCommand replaces the whole queue, so any
     * chunks of an earlier command that were not yet written are dropped.
     */
    private Queue<byte[]> sendQueue;
    /**
     * Listener given to bindLock. It also receives the -11 and -12 failures from any reply,
     * whatever the current operation.
     */
    private LockResultListener callback;
    private LockListener lockCallback;
    /**
     * Listener given to openByUser; it receives the unlock result or the -16, -17 and -18
     * failures.
     */
    private ExtendedResultCallback openCallback;
    /**
     * Listener given to calibrateTimeRetry; it receives the 0x43 success or the -15 failure.
     */
    private ResultCallback calibrateCallback;
    /**
     * Number of bytes collected in recvBuf for the frame in progress. It is reset to 0 after each
     * frame and on overflow.
     */
    private int receivedLength = 0;
    /**
     * Reassembly buffer, replaced by a fresh zeroed array after every frame so that old bytes
     * cannot mix into the next one.
     */
    private byte[] recvBuf;
    /**
     * Key and IV for encryptPayload and decryptPayload. Each assignment in this class gives both
     * of them the same bytes.
     */
    private byte[] sessionKey, sessionIv;
    /**
     * Sequence selector read by parseResponse: openByUser sets 4 and calibrateTimeRetry sets 5.
     * The value stays until another entry point changes it.
     */
    private int operation = 0;
    /**
     * Admin code: either the random ten digits made during bindLock or the value passed to
     * calibrateTimeRetry. addAdmin and checkAdmin send it as digit values.
     */
    private String password = "";
    /**
     * Either ten random digits made during bindLock or the password argument of openByUser. It is
     * parsed as a number for addAdmin and for the unlock id sum.
     */
    private String lockDeviceNo = "";
    /**
     * Default validity window that openByUser uses when a time argument is 0.
     */
    Calendar startTime = Calendar.getInstance();
    Calendar endTime = Calendar.getInstance();

    /**
     * The constructor sets both windows down to the second. MILLISECOND keeps the value from
     * construction time, which the yyMMddHHmm formatting in openByUser drops anyway.
     */
    public LockController() {
        super();
        startTime.set(Calendar.YEAR, 2015);// 年
        startTime.set(Calendar.MONTH, Calendar.JANUARY);// 月，因为Calendar里的月是从0开始，所以要-1
        startTime.set(Calendar.DAY_OF_MONTH, 1);// 日
        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.YEAR, 2030);// 年
        endTime.set(Calendar.MONTH, Calendar.JANUARY);// 月，因为Calendar里的月是从0开始，所以要-1
        endTime.set(Calendar.DAY_OF_MONTH, 01);// 日
        endTime.set(Calendar.HOUR_OF_DAY, 0);
        endTime.set(Calendar.MINUTE, 0);
        endTime.set(Calendar.SECOND, 0);

        // Its length is the limit that onNotify checks before copying, so frames longer than 256
        // bytes are discarded.
        recvBuf = new byte[256];
    }

    @Override
    public void clearAuthenticated() {
    }

    @Override
    public void setCardNotify(ObjectCallback callback) {

    }

    @Override
    public void setFingerprintNotify(SimpleCallback callback) {

    }

    @Override
    public void setGatewayLogListener(ResponseCallback callback) {

    }

    @Override
    public void addLockPassword(boolean flagA, boolean flagB, boolean flagC, String password,
                         byte[] key, NotifyListener callback) {

    }

    @Override
    public void changeAddCardMode(boolean enable, boolean conflict, boolean allowExtend, boolean appControl, byte[] key, FlagCallback callback) {

    }

    @Override
    public void cardStatus(byte[] key, OperationCallback callback) {

    }

    @Override
    public void changeAddFingerprintManagement(boolean enable, boolean conflict, boolean allowExtend, boolean appControl, byte[] key, FlagCallbackM callback) {
    }

    @Override
    public void changeAntiLockAlarm(boolean open, byte[] key, BoolCallback callback) {

    }

    @Override
    public void changeElectronicReverseLock(boolean lock, byte[] key, ErrorCallback callback) {

    }

    @Override
    public void changeNormalOpen(boolean open, byte[] key, BoolDataCallback callback) {

    }

    @Override
    public void changeOpenTone(boolean open, byte[] key, BoolDataCallbackR callback) {

    }

    @Override
    public void clearCard(byte[] key, DataCallback callback) {

    }

    @Override
    public void changeLockUseState(int state, byte[] key, IntCallback callback) {

    }

    @Override
    public void changePassword(int keyMode, String oldPassword, String newPassword, byte[] key, StringCallback2 callback) {

    }

    @Override
    public void directFloorTest(int floorNo, String floorValue, byte[] key, StringIntCallback callback) {

    }

    @Override
    public void deleteKey(int keyMode, int keyCode, byte[] key, PairCallback callback) {

    }

    @Override
    public void getKeyInfo(int keyMode, int codeType, int codeNum, byte[] key, SettingCallback callback) {

    }

    @Override
    public void enableGatewaySearch(int flag, byte[] key, WriteCallback callback) {

    }

    @Override
    public void getFirmwareVersion(byte[] key, ReadCallback callback) {

    }

    @Override
    public void getKeyCount(byte[] key, ConfigCallback callback) {

    }

    @Override
    public void setFloorSuccessDuration(int duration, byte[] key, ByteCallback callback) {

    }

    @Override
    public void enableAddGateway(int time, byte[] key, IntDataCallback callback) {

    }

    @Override
    public void getLiftControllerId(byte[] key, QueryCallback callback) {

    }

    @Override
    public void getLiftControllerStatus(byte[] key, UnlockCallback callback) {

    }

    @Override
    public void getLockInfo(byte[] key, LockCallback callback) {

    }

    @Override
    public void getLockLog(long logIndex, byte[] key, TimeCallback callback) {

    }

    @Override
    public void getLockLogOverview(byte[] key, RecordCallback callback) {

    }

    @Override
    public void getLockState(byte[] key, PasswordCallback callback) {

    }

    @Override
    public void setRssiThreshold(int threshold, byte[] key, VersionCallback callback) {

    }

    @Override
    public void changeLocationCode(int locationCode, byte[] key, StatusCallback callback) {

    }

    @Override
    public void messageConfirm(byte[] key, InfoCallback callback) {

    }

    @Override
    public void setOpenDuration(int duration, byte[] key, CommandCallback callback) {

    }

    @Override
    public void openLockDuration100mS(long duration, byte[] key, LogCallback callback) {

    }

    @Override
    public void openLockDuration1S(long duration, byte[] key, LogCallback callback) {

    }

    @Override
    public void readLiftTime(int timeType, byte[] key, TokenCallback callback) {

    }

    @Override
    public void requestEntryCard(byte[] key, BindCallback callback) {

    }

    @Override
    public void initCardPartly(int initMode, int bit, byte[] key, KeyCallback callback) {

    }

    @Override
    public void initCard(int initMode, byte[] key, KeyCallback callback) {

    }

    @Override
    public void setExecutionMode(int floorNo, int liftNo, byte[] key, CardCallback callback) {

    }

    @Override
    public void reset(byte[] key, DeleteCallback callback) {

    }

    @Override
    public void respondEntryCard(byte[] key, ModeCallback callback) {

    }

    @Override
    public void restoreFactorySetting(byte[] key, SyncCallback callback) {

    }

    @Override
    public void openLiftController(byte[] key, AuthCallback callback) {

    }

    @Override
    public void closeLiftController(byte[] key, ResetCallback callback) {

    }

    @Override
    public void updateDisconnectTime(int time, byte[] key, ValueCallback callback) {

    }

    @Override
    public void updateTime10S(byte[] key, ValueCallback callback) {

    }

    @Override
    public void addCard(byte[] keyCode, byte[] key, KeyedCallback callback) {

    }

    @Override
    public void calibrateTime(String password, int sessionId, byte[] key, ResultCallback callback) {

    }

    /**
     * Stores gatt and scans the characteristics of service 1910. fff2 becomes the write target,
     * and fff4 gets notifications enabled both locally and through its descriptor. A null gatt
     * throws IllegalArgumentException; if the service is absent, getService returns null and the
     * next call throws NullPointerException.
     */
    @Override
    public void onGattConnected(BluetoothGatt gatt) {

        if (gatt == null) {
            throw new IllegalArgumentException();
        }
        this.gatt = gatt;
        BluetoothGattService gattService = this.gatt.getService(UUID.fromString("00001910-0000-1000-8000-00805f9b34fb"));

        List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

        for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

            String uu = gattCharacteristic.getUuid().toString();

            if (uu.equals("0000fff2-0000-1000-8000-00805f9b34fb")) {
                characteristic = gattCharacteristic;
                Log.i("ZeusLock", "getService: 找到UUID_WRITE");
            } else if (uu.equals("0000fff4-0000-1000-8000-00805f9b34fb")) {
                // Enabling notifications locally only routes them to the app. The descriptor write
                // below is what asks the lock to send them.
                this.gatt.setCharacteristicNotification(gattCharacteristic, true);

                BluetoothGattDescriptor descriptor =
                        gattCharacteristic.getDescriptor(LockConstants.DESCRIPTOR_UUID);

                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // writeDescriptor only queues the request; its completion arrives later through
                // the GATT callback.
                this.gatt.writeDescriptor(descriptor);
                Log.i("ZeusLock", "getService: 找到UUID_NOTIFY");
            }
        }
    }

    /**
     * Starts the binding sequence. It sends a 0x19 key request under the default key;
     * parseResponse then calls addAdmin with random codes, and the 0x56 success ends with
     * callback.onResult(0, ...).
     */
    @Override
    public void bindLock(boolean isQuickUnlockable, String password, byte[] key,
                                 LockResultListener callback) {
        this.callback = callback;
        // No session key exists yet, so the key request is encrypted with the default key. The
        // 0x19 reply replaces both values.
        sessionKey = LockConstants.DEFAULT_KEY;
        sessionIv = LockConstants.DEFAULT_KEY;
        // The empty code string gives an empty payload to encryptPayload.
        requestAesKey(defaultConfig, "");
    }

    /**
     * Runs the user unlock sequence. It sends a 0x55 time check; on success it sends a 0x47 unlock
     * whose id is built from the reply and lockDeviceNo, and reports the result to callback.
     */
    @Override
    public void openByUser(String password, long openTimeMs, long closeTimeMs, int sessionId,
                            byte[] key, ExtendedResultCallback callback) {
        // A value of 0 means no time was given, so the window set in the constructor is used
        // instead.
        if (openTimeMs == 0) {
            openTimeMs = startTime.getTimeInMillis();
        }
        if (closeTimeMs == 0) {
            closeTimeMs = endTime.getTimeInMillis();
        }
        openCallback = callback;
        operation = 4;
        // The password argument becomes lockDeviceNo. It must parse as a long, or parseResponse
        // throws NumberFormatException when it builds the unlock id.
        this.lockDeviceNo = password;
        this.sessionKey = key;
        this.sessionIv = key;
        // Each time is formatted as ten digits, which hexToBytes pairs up. Year, month, day, hour
        // and minute each become one byte from 0 to 99, and the two strings together fill the 10
        // time bytes.
        checkUserTime(PacketUtils.formatDate(new Date(openTimeMs), "yyMMddHHmm"), PacketUtils.formatDate(new Date(closeTimeMs), "yyMMddHHmm"), 0);
    }

    /**
     * Runs the admin time sync. It sends a 0x41 admin check with password and timeout; on success
     * it sends 0x43 with the current time, and the 0x43 reply is reported to callback.
     */
    @Override
    public void calibrateTimeRetry(String password, int timeout, byte[] key, ResultCallback callback) {
        calibrateCallback = callback;

        operation = 5;

        this.password = password;

        this.sessionKey = key;
        this.sessionIv = key;

        // timeout travels as the 24-bit id after the ten digit values.
        checkAdmin(defaultConfig, this.password.getBytes(), timeout);
        Log.i("ZeusLock", "adminUnlock: admin unlock");
    }

    @Override
    public void readRssiThreshold(byte[] key, VersionCallback callback) {

    }

    @Override
    public void readOpenDuration(byte[] key, CommandCallback callback) {

    }

    @Override
    public void updateTime240S(byte[] key, ValueCallback callback) {

    }

    @Override
    public void readFloorSuccessDuration(byte[] key, ByteCallback callback) {

    }

    /**
     * Joins notification chunks into recvBuf and hands each finished frame to parseResponse. A
     * frame ends when the buffer ends in CR LF, or when PacketUtils.isFrameComplete, which is fed
     * only this chunk, finds the header's length satisfied.
     */
    @Override
    public void onNotify(BluetoothGattCharacteristic characteristic, byte[] value) {

        final int length = value.length;

        // On overflow everything collected is dropped, along with this chunk. The following chunk
        // is then collected as if a new frame began.
        if (receivedLength + length > recvBuf.length) {
            receivedLength = 0;
            recvBuf = new byte[256];
            return;
        }
        System.arraycopy(value, 0, recvBuf, receivedLength, length);
        receivedLength += length;

        // Both end checks need at least two buffered bytes, so a one-byte first chunk just waits
        // in the buffer.
        if (receivedLength >= 2) {
            final byte last1 = recvBuf[receivedLength - 2];
            final byte last2 = recvBuf[receivedLength - 1];
            // 以 \r\n 结尾表示一帧接收完毕
            if (last1 == 13 && last2 == 10) {

                // 跳过开头的 0 字节
                int idx = 0;
                // Leading zero bytes are skipped; for example, 00 00 7f 5a ... is passed on from
                // 7f. If every byte is zero, idx stays 0 and the whole buffer is passed on.
                for (int i = 0; i < receivedLength; i++) {
                    if (recvBuf[i] != 0) {
                        idx = i;
                        break;
                    }
                }

                byte[] oo = new byte[receivedLength - idx];

                System.arraycopy(recvBuf, idx, oo, 0, oo.length);

                // The CR LF stays at the end of the frame handed to parseResponse.
                parseResponse(oo);

                receivedLength = 0;
                recvBuf = null;
                recvBuf = new byte[256];
                return;
            }
            // Reached only when the buffer does not end in CR LF. It uses the header's length
            // field to detect frames that lack that terminator.
            if (PacketUtils.isFrameComplete(value)) {
                int idx = 0;
                for (int i = 0; i < receivedLength; i++) {
                    if (recvBuf[i] != 0) {
                        idx = i;
                        break;
                    }
                }

                byte[] oo = new byte[receivedLength - idx];

                System.arraycopy(recvBuf, idx, oo, 0, oo.length);

                parseResponse(oo);
                receivedLength = 0;
                recvBuf = null;
                recvBuf = new byte[256];
            }
        }

    }

    // 0x19：请求获取 AES 密钥
    private void requestAesKey(Header config, String code) {
        // Sends command 0x19 with the code bytes as payload; the reply carries the new session
        // key.
        Log.i("ZeusLock", "getAESKey");
        final Packet packet = new Packet(config);

        packet.setCode((byte) 0x19);
        packet.encryptPayload(2, code.getBytes(), sessionKey, sessionIv);
        sendCommand(packet.toBytes());
    }

    // 0x56：添加管理员
    private void addAdmin(Header config, String code, String unlock) {
        // The 14-byte payload holds 10 digit values right-aligned with leading zeros, then unlock
        // as a 4-byte big-endian int. For example, code "0123456789" fills bytes 0 to 9 with 0
        // through 9.
        final Packet packet = new Packet(config);
        final byte[] payload = new byte[14];

        packet.setCode((byte) 0x56);

        // Filling runs backwards from the last character into payload[9]. A code longer than 10
        // characters drives j below 0 and throws ArrayIndexOutOfBoundsException.
        int j = 9;
        for (int i = code.length() - 1; i >= 0; i--) {
            payload[j] = (byte) ((byte) code.charAt(i) - 0x30);
            j--;
        }
        while (j >= 0) {
            payload[j] = (byte) 0x00;
            j--;
        }


        // Integer.valueOf accepts the random lockDeviceNo because its first digit is always '0'.
        // Its ten digits therefore stay at most 999999999, under the int limit.
        int unlockId = Integer.valueOf(unlock);

        byte[] idBytes = PacketUtils.intToBytes(unlockId);
        System.arraycopy(idBytes, 0, payload, 10, 4);

        packet.encryptPayload(2, payload, sessionKey, sessionIv);
        sendCommand(packet.toBytes());
    }

    // 0x41：校验管理员
    private void checkAdmin(Header config, byte[] code, int authId) {
        // The 13-byte payload holds the same right-aligned digit values as addAdmin, then authId
        // as three big-endian bytes.
        Log.i("ZeusLock", "checkAdmin: 校验管理员身份");
        final Packet packet = new Packet(config);
        final byte[] payload = new byte[13];

        packet.setCode((byte) 0x41);

        // code holds raw bytes from password.getBytes(), so subtracting 0x30 from each ASCII digit
        // gives its value.
        int j = 9;
        for (int i = code.length - 1; i >= 0; i--) {
            payload[j] = (byte) ((byte) code[i] - 0x30);
            j--;
        }
        while (j >= 0) {
            payload[j] = (byte) 0x00;
            j--;
        }


        // Only the low 24 bits are sent: authId 0x012345 gives 01, 23, 45, and any higher bits are
        // dropped.
        payload[10] = (byte) (authId >> 16);
        payload[11] = (byte) (authId >> 8);
        payload[12] = (byte) authId;

        packet.encryptPayload(2, payload, sessionKey, sessionIv);
        sendCommand(packet.toBytes());
    }

    // 0x47：开锁或者检测用户指令
    private void sendUnlock(Header config, String unlock, byte aOpenUnlock) {
        final Packet packet = new Packet(config);
        packet.setCode((byte) 0x47);
        final byte[] payload = new byte[5];

        byte[] idBytes = PacketUtils.intToBytes(Integer.valueOf(unlock));
        System.arraycopy(idBytes, 0, payload, 0, idBytes.length);
        payload[4] = aOpenUnlock;

        packet.encryptPayload(2, payload, sessionKey, sessionIv);
        sendCommand(packet.toBytes());
    }

    //    0x55：   校验时间
    private void checkUserTime(String aUserStartTime, String aUserEndTime, int aOpenUnlock) {
        // Uses defaultConfig directly instead of taking a config. The payload is 10 time bytes,
        // start then end, followed by aOpenUnlock as three big-endian bytes.
        Log.i("ZeusLock", "checkUserTime: check User time");
        final Packet packet = new Packet(defaultConfig);
        packet.setCode((byte) 0x55);

        final byte[] payload = new byte[13];
        // Each 10-digit string yields 5 bytes, so exactly 10 are copied. Shorter input would make
        // arraycopy throw IndexOutOfBoundsException.
        byte[] aCombin = HexUtils.hexToBytes(aUserStartTime + aUserEndTime);

        System.arraycopy(aCombin, 0, payload, 0, 10);

        // openByUser passes 0, so on that path these three bytes are zero.
        payload[10] = (byte) ((aOpenUnlock >> 16) & 0xFF);
        payload[11] = (byte) ((aOpenUnlock >> 8) & 0xFF);
        payload[12] = (byte) (aOpenUnlock & 0xFF);
        packet.encryptPayload(2, payload, sessionKey, sessionIv);
        sendCommand(packet.toBytes());
    }

    // 0x47：发送普通用户的开锁请求
    private void sendUnlockFrame(Header config, String unlock, byte aOpenUnlock) {
        // The 5-byte payload holds the id as a big-endian int in bytes 0 to 3 and the flag in byte
        // 4. The openByUser sequence sends flag 0.
        final Packet packet = new Packet(config);
        packet.setCode((byte) 0x47);
        final byte[] payload = new byte[5];

        // Integer.valueOf throws NumberFormatException when the id string is not numeric or
        // exceeds the int range.
        byte[] idBytes = PacketUtils.intToBytes(Integer.valueOf(unlock));
        System.arraycopy(idBytes, 0, payload, 0, idBytes.length);
        payload[4] = aOpenUnlock;

        packet.encryptPayload(2, payload, sessionKey, sessionIv);
        sendCommand(packet.toBytes());
    }

    // 0x43：同步时间
    private void calibrateTime() {
        // The payload is only the current time: five bytes for year, month, day, hour and minute,
        // each from 0 to 99.
        Log.i("ZeusLock", "calibrateTime: calibrate time");
        final Packet packet = new Packet(defaultConfig);

        byte[] aNow = HexUtils.hexToBytes(PacketUtils.formatDate(new Date(), "yyMMddHHmm"));

        packet.setCode((byte) 0x43);
        packet.encryptPayload(2, aNow, sessionKey, sessionIv);
        sendCommand(packet.toBytes());
    }

    // 追加 \r\n 结束符后按 20 字节分包，先发送第一包
    private void sendCommand(byte[] data) {
        // A new queue per command throws away any chunks of the previous command that
        // writeNextChunk had not yet sent.
        sendQueue = new LinkedList<>();

        byte tCMD = data[3];

        final int dataLength = data.length;
        // CR LF is appended after the packet; it is the same terminator that onNotify looks for in
        // replies.
        final byte[] bytes = new byte[data.length + 2];

        System.arraycopy(data, 0, bytes, 0, dataLength);
        bytes[dataLength] = 13;
        bytes[dataLength + 1] = 10;

        int tLen = bytes.length;
        int offset = 0;
        // Cuts the data into 20-byte pieces; for example, a 30-byte packet becomes 32 bytes and
        // two chunks of 20 and 12. tLen goes to zero or below after the last piece, which ends the
        // loop.
        while (tLen > 0) {
            int sz = Math.min(tLen, 20);
            byte[] temp = new byte[sz];
            System.arraycopy(bytes, offset, temp, 0, sz);
            sendQueue.add(temp);
            tLen -= 20;
            offset += 20;
        }
        // Only the first chunk is written here; the rest wait in sendQueue for writeNextChunk.
        if (characteristic != null) {
            characteristic.setValue(sendQueue.poll());
        }
        if (gatt != null) {
            gatt.writeCharacteristic(characteristic);
        }

        Log.i("ZeusLock", "sendCommand: 发送数据完成");
    }

    /**
     * Sends the next queued chunk, if any, through the given characteristic, so a caller invokes
     * it once per completed write until the queue is empty. sendQueue is null until sendCommand
     * has run, so an earlier call throws NullPointerException.
     */
    public void writeNextChunk(BluetoothGattCharacteristic characteristic) {
        if (sendQueue.size() > 0) {
            characteristic.setValue(sendQueue.poll());
            if (gatt != null) {
                gatt.writeCharacteristic(characteristic);
            }
        }
    }

    /**
     * Validates and decrypts a reassembled frame, then branches on the packet code. Code 0x19
     * answers the key request. Code 0x54 carries results in which pL[0] repeats the command code,
     * pL[1] is 1 on success and pL[2] holds the failure reason.
     */
    private void parseResponse(byte[] data) {
        final Packet packet = new Packet(data);

        byte[] pL;

        // An invalid packet is reported to callback as -11 and logged as LOCK_CRC_CHECK_FAIL.
        if (!packet.isValid()) {
            if (callback != null) {
                callback.onResult(-11,
                        BleStatusMessages.getMessage(-11), password, lockDeviceNo, sessionKey, "", -1);
            }
            pL = null;
            Log.i("ZeusLock", "parseData: LOCK_CRC_CHECK_FAIL");
            return;
        } else {
            // Decryption uses the current session key, so the reply to the 0x19 request is read
            // with the default key that bindLock set.
            pL = packet.decryptPayload(sessionKey, sessionIv);
        }

        // A null or empty decrypt result is reported as -12 and logged as KEY_INVALID.
        if (pL == null || pL.length == 0) {
            if (callback != null) {
                callback.onResult(-12,
                        BleStatusMessages.getMessage(-12), password, lockDeviceNo, sessionKey, "", -1);
            }
            Log.i("ZeusLock", "parseData: KEY_INVALID");
            return;
        }

        Log.i("ZeusLock", "反馈指令: " + (char) pL[0]);
        Log.i("ZeusLock", "成功失败: " + pL[1]);

        // The 0x19 reply must repeat 0x19 in pL[0]. On failure, pL[2] holds 0x07, reported as -13,
        // or 0x01, reported as -14.
        if (packet.getCode() == 0x19) {
            if (pL[0] == 0x19) {
                if (pL[1] == 0x01) {
                    Log.i("ZeusLock", "parseData: get AES key success");
                    // From here on, packets use the bytes from pL[2] onward as key and IV, so the
                    // addAdmin request below is already encrypted with the new key.
                    sessionKey = Arrays.copyOfRange(pL, 2, pL.length);
                    sessionIv = Arrays.copyOfRange(pL, 2, pL.length);

                    // Two ten-digit codes, each starting with '0'. One becomes the admin password;
                    // the other becomes lockDeviceNo and the admin id sent by addAdmin.
                    final byte[] temppaa = HexUtils.randomDigits(10);
                    final byte[] temppa = HexUtils.randomDigits(10);

                    password = new String(temppaa);
                    lockDeviceNo = new String(temppa);
                    addAdmin(defaultConfig, this.password, this.lockDeviceNo);

                } else if (pL[2] == 0x07) {
                    if (callback != null) {
                        callback.onResult(-13,
                                BleStatusMessages.getMessage(-13), password, lockDeviceNo, sessionKey, "", -1);
                    }
                    Log.i("ZeusLock", "parseData: LOCK_IS_NOT_SETTING_MODE");
                } else if (pL[2] == 0x01) {
                    if (callback != null) {
                        callback.onResult(-14,
                                BleStatusMessages.getMessage(-14), password, lockDeviceNo, sessionKey, "", -1);
                    }
                    Log.i("ZeusLock", "parseData: LOCK_GET_AESKEY_FAILED");
                }
            }
        } else if (packet.getCode() == 0x54) {
            // Success branch: the case chosen by pL[0] either reports a result or sends the next
            // command of the current operation.
            if (pL[1] == 0x01) {
                switch (pL[0]) {
                    case 0x56:
                        if (callback != null) {
                            // Ends bindLock by reporting code 0 together with the generated
                            // password, lockDeviceNo and session key.
                            callback.onResult(0,
                                    BleStatusMessages.getMessage(0), password, lockDeviceNo, sessionKey, "", -1);
                        }
                        Log.i("ZeusLock", "parseData: Add admin success");
                        break;
                    case 0x41:
                        Log.i("ZeusLock", "parseData: check admin success");
                        if (operation == 3) {
                            final byte[] payload = new byte[pL.length - 2];
                            System.arraycopy(pL, 2, payload, 0, payload.length);
                            long aVal = 0;
                            if (payload.length == 4) {
                                aVal = PacketUtils.bytesToLong(payload);
                            }

                            final String aBindingString = NumberUtil.sumAsString(aVal, Long.valueOf(lockDeviceNo));
                            sendUnlock(defaultConfig, aBindingString, (byte) 0);
                        } else if (operation == 5) {
                            // Operation 5 belongs to calibrateTimeRetry: once the admin check
                            // passes, the time is synced.
                            calibrateTime();
                        }
                        break;
                    case 0x43:
                        // Final step of calibrateTimeRetry.
                        Log.i("ZeusLock", "parseData: calibrate time success");
                        if (calibrateCallback != null) {
                            calibrateCallback.onResult(0,
                                    BleStatusMessages.getMessage(0));
                        }
                        break;
                    case 0x47:
                        Log.i("ZeusLock", "parseData: unlock success");

                        // The bind id is the signed third byte when there is one, otherwise -1.
                        int aBindID = -1;
                        if (pL.length > 2) {
                            aBindID = pL[2];
                        }
                        if (operation == 3) {
                            if (lockCallback != null) {
                                lockCallback.onResult(0,
                                        BleStatusMessages.getMessage(0), aBindID);
                            }
                        } else if (operation == 4) {
                            if (openCallback != null) {
                                openCallback.onResult(0,
                                        BleStatusMessages.getMessage(0), aBindID);
                            }
                        }
                        break;
                    case 0x55:
                        Log.i("ZeusLock", "parseData: 普通用户校验时间成功");
                        if (operation == 4) {
                            // Reads the reply bytes after pL[0] and pL[1]. Only exactly four bytes
                            // are read, as an unsigned big-endian value; any other count leaves 0.
                            final byte[] payload = new byte[pL.length - 2];
                            System.arraycopy(pL, 2, payload, 0, payload.length);
                            long aVal = 0;

                            if (payload.length == 4) {
                                aVal = PacketUtils.bytesToLong(payload);
                            }

                            // NumberUtil.sumAsString combines that value with lockDeviceNo, and
                            // the result is sent as the 0x47 unlock id. Long.valueOf throws
                            // NumberFormatException if lockDeviceNo is not numeric.
                            final String aBindingString = NumberUtil.sumAsString(aVal, Long.valueOf(lockDeviceNo));
                            sendUnlockFrame(defaultConfig, aBindingString, (byte) 0);
                        }
                        break;
                }
            } else {
                // Failure branch: only the pL[2] values below report to a listener; any other
                // value produces no callback.
                switch (pL[0]) {
                    case 0x41:
                        // A 0x41 failure with reason 0x03 reports -15 to the calibrateTimeRetry
                        // listener.
                        if (pL[2] == 0x03) {
                            if (lockCallback != null) {
                                lockCallback.onResult(-15,
                                        BleStatusMessages.getMessage(-15), -1);
                            }
                            if (calibrateCallback != null) {
                                calibrateCallback.onResult(-15,
                                        BleStatusMessages.getMessage(-15));
                            }
                        }
                        break;
                    case 0x47:
                        // An unlock refused with reason 0x08 gives -17, and one refused with 0x0a
                        // gives -18, to the openByUser listener.
                        if (pL[2] == 0x08) {
                            if (openCallback != null) {
                                openCallback.onResult(-17,
                                        BleStatusMessages.getMessage(-17), -1);
                            }
                        } else if (pL[2] == 0x0a) {
                            if (openCallback != null) {
                                openCallback.onResult(-18,
                                        BleStatusMessages.getMessage(-18), -1);
                            }
                            if (lockCallback != null) {
                                lockCallback.onResult(-18,
                                        BleStatusMessages.getMessage(-18), -1);
                            }
                        }
                        break;
                    case 0x55:
                        // A time check refused with reason 0x0e reports -16 to the openByUser
                        // listener.
                        if (pL[2] == 0x0e) {
                            if (openCallback != null) {
                                openCallback.onResult(-16,
                                        BleStatusMessages.getMessage(-16), -1);
                            }
                        }
                        break;
                }
            }
        }
    }
}
