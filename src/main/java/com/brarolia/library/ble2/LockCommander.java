package com.brarolia.library.ble2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import com.brarolia.library.protocol.BaseProtocol;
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
import com.brarolia.library.lock2.IntCallback;
import com.brarolia.library.lock2.IntDataCallback;
import com.brarolia.library.lock2.InfoCallback;
import com.brarolia.library.lock2.KeyCallback;
import com.brarolia.library.lock2.KeyedCallback;
import com.brarolia.library.lock2.LockCallback;
import com.brarolia.library.lock2.LockListener;
import com.brarolia.library.lock2.LockResultListener;
import com.brarolia.library.lock2.LogCallback;
import com.brarolia.library.lock2.ModeCallback;
import com.brarolia.library.lock2.NotifyCallback;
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
import com.brarolia.library.module.KeyInfo;
import com.brarolia.library.module.LockLog;
import com.brarolia.library.utils.BleStatusMessages;
import com.brarolia.library.utils.ErrorMessages;
import com.brarolia.library.utils.HexUtils;
import com.brarolia.library.utils.TimeUtils2;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the state of one lock connection: the GATT handle, the session key, one argument and
 * callback slot per command, and the outgoing write queue. No method synchronizes on anything, so
 * command calls and notifications share these fields without locking.
 */
public class LockCommander implements BaseProtocol {

    /**
     * Frames key packets, encrypts outgoing commands, decrypts replies, checks their checksums and
     * extracts payloads; every packet this class sends or parses passes through this single
     * instance.
     */
    PacketCodec packetCodec = new PacketCodec();

    private final boolean secureMode = true;
    /**
     * Command methods test this to skip the key packet and send the encrypted command directly. It
     * is set true at the start of case 10 in onNotify, before the reply status is known, and set
     * false again there when the status is bad; clearAuthenticated also clears it.
     */
    boolean authenticated;
    private BluetoothGatt gatt;
    /**
     * Session key taken by packetCodec.parseKey from a good 20-byte reply to a key packet. Every
     * encrypt call in the send methods and every decrypt call in onNotify uses it, so a reply
     * decoded with a key from an earlier session fails the checksum and is dropped.
     */
    byte[] authKey = new byte[0];
    /**
     * Filled by requestEntryCard and respondEntryCard with their key argument;
     * sendResponseEntryCard copies its first 8 bytes into the packet, so an array shorter than 8
     * bytes makes System.arraycopy throw.
     */
    byte[] entryCardData = new byte[0];
    /**
     * The keyCode passed to addCard; sendAddCard copies its first 8 bytes into positions 2 to 9 of
     * the packet, so it must hold at least 8 bytes.
     */
    byte[] addCardData = new byte[0];
    /**
     * Decrypted reply to the bind request, saved in case 11 during the binding flow so that case
     * 118 can report its byte 2 after the certificate exchange completes.
     */
    private byte[] bindResponse;
    /**
     * Payload extracted from the bind reply in case 11, kept until case 118 hands it to
     * cardBindListener together with the certificate.
     */
    private byte[] bindKeyData;
    /**
     * First certificate block returned in case 117; case 118 appends certPart2 to it and reports
     * the result as a hex string.
     */
    private byte[] certPart1;
    private byte[] certPart2;
    /**
     * First 12 bytes of the last fff3 notification that reported success; sendMessageConfirm
     * echoes them back to the lock. It stays null until such a notification arrives, and
     * sendMessageConfirm then throws NullPointerException at arraycopy.
     */
    private byte[] statusData;

    /**
     * Listener for replies with responseState 19; it is read in onNotify but no method shown here
     * assigns it.
     */
    LockListener adminOpenListener;
    ExtendedResultCallback normalOpenListener;
    LockResultListener cardBindListener;
    private BindCallback entryCardCallback;
    private ModeCallback respondCardCallback;
    private ValueCallback updateTimeCallback;
    /**
     * Chooses which parser in onNotify handles the next fff2 notification. A value of 10 means a
     * key-packet reply is expected, 11 to 80 each match one command's reply, and 117 and 118 are
     * the two certificate steps of the binding flow.
     */
    int responseState;
    /**
     * Command code remembered while the key packet is outstanding. Case 10 uses it to pick the
     * send method to replay after a good reply, or the callback that receives the failure status
     * after a bad one; a value that no case matches sends nothing and leaves responseState at 10.
     */
    int pendingCommand;

    NotifyCallback batteryListener;
    ResultCallback resultCallback;
    private KeyedCallback addCardCallback;
    private DataCallback clearCardCallback;
    private OperationCallback cardStatusCallback;
    private LogCallback openLockCallback;
    byte[] initPayload = new byte[0];
    private KeyCallback initCardCallback;
    /**
     * Card initialisation mode kept so that case 10 can replay sendInitCard or sendInitCardPartly
     * after authentication; it is written as four big-endian bytes.
     */
    private int initMode = 0;

    /**
     * Key argument of the open-duration commands; sendOpenDuration1S copies its first 8 bytes into
     * positions 3 to 10.
     */
    byte[] openDurationData = new byte[0];
    /**
     * Duration kept for the case 10 replay; only its low 8 bits reach the packet, so 300 is sent
     * as 44.
     */
    private long openDurationMs = 0;
    private int locationCode;
    private StatusCallback locationCallback;
    private DeleteCallback resetCallback;
    private LockCallback lockInfoCallback;
    private PasswordCallback lockStateCallback;
    private BoolDataCallback normalOpenCallback;
    private ErrorCallback electronicLockCallback;
    private BoolDataCallbackR openToneCallback;
    private boolean normalOpenEnabled = false;
    private boolean electronicLockEnabled = false;
    private boolean openToneEnabled = false;
    private int lockUseState;
    private IntCallback useStateCallback;
    private boolean antiAlarmEnabled = false;
    private BoolCallback antiAlarmCallback;

    /**
     * Shared by deleteKey and changePassword: each stores its keyMode here and writes its low byte
     * into position 2 of its packet.
     */
    private int slotIndex;
    private String lockPassword;
    /**
     * flagA, flagB and flagC are shared by addLockPassword, changeAddCardMode and
     * changeAddFingerprintManagement, so the last of these calls decides what a later case 10
     * replay sends for any of them.
     */
    private boolean flagA = false;
    private boolean flagB = false;
    private boolean flagC = false;
    private NotifyListener lockPasswordCallback;
    private boolean addCardModeEnabled = false;
    private boolean addFingerprintModeEnabled = false;
    private FlagCallback addCardModeCallback;
    private FlagCallbackM fingerprintCallback;
    /**
     * Shared by deleteKey, which stores its key code here, and getKeyInfo, which stores its key
     * mode here; each write overwrites the other.
     */
    private int keyIndex;
    private PairCallback deleteKeyCallback;
    private ConfigCallback keyCountCallback;
    private int keyTypeFilter;
    /**
     * Requested number of keys; besides being sent, it caps how many code and status pairs case 42
     * parses from the reply.
     */
    private int keyMaxCount;
    private SettingCallback keyInfoCallback;
    private SyncCallback restoreCallback;
    private String oldPassword;
    private String newPassword;
    private StringCallback2 changePasswordCallback;
    private int disconnectTime;
    private SimpleCallback fingerprintNotify;
    private ObjectCallback cardNotify;
    private InfoCallback messageCallback;
    private int gatewayAddFlag;
    private IntDataCallback gatewayAddCallback;
    private int gatewaySearchFlag;
    private WriteCallback gatewaySearchCallback;
    private ResponseCallback gatewayLogCallback;
    private RecordCallback lockLogOverviewCallback;
    private TimeCallback lockLogCallback;
    /**
     * Index of the log entry to fetch; sendGetLockLog writes only its low 32 bits, big-endian.
     */
    private long logIndex;
    private QueryCallback liftIdCallback;
    private AuthCallback liftOpenCallback;
    private ResetCallback liftCloseCallback;
    private UnlockCallback liftStatusCallback;
    private int floorNo;
    private String floorValue;
    private StringIntCallback directFloorCallback;
    /**
     * Operation byte for the RSSI threshold command: readRssiThreshold sets 0x01 and
     * setRssiThreshold sets 0x00.
     */
    private int rssiOp;
    private int rssiThreshold;
    private VersionCallback rssiCallback;
    /**
     * Operation byte for the open-duration command: 0x01 for readOpenDuration and 0x00 for
     * setOpenDuration.
     */
    private int openDurationOp;
    private int openDuration;
    private CommandCallback liftOpenDurationCallback;
    /**
     * Operation byte for the floor-success duration command: 0x01 for the read method and 0x00 for
     * the set method.
     */
    private int successDurationOp;
    private int successDuration;
    private ByteCallback floorSuccessCallback;
    private int execDirectMode;
    private int execOpenMode;
    private CardCallback executionCallback;
    private int liftTime;
    private TokenCallback liftTimeCallback;
    private ReadCallback firmwareCallback;
    /**
     * Sub-mode of a partial card initialisation; its low byte goes into position 7 of the packet.
     */
    private int partialMode;
    /**
     * Characteristic that every command and key packet is written to, found in onGattConnected; it
     * is null until then, and packets queued before that carry a null characteristic.
     */
    BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Set by bindLock; case 11 reads it to choose between the two-step certificate exchange and an
     * immediate report followed by a time calibration.
     */
    private boolean isBindingFlow;

    /**
     * True while a write handed to gatt is considered in flight. sendNextQueued sets it and leaves
     * later packets queued while it holds; flushSendQueue is the only method that clears it.
     */
    private boolean writeInProgress = false;

    /**
     * Outgoing packets paired with their target characteristic in arrival order; queueWrite
     * appends at the tail and both sendNextQueued and flushSendQueue remove from the head.
     */
    private LinkedList<Pair<BluetoothGattCharacteristic, byte[]>> sendQueue = new LinkedList<>();

    /**
     * Looks up the service, then walks its characteristics: fff1 becomes the write target, while
     * fff2 and fff3 each get notifications enabled locally and their client-configuration
     * descriptor written. A missing service or descriptor makes the next call on it throw
     * NullPointerException.
     */
    @Override
    public void onGattConnected(BluetoothGatt gatt) {
        // A null handle is rejected before any field is changed, so an earlier connection's state
        // stays intact.
        if (gatt == null) {
            throw new IllegalArgumentException();
        }
        this.gatt = gatt;
        // getService returns null when the device does not offer this service, and
        // getCharacteristics on the next line then throws.
        BluetoothGattService service = this.gatt.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
        List<BluetoothGattCharacteristic> characts = service.getCharacteristics();
        // The order of characteristics comes from the GATT stack, so the fff2 and fff3 descriptor
        // writes can happen in either order.
        for (BluetoothGattCharacteristic chara : characts) {
            if (chara.getUuid().toString().equals("0000fff1-0000-1000-8000-00805f9b34fb")) {
                writeCharacteristic = chara;
                Log.i("SunLock", "getService: UUID_SUN_WRITE");
            } else if (chara.getUuid().toString().equals("0000fff2-0000-1000-8000-00805f9b34fb")) {
                // setCharacteristicNotification only enables local delivery; the descriptor write
                // below is what asks the device to start sending notifications.
                gatt.setCharacteristicNotification(chara,true);
                BluetoothGattDescriptor descriptor = chara.getDescriptor(Commands.descriptorUuid);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                byte[] value = descriptor.getValue();
                // Printing a byte[] this way prints the array's identity string, not its contents.
                System.out.print(value);
                // Android accepts one outstanding GATT operation at a time, so writeDescriptor can
                // return false when another write has not finished, for example the other
                // characteristic's descriptor write in this same loop.
                boolean result = this.gatt.writeDescriptor(descriptor);
                if (!result) {
                    // A rejected subscription is remembered so that resubscribeNotify can retry it
                    // later; fff2 and fff3 share this one field, so the characteristic visited
                    // last overwrites the other.
                    notifyCharacteristic = chara;
                }
                // On API level 19 and below the characteristic is remembered even when the write
                // was accepted, so a second subscription is sent there in every case.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    notifyCharacteristic = chara;
                }
                Log.i("SunLock", "getService: 找到UUID_USER_NOTIFY 结果 " + result);
            } else if (chara.getUuid().toString().equals("0000fff3-0000-1000-8000-00805f9b34fb")) {
                gatt.setCharacteristicNotification(chara,true);
                BluetoothGattDescriptor descriptor = chara.getDescriptor(Commands.descriptorUuid);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                byte[] value = descriptor.getValue();
                System.out.print(value);
                boolean result = this.gatt.writeDescriptor(descriptor);
                if (!result) {
                    notifyCharacteristic = chara;
                }
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    notifyCharacteristic = chara;
                }
                Log.i("SunLock", "getService: 找到UUID_USER_NOTIFY_CARD_STATUS 结果" + result);
            }
        }
    }

    /**
     * Characteristic whose subscription is to be repeated; set by onGattConnected and cleared
     * after resubscribeNotify has used it.
     */
    BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * Repeats the notification subscription once for the remembered characteristic, using the
     * handle saved by onGattConnected, then clears the field so later calls return at once. It
     * writes nothing when onGattConnected remembered no characteristic.
     */
    public void resubscribeNotify(BluetoothGatt gatt) {
        if (notifyCharacteristic == null) {
            return;
        }
        this.gatt.setCharacteristicNotification(notifyCharacteristic, true);
        BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(Commands.descriptorUuid);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        byte[] value = descriptor.getValue();
        System.out.print(value);
        // The result is only logged; a second rejection is not retried, because the field is
        // cleared below either way.
        boolean result = this.gatt.writeDescriptor(descriptor);
        Log.i("SunLock", "第二次订阅 结果 " +  result );
        notifyCharacteristic = null;
    }

    /**
     * Starts the bind exchange. With a session already open it sends the encrypted auth request
     * and waits in state 11; otherwise it sends a key packet and state 10 replays the request
     * later through pendingCommand 110. The listener receives either the bind result or the
     * certificate at the end of the binding flow.
     */
    @Override
    public void bindLock(boolean isBindingFlow, String password, byte[] key, LockResultListener listener) {
        cardBindListener = listener;
        this.isBindingFlow = isBindingFlow;
        if (authenticated) {
            sendAuthRequest();
            responseState = 11;
        } else {
            // equals on arrays compares references, so tag 3 is chosen only when key is the very
            // array object Commands.sentinelBytes; any other array, even with the same bytes, gets
            // tag 1.
            int cmd = key.equals(Commands.sentinelBytes) ? 3 : 1;
            queueWrite(packetCodec.frame(key, (byte) cmd), writeCharacteristic);
            responseState = 10;
        }
        // Set after the send so that case 10 knows to replay sendAuthRequest once the key reply
        // arrives.
        pendingCommand = 110;
    }

    /**
     * With a session it sends the entry-mode exit command and waits in state 20, whose reply with
     * header 01 01 goes to the listener; without one it sends a key packet tagged 2 and records
     * pendingCommand 120.
     */
    @Override
    public void openByUser(String password, long openTimeMs, long closeTimeMs, int sessionId, byte[] key, ExtendedResultCallback listener) {
        normalOpenListener = listener;
        if (authenticated) {
            sendEntryModeExit();
            responseState = 20;
        } else {
            responseState = 10;
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
        }
        pendingCommand = 120;
    }

    /**
     * Sets the lock clock to the phone's current time. The key packet for this path is tagged 2;
     * the reply is parsed in state 17 and reported to resultCallback.
     */
    @Override
    public void calibrateTime(String password, int sessionId, byte[] key, ResultCallback callback) {
        Log.i("SunLock", "calibrateTime: 准备校验时间");
        this.resultCallback = callback;
        if (authenticated) {
            sendCalibrateTime();
            responseState = 17;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 115;
    }

    /**
     * Same flow as calibrateTime, with the only difference that the key packet sent without a
     * session is tagged 1 instead of 2.
     */
    @Override
    public void calibrateTimeRetry(String password, int sessionId, byte[] key, ResultCallback callback) {
        Log.i("SunLock", "calibrateTime: 准备校验时间");
        this.resultCallback = callback;
        if (authenticated) {
            sendCalibrateTime();
            responseState = 17;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 115;
    }

    /**
     * Reads the battery level. The reply is parsed in state 18, and the listener receives plain[3]
     * on success or -1 on failure.
     */
    public void getBattery(byte[] key, NotifyCallback listener) {
        Log.i("SunLock", "getBattery: 开始获取电量" );
        batteryListener = listener;
        if (authenticated) {
            sendGetBattery();
            responseState = 18;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 116;
    }

    /**
     * Asks the lock to enter card-issuing mode; the key is also saved as entryCardData, which
     * respondEntryCard's packet later reuses. The reply in state 21 hands the extracted payload to
     * the callback.
     */
    @Override
    public void requestEntryCard(byte[] key, BindCallback callback) {
        Log.i("SunLock", "requestEntryCard: 请求进入发卡模式");
        entryCardCallback = callback;
        entryCardData = key;
        if (authenticated) {
            sendRequestEntryCard();
            responseState = 21;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x79;
    }

    /**
     * Confirms card-issuing mode; the first 8 bytes of key are copied into the command by
     * sendResponseEntryCard, so key must hold at least 8 bytes. The reply is checked in state 22.
     */
    @Override
    public void respondEntryCard(byte[] key, ModeCallback callback) {
        Log.i("SunLock", "respondEntryCard: 验证发卡模式");
        respondCardCallback = callback;
        entryCardData = key;
        if (authenticated) {
            sendResponseEntryCard();
            responseState = 22;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x7A;
    }

    /**
     * Sends the fixed 10-second time-change command; its reply, in state 23, goes to
     * updateTimeCallback, which updateTime240S and updateDisconnectTime also use.
     */
    @Override
    public void updateTime10S(byte[] key, ValueCallback callback) {
        Log.i("SunLock", "updateTime10S:修改时间10s");
        updateTimeCallback = callback;
        if (authenticated) {
            sendUpdateTime10S();
            responseState = 23;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x7B;
    }

    /**
     * Sends the fixed 240-second time-change command; its reply, in state 24, is checked against
     * the same 07 04 header as the 10-second command.
     */
    @Override
    public void updateTime240S(byte[] key, ValueCallback callback) {
        Log.i("SunLock", "updateTime240S:修改时间240s");
        updateTimeCallback = callback;
        if (authenticated) {
            sendUpdateTime240S();
            responseState = 24;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x7C;
    }

    /**
     * Initialises cards with initMode, which is sent as four big-endian bytes. The key is also
     * stored in initPayload, and the reply is parsed in state 60.
     */
    @Override
    public void initCard(int initMode, byte[] key, KeyCallback callback) {
        Log.i("SunLock", "initCard: 初始化卡" );
        initCardCallback = callback;
        this.initMode = initMode;
        initPayload = key;
        if (authenticated) {
            sendInitCard(initMode);
            responseState = 60;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0xA0;
    }

    /**
     * Partial initialisation: bit is stored as partialMode and sent as one extra byte after
     * initMode. Its reply, in state 61, shares initCardCallback with initCard.
     */
    @Override
    public void initCardPartly(int initMode, int bit, byte[] key, KeyCallback callback) {
        Log.i("SunLock", "initCard: 部分初始化卡");
        initCardCallback = callback;
        this.initMode = initMode;
        initPayload = key;
        partialMode = bit;
        if (authenticated) {
            sendInitCardPartly(initMode, partialMode);
            responseState = 61;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0xA1;
    }

    /**
     * Issues a card: keyCode, of at least 8 bytes, goes into the command, while key is used only
     * to frame the key packet when no session exists.
     */
    @Override
    public void addCard(byte[] keyCode, byte[] key, KeyedCallback callback) {
        Log.i("SunLock", "addCard:发卡");
        addCardCallback = callback;
        addCardData = keyCode;
        if (authenticated) {
            sendAddCard();
            responseState = 25;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x7D;
    }

    /**
     * Sends the fixed clear-card command; its reply in state 26 is accepted only with header 08
     * 06.
     */
    @Override
    public void clearCard(byte[] key, DataCallback callback) {
        Log.i("SunLock", "clearCard:清空卡");
        clearCardCallback = callback;
        if (authenticated) {
            sendClearCard();
            responseState = 26;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x7E;
    }

    /**
     * Only registers the callback; no packet is sent. cardStatusCallback is fired by fff3
     * notifications whose first byte is 0x08.
     */
    @Override
    public void cardStatus(byte[] key, OperationCallback callback) {
        Log.i("SunLock", "cardStatus:卡状态");
        cardStatusCallback = callback;
    }

    /**
     * Sets the open duration in 1-second units: the low byte of duration plus the first 8 bytes of
     * key go into the packet, so key must hold at least 8 bytes. Without a session the key packet
     * is tagged 1.
     */
    @Override
    public void openLockDuration1S(long duration, byte[] key, LogCallback callback) {
        Log.i("SunLock", "openLockDuration1S:开锁持续时间1s");
        openLockCallback = callback;
        openDurationData = key;
        openDurationMs = duration;
        if (authenticated) {
            sendOpenDuration1S(openDurationMs);
            responseState = 27;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x7F;
    }

    /**
     * Sets the open duration in 100 ms units; key is saved as openDurationData, but this command's
     * packet carries only the low byte of duration.
     */
    @Override
    public void openLockDuration100mS(long duration, byte[] key, LogCallback callback) {
        Log.i("SunLock", "openLockDuration100mS:开锁持续时间100ms");
        openLockCallback = callback;
        openDurationData = key;
        openDurationMs = duration;
        if (authenticated) {
            sendOpenDuration100mS(openDurationMs);
            responseState = 28;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x80;
    }

    /**
     * Changes the address number; locationCode is sent as four big-endian bytes, and the reply is
     * checked in state 29 against header 07 08.
     */
    @Override
    public void changeLocationCode(int locationCode, byte[] key, StatusCallback callback) {
        Log.i("SunLock","locationCode:修改地址编号");
        this.locationCode = locationCode;
        this.locationCallback = callback;
        if (authenticated) {
            sendLocationCode(locationCode);
            responseState = 29;
        } else {
            queueWrite(packetCodec.frame(key,(byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x81;
    }

    /**
     * Sends the fixed restart command; the reply in state 30 needs header 07 0B.
     */
    @Override
    public void reset(byte[] key, DeleteCallback callback) {
        Log.i("SunLock","reset:重启");
        this.resetCallback = callback;
        if (authenticated) {
            sendReset();
            responseState = 30;
        } else {
            queueWrite(packetCodec.frame(key,(byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x82;
    }

    /**
     * Reads device information; without a session it chooses tag 3 or 1 the same way bindLock
     * does. State 31 parses type, two version strings and battery.
     */
    @Override
    public void getLockInfo(byte[] key, LockCallback callback) {
        Log.i("SunLock","getLockInfo:获取锁设备信息");
        this.lockInfoCallback = callback;
        if (authenticated) {
            sendGetLockInfo();
            responseState = 31;
        } else {
            int cmd = key.equals(Commands.sentinelBytes) ? 3 : 1;
            queueWrite(packetCodec.frame(key,(byte) cmd), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x83;
    }

    /**
     * Reads four state bytes that state 32 reports as open, once, normal and use states.
     */
    @Override
    public void getLockState(byte[] key, PasswordCallback callback) {
        Log.i("SunLock","getLockState:获取锁设备状态");
        this.lockStateCallback = callback;

        if (authenticated) {
            sendGetLockState();
            responseState = 32;
        } else {
            queueWrite(packetCodec.frame(key,(byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x84;
    }

    /**
     * Turns normally-open mode on or off; the flag is kept for the case 10 replay and sent as 0x01
     * or 0x00.
     */
    @Override
    public void changeNormalOpen(boolean open, byte[] key, BoolDataCallback callback) {
        Log.i("SunLock","changeNormalOpen:激活/取消常开");
        this.normalOpenEnabled = open;
        this.normalOpenCallback = callback;
        if (authenticated) {
            sendChangeNormalOpen(normalOpenEnabled);
            responseState = 33;
        } else {
            queueWrite(packetCodec.frame(key,(byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x85;
    }

    /**
     * Turns the app electronic lock on or off; the flag becomes 0x01 or 0x00 in position 2, and
     * the reply is checked in state 34.
     */
    @Override
    public void changeElectronicReverseLock(boolean lock, byte[] key, ErrorCallback callback) {
        Log.i("SunLock","changeElectronicReverseLock:激活/取消app电子锁定");
        this.electronicLockEnabled = lock;
        this.electronicLockCallback = callback;
        if (authenticated) {
            sendChangeElectronicLock(electronicLockEnabled);
            responseState = 34;
        } else {
            queueWrite(packetCodec.frame(key,(byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x86;
    }

    /**
     * Turns the unlock tone on or off; the reply in state 35 needs header F5 05.
     */
    @Override
    public void changeOpenTone(boolean open, byte[] key, BoolDataCallbackR callback) {
        Log.i("SunLock","changeOpenTone:设置开锁提示音");
        this.openToneEnabled = open;
        this.openToneCallback = callback;
        if (authenticated) {
            sendChangeOpenTone(openToneEnabled);
            responseState = 35;
        } else {
            queueWrite(packetCodec.frame(key,(byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x87;
    }

    /**
     * Sets the lock's use state; only the low 8 bits of state are sent.
     */
    @Override
    public void changeLockUseState(int state, byte[] key, IntCallback callback) {
        Log.i("SunLock","changeLockUseState:修改锁的使用状态");
        this.lockUseState = state;
        this.useStateCallback = callback;
        if (authenticated) {
            sendChangeLockUseState(lockUseState);
            responseState = 36;
        } else {
            queueWrite(packetCodec.frame(key,(byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x88;
    }

    /**
     * Turns the anti-pry alarm on or off; this command uses state 47 and pendingCommand 0x93.
     */
    @Override
    public void changeAntiLockAlarm(boolean open, byte[] key, BoolCallback callback) {
        Log.i("SunLock","changeAntiLockAlarm:打开/关闭防撬报警");
        this.antiAlarmEnabled = open;
        this.antiAlarmCallback = callback;
        if (authenticated) {
            sendChangeAntiLockAlarm(antiAlarmEnabled);
            responseState = 47;
        } else {
            queueWrite(packetCodec.frame(key,(byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x93;
    }

    /**
     * Adds a password together with three flag bits. Without a session the key packet tag depends
     * on flagA: 3 or 1 by the sentinel test when flagA is set, otherwise 2. The reply in state 37
     * reports plain[3] as a code.
     */
    @Override
    public void addLockPassword(boolean flagA, boolean flagB, boolean flagC, String password, byte[] key, NotifyListener callback) {
        Log.i("SunLock","addLockPassword:添加密码");
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        this.lockPassword = password;
        this.lockPasswordCallback = callback;
        if (authenticated) {
            sendAddLockPassword(flagA,flagB,flagC,lockPassword);
            responseState = 37;
        } else {
            if (flagA) {
                int cmd = key.equals(Commands.sentinelBytes) ? 3 : 1;
                queueWrite(packetCodec.frame(key,(byte) cmd), writeCharacteristic);
            } else {
                queueWrite(packetCodec.frame(key,(byte)2), writeCharacteristic);
            }
            responseState = 10;
        }
        pendingCommand = 0x89;
    }

    /**
     * Enters or leaves card-adding mode; the three flags overwrite the fields shared with
     * addLockPassword and are ignored by the packet when enable is false.
     */
    @Override
    public void changeAddCardMode(boolean enable, boolean conflict, boolean allowExtend, boolean appControl, byte[] key, FlagCallback callback) {
        Log.i("SunLock","changeAddCardMode:进入/退出添加卡模式");
        this.addCardModeEnabled = enable;
        this.flagA = conflict;
        this.flagB = allowExtend;
        this.flagC = appControl;
        this.addCardModeCallback = callback;

        if (authenticated) {
            sendChangeAddCardMode(addCardModeEnabled, flagA, flagB, flagC);
            responseState = 38;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x8A;
    }

    /**
     * Enters or leaves fingerprint-adding management with the same flag encoding as
     * changeAddCardMode; the reply in state 39 passes plain[3] to the callback.
     */
    @Override
    public void changeAddFingerprintManagement(boolean enable, boolean conflict, boolean allowExtend, boolean appControl, byte[] key, FlagCallbackM callback) {
        Log.i("SunLock","changeAddFingerprintManagement:进入/退出添加指纹管理");
        this.addFingerprintModeEnabled = enable;
        this.flagA = conflict;
        this.flagB = allowExtend;
        this.flagC = appControl;
        this.fingerprintCallback = callback;
        if (authenticated) {
            sendChangeAddFingerprintMode(addFingerprintModeEnabled, flagA, flagB, flagC);
            responseState = 39;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x8B;
    }

    /**
     * Deletes one key: keyMode is kept in slotIndex and keyCode in keyIndex, and each is sent as a
     * single byte.
     */
    @Override
    public void deleteKey(int keyMode, int keyCode, byte[] key, PairCallback callback) {
        Log.i("SunLock","deleteKey:删除钥匙");
        this.slotIndex = keyMode;
        this.keyIndex = keyCode;
        this.deleteKeyCallback = callback;
        if (authenticated) {
            sendDeleteKey(slotIndex, keyIndex);
            responseState = 40;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x8C;
    }

    /**
     * Reads key counts; state 41 reports plain[3], plain[4] and plain[5] as PIN, card and
     * fingerprint counts.
     */
    @Override
    public void getKeyCount(byte[] key, ConfigCallback callback) {
        Log.i("SunLock","getKeyCount:获取钥匙数量");
        this.keyCountCallback = callback;
        if (authenticated) {
            sendGetKeyCount();
            responseState = 41;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x8D;
    }

    /**
     * Requests details for up to codeNum keys; keyIndex here holds the key mode, and keyMaxCount
     * later limits how many entries state 42 parses.
     */
    @Override
    public void getKeyInfo(int keyMode, int codeType, int codeNum, byte[] key, SettingCallback callback) {
        Log.i("SunLock","getKeyInfo:获取钥匙详细信息");
        this.keyIndex = keyMode;
        this.keyTypeFilter = codeType;
        this.keyMaxCount = codeNum;
        this.keyInfoCallback = callback;
        if (authenticated) {
            sendGetKeyInfo(keyIndex, keyTypeFilter, keyMaxCount);
            responseState = 42;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x8E;
    }

    /**
     * Sends the fixed factory-reset command; the reply is checked in state 43 against header F5
     * 0D.
     */
    @Override
    public void restoreFactorySetting(byte[] key, SyncCallback callback) {
        Log.i("SunLock","restoreFactorySetting:恢复出厂设置");
        this.restoreCallback = callback;
        if (authenticated) {
            sendRestoreFactory();
            responseState = 43;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x8F;
    }

    /**
     * Changes a password in one slot; oldPassword may be null or empty, but newPassword must not
     * be null because sendChangePassword reads its length.
     */
    @Override
    public void changePassword(int keyMode, String oldPassword, String newPassword, byte[] key, StringCallback2 callback) {
        Log.i("SunLock","changePassword:修改密码");
        this.slotIndex = keyMode;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.changePasswordCallback = callback;
        if (authenticated) {
            sendChangePassword(slotIndex, oldPassword, newPassword);
            responseState = 46;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x92;
    }

    /**
     * Only registers the listener for fingerprint events on fff3; no packet is sent.
     */
    @Override
    public void setFingerprintNotify(SimpleCallback callback) {
        Log.i("SunLock","addFingerprintNotify:添加指纹通知");
        this.fingerprintNotify = callback;
    }

    /**
     * Only registers the listener for card events on fff3; no packet is sent.
     */
    @Override
    public void setCardNotify(ObjectCallback callback) {
        Log.i("SunLock","addCardNotify:添加卡通知");
        this.cardNotify = callback;
    }

    /**
     * Acknowledges an fff3 notification by echoing statusData; it must follow a successful
     * notification, because statusData is null before one arrives.
     */
    @Override
    public void messageConfirm(byte[] key, InfoCallback callback) {
        Log.i("SunLock","messageConfirm:app收到通知消息的确认");
        this.messageCallback = callback;
        if (authenticated) {
            sendMessageConfirm();
            responseState = 44;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x90;
    }

    /**
     * Sets the disconnect time; only the low byte of time is sent, and the reply in state 45
     * reaches updateTimeCallback, the slot the two time commands also use.
     */
    @Override
    public void updateDisconnectTime(int time, byte[] key, ValueCallback callback) {
        Log.i("SunLock","updateTime:修改断开连接时间");
        this.disconnectTime = time;
        this.updateTimeCallback = callback;
        if (authenticated) {
            sendUpdateDisconnectTime(disconnectTime);
            responseState = 45;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x91;
    }

    /**
     * Lets the device be added by a gateway; despite its name, the time argument is sent as a
     * single byte in position 2.
     */
    @Override
    public void enableAddGateway(int time, byte[] key, IntDataCallback callback) {
        Log.i("SunLock","enableAddGateway:使设备进入可被网关添加模式");
        this.gatewayAddFlag = time;
        this.gatewayAddCallback = callback;
        if (authenticated) {
            sendEnableAddGateway(gatewayAddFlag);
            responseState = 48;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x94;
    }

    /**
     * Puts the gateway into search state with flag as a single byte; the reply is checked in state
     * 49.
     */
    @Override
    public void enableGatewaySearch(int flag, byte[] key, WriteCallback callback) {
        Log.i("SunLock","enableGatewaySearch:使网关进入搜索状态");
        this.gatewaySearchFlag = flag;
        this.gatewaySearchCallback = callback;
        if (authenticated) {
            sendEnableGatewaySearch(gatewaySearchFlag);
            responseState = 49;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x95;
    }

    /**
     * Only registers the listener for gateway binding log events that arrive on fff3.
     */
    @Override
    public void setGatewayLogListener(ResponseCallback callback) {
        Log.i("SunLock","addGatewayLog:网关绑定日志");
        this.gatewayLogCallback = callback;
    }

    /**
     * Reads the log overview; without a session the key packet tag follows the sentinel test, and
     * state 51 reports two 4-byte counters.
     */
    @Override
    public void getLockLogOverview(byte[] key, RecordCallback callback) {
        Log.i("SunLock","getLockLogOverview:获取锁日志");
        this.lockLogOverviewCallback = callback;
        if (authenticated) {
            sendGetLockLogOverview();
            responseState = 51;
        } else {
            int cmd = key.equals(Commands.sentinelBytes) ? 3 : 1;
            queueWrite(packetCodec.frame(key, (byte) cmd), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x97;
    }

    /**
     * Reads one log entry at logIndex; the reply in state 50 is parsed into a LockLog.
     */
    @Override
    public void getLockLog(long logIndex, byte[] key, TimeCallback callback) {
        Log.i("SunLock","getLockLog:获取锁日志");
        this.lockLogCallback = callback;
        this.logIndex = logIndex;
        if (authenticated) {
            sendGetLockLog();
            responseState = 50;
        } else {
            int cmd = key.equals(Commands.sentinelBytes) ? 3 : 1;
            queueWrite(packetCodec.frame(key, (byte) cmd), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0x96;
    }

    /**
     * Reads the lift controller ID; this command and every other lift-controller command below
     * frame their key packet with tag 1.
     */
    @Override
    public void getLiftControllerId(byte[] key, QueryCallback callback) {
        Log.i("SunLock","getLiftControllerId:读取第三方梯控的ID");
        this.liftIdCallback = callback;
        if (authenticated) {
            sendGetLiftControllerId();
            responseState = 70;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0xAA;
    }

    /**
     * Disables the lift controller by sending control value 0 through sendLiftControl.
     */
    @Override
    public void closeLiftController(byte[] key, ResetCallback callback) {
        Log.i("SunLock","closeLiftController:停用梯控");
        this.liftCloseCallback = callback;
        if (authenticated) {
            sendLiftControl(0);
            responseState = 72;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0xAC;
    }

    /**
     * Enables the lift controller by sending control value 1; the reply in state 71 shares the 0B
     * 02 header with the disable and status commands.
     */
    @Override
    public void openLiftController(byte[] key, AuthCallback callback) {
        Log.i("SunLock","openLiftController:启用梯控");
        this.liftOpenCallback = callback;
        if (authenticated) {
            sendLiftControl(1);
            responseState = 71;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0xAB;
    }

    /**
     * Reads the lift controller status with control value 2; on success state 73 passes plain[3]
     * to the callback.
     */
    @Override
    public void getLiftControllerStatus(byte[] key, UnlockCallback callback) {
        Log.i("SunLock","getLiftControllerStatus:读取梯控当前状态");
        this.liftStatusCallback = callback;
        if (authenticated) {
            sendLiftControl(2);
            responseState = 73;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0xAD;
    }


    /**
     * Sends a test direct-floor command; floorValue must be a decimal integer string, because
     * sendDirectFloorTest parses it with BigInteger.
     */
    @Override
    public void directFloorTest(int floorNo, String floorValue, byte[] key, StringIntCallback callback) {
        Log.i("SunLock","directFloorTest:直达命令（测试）");
        this.directFloorCallback = callback;
        this.floorNo = floorNo;
        this.floorValue = floorValue;
        if (authenticated) {
            sendDirectFloorTest(floorNo, floorValue);
            responseState = 74;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0xAE;
    }

    /**
     * Reads the RSSI threshold with operation 0x01; the direct path passes -1 as threshold, so
     * position 3 stays zero.
     */
    @Override
    public void readRssiThreshold(byte[] key, VersionCallback callback) {
        Log.i("SunLock","readLiftControllerRSSIThreshold:读取梯控扫描广播阈值");
        this.rssiCallback = callback;
        rssiOp = 0x01;
        if (authenticated) {
            sendRssiThreshold(rssiOp, -1);
            responseState = 75;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0xAF;
    }

    /**
     * Sets the RSSI threshold with operation 0x00; a threshold of 0 or below is not written, and
     * the packet then looks the same as one carrying 0.
     */
    @Override
    public void setRssiThreshold(int threshold, byte[] key, VersionCallback callback) {
        Log.i("SunLock","setLiftControllerRSSIThreshold:设置梯控扫描广播阈值");
        this.rssiCallback = callback;
        rssiOp = 0x00;
        this.rssiThreshold = threshold;
        if (authenticated) {
            sendRssiThreshold(rssiOp, rssiThreshold);
            responseState = 75;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0xAF;
    }


    /**
     * Reads the open duration of the direct-floor button with operation 0x01; the reply comes back
     * in state 76.
     */
    @Override
    public void readOpenDuration(byte[] key, CommandCallback callback) {
        Log.i("SunLock","readLiftControllerOpenDuration:读取\u2fae直达按钮开放时\u2ed3");
        this.liftOpenDurationCallback = callback;
        openDurationOp = 0x01;
        if (authenticated) {
            sendOpenDuration(openDurationOp, -1);
            responseState = 76;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0xB0;
    }

    /**
     * Sets the open duration with operation 0x00; only positive durations are written, as their
     * low byte.
     */
    @Override
    public void setOpenDuration(int duration, byte[] key, CommandCallback callback) {
        Log.i("SunLock","setLiftControllerOpenDuration:设置\u2fae直达按钮开放时\u2ed3");
        this.liftOpenDurationCallback = callback;
        openDurationOp = 0x00;
        this.openDuration = duration;
        if (authenticated) {
            sendOpenDuration(openDurationOp, openDuration);
            responseState = 76;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0xB0;
    }

    /**
     * Reads how long the lift broadcasts after a floor succeeds, using operation 0x01.
     */
    @Override
    public void readFloorSuccessDuration(byte[] key, ByteCallback callback) {
        Log.i("SunLock","readDirectFloorSuccessDuration:读取楼层执\u2f8f成功后\u2f34播的时\u2ed3");
        this.floorSuccessCallback = callback;
        successDurationOp = 0x01;
        if (authenticated) {
            sendFloorSuccessDuration(successDurationOp, -1);
            responseState = 77;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0xB1;
    }

    /**
     * Sets that broadcast duration with operation 0x00; the reply in state 77 reports the value
     * now held, from plain[3].
     */
    @Override
    public void setFloorSuccessDuration(int duration, byte[] key, ByteCallback callback) {
        Log.i("SunLock","setDirectFloorSuccessDuration:设置楼层执\u2f8f成功后\u2f34播的时\u2ed3");
        this.floorSuccessCallback = callback;
        successDurationOp = 0x00;
        this.successDuration = duration;
        if (authenticated) {
            sendFloorSuccessDuration(successDurationOp, successDuration);
            responseState = 77;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0xB1;
    }

    /**
     * Sets the direct and open execution modes: floorNo goes to position 2, and liftNo is written
     * to position 3 only when positive.
     */
    @Override
    public void setExecutionMode(int floorNo, int liftNo, byte[] key, CardCallback callback) {
        Log.i("SunLock","setLiftControllerExecutionMode:设置梯控直达和开放执行模式");
        this.executionCallback = callback;
        this.execDirectMode = floorNo;
        this.execOpenMode = liftNo;
        if (authenticated) {
            sendExecutionMode(execDirectMode, execOpenMode);
            responseState = 78;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0xB2;
    }

    /**
     * Reads a lift controller time selected by timeType; state 79 returns a time-zone byte and a
     * seconds value with a fixed offset added.
     */
    @Override
    public void readLiftTime(int timeType, byte[] key, TokenCallback callback) {
        Log.i("SunLock","readLiftControllerTime:梯控时间读取");
        this.liftTimeCallback = callback;
        this.liftTime = timeType;
        if (authenticated) {
            sendLiftTime(liftTime);
            responseState = 79;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0xB3;
    }

    /**
     * Reads the firmware version; state 80 turns four bytes into a version string through
     * HexUtils.bytesToVersion.
     */
    @Override
    public void getFirmwareVersion(byte[] key, ReadCallback callback) {
        Log.i("SunLock","getFirmwareVersion:获取固件版本号");
        this.firmwareCallback = callback;
        if (authenticated) {
            sendGetFirmwareVersion();
            responseState = 80;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 1), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = 0xB4;
    }



    /**
     * Handles every notification. fff2 replies are routed by responseState to a per-command parser
     * that decrypts with authKey, verifies the checksum, matches the two header bytes and then
     * calls the stored callback, whereas fff3 notifications are parsed unencrypted. A reply that
     * fails the checksum or header check calls no callback, with the exceptions noted in cases 11,
     * 117 and 118.
     */
    @Override
    public void onNotify(BluetoothGattCharacteristic characteristic, byte[] response) {
        BleLog.dump("蓝牙返回", response);
        if (characteristic.getUuid().toString().equals("0000fff2-0000-1000-8000-00805f9b34fb")) {
            // Read once, because the state-10 branch changes responseState while sending the next
            // command.
            int currentState = this.responseState;
            switch (currentState) {
                // Reply to a key packet; the status comes from packetCodec.getStatus, and the key
                // is parsed only when the reply is exactly 20 bytes long.
                case 10: {
                    // Set before the status is checked; the failure branch below resets it, so
                    // only a good reply leaves it true.
                    authenticated = true;
                    Log.i("SunLock", "parseResponse: 收到验证身份的回调");
                    int state = packetCodec.getStatus(response);
                    // Both tests must hold: a 19-byte reply with status 0 counts as a failure and
                    // is reported with status 0.
                    if (response.length == 20 && state == 0) {
                        authKey = packetCodec.parseKey(response);
                        // Each case replays the command that was recorded, using the argument
                        // fields stored by its public method, and moves to that command's reply
                        // state.
                        switch (pendingCommand) {
                            case 110:
                                sendAuthRequest();
                                responseState = 11;
                                break;
                            case 115:
                                responseState = 17;
                                sendCalibrateTime();
                                break;
                            case 116:
                                sendGetBattery();
                                responseState = 18;
                                break;
                            case 0x77:
                                sendEntryModeExit();
                                responseState = 19;
                                break;
                            case 0x78:
                                sendEntryModeExit();
                                responseState = 20;
                                break;
                            case 0x79:
                                sendRequestEntryCard();
                                responseState = 21;
                                break;
                            case 0x7A:
                                sendResponseEntryCard();
                                responseState = 22;
                                break;
                            case 0x7B:
                                sendUpdateTime10S();
                                responseState = 23;
                                break;
                            case 0x7C:
                                sendUpdateTime240S();
                                responseState = 24;
                                break;
                            case 0x7D:
                                sendAddCard();
                                responseState = 25;
                                break;
                            case 0x7E:
                                sendClearCard();
                                responseState = 26;
                                break;
                            case 0x7F:
                                sendOpenDuration1S(openDurationMs);
                                responseState = 27;
                                break;
                            case 0x80:
                                sendOpenDuration100mS(openDurationMs);
                                responseState = 28;
                                break;
                            case 0x81:
                                sendLocationCode(locationCode);
                                responseState = 29;
                                break;
                            case 0x82:
                                sendReset();
                                responseState = 30;
                                break;
                            case 0x83:
                                sendGetLockInfo();
                                responseState = 31;
                                break;
                            case 0x84:
                                sendGetLockState();
                                responseState = 32;
                                break;
                            case 0x85:
                                sendChangeNormalOpen(normalOpenEnabled);
                                responseState = 33;
                                break;
                            case 0x86:
                                sendChangeElectronicLock(electronicLockEnabled);
                                responseState = 34;
                                break;
                            case 0x87:
                                sendChangeOpenTone(openToneEnabled);
                                responseState = 35;
                                break;
                            case 0x88:
                                sendChangeLockUseState(lockUseState);
                                responseState = 36;
                                break;
                            case 0x89:
                                sendAddLockPassword(flagA,flagB,flagC,lockPassword);
                                responseState = 37;
                                break;
                            case 0x8A:
                                sendChangeAddCardMode(addCardModeEnabled,flagA,flagB,flagC);
                                responseState = 38;
                                break;
                            case 0x8B:
                                sendChangeAddFingerprintMode(addFingerprintModeEnabled,flagA,flagB,flagC);
                                responseState = 39;
                                break;
                            case 0x8C:
                                sendDeleteKey(slotIndex ,keyIndex);
                                responseState = 40;
                                break;
                            case 0x8D:
                                sendGetKeyCount();
                                responseState = 41;
                                break;
                            case 0x8E:
                                sendGetKeyInfo(keyIndex ,keyTypeFilter ,keyMaxCount);
                                responseState = 42;
                                break;
                            case 0x8F:
                                sendRestoreFactory();
                                responseState = 43;
                                break;
                            case 0x90:
                                sendMessageConfirm();
                                responseState = 44;
                                break;
                            case 0x91:
                                sendUpdateDisconnectTime(disconnectTime);
                                responseState = 45;
                                break;
                            case 0x92:
                                sendChangePassword(slotIndex, oldPassword, newPassword);
                                responseState = 46;
                                break;
                            case 0x93:
                                sendChangeAntiLockAlarm(antiAlarmEnabled);
                                responseState = 47;
                                break;
                            case 0x94:
                                sendEnableAddGateway(gatewayAddFlag);
                                responseState = 48;
                                break;
                            case 0x95:
                                sendEnableGatewaySearch(gatewaySearchFlag);
                                responseState = 49;
                                break;
                            case 0x96:
                                sendGetLockLog();
                                responseState = 50;
                                break;
                            case 0x97:
                                sendGetLockLogOverview();
                                responseState = 51;
                                break;
                            case 0xA0:
                                sendInitCard(initMode);
                                responseState = 60;
                                break;
                            case 0xA1:
                                sendInitCardPartly(initMode,partialMode);
                                responseState = 61;
                                break;
                            case 0xAA:
                                sendGetLiftControllerId();
                                responseState = 70;
                                break;
                            case 0xAB:
                                sendLiftControl(1);
                                responseState = 71;
                                break;
                            case 0xAC:
                                sendLiftControl(0);
                                responseState = 72;
                                break;
                            case 0xAD:
                                sendLiftControl(2);
                                responseState = 73;
                                break;
                            case 0xAE:
                                sendDirectFloorTest(floorNo, floorValue);
                                responseState = 74;
                                break;
                            case 0xAF:
                                sendRssiThreshold(rssiOp, rssiThreshold);
                                responseState = 75;
                                break;
                            case 0xB0:
                                sendOpenDuration(openDurationOp, openDuration);
                                responseState = 76;
                                break;
                            case 0xB1:
                                sendFloorSuccessDuration(successDurationOp, successDuration);
                                responseState = 77;
                                break;
                            case 0xB2:
                                sendExecutionMode(execDirectMode, execOpenMode);
                                responseState = 78;
                                break;
                            case 0xB3:
                                sendLiftTime(liftTime);
                                responseState = 79;
                                break;
                            case 0xB4:
                                sendGetFirmwareVersion();
                                responseState = 80;
                                break;

                        }
                    } else {
                        Log.i("SunLock", "parseResponse: 身份验证失败");
                        authenticated = false;

                        // Failure path: the raw status from getStatus goes to the waiting callback
                        // without passing through mapErrorCode, and data arguments are filled with
                        // placeholders such as 0, -1, "" or null.
                        switch (pendingCommand) {
                            case 110:
                                if (cardBindListener != null) {
                                    cardBindListener.onResult(
                                            state,
                                            BleStatusMessages.messageOf(state),
                                            "",
                                            "",
                                            null,
                                            "",
                                            -1);
                                }
                                break;
                            case 115:
                                if (resultCallback != null) {
                                    resultCallback.onResult(state, BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 116:
                                if (batteryListener != null) {
                                    batteryListener.onNotify(state, BleStatusMessages.messageOf(state), -1);
                                }
                                break;
                            case 0x77:
                                if (adminOpenListener != null) {
                                    adminOpenListener.onResult(state, BleStatusMessages.messageOf(state), 0);
                                }
                                break;
                            case 0x78:
                                if (normalOpenListener != null) {
                                    normalOpenListener.onResult(state, BleStatusMessages.messageOf(state), 0);
                                }
                                break;
                            case 0x79:
                                if (entryCardCallback != null) {
                                    entryCardCallback.onResult(state, BleStatusMessages.messageOf(state), null);
                                }
                                break;
                            case 0x7A:
                                if (respondCardCallback != null) {
                                    respondCardCallback.onResult(state, BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x7B:
                            // Both time-change commands share updateTimeCallback, so one branch
                            // serves both codes.
                            case 0x7C:
                                if (updateTimeCallback != null) {
                                    updateTimeCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x7D:
                                if (addCardCallback != null) {
                                    addCardCallback.onResult(state, BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x7E:
                                if (clearCardCallback != null) {
                                    clearCardCallback.onResult(state, BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x7F:
                                if (openLockCallback != null) {
                                    openLockCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x80:
                                if (openLockCallback != null) {
                                    openLockCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x81:
                                if (locationCallback != null) {
                                    locationCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x82:
                                if (resetCallback != null) {
                                    resetCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x83:
                                if (lockInfoCallback != null) {
                                    lockInfoCallback.onResult(state,BleStatusMessages.messageOf(state),0,null,null,0);
                                }
                                break;
                            case 0x84:
                                if (lockStateCallback != null) {
                                    lockStateCallback.onResult(state,BleStatusMessages.messageOf(state),0,0,0,0);
                                }
                                break;
                            case 0x85:
                                if (normalOpenCallback != null) {
                                    normalOpenCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x86:
                                if (electronicLockCallback != null) {
                                    electronicLockCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x87:
                                if (openToneCallback != null) {
                                    openToneCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x88:
                                if (useStateCallback != null) {
                                    useStateCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x89:
                                if (lockPasswordCallback != null) {
                                    lockPasswordCallback.onResult(state,BleStatusMessages.messageOf(state),0);
                                }
                                break;
                            case 0x8A:
                                if (addCardModeCallback != null) {
                                    addCardModeCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x8B:
                                if (fingerprintCallback != null) {
                                    fingerprintCallback.onResult(state,BleStatusMessages.messageOf(state),0);
                                }
                                break;
                            case 0x8C:
                                if (deleteKeyCallback != null) {
                                    deleteKeyCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x8D:
                                if (keyCountCallback != null) {
                                    keyCountCallback.onResult(state,BleStatusMessages.messageOf(state),0,0,0);
                                }
                                break;
                            case 0x8E:
                                if (keyInfoCallback != null) {
                                    keyInfoCallback.onResult(state,BleStatusMessages.messageOf(state),0,null);
                                }
                                break;
                            case 0x8F:
                                if (restoreCallback != null) {
                                    restoreCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x90:
                                if (messageCallback != null) {
                                    messageCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x91:
                                if (updateTimeCallback != null) {
                                    updateTimeCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x92:
                                if (changePasswordCallback != null) {
                                    changePasswordCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x93:
                                if (antiAlarmCallback != null) {
                                    antiAlarmCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x94:
                                if (gatewayAddCallback != null) {
                                    gatewayAddCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x95:
                                if (gatewaySearchCallback != null) {
                                    gatewaySearchCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0x96:
                                if (lockLogCallback != null) {
                                    lockLogCallback.onResult(state,BleStatusMessages.messageOf(state),null);
                                }
                                break;
                            case 0x97:
                                if (lockLogOverviewCallback != null) {
                                    lockLogOverviewCallback.onResult(state,BleStatusMessages.messageOf(state),0L,0L);
                                }
                                break;
                            case 0xA0:
                                if (initCardCallback != null) {
                                    initCardCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0xA1:
                                if (initCardCallback != null) {
                                    initCardCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0xAA:
                                if (liftIdCallback != null) {
                                    liftIdCallback.onResult(state,BleStatusMessages.messageOf(state),"");
                                }
                                break;
                            case 0xAB:
                                if (liftOpenCallback != null) {
                                    liftOpenCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0xAC:
                                if (liftCloseCallback != null) {
                                    liftCloseCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0xAD:
                                if (liftStatusCallback != null) {
                                    liftStatusCallback.onResult(state,BleStatusMessages.messageOf(state),-1);
                                }
                                break;
                            case 0xAE:
                                if (directFloorCallback != null) {
                                    directFloorCallback.onResult(state,BleStatusMessages.messageOf(state));
                                }
                                break;
                            case 0xAF:
                                if (rssiCallback != null) {
                                    rssiCallback.onResult(state,BleStatusMessages.messageOf(state),-1);
                                }
                                break;
                            case 0xB0:
                                if (liftOpenDurationCallback != null) {
                                    liftOpenDurationCallback.onResult(state,BleStatusMessages.messageOf(state),-1);
                                }
                                break;
                            case 0xB1:
                                if (floorSuccessCallback != null) {
                                    floorSuccessCallback.onResult(state,BleStatusMessages.messageOf(state),-1);
                                }
                                break;
                            case 0xB2:
                                if (executionCallback != null) {
                                    executionCallback.onResult(state,BleStatusMessages.messageOf(state),-1);
                                }
                                break;
                            case 0xB3:
                                if (liftTimeCallback != null) {
                                    liftTimeCallback.onResult(state,BleStatusMessages.messageOf(state),-1,-1L);
                                }
                                break;
                            case 0xB4:
                                if (firmwareCallback != null) {
                                    firmwareCallback.onResult(state,BleStatusMessages.messageOf(state),"");
                                }
                                break;
                        }
                    }
                    break;
                }
                // Bind reply: header 02 01 with plain[2] at or below 0x10 counts as success.
                // plain[2] is a signed byte, so values 0x80 to 0xFF also pass this test. A wrong
                // header calls nothing, while a bad checksum reports -115.
                case 11: {
                    Log.i("SunLock", "parseResponse: 收到添加管理员之后的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check 成功");
                        if (plain[0] == 0x02 && plain[1] == 0x01) {
                            if (plain[2] <= 0x10) {
                                Log.i("SunLock", "绑定成功");
                                // Binding flow: the certificate request is queued before the bind
                                // data is saved, and state 117 handles the first certificate
                                // block.
                                if(isBindingFlow) {
                                    sendVerifyCertificate();

                                    bindKeyData = packetCodec.extractPayload(response,plain);
                                    bindResponse = plain;
                                    responseState = 117;
                                } else {
                                    // Direct flow: the listener gets status 0 and the bind payload
                                    // at once, with plain[2] as the last argument.
                                    if (cardBindListener != null) {
                                        cardBindListener.onResult(
                                                0,
                                                BleStatusMessages.messageOf(0),
                                                "",
                                                "",
                                                packetCodec.extractPayload(response,plain),
                                                "",
                                                plain[2]);
                                    }
                                    // sendCalibrateTime sets responseState to 17 itself, so the
                                    // next reply is treated as a time-calibration reply and goes
                                    // to resultCallback if one is set.
                                    sendCalibrateTime();
                                }
                            } else {
                                // notifyFailure reports only while responseState is 11, 117 or
                                // 118; here it is still 11, so the listener receives -100.
                                notifyFailure(-100);
                                Log.i("SunLock", "绑定失败");
                            }
                        }
                    } else {
                        notifyFailure(-115);
                    }
                    break;
                }
                // Time calibration reply with header 03 01; a non-zero plain[2] is mapped, so 0x05
                // is reported as -104.
                case 17: {
                    Log.i("SunLock", "parseResponse: 收到校验时间的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check 成功");
                        if (plain[0] == 0x03 && plain[1] == 0x01) {
                            if (plain[2] == 0) {
                                if (resultCallback != null) {
                                    resultCallback.onResult(0, BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (resultCallback != null) {
                                    resultCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                // Battery reply with header 01 04; plain[3] is passed as a signed byte, so 0xC8
                // arrives as -56.
                case 18: {
                    Log.i("SunLock", "parseResponse: 收到获取电量的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check 成功");
                        if (plain[0] == 0x01 && plain[1] == 0x04) {
                            if (plain[2] == 0) {
                                if (batteryListener != null) {
                                    batteryListener.onNotify(0, BleStatusMessages.messageOf(0), plain[3]);
                                }
                            } else {
                                if (batteryListener != null) {
                                    batteryListener.onNotify(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])), -1);
                                }
                            }
                        }
                    }
                    break;
                }
                // Reply handled for state 19 with header 01 01, reported to adminOpenListener.
                case 19: {
                    Log.i("SunLock", "parseResponse: 收到管理员开门的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check5 成功");
                        if (plain[0] == 0x01 && plain[1] == 0x01) {
                            if (plain[2] == 0) {
                                if (adminOpenListener != null) {
                                    adminOpenListener.onResult(0, BleStatusMessages.messageOf(0), 0);
                                }
                            } else {
                                if (adminOpenListener != null) {
                                    adminOpenListener.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])), 0);
                                }
                            }
                        }
                    }
                    break;
                }
                // Reply to openByUser, with the same 01 01 header as state 19, reported to
                // normalOpenListener.
                case 20: {
                    Log.i("SunLock", "parseResponse: 收到普通用户开门的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check6 成功");
                        if (plain[0] == 0x01 && plain[1] == 0x01) {
                            if (plain[2] == 0) {
                                if (normalOpenListener != null) {
                                    normalOpenListener.onResult(0, BleStatusMessages.messageOf(0), 0);
                                }
                            } else {
                                if (normalOpenListener != null) {
                                    normalOpenListener.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])), 0);
                                }
                            }
                        }
                    }
                    break;
                }
                // Card-issuing request reply with header 08 02; on success the payload extracted
                // from the raw and decrypted reply goes to the callback.
                case 21: {
                    Log.i("SunLock", "requestEntryCard: 收到请求进入发卡模式的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check7 成功");
                        if (plain[0] == 0x08 && plain[1] == 0x02) {
                            if (plain[2] == 0) {
                                if (entryCardCallback != null) {
                                    entryCardCallback.onResult(0, BleStatusMessages.messageOf(0), packetCodec.extractPayload(response,plain));
                                }
                            } else {
                                if (entryCardCallback != null) {
                                    entryCardCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])), null);
                                }
                            }
                        }
                    }
                    break;
                }
                case 22: {
                    Log.i("SunLock", "responseEntryCard: 收到验证发卡模式的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check8 成功");
                        if (plain[0] == 0x08 && plain[1] == 0x03) {
                            if (plain[2] == 0) {
                                if (respondCardCallback != null) {
                                    respondCardCallback.onResult(0, BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (respondCardCallback != null) {
                                    respondCardCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 23: {
                    Log.i("SunLock", "parseResponse: 修改10s时间");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check9 成功");
                        // States 23, 24 and 45 all accept header 07 04, so their replies cannot be
                        // told apart by header alone.
                        if (plain[0] == 0x07 && plain[1] == 0x04) {
                            if (plain[2] == 0) {
                                if (updateTimeCallback != null) {
                                    updateTimeCallback.onResult(0, BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (updateTimeCallback != null) {
                                    updateTimeCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 24: {
                    Log.i("SunLock", "parseResponse: 修改240s时间");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check10 成功");
                        if (plain[0] == 0x07 && plain[1] == 0x04) {
                            if (plain[2] == 0) {
                                if (updateTimeCallback != null) {
                                    updateTimeCallback.onResult(0, BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (updateTimeCallback != null) {
                                    updateTimeCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 25: {
                    Log.i("SunLock", "addCard: 发卡的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check11 成功");
                        if (plain[0] == 0x08 && plain[1] == 0x07) {
                            if (plain[2] == 0) {
                                if (addCardCallback != null) {
                                    addCardCallback.onResult(0, BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (addCardCallback != null) {
                                    addCardCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 26: {
                    Log.i("SunLock", "clearCard: 清空卡的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check12 成功");
                        if (plain[0] == 0x08 && plain[1] == 0x06) {
                            if (plain[2] == 0) {
                                if (clearCardCallback != null) {
                                    clearCardCallback.onResult(0, BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (clearCardCallback != null) {
                                    clearCardCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                // One-second open duration reply with header 07 05.
                case 27: {
                    Log.i("SunLock", "openLockDuration1S: 开锁持续1s的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check13 成功");
                        if (plain[0] == 0x07 && plain[1] == 0x05) {
                            if (plain[2] == 0) {
                                if (openLockCallback != null) {
                                    openLockCallback.onResult(0, BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (openLockCallback != null) {
                                    openLockCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                // 100 ms open duration reply with header 07 07; it shares openLockCallback with
                // state 27.
                case 28: {
                    Log.i("SunLock", "openLockDuration100MS: 开锁持续100ms的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check14 成功");
                        if (plain[0] == 0x07 && plain[1] == 0x07) {
                            if (plain[2] == 0) {
                                if (openLockCallback != null) {
                                    openLockCallback.onResult(0, BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (openLockCallback != null) {
                                    openLockCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 29: {
                    Log.i("SunLock", "locationCode: 更改地址编号的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check15 成功");
                        if (plain[0] == 0x07 && plain[1] == 0x08) {
                            if (plain[2] == 0) {
                                if (locationCallback != null) {
                                    locationCallback.onResult(0, BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (locationCallback != null) {
                                    locationCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 30: {
                    Log.i("SunLock", "reset: 重启");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check16 成功");
                        if (plain[0] == 0x07 && plain[1] == 0x0B) {
                            if (plain[2] == 0) {
                                if (resetCallback != null) {
                                    resetCallback.onResult(0, BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (resetCallback != null) {
                                    resetCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 31: {
                    Log.i("SunLock", "getLockInfo: 获取锁设备信息的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check17 成功");
                        // Device information layout: plain[3..4] is the type, plain[5..6] the lock
                        // version, plain[7..8] the update version and plain[9] the battery.
                        if (plain[0] == (byte) 0xF5 && plain[1] == 0x01) {
                            if (plain[2] == 0) {
                                byte[] temp1 = new byte[2];
                                System.arraycopy(plain, 3, temp1, 0, 2);
                                int lockType = HexUtils.bytesToInt(temp1);
                                // temp1 is reused; each copy overwrites both of its bytes, so no
                                // earlier value leaks into the next field.
                                System.arraycopy(plain, 5, temp1, 0, 2);
                                String lockVersion1 = HexUtils.bytesToText(temp1);
                                String dottedLockVersion = "";
                                // Puts a dot after every character and drops the last one, so the
                                // text "123" becomes "1.2.3". An empty text makes substring(0, -1)
                                // throw StringIndexOutOfBoundsException.
                                for (int j = 0; j < lockVersion1.length(); j++) {
                                    char ch = lockVersion1.charAt(j);
                                    dottedLockVersion = dottedLockVersion + ch + ".";
                                }
                                String lockVersion = dottedLockVersion.substring(0,dottedLockVersion.length() - 1);
                                System.arraycopy(plain, 7, temp1, 0, 2);
                                String updateVersion1 = HexUtils.bytesToText(temp1);
                                String dottedUpdateVersion = "";
                                for (int j = 0; j < updateVersion1.length(); j++) {
                                    char ch = updateVersion1.charAt(j);
                                    dottedUpdateVersion = dottedUpdateVersion + ch + ".";
                                }
                                String updateVersion = dottedUpdateVersion.substring(0,dottedUpdateVersion.length() - 1);
                                // The mask keeps the battery unsigned, from 0 to 255.
                                int lockBat = plain[9] & 0xFF;
                                if (lockInfoCallback != null) {
                                    lockInfoCallback.onResult(0,BleStatusMessages.messageOf(0),lockType,lockVersion,updateVersion,lockBat);
                                }
                            } else {
                                if (lockInfoCallback != null) {
                                    lockInfoCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])),0,null,null,0);
                                }
                            }
                        }
                    }
                    break;
                }
                case 32: {
                    Log.i("SunLock", "getLockState: 获取锁设备状态的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check18 成功");
                        if (plain[0] == (byte) 0xF5 && plain[1] == 0x02) {
                            if (plain[2] == 0) {
                                // The four state bytes are masked to unsigned 0 to 255 before
                                // being reported in this order.
                                int openState = plain[3] & 0xFF;
                                int onceState = plain[4] & 0xFF;
                                int normalState = plain[5] & 0xFF;
                                int useState = plain[6] & 0xFF;
                                if (lockStateCallback != null) {
                                    lockStateCallback.onResult(0,BleStatusMessages.messageOf(0),openState,onceState,normalState,useState);
                                }
                            } else {
                                if (lockStateCallback != null) {
                                    lockStateCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])),0,0,0,0);
                                }
                            }
                        }
                    }
                    break;
                }
                case 33: {
                    Log.i("SunLock", "changeNormalOpen: 激活/取消常开的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check19 成功");
                        if (plain[0] == (byte) 0xF5 && plain[1] == 0x03) {
                            if (plain[2] == 0) {
                                if (normalOpenCallback != null) {
                                    normalOpenCallback.onResult(0,BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (normalOpenCallback != null) {
                                    normalOpenCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 34: {
                    Log.i("SunLock", "changeElectronicReverseLock: 激活/取消app电子锁定的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check20 成功");
                        if (plain[0] == (byte) 0xF5 && plain[1] == 0x04) {
                            if (plain[2] == 0) {
                                if (electronicLockCallback != null) {
                                    electronicLockCallback.onResult(0,BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (electronicLockCallback != null) {
                                    electronicLockCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 35: {
                    Log.i("SunLock", "changeOpenTone: 设置开锁提示音的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check21 成功");
                        if (plain[0] == (byte) 0xF5 && plain[1] == 0x05) {
                            if (plain[2] == 0) {
                                if (openToneCallback != null) {
                                    openToneCallback.onResult(0,BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (openToneCallback != null) {
                                    openToneCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 36: {
                    Log.i("SunLock", "changeLockUseState: 修改锁的使用状态的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check22 成功");
                        if (plain[0] == (byte) 0xF5 && plain[1] == 0x06) {
                            if (plain[2] == 0) {
                                if (useStateCallback != null) {
                                    useStateCallback.onResult(0,BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (useStateCallback != null) {
                                    useStateCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 37: {
                    Log.i("SunLock", "addLockPassword: 添加密码的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check23 成功");
                        if (plain[0] == (byte) 0xF5 && plain[1] == 0x07) {
                            if (plain[2] == 0) {
                                if (lockPasswordCallback != null) {
                                    // On success plain[3], read unsigned, is the code reported for
                                    // the new password.
                                    int code = plain[3] & 0xFF;
                                    lockPasswordCallback.onResult(0,BleStatusMessages.messageOf(0),code);
                                }
                            } else {
                                if (lockPasswordCallback != null) {
                                    lockPasswordCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])),0);
                                }
                            }
                        }
                    }
                    break;
                }
                case 38: {
                    Log.i("SunLock", "changeAddCardMode: 进入/退出添加卡模式的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check24 成功");
                        if (plain[0] == (byte) 0xF5 && plain[1] == 0x08) {
                            if (plain[2] == 0) {
                                if (addCardModeCallback != null) {
                                    addCardModeCallback.onResult(0,BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (addCardModeCallback != null) {
                                    addCardModeCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 39: {
                    Log.i("SunLock", "changeAddFingerprintManagement: 进入/退出添加指纹管理的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check25 成功");
                        if (plain[0] == (byte) 0xF5 && plain[1] == 0x09) {
                            if (plain[2] == 0) {
                                int code = plain[3] & 0xFF;
                                if (fingerprintCallback != null) {
                                    fingerprintCallback.onResult(0,BleStatusMessages.messageOf(0),code);
                                }
                            } else {
                                if (fingerprintCallback != null) {
                                    fingerprintCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])),0);
                                }
                            }
                        }
                    }
                    break;
                }
                case 40: {
                    Log.i("SunLock", "deleteKey: 删除钥匙的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check26 成功");
                        if (plain[0] == (byte) 0xF5 && plain[1] == 0x0A) {
                            if (plain[2] == 0) {
                                if (deleteKeyCallback != null) {
                                    deleteKeyCallback.onResult(0,BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (deleteKeyCallback != null) {
                                    deleteKeyCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 41: {
                    Log.i("SunLock", "getKeyCount: 获取钥匙数量的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check27 成功");
                        if (plain[0] == (byte) 0xF5 && plain[1] == 0x0B) {
                            if (plain[2] == 0) {
                                int pinNum = plain[3] & 0xFF;
                                int cardNum = plain[4] & 0xFF;
                                int fingerprintNum = plain[5] & 0xFF;
                                if (keyCountCallback != null) {
                                    keyCountCallback.onResult(0,BleStatusMessages.messageOf(0),pinNum,cardNum,fingerprintNum);
                                }
                            } else {
                                if (keyCountCallback != null) {
                                    keyCountCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])),0,0,0);
                                }
                            }
                        }
                    }
                    break;
                }
                case 42: {
                    Log.i("SunLock", "getKeyInfo: 获取钥匙详细信息的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check28 成功");
                        if (plain[0] == (byte) 0xF5 && plain[1] == 0x0C) {
                            if (plain[2] == 0) {
                                // Key detail layout: byte 0 is the number of keys the lock
                                // reports, followed by one key-code byte and one status byte per
                                // key.
                                byte[] keyDetail = packetCodec.extractKeyDetail(response, plain);
                                BleLog.dump("钥匙详情解析后==",keyDetail);
                                int keyNum = keyDetail[0] & 0xFF;
                                byte[] target = null;
                                // At most keyMaxCount pairs are read. With keyNum 3 and
                                // keyMaxCount 5 the range is 1 to 7, giving 6 bytes and 3 entries;
                                // with keyNum 5 and keyMaxCount 2 it is 1 to 5, giving 2 entries.
                                // copyOfRange pads with zeros past the end of keyDetail.
                                if (keyMaxCount > keyNum) {
                                    target = Arrays.copyOfRange(keyDetail, 1, keyNum * 2 + 1);
                                } else {
                                    target = Arrays.copyOfRange(keyDetail, 1, keyMaxCount * 2 + 1);
                                }
                                BleLog.dump("查询钥匙返回==",target);
                                int keyCode = 0;
                                List<KeyInfo> keyInfoList = new ArrayList<>();
                                // An even index holds a key code and the following odd index its
                                // status; an entry is added only at odd indexes, so a trailing
                                // unpaired byte is dropped.
                                for (int j = 0; j < target.length; j++) {
                                    KeyInfo keyInfo = new KeyInfo();
                                    if (j % 2 == 0) {
                                        keyCode = target[j] & 0xFF;
                                    } else {
                                        int status = target[j] & 0xFF;
                                        keyInfo.setKeyCode(keyCode);
                                        keyInfo.setKeyProperty(status);
                                        keyInfoList.add(keyInfo);
                                    }
                                }
                                if (keyInfoCallback != null) {
                                    // keyNum is the count the lock reported, which can exceed the
                                    // number of entries in the list.
                                    keyInfoCallback.onResult(0,BleStatusMessages.messageOf(0),keyNum,keyInfoList);
                                }
                            } else {
                                if (keyInfoCallback != null) {
                                    keyInfoCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])),0,null);
                                }
                            }
                        }
                    }
                    break;
                }
                case 43: {
                    Log.i("SunLock", "restoreFactorySetting: 恢复出厂设置的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check29 成功");
                        if (plain[0] == (byte) 0xF5 && plain[1] == 0x0D) {
                            if (plain[2] == 0) {
                                if (restoreCallback != null) {
                                    restoreCallback.onResult(0,BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (restoreCallback != null) {
                                    restoreCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 44: {
                    Log.i("SunLock", "messageConfirm: app收到通知消息的确认的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check30 成功");
                        if (plain[0] == (byte) 0xF5 && plain[1] == 0x0E) {
                            if (plain[2] == 0) {
                                if (messageCallback != null) {
                                    messageCallback.onResult(0,BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (messageCallback != null) {
                                    messageCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 45: {
                    Log.i("SunLock", "updateTime: 修改断开连接时间的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check31 成功");
                        if (plain[0] == 0x07 && plain[1] == 0x04) {
                            if (plain[2] == 0) {
                                if (updateTimeCallback != null) {
                                    updateTimeCallback.onResult(0,BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (updateTimeCallback != null) {
                                    updateTimeCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 46: {
                    Log.i("SunLock", "changePassword: 修改密码的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check32 成功");
                        if (plain[0] == (byte) 0xF5 && plain[1] == 0x11) {
                            if (plain[2] == 0) {
                                if (changePasswordCallback != null) {
                                    changePasswordCallback.onResult(0,BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (changePasswordCallback != null) {
                                    changePasswordCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 47: {
                    Log.i("SunLock", "changeAntiLockAlarm: 打开/关闭防撬报警的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check33 成功");
                        if (plain[0] == (byte) 0xF5 && plain[1] == 0x12) {
                            if (plain[2] == 0) {
                                if (antiAlarmCallback != null) {
                                    antiAlarmCallback.onResult(0,BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (antiAlarmCallback != null) {
                                    antiAlarmCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 48: {
                    Log.i("SunLock", "enableAddGateway: 使设备进入可被网关添加模式的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check34 成功");
                        if (plain[0] == (byte) 0xF5 && plain[1] == 0x13) {
                            if (plain[2] == 0) {
                                if (gatewayAddCallback != null) {
                                    gatewayAddCallback.onResult(0,BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (gatewayAddCallback != null) {
                                    gatewayAddCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 49: {
                    Log.i("SunLock", "enableAddGateway: 使网关进入搜索状态的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check35 成功");
                        if (plain[0] == (byte) 0xF5 && plain[1] == 0x14) {
                            if (plain[2] == 0) {
                                if (gatewaySearchCallback != null) {
                                    gatewaySearchCallback.onResult(0,BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (gatewaySearchCallback != null) {
                                    gatewaySearchCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                // Log entry reply: the decrypted data and the last four raw bytes,
                // response[16..19], are joined by packetCodec.combine, and every field below is
                // read from that record.
                case 50: {
                    Log.i("SunLock", "getLockLog: 获取锁日志的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check36 成功");
                        if (plain[0] == (byte) 0xF7 && plain[1] == 0x01) {
                            if (plain[2] == 0) {
                                byte[] tail = Arrays.copyOfRange(response,16,20);
                                byte[] record = packetCodec.combine(plain, tail);
                                LockLog lockLog = new LockLog();

                                byte[] typeByte = new byte[1];
                                typeByte[0] = record[3];
                                // record[3] is the log type: 0x00 and 0x02 carry key and password
                                // fields, 0x01 carries only an error code, and any other type
                                // reports just type and time.
                                int logType = HexUtils.bytesToInt(typeByte);
                                lockLog.logType = logType;
                                byte[] timeBytes = new byte[4];
                                // record[4..7] is the log time, passed through
                                // HexUtils.bytesToLong unchanged.
                                System.arraycopy(record,4,timeBytes,0,4);
                                long time = HexUtils.bytesToLong(timeBytes);
                                lockLog.logTime = time;

                                if (record[3] == 0x00) {
                                    byte[] keyCodeByte = new byte[1];
                                    keyCodeByte[0] = record[8];
                                    int keyCode = HexUtils.bytesToInt(keyCodeByte);
                                    lockLog.keyCode = keyCode;
                                    byte[] keyTypeByte = new byte[1];
                                    keyTypeByte[0] = record[9];
                                    int type = HexUtils.bytesToInt(keyTypeByte);
                                    lockLog.keyType = type;
                                    byte[] batteryByte = new byte[1];
                                    batteryByte[0] = record[10];
                                    int power = HexUtils.bytesToInt(batteryByte);
                                    lockLog.battery = power;
                                    byte[] lengthByte = new byte[1];
                                    lengthByte[0] = record[11];
                                    int length = HexUtils.bytesToInt(lengthByte);
                                    lockLog.privatePwdLength = length;
                                    byte[] passwordBytes = new byte[6];
                                    System.arraycopy(record,12,passwordBytes,0,6);
                                    // new String(byte[]) decodes with the platform default
                                    // charset.
                                    String password = new String(passwordBytes);
                                    // Lengths below 12 keep the first min(length, 6) characters,
                                    // so 4 gives 4 characters while 9 gives all 6; lengths of 12
                                    // or more keep all 6.
                                    if (lockLog.privatePwdLength < 12) {
                                        lockLog.privatePwd = password.substring(0, Math.min(lockLog.privatePwdLength, 6));
                                    } else {
                                        lockLog.privatePwd = password;
                                    }
                                } else if (record[3] == 0x01) {
                                    byte[] errorByte = new byte[1];
                                    errorByte[0] = record[8];
                                    int error = HexUtils.bytesToInt(errorByte);
                                    lockLog.errorCode = error;
                                } else if (record[3] == 0x02) {
                                    byte[] keyCodeByte = new byte[1];
                                    keyCodeByte[0] = record[8];
                                    int keyCode = HexUtils.bytesToInt(keyCodeByte);
                                    lockLog.keyCode = keyCode;
                                    byte[] keyTypeByte = new byte[1];
                                    keyTypeByte[0] = record[9];
                                    int type = HexUtils.bytesToInt(keyTypeByte);
                                    lockLog.keyType = type;
                                    byte[] operationByte = new byte[1];
                                    operationByte[0] = record[10];
                                    int opera = HexUtils.bytesToInt(operationByte);
                                    lockLog.keyOperation = opera;
                                    byte[] lengthByte = new byte[1];
                                    lengthByte[0] = record[11];
                                    int length = HexUtils.bytesToInt(lengthByte);
                                    lockLog.privatePwdLength = length;
                                    byte[] passwordBytes = new byte[6];
                                    System.arraycopy(record,12,passwordBytes,0,6);
                                    String password = new String(passwordBytes);
                                    if (lockLog.privatePwdLength < 12) {
                                        lockLog.privatePwd = password.substring(0, Math.min(lockLog.privatePwdLength, 6));
                                    } else {
                                        lockLog.privatePwd = password;
                                    }
                                }
                                if (lockLogCallback != null) {
                                    lockLogCallback.onResult(0,BleStatusMessages.messageOf(0),lockLog);
                                }
                            } else {
                                if (lockLogCallback != null) {
                                    lockLogCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])),null);
                                }
                            }
                        }
                    }
                    break;
                }
                // Log overview reply: plain[3..6] and plain[7..10] are two 4-byte counters
                // reported as unlock and error counts.
                case 51: {
                    Log.i("SunLock", "getLockLogOverview: 获取锁日志概览的回调");
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check37 成功");
                        if (plain[0] == (byte) 0xF7 && plain[1] == 0x00) {
                            if (plain[2] == 0) {
                                byte[] temp1 = new byte[4];
                                System.arraycopy(plain,3,temp1,0,4);
                                long unlockNum = HexUtils.bytesToLong(temp1);

                                System.arraycopy(plain,7,temp1,0,4);
                                long errorNum = HexUtils.bytesToLong(temp1);

                                if (lockLogOverviewCallback != null) {
                                    lockLogOverviewCallback.onResult(0,BleStatusMessages.messageOf(0),unlockNum,errorNum);
                                }
                            } else {
                                if (lockLogOverviewCallback != null) {
                                    lockLogOverviewCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])),0L,0L);
                                }
                            }
                        }
                    }
                    break;
                }
                // Card initialisation reply, accepted only with header 08 05.
                case 60: {
                    Log.i("SunLock", "initCard: 初始化卡");
                    byte[] plain = packetCodec.decrypt(response,authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check38 成功");
                        if (plain[0] == 0x08 && plain[1] == 0x05) {
                            if (plain[2] == 0) {
                                if (initCardCallback != null) {
                                    initCardCallback.onResult(0,BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (initCardCallback != null) {
                                    initCardCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                // Partial initialisation reply with header 08 11; it reports through the same
                // initCardCallback as state 60.
                case 61: {
                    Log.i("SunLock", "initCardPartly: 部分初始化卡");
                    byte[] plain = packetCodec.decrypt(response,authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check39 成功");
                        if (plain[0] == 0x08 && plain[1] == 0x11) {
                            if (plain[2] == 0) {
                                if (initCardCallback != null) {
                                    initCardCallback.onResult(0,BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (initCardCallback != null) {
                                    initCardCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 70: {
                    Log.i("SunLock", "getLiftControllerId:读取第三方梯控的ID");
                    byte[] plain = packetCodec.decrypt(response,authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check40 成功");
                        if (plain[0] == 0x0B && plain[1] == 0x01) {
                            if (plain[2] == 0) {
                                // Only 3 ID bytes, plain[3..5], are copied into an 8-byte buffer,
                                // so the last 5 bytes passed to bytesToText are zero.
                                byte[] temp1 = new byte[8];
                                System.arraycopy(plain,3,temp1,0,3);
                                String liftId = HexUtils.bytesToText(temp1);
                                if (liftIdCallback != null) {
                                    liftIdCallback.onResult(0, BleStatusMessages.messageOf(0), liftId);
                                }
                            } else {
                                if (liftIdCallback != null) {
                                    liftIdCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])),"");
                                }
                            }
                        }
                    }
                    break;
                }
                case 71: {
                    Log.i("SunLock", "openLiftController:启用梯控");
                    byte[] plain = packetCodec.decrypt(response,authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check41 成功");
                        if (plain[0] == 0x0B && plain[1] == 0x02) {
                            if (plain[2] == 0) {
                                if (liftOpenCallback != null) {
                                    liftOpenCallback.onResult(0,BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (liftOpenCallback != null) {
                                    liftOpenCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                // States 71, 72 and 73 all expect header 0B 02, because sendLiftControl builds all
                // three commands and only the control byte differs.
                case 72: {
                    Log.i("SunLock", "openLiftController:停用梯控");
                    byte[] plain = packetCodec.decrypt(response,authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check42 成功");
                        if (plain[0] == 0x0B && plain[1] == 0x02) {
                            if (plain[2] == 0) {
                                if (liftCloseCallback != null) {
                                    liftCloseCallback.onResult(0,BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (liftCloseCallback != null) {
                                    liftCloseCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 73: {
                    Log.i("SunLock", "openLiftController:停用梯控");
                    byte[] plain = packetCodec.decrypt(response,authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check43 成功");
                        if (plain[0] == 0x0B && plain[1] == 0x02) {
                            if (plain[2] == 0) {
                                if (liftStatusCallback != null) {
                                    // plain[3] is passed signed, so a status byte of 0x80 or above
                                    // arrives negative.
                                    liftStatusCallback.onResult(0,BleStatusMessages.messageOf(0),plain[3]);
                                }
                            } else {
                                if (liftStatusCallback != null) {
                                    liftStatusCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])),-1);
                                }
                            }
                        }
                    }
                    break;
                }
                case 74: {
                    Log.i("SunLock", "directFloorTest:直达命令（测试）");
                    byte[] plain = packetCodec.decrypt(response,authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check44 成功");
                        if (plain[0] == 0x0B && plain[1] == 0x03) {
                            if (plain[2] == 0) {
                                if (directFloorCallback != null) {
                                    directFloorCallback.onResult(0,BleStatusMessages.messageOf(0));
                                }
                            } else {
                                if (directFloorCallback != null) {
                                    directFloorCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])));
                                }
                            }
                        }
                    }
                    break;
                }
                case 75: {
                    Log.i("SunLock", "operateLiftControllerRSSIThreshold:操作梯控扫描广播阈值");
                    byte[] plain = packetCodec.decrypt(response,authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check45 成功");
                        if (plain[0] == 0x0B && plain[1] == 0x04) {
                            if (plain[2] == 0) {
                                // The threshold is reported unsigned, from 0 to 255, whether the
                                // request was a read or a set.
                                int rssiThreshold = plain[3] & 0xFF;
                                if (rssiCallback != null) {
                                    rssiCallback.onResult(0,BleStatusMessages.messageOf(0),rssiThreshold);
                                }
                            } else {
                                if (rssiCallback != null) {
                                    rssiCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])),-1);
                                }
                            }
                        }
                    }
                    break;
                }
                case 76: {
                    Log.i("SunLock", "operateOpenFloorDuration:操作梯控非直达按钮开放时长");
                    byte[] plain = packetCodec.decrypt(response,authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check46 成功");
                        if (plain[0] == 0x0B && plain[1] == 0x05) {
                            if (plain[2] == 0) {
                                int time = plain[3] & 0xFF;
                                if (liftOpenDurationCallback != null) {
                                    liftOpenDurationCallback.onResult(0,BleStatusMessages.messageOf(0),time);
                                }
                            } else {
                                if (liftOpenDurationCallback != null) {
                                    liftOpenDurationCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])),-1);
                                }
                            }
                        }
                    }
                    break;
                }
                case 77: {
                    Log.i("SunLock", "setDirectSuccessDuration:设置楼层执行成功后广播的时长");
                    byte[] plain = packetCodec.decrypt(response,authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check47 成功");
                        if (plain[0] == 0x0B && plain[1] == 0x06) {
                            if (plain[2] == 0) {
                                int time = plain[3] & 0xFF;
                                if (floorSuccessCallback != null) {
                                    floorSuccessCallback.onResult(0,BleStatusMessages.messageOf(0),time);
                                }
                            } else {
                                if (floorSuccessCallback != null) {
                                    floorSuccessCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])),-1);
                                }
                            }
                        }
                    }
                    break;
                }
                case 78: {
                    Log.i("SunLock", "setLiftControllerExecutionMode:设置梯控直达和开放执行模式");
                    byte[] plain = packetCodec.decrypt(response,authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check48 成功");
                        if (plain[0] == 0x0B && plain[1] == 0x07) {
                            if (plain[2] == 0) {
                                int mode = plain[3] & 0xFF;
                                if (executionCallback != null) {
                                    executionCallback.onResult(0,BleStatusMessages.messageOf(0),mode);
                                }
                            } else {
                                if (executionCallback != null) {
                                    executionCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])),-1);
                                }
                            }
                        }
                    }
                    break;
                }
                case 79: {
                    Log.i("SunLock", "readLiftControllerTime:梯控时间读取");
                    byte[] plain = packetCodec.decrypt(response,authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check49 成功");
                        if (plain[0] == 0x0B && plain[1] == 0x11) {
                            if (plain[2] == 0) {
                                // plain[3] is the time zone, read unsigned, and plain[4..7] the
                                // time value.
                                int timeZone = plain[3] & 0xFF;
                                byte[] temp1 = new byte[4];
                                System.arraycopy(plain,4,temp1,0,4);
                                long time = HexUtils.bytesToLong(temp1);
                                // A fixed offset is added before reporting, so a raw value of 100
                                // is reported as 946656100.
                                time += 946656000;
                                if (liftTimeCallback != null) {
                                    liftTimeCallback.onResult(0,BleStatusMessages.messageOf(0),timeZone,time);
                                }
                            } else {
                                if (liftTimeCallback != null) {
                                    liftTimeCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])),-1,-1L);
                                }
                            }
                        }
                    }
                    break;
                }
                case 80: {
                    Log.i("SunLock", "getFirmwareVersion:获取固件版本号");
                    byte[] plain = packetCodec.decrypt(response,authKey);
                    BleLog.dump("蓝牙返回--解析后",plain);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        Log.i("SunLock", "check50 成功");
                        if (plain[0] == 0x07 && plain[1] == 0x0D) {
                            if (plain[2] == 0) {
                                byte[] temp1 = new byte[4];
                                System.arraycopy(plain,3,temp1,0,4);
                                // plain[3..6] are turned into the version text by
                                // HexUtils.bytesToVersion.
                                String version = HexUtils.bytesToVersion(temp1);
                                if (firmwareCallback != null) {
                                    firmwareCallback.onResult(0,BleStatusMessages.messageOf(0),version);
                                }
                            } else {
                                if (firmwareCallback != null) {
                                    firmwareCallback.onResult(mapErrorCode(plain[2]), BleStatusMessages.messageOf(mapErrorCode(plain[2])),"");
                                }
                            }
                        }
                    }
                    break;
                }
                // First certificate step, entered only from case 11 in the binding flow: header 05
                // 01 stores the first block and requests the second.
                case 117: {
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        if (plain[0] == 0x05 && plain[1] == 0x01) {
                            certPart1 = packetCodec.extractPayload(response, plain);
                            sendCertStep2();
                            responseState = 118;
                        } else {
                            // A wrong header reports -117 to the bind listener, because
                            // responseState is still 117; a bad checksum reports nothing.
                            notifyFailure(-117);
                        }
                    }
                    break;
                }
                // Second certificate step: header 05 02 completes the bind, reporting the bind
                // payload, the two blocks joined as hex, and plain[2] of the bind reply.
                case 118: {
                    byte[] plain = packetCodec.decrypt(response, authKey);
                    boolean checksumOk = packetCodec.verifyChecksum(response, plain);
                    if (checksumOk) {
                        if (plain[0] == 0x05 && plain[1] == 0x02) {
                            certPart2 = packetCodec.extractPayload(response, plain);
                            if (cardBindListener != null) {
                                cardBindListener.onResult(
                                        0,
                                        BleStatusMessages.messageOf(0),
                                        "",
                                        "",
                                        bindKeyData,
                                        HexUtils.bytesToHex(packetCodec.combine(certPart1, certPart2)),
                                        bindResponse[2]);
                            }
                        } else {
                            notifyFailure(-117);
                        }
                    }
                    break;
                }
            }
        } else if (characteristic.getUuid().toString().equals("0000fff3-0000-1000-8000-00805f9b34fb")) {
            // fff3 notifications are not decrypted and are parsed only when exactly 20 bytes long;
            // other lengths are ignored.
            BleLog.dump("蓝牙返回--status",response);
            if (response.length == 20) {
                switch (response[0]) {
                    // Three separate tests on response[1] select fingerprint (0x0F), card (0x10)
                    // and gateway-log (0x15) events; other values pass through without effect.
                    case (byte) 0xf5:
                        if (response[1] == 0x0f) {
                            if (response[2] == 0x00) {
                                // response[3] is the sub-status, response[4] the mode and
                                // response[5] a count reported as errorTime.
                                int mode = response[4] & 0xFF;
                                int errorTime = response[5] & 0xFF;
                                switch (response[3]) {
                                    case 0x00:
                                        // Saved only on sub-status 0, so a later messageConfirm
                                        // echoes the last successful event.
                                        statusData = Arrays.copyOfRange(response, 0, 12);
                                        if (fingerprintNotify != null) {
                                            fingerprintNotify.onResult(0,ErrorMessages.messageOf(0),mode,errorTime);
                                        }
                                        break;
                                    case 0x01:
                                        if (fingerprintNotify != null) {
                                            // Sub-statuses 1 to 3 map to the fixed codes -14, -15
                                            // and -16; other sub-statuses call nothing.
                                            fingerprintNotify.onResult(-14,ErrorMessages.messageOf(-14),-1,errorTime);
                                        }
                                        break;
                                    case 0x02:
                                        if (fingerprintNotify != null) {
                                            fingerprintNotify.onResult(-15,ErrorMessages.messageOf(-15),-1,errorTime);
                                        }
                                        break;
                                    case 0x03:
                                        if (fingerprintNotify != null) {
                                            fingerprintNotify.onResult(-16,ErrorMessages.messageOf(-16),-1,errorTime);
                                        }
                                        break;
                                }
                            } else {
                                // A non-zero status byte is mapped through mapErrorCode and
                                // reported with mode and count 0.
                                if (fingerprintNotify != null) {
                                    fingerprintNotify.onResult(
                                            mapErrorCode(response[2]),
                                            BleStatusMessages.messageOf(mapErrorCode(response[2])),
                                            0,
                                            0);
                                }
                            }
                        }
                        if (response[1] == 0x10) {
                            if (response[2] == 0x00) {
                                // For card events the count sits one byte earlier than for
                                // fingerprint events, at response[4].
                                int errorTime = response[4] & 0xFF;
                                switch (response[3]) {
                                    case 0x00:
                                        statusData = Arrays.copyOfRange(response, 0, 12);
                                        if (cardNotify != null) {
                                            cardNotify.onResult(0, BleStatusMessages.messageOf(0), errorTime);
                                        }
                                        break;
                                    case 0x01:
                                        // Sub-statuses 1 to 6 map to -17 to -21 and then -25.
                                        if (cardNotify != null) {
                                            cardNotify.onResult(-17, ErrorMessages.messageOf(-17), -1);
                                        }
                                        break;
                                    case 0x02:
                                        if (cardNotify != null) {
                                            cardNotify.onResult(-18, ErrorMessages.messageOf(-18), -1);
                                        }
                                        break;
                                    case 0x03:
                                        if (cardNotify != null) {
                                            cardNotify.onResult(-19, ErrorMessages.messageOf(-19), -1);
                                        }
                                        break;
                                    case 0x04:
                                        if (cardNotify != null) {
                                            cardNotify.onResult(-20, ErrorMessages.messageOf(-20), -1);
                                        }
                                        break;
                                    case 0x05:
                                        if (cardNotify != null) {
                                            cardNotify.onResult(-21, ErrorMessages.messageOf(-21), -1);
                                        }
                                        break;
                                    case 0x06:
                                        if (cardNotify != null) {
                                            cardNotify.onResult(-25, ErrorMessages.messageOf(-25), -1);
                                        }
                                        break;
                                }
                            } else {
                                if (cardNotify != null) {
                                    cardNotify.onResult(
                                            mapErrorCode(response[2]),
                                            BleStatusMessages.messageOf(mapErrorCode(response[2])),
                                            0);
                                }
                            }
                        }
                        // Gateway binding log: statusData is saved as soon as the status is 0,
                        // before the sub-status is checked, and only a status of 0 produces a
                        // callback.
                        if (response[1] == 0x15) {
                            if (response[2] == 0x00) {
                                statusData = Arrays.copyOfRange(response, 0, 12);
                                byte[] temp = new byte[6];
                                // Start time is response[4..9] and end time response[12..17]; temp
                                // is reused, and the second copy overwrites all 6 bytes.
                                System.arraycopy(response,4,temp,0,6);
                                String startTime = HexUtils.bytesToText(temp);
                                System.arraycopy(response,12,temp,0,6);
                                String endTime = HexUtils.bytesToText(temp);
                                switch (response[3]) {
                                    case 0x00:
                                        if (gatewayLogCallback != null) {
                                            gatewayLogCallback.onResult(0, BleStatusMessages.messageOf(0), startTime, endTime);
                                        }
                                        break;
                                    case 0x01:
                                        if (gatewayLogCallback != null) {
                                            // Sub-statuses 1 to 3 report -22 to -24 and still pass
                                            // both times.
                                            gatewayLogCallback.onResult(-22, BleStatusMessages.messageOf(-22), startTime, endTime);
                                        }
                                        break;
                                    case 0x02:
                                        if (gatewayLogCallback != null) {
                                            gatewayLogCallback.onResult(-23, BleStatusMessages.messageOf(-23), startTime, endTime);
                                        }
                                        break;
                                    case 0x03:
                                        if (gatewayLogCallback != null) {
                                            gatewayLogCallback.onResult(-24, BleStatusMessages.messageOf(-24), startTime, endTime);
                                        }
                                        break;
                                }
                            }
                        }
                        break;
                    // Card-status event for cardStatus: every recognised sub-status is reported
                    // with a fixed negative code, together with whichever data it carries.
                    case 0x08:
                        if (response[1] == 0x04 && response[2] == 0x00) {
                            switch (response[3]) {
                                case 0x00:
                                    if (cardStatusCallback != null) {
                                        cardStatusCallback.onResult(-11, ErrorMessages.messageOf(-11), 0, 0, null, null);
                                    }
                                    break;
                                case 0x01:
                                    if (cardStatusCallback != null) {
                                        cardStatusCallback.onResult(-12, ErrorMessages.messageOf(-12), 0, 0, null, null);
                                    }
                                    break;
                                case 0x02:
                                    if (cardStatusCallback != null) {
                                        cardStatusCallback.onResult(-13, ErrorMessages.messageOf(-13), 0, 0, null, null);
                                    }
                                    break;
                                case 0x03:
                                    // Sub-status 3: response[4..7] is read as an int code and
                                    // response[8] as an unsigned card count.
                                    byte[] adminCode = new byte[4];
                                    System.arraycopy(response,4,adminCode,0,4);
                                    int code = HexUtils.bytesToInt(adminCode);
                                    int adminCardNum = response[8] & 0xFF;
                                    if (cardStatusCallback != null) {
                                        cardStatusCallback.onResult(-26,ErrorMessages.messageOf(-26),code,adminCardNum,null,null);
                                    }
                                    break;
                                case 0x04:
                                    // Sub-status 4 passes two raw bytes, response[4..5], as the
                                    // last argument.
                                    byte[] type4 = Arrays.copyOfRange(response,4,6);
                                    if (cardStatusCallback != null) {
                                        cardStatusCallback.onResult(-27,ErrorMessages.messageOf(-27),0,0,null,type4);
                                    }
                                    break;
                                case 0x05:
                                    // Sub-status 5 carries a 4-byte code, a card count, and two
                                    // 2-byte fields, response[9..10] and response[11..12].
                                    int type5Code = HexUtils.bytesToInt(Arrays.copyOfRange(response,4,8));
                                    int type5Card = response[8] & 0xFF;
                                    byte[] type5User = Arrays.copyOfRange(response,9,11);
                                    byte[] type5Admin = Arrays.copyOfRange(response,11,13);
                                    if (cardStatusCallback != null) {
                                        cardStatusCallback.onResult(-28,ErrorMessages.messageOf(-28),type5Code,type5Card,type5User,type5Admin);
                                    }
                                    break;
                            }
                        } else {
                            // Reached for a non-zero status and also for any second byte other
                            // than 0x04; both report mapErrorCode of response[2].
                            if (cardStatusCallback != null) {
                                cardStatusCallback.onResult(mapErrorCode(response[2]),BleStatusMessages.messageOf(mapErrorCode(response[2])),0,0,null,null);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Encrypts the fixed verify command with the session key; its reply is parsed in state 11.
     */
    private void sendAuthRequest() {
        byte[] packet = packetCodec.encrypt(Commands.verifyCmd, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    /**
     * Encrypts the fixed battery command; its reply is parsed in state 18.
     */
    void sendGetBattery() {
        byte[] packet = packetCodec.encrypt(Commands.batteryCmd, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendRequestEntryCard() {
        byte[] packet = packetCodec.encrypt(Commands.entryRequestCmd, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendResponseEntryCard() {
        // Every hand-built command is a 15-byte plaintext: two header bytes that the matching
        // reply parser checks, then arguments, with unused bytes left zero.
        byte[] temp = new byte[0x0F];
        temp[0] = 0x08;
        temp[1] = 0x03;
        // entryCardData[0..7] fills positions 2 to 9; a shorter array throws
        // IndexOutOfBoundsException.
        System.arraycopy(entryCardData, 0, temp, 2, 8);
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendUpdateTime10S() {
        byte[] packet = packetCodec.encrypt(Commands.updateTime10sCmd, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendUpdateTime240S() {
        byte[] packet = packetCodec.encrypt(Commands.updateTime240sCmd, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendAddCard() {
        byte[] temp = new byte[0x0F];
        temp[0] = 0x08;
        temp[1] = 0x07;
        // addCardData[0..7] fills positions 2 to 9, in the same layout as sendResponseEntryCard.
        System.arraycopy(addCardData, 0, temp, 2, 8);
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendClearCard() {
        byte[] packet = packetCodec.encrypt(Commands.clearCardCmd, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendOpenDuration1S(long milliseconds) {
        byte[] temp = new byte[0x0F];
        temp[0] = 0x07;
        temp[1] = 0x05;
        // Only the low 8 bits are kept: 300 becomes 44 and 1000 becomes 232.
        temp[2] = (byte) milliseconds;
        // openDurationData[0..7] fills positions 3 to 10, so the key passed to openLockDuration1S
        // needs at least 8 bytes.
        System.arraycopy(openDurationData, 0, temp, 3, 8);
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendOpenDuration100mS(long milliseconds) {
        byte[] temp = new byte[0x0F];
        temp[0] = 0x07;
        temp[1] = 0x07;
        // Only the duration's low byte is sent; the rest of the packet stays zero.
        temp[2] = (byte) milliseconds;
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendLocationCode(int code) {
        byte[] temp = new byte[0x0F];
        temp[0] = 0x07;
        temp[1] = 0x08;
        // Big-endian, most significant byte first: 258 becomes 00 00 01 02 in positions 2 to 5.
        temp[2] = (byte) ((code >> 24) & 0xFF);
        temp[3] = (byte) ((code >> 16) & 0xFF);
        temp[4] = (byte) ((code >> 8) & 0xFF);
        temp[5] = (byte) (code & 0xFF);
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendReset() {
        byte[] packet = packetCodec.encrypt(Commands.resetCmd, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendGetLockInfo() {
        byte[] packet = packetCodec.encrypt(Commands.lockInfoCmd, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendGetLockState() {
        byte[] packet = packetCodec.encrypt(Commands.lockStateCmd, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendGetLockLogOverview() {
        byte[] packet = packetCodec.encrypt(Commands.logOverviewCmd, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendGetLockLog() {
        // Header F7 01 matches the check in state 50; logIndex 300 gives bytes 00 00 01 2C in
        // positions 2 to 5.
        byte[] temp = new byte[15];
        temp[0] = (byte) 0xF7;
        temp[1] = 0x01;
        temp[2] = (byte) ((logIndex >> 24) & 0xff);
        temp[3] = (byte) ((logIndex >> 16) & 0xff);
        temp[4] = (byte) ((logIndex >> 8) & 0xff);
        temp[5] = (byte) (logIndex & 0xff);
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendInitCard(int initMode) {
        byte[] temp = new byte[0x0F];
        temp[0] = 0x08;
        temp[1] = 0x05;
        // Position 2 is fixed at 0, and initMode follows big-endian in positions 3 to 6.
        temp[2] = 0x00;
        temp[3] = (byte) ((initMode >> 24) & 0xFF);
        temp[4] = (byte) ((initMode >> 16) & 0xFF);
        temp[5] = (byte) ((initMode >> 8) & 0xFF);
        temp[6] = (byte) (initMode & 0xFF);
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendInitCardPartly(int initMode,int bit) {
        byte[] temp = new byte[0x0F];
        temp[0] = 0x08;
        temp[1] = 0x11;
        temp[2] = 0x00;
        temp[3] = (byte) ((initMode >> 24) & 0xFF);
        temp[4] = (byte) ((initMode >> 16) & 0xFF);
        temp[5] = (byte) ((initMode >> 8) & 0xFF);
        temp[6] = (byte) (initMode & 0xFF);
        // The partial-mode byte follows the same layout as sendInitCard; only its low 8 bits are
        // sent.
        temp[7] = (byte) (bit);
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendChangeNormalOpen(boolean normalOpenEnabled) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0xF5;
        temp[1] = 0x03;
        // The boolean becomes 0x01 or 0x00 in position 2; the same encoding is used for electronic
        // lock, open tone and anti-pry alarm.
        if (normalOpenEnabled) {
            temp[2] = 0x01;
        } else {
            temp[2] = 0x00;
        }
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendChangeElectronicLock(boolean electronicLockEnabled) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0xF5;
        temp[1] = 0x04;
        if (electronicLockEnabled) {
            temp[2] = 0x01;
        } else {
            temp[2] = 0x00;
        }
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendChangeOpenTone(boolean openToneEnabled) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0xF5;
        temp[1] = 0x05;
        if (openToneEnabled) {
            temp[2] = 0x01;
        } else {
            temp[2] = 0x00;
        }
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendChangeLockUseState(int state) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0xF5;
        temp[1] = 0x06;
        // Only the low 8 bits of state are sent, so 257 arrives as 1.
        temp[2] = (byte) state;
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendChangeAntiLockAlarm(boolean antiAlarmEnabled) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0xF5;
        temp[1] = 0x12;
        if (antiAlarmEnabled) {
            temp[2] = 0x01;
        } else {
            temp[2] = 0x00;
        }
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendAddLockPassword(boolean flagA, boolean flagB, boolean flagC, String password) {
        byte[] temp = new byte[0x0F];
        int a = flagA ? 0x01 : 0x00;
        int b = flagB ? 0x01 : 0x00;
        int c = flagC ? 0x01 : 0x00;
        // The three flags are turned into a bit string, padded with '0' characters to 8 and then
        // reversed; if bitsToString returns "101", the buffer becomes "10100000" and then
        // "00000101".
        String flagBits = HexUtils.bitsToString(a, b, c);
        StringBuffer buffer1 = new StringBuffer(flagBits);
        for (int i = 0; i < 8 - flagBits.length(); i++) {
            buffer1.append(0);
        }
        flagBits = buffer1.reverse().toString();
        byte flagByte = HexUtils.stringToByte(flagBits);

        temp[0] = (byte) 0xF5;
        temp[1] = 0x07;
        temp[2] = flagByte;

        // 密码补全 在末尾补F
        StringBuffer buffer2 = new StringBuffer(password);
        // Passwords shorter than 12 characters are padded with 'f', so "123456" becomes
        // "123456ffffff"; a null password throws NullPointerException here.
        if (password.length() < 12) {
            for (int i = 0; i < 12 - password.length(); i++) {
                buffer2.append('f');
            }
        }

        // The first 6 bytes of HexUtils.textToBytes fill positions 3 to 8, so that result must
        // hold at least 6 bytes.
        System.arraycopy(HexUtils.textToBytes(buffer2.toString()),0,temp,3,6);

        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendChangeAddCardMode(boolean addCardModeEnabled, boolean flagA, boolean flagB, boolean flagC) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0xF5;
        temp[1] = 0x08;

        int a = flagA ? 0x01 : 0x00;
        int b = flagB ? 0x01 : 0x00;
        int c = flagC ? 0x01 : 0x00;
        String flagBits = HexUtils.bitsToString(a, b, c);
        StringBuffer buffer1 = new StringBuffer(flagBits);
        for (int i = 0; i < 8 - flagBits.length(); i++) {
            buffer1.append(0);
        }
        flagBits = buffer1.reverse().toString();
        byte flagByte = HexUtils.stringToByte(flagBits);

        // When enabling, the flag byte goes to position 3; when disabling, the flags are ignored
        // and 0xFF is sent instead.
        if (addCardModeEnabled) {
            temp[2] = 0x01;
            temp[3] = flagByte;
        } else {
            temp[2] = 0x00;
            temp[3] = (byte) 0xFF;
        }
        byte[] packet = packetCodec.encrypt(temp,authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendChangeAddFingerprintMode(boolean addFingerprintModeEnabled, boolean flagA, boolean flagB, boolean flagC) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0xF5;
        temp[1] = 0x09;

        int a = flagA ? 0x01 : 0x00;
        int b = flagB ? 0x01 : 0x00;
        int c = flagC ? 0x01 : 0x00;
        String flagBits = HexUtils.bitsToString(a, b, c);
        StringBuffer buffer1 = new StringBuffer(flagBits);
        for (int i = 0; i < 8 - flagBits.length(); i++) {
            buffer1.append(0);
        }
        flagBits = buffer1.reverse().toString();
        byte flagByte = HexUtils.stringToByte(flagBits);

        // Same encoding as the card-adding mode: 0x01 plus the flag byte, or 0x00 plus 0xFF.
        if (addFingerprintModeEnabled) {
            temp[2] = 0x01;
            temp[3] = flagByte;
        } else {
            temp[2] = 0x00;
            temp[3] = (byte) 0xFF;
        }
        byte[] packet = packetCodec.encrypt(temp,authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendDeleteKey(int slotIndex, int keyIndex) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0xF5;
        temp[1] = 0x0A;
        // Slot and key index are each cut to their low byte.
        temp[2] = (byte) slotIndex;
        temp[3] = (byte) keyIndex;
        byte[] packet = packetCodec.encrypt(temp,authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendGetKeyCount() {
        byte[] packet = packetCodec.encrypt(Commands.keyCountCmd, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    /**
     * Key mode, type filter and maximum count each go into one byte, positions 2 to 4.
     */
    void sendGetKeyInfo(int keyIndex, int keyTypeFilter, int keyMaxCount) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0xF5;
        temp[1] = 0x0C;
        temp[2] = (byte) keyIndex;
        temp[3] = (byte) keyTypeFilter;
        temp[4] = (byte) keyMaxCount;
        byte[] packet = packetCodec.encrypt(temp,authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendRestoreFactory() {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0xF5;
        temp[1] = 0x0D;
        // Positions 2 to 9 hold a fixed byte sequence that does not depend on any argument.
        temp[2] = 0x52;
        temp[3] = 0x65;
        temp[4] = 0x73;
        temp[5] = 0x74;
        temp[6] = 0x6F;
        temp[7] = 0x72;
        temp[8] = 0x65;
        temp[9] = 0x00;
        byte[] packet = packetCodec.encrypt(temp,authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendChangePassword(int slotIndex, String oldPassword, String newPassword) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0xF5;
        temp[1] = 0x11;
        temp[2] = (byte) slotIndex;
        // A null or empty old password is sent as twelve '0' characters; otherwise it is padded
        // with 'f' to 12 characters like the new one.
        if (oldPassword == null || oldPassword.length() == 0) {
            System.arraycopy(HexUtils.textToBytes("000000000000"),0,temp,3,6);
        } else {
            StringBuffer buffer1 = new StringBuffer(oldPassword);
            if (oldPassword.length() < 12) {
                for (int i = 0; i < 12 - oldPassword.length(); i++) {
                    buffer1.append('f');
                }
            }
            System.arraycopy(HexUtils.textToBytes(buffer1.toString()),0,temp,3,6);
        }
        StringBuffer buffer2 = new StringBuffer(newPassword);
        if (newPassword.length() < 12) {
            for (int i = 0; i < 12 - newPassword.length(); i++) {
                buffer2.append('f');
            }
        }
        // The old password fills positions 3 to 8 and the new one positions 9 to 14, the last byte
        // of the 15-byte plaintext.
        System.arraycopy(HexUtils.textToBytes(buffer2.toString()),0,temp,9,6);
        byte[] packet = packetCodec.encrypt(temp,authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendMessageConfirm() {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0xF5;
        temp[1] = 0x0E;
        // Copies 12 bytes of statusData into positions 2 to 13; it throws NullPointerException
        // when no successful fff3 notification has set statusData.
        System.arraycopy(statusData,0,temp,2,12);
        byte[] packet = packetCodec.encrypt(temp,authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendUpdateDisconnectTime(int time) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0x07;
        temp[1] = 0x04;
        // Shares header 07 04 with the replies to the 10-second and 240-second commands; only the
        // low byte of time is sent.
        temp[2] = (byte) time;
        byte[] packet = packetCodec.encrypt(temp,authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendEnableAddGateway(int gatewayAddFlag) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0xF5;
        temp[1] = 0x13;
        // Gateway commands put their single argument, cut to one byte, in position 2 after header
        // F5 13 or F5 14.
        temp[2] = (byte) gatewayAddFlag;
        byte[] packet = packetCodec.encrypt(temp,authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendEnableGatewaySearch(int gatewaySearchFlag) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0xF5;
        temp[1] = 0x14;
        temp[2] = (byte) gatewaySearchFlag;
        byte[] packet = packetCodec.encrypt(temp,authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendGetLiftControllerId() {
        byte[] temp = new byte[0x0F];
        // Lift-controller commands all start with 0x0b; this one carries no arguments.
        temp[0] = (byte) 0x0b;
        temp[1] = (byte) 0x01;
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendLiftControl(int control) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0x0b;
        temp[1] = (byte) 0x02;
        // Control value 0 disables, 1 enables and 2 reads the status, as used by the three
        // lift-control methods.
        temp[2] = (byte) control;
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }


    void sendDirectFloorTest(int floorNo, String floorValue) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0x0b;
        temp[1] = (byte) 0x03;
        temp[2] = (byte) floorNo;

        // Throws NumberFormatException for a non-numeric string; longValue keeps only the low 64
        // bits of larger numbers.
        BigInteger bi = new BigInteger(floorValue);
        Log.i("SunLock",bi.toString());
        byte[] floorBytes = HexUtils.longToBytes(bi.longValue());
        Log.i("SunLock", Arrays.toString(floorBytes));
        // Copies 8 bytes from longToBytes into positions 3 to 10, so that array must hold at least
        // 8 bytes.
        System.arraycopy(floorBytes, 0, temp, 3, 8);
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendRssiThreshold(int operator, int threshold) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0x0b;
        temp[1] = (byte) 0x04;
        temp[2] = (byte) operator;
        // Only a positive threshold is written; the read path passes -1, which leaves position 3
        // at zero.
        if (threshold > 0) {
            temp[3] = (byte) threshold;
        }
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendOpenDuration(int operator, int duration) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0x0b;
        temp[1] = (byte) 0x05;
        temp[2] = (byte) operator;
        // Same rule: only a positive duration is written, so a read leaves position 3 zero.
        if (duration > 0) {
            temp[3] = (byte) duration;
        }
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendFloorSuccessDuration(int operator, int duration) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0x0b;
        temp[1] = (byte) 0x06;
        temp[2] = (byte) operator;
        if (duration > 0) {
            temp[3] = (byte) duration;
        }
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendExecutionMode(int direct, int open) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0x0b;
        temp[1] = (byte) 0x07;
        temp[2] = (byte) direct;
        // The open mode is written only when positive; 0 and negatives leave position 3 zero.
        if (open > 0) {
            temp[3] = (byte) open;
        }
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendLiftTime(int timeType) {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0x0b;
        temp[1] = (byte) 0x11;
        temp[2] = (byte) timeType;
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    void sendGetFirmwareVersion() {
        byte[] temp = new byte[0x0F];
        temp[0] = (byte) 0x07;
        temp[1] = (byte) 0x0D;
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    /**
     * Forces the next command to send a key packet first; authKey is kept until a new key reply
     * replaces it.
     */
    @Override
    public void clearAuthenticated() {
        this.authenticated = false;
    }

    /**
     * Encrypts the fixed command used by openByUser; its reply is parsed in state 20.
     */
    private void sendEntryModeExit() {
        byte[] packet = packetCodec.encrypt(Commands.entryModeExitCmd, authKey);
        queueWrite(packet, writeCharacteristic);
    }

    /**
     * Turns a lock status byte into a negative library code: 0x01 to 0x08 give -100 to -107, 0x09
     * gives -101 again, 0x0A to 0x13 give -117 to -126, 0x80 to 0x89 give -127 to -136, and any
     * other value gives -116.
     */
    int mapErrorCode(byte code) {
        switch (code) {
            case 0x01: return -100;
            case 0x02: return -101;
            case 0x03: return -102;
            case 0x04: return -103;
            case 0x05: return -104;
            case 0x06: return -105;
            case 0x07: return -106;
            case 0x08: return -107;
            case 0x09: return -101;
            case 0x0A: return -117;
            case 0x0B: return -118;
            case 0x0C: return -119;
            case 0x0D: return -120;
            case 0x0E: return -121;
            case 0x0F: return -122;
            case 0x10: return -123;
            case 0x11: return -124;
            case 0x12: return -125;
            case 0x13: return -126;
            // Byte constants above 0x7F need a cast, because the switch compares signed bytes;
            // 0x80 matches the value -128.
            case (byte) 0x80: return -127;
            case (byte) 0x81: return -128;
            case (byte) 0x82: return -129;
            case (byte) 0x83: return -130;
            case (byte) 0x84: return -131;
            case (byte) 0x85: return -132;
            case (byte) 0x86: return -133;
            case (byte) 0x87: return -134;
            case (byte) 0x88: return -135;
            case (byte) 0x89: return -136;
            default: return -116;
        }
    }

    /**
     * Reports a bind failure only while a bind reply or a certificate step is awaited and a
     * listener is set; in any other state the code is dropped.
     */
    void notifyFailure(int errorCode) {
        if ((responseState != 11 && responseState != 117 && responseState != 118) || cardBindListener == null) {
            return;
        }
        cardBindListener.onResult(errorCode, BleStatusMessages.messageOf(errorCode), "", "", null, "", -1);
    }

    /**
     * Requests the first certificate block; its reply is handled in state 117.
     */
    void sendVerifyCertificate() {
        byte[] packet = packetCodec.encrypt(Commands.certStep1Cmd,authKey);
        queueWrite(packet, writeCharacteristic);
    }

    /**
     * Requests the second certificate block; its reply is handled in state 118.
     */
    void sendCertStep2() {
        byte[] packet = packetCodec.encrypt(Commands.certStep2Cmd,authKey);
        queueWrite(packet, writeCharacteristic);
    }

    /**
     * Writes the current time, converted by TimeUtils2.toSeconds, as four big-endian bytes after
     * header 03 01; it also sets responseState to 17, so callers from other states are switched to
     * the time-calibration parser.
     */
    void sendCalibrateTime() {
        Log.i("SunLock", "准备校验时间");
        byte[] temp = new byte[0x0F];
        temp[0] = 0x03;
        temp[1] = 0x01;
        Calendar calendar = Calendar.getInstance();
        long nowMills = calendar.getTimeInMillis();
        int nowTime = TimeUtils2.toSeconds(nowMills);
        temp[2] = (byte) ((nowTime >> 24) & 0xFF);
        temp[3] = (byte) ((nowTime >> 16) & 0xFF);
        temp[4] = (byte) ((nowTime >> 8) & 0xFF);
        temp[5] = (byte) (nowTime & 0xFF);
        byte[] packet = packetCodec.encrypt(temp, authKey);
        queueWrite(packet, writeCharacteristic);
        responseState = 17;
    }

    /**
     * Appends the packet to the queue and tries to send at once; when a write is already in flight
     * the packet waits for flushSendQueue.
     */
    void queueWrite(byte[] data, BluetoothGattCharacteristic characteristic) {
        Log.i("SunLock", "sendBytes: 准备写入数据");
        Pair<BluetoothGattCharacteristic, byte[]> pair = new Pair<BluetoothGattCharacteristic, byte[]>(characteristic, data);
        this.sendQueue.offer(pair);
        sendNextQueued();
    }

    /**
     * Clears the in-flight flag and writes the head of the queue, if any. Being the only method
     * that clears writeInProgress, it is what lets every packet after the first leave the queue.
     */
    public void flushSendQueue() {
        Log.i("SunLock", "appendSendData: 发送完成");
        writeInProgress = false;
        if (gatt != null && sendQueue.size() > 0) {
            Pair<BluetoothGattCharacteristic, byte[]> pair = sendQueue.poll();
            BluetoothGattCharacteristic characteristic = pair.first;
            characteristic.setValue(pair.second);
            // The packet is removed from the queue before the write and writeInProgress is set
            // even when writeCharacteristic returns false, so a rejected packet is not resent.
            boolean writeSuccess = gatt.writeCharacteristic(characteristic);
            Log.i("SunLock", "appendSendData: 写入数据成功" + writeSuccess);
            BleLog.dump("appendSendData 准备写入数据：",pair.second);
            writeInProgress = true;
        }
    }

    /**
     * Writes the head of the queue only when no write is flagged in flight and a GATT handle
     * exists; otherwise the packet stays queued and is only logged.
     */
    private void sendNextQueued() {
        if (!writeInProgress) {
            if (gatt != null && sendQueue.size() > 0) {
                Log.i("SunLock", "send: 直接写入");
                Pair<BluetoothGattCharacteristic, byte[]> pair = sendQueue.poll();
                BluetoothGattCharacteristic characteristic = pair.first;
                characteristic.setValue(pair.second);
                BleLog.dump("send 准备写入数据：",pair.second);
                // setValue followed by writeCharacteristic is the older Android API; the value set
                // on the shared characteristic object is the one that gets sent.
                boolean writeSuccess = gatt.writeCharacteristic(characteristic);
                Log.i("SunLock", "send: 写入数据成功" + writeSuccess);
                writeInProgress = true;
            }
        } else {
            Log.i("SunLock", "send: 推迟发送");
        }
    }
}
