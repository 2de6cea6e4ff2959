/*
 * Wraps a bound BleService, an HttpApi client and a LocalKeyStore into one facade that sends
 * commands to locks, card readers and lift controllers over Bluetooth and talks to a web service.
 * Most per-lock operations look up the stored LocalKey for the device. A missing record, or one in
 * state 1 or 2, is refused with a negative code; otherwise one encrypted command is sent and its
 * status is translated into the caller's callback. Administrator binding and card issuing chain
 * server requests and lock commands, each step started from the previous step's result handler.
 * Card-reader and lift-controller work instead depends on mutable fields (cardReaderPublicKey,
 * roomId, cardReaderModeKey, universalKey, cardEntranceIds) that earlier calls must fill. Nothing
 * Bluetooth-related happens until setConnectListener has bound the service, and while bleService
 * is null commands are not sent and, apart from a few early refusals, callbacks are not invoked.
 */
package com.brarolia.library.lock2;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.brarolia.library.api.OnAddAdminCallback;
import com.brarolia.library.api.OnAddAdminCallback2;
import com.brarolia.library.api.OnAddAdminPasswordCallback;
import com.brarolia.library.api.OnAddCardCallback;
import com.brarolia.library.api.OnAddCardNotifyCallback;
import com.brarolia.library.api.OnAddFingerprintNotifyCallback;
import com.brarolia.library.api.OnAddGatewayLogCallback;
import com.brarolia.library.api.OnAddLockPasswordCallback;
import com.brarolia.library.api.OnCalibrateTimeCallback;
import com.brarolia.library.api.OnCardStatusCallback;
import com.brarolia.library.api.OnChangeAddCardModeCallback;
import com.brarolia.library.api.OnChangeAddFingerprintManagementCallback;
import com.brarolia.library.api.OnChangeAntiLockAlarmCallback;
import com.brarolia.library.api.OnChangeElectronicLockCallback;
import com.brarolia.library.api.OnChangeNormalOpenCallback;
import com.brarolia.library.api.OnChangeOpenToneCallback;
import com.brarolia.library.api.OnChangePasswordCallback;
import com.brarolia.library.api.OnClearCardCallback;
import com.brarolia.library.api.OnConnectCallback;
import com.brarolia.library.api.OnDeleteKeyCallback;
import com.brarolia.library.api.OnDeviceResetCallback;
import com.brarolia.library.api.OnDeviceScanFailedCallback;
import com.brarolia.library.api.OnDirectSuccessDurationCallback;
import com.brarolia.library.api.OnDisconnectCallback;
import com.brarolia.library.api.OnEnableAddGatewayCallback;
import com.brarolia.library.api.OnEnableGatewaySearchCallback;
import com.brarolia.library.api.OnEntryCardReaderModeCallback;
import com.brarolia.library.api.OnFoundDeviceListener;
import com.brarolia.library.api.OnGetCardReaderModeKeyCallback;
import com.brarolia.library.api.OnGetCardReaderPublicKeyCallback;
import com.brarolia.library.api.OnGetFirmwareVersionCallback;
import com.brarolia.library.api.OnGetKeyCountCallback;
import com.brarolia.library.api.OnGetKeyInfoCallback;
import com.brarolia.library.api.OnGetLiftControllerIdCallback;
import com.brarolia.library.api.OnGetLiftControllerStatus;
import com.brarolia.library.api.OnGetLockInfoCallback;
import com.brarolia.library.api.OnGetLockLogCallback;
import com.brarolia.library.api.OnGetLockLogOverviewCallback;
import com.brarolia.library.api.OnGetLockStateCallback;
import com.brarolia.library.api.OnGetRoomIdByCipherIdCallback;
import com.brarolia.library.api.OnGetUniversalKeyCallback;
import com.brarolia.library.api.OnInitCardCallback;
import com.brarolia.library.api.OnLiftControllerDirectTestCallback;
import com.brarolia.library.api.OnLiftControllerExecutionMode;
import com.brarolia.library.api.OnLiftControllerRSSIThresholdChangedCallback;
import com.brarolia.library.api.OnLocationCodeCallback;
import com.brarolia.library.api.OnMessageConfirmCallback;
import com.brarolia.library.api.OnOpenDurationChangedCallback;
import com.brarolia.library.api.OnOpenLockDurationTimeCallback;
import com.brarolia.library.api.OnReadLiftControllerTimeCallback;
import com.brarolia.library.api.OnRestoreFactorySettingCallback;
import com.brarolia.library.api.OnSetBluetoothStateListener;
import com.brarolia.library.api.OnStartAdvertisingCallback;
import com.brarolia.library.api.OnStartLiftControllerCallback;
import com.brarolia.library.api.OnStopLiftControllerCallback;
import com.brarolia.library.api.OnUnauthorizedLoginCallback;
import com.brarolia.library.api.OnUpdateTimeCallback;
import com.brarolia.library.api.OnUserOptParkLockCallback;
import com.brarolia.library.api.OnUserUnlockCallback;
import com.brarolia.library.constant.LockConstants;
import com.brarolia.library.http.HttpApi;
import com.brarolia.library.http.HttpApiImpl;
import com.brarolia.library.http.callback.HttpCallback;
import com.brarolia.library.http.model.AddAdministratorResponse;
import com.brarolia.library.http.model.AddAdministratorSunProtocolResponse;
import com.brarolia.library.http.model.GetBindFactoryKeyResponse;
import com.brarolia.library.http.model.GetCardReaderModeKeyResponse;
import com.brarolia.library.http.model.GetCardReaderPublicKeyResponse;
import com.brarolia.library.http.model.GetEntranceGuardCardIDResponse;
import com.brarolia.library.http.model.GetManyEntranceUniqueIdResponse;
import com.brarolia.library.http.model.GetRoomIdByCipherIdResponse;
import com.brarolia.library.http.model.GetUniversalKeyResponse;
import com.brarolia.library.http.model.UnauthorizedLoginResponse;
import com.brarolia.library.module.Device;
import com.brarolia.library.module.KeyInfo;
import com.brarolia.library.module.LocalKey;
import com.brarolia.library.module.LockLog;
import com.brarolia.library.service.BleService;
import com.brarolia.library.utils.BleStatusMessages;
import com.brarolia.library.utils.HexUtils;
import com.brarolia.library.utils.LocalKeyStore;
import com.brarolia.library.utils.LocalKeyStoreImpl;
import com.brarolia.library.utils.UuidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Apart from getInstance, isBleConnected and the key-store helpers, every public method is
 * asynchronous: results come back through the callback argument from inside BleService or HttpApi
 * handlers, so callers must not expect them before the method returns. Steps that depend on one
 * another are chained by starting the next command inside the previous handler, not by queuing
 * them.
 */
public class LockManager {

    /**
     * Lazily created by getInstance; once set, later getInstance calls ignore their context and
     * url arguments and return this same object.
     */
    private static LockManager instance;

    /**
     * Context from the first getInstance call. It binds and unbinds BleService and is handed to
     * every HttpApi request, so it must stay valid for as long as this singleton is used.
     */
    private Context context;
    /**
     * Non-null only between onServiceConnected and either onServiceDisconnected or
     * unbindBleService. Bluetooth methods test it first and send nothing while it is null.
     */
    private BleService bleService;
    /**
     * Server client built once against the url given to the first getInstance call; used for admin
     * binding, login, card issuing and universal-key retrieval.
     */
    private HttpApi httpApi;
    /**
     * Per-lock LocalKey records. Most lookups use the device's Bluetooth address, while
     * getLockLogOverview and getLockLog use its lock MAC, so a record must be saved under
     * whichever value the method reads. A record in state 1 or 2 is rejected like a missing one by
     * the command methods.
     */
    private LocalKeyStore keyStore;
    /**
     * Told when the service binds. Each setConnectListener call replaces it and nothing clears it,
     * so a later bind notifies the most recently set listener.
     */
    private InitCallback connectListener;

    /**
     * Key the lock returned from requestEntryCard during enterCardReaderMode. It is an empty array
     * until then, and getCardStatus and clearCards send whatever it currently holds.
     */
    private byte[] cardReaderModeKey = new byte[0];
    /**
     * Hex key saved by a successful getCardReaderPublicKey. enterCardReaderMode, initCard,
     * initCardWithType and addNextCard each convert it with HexUtils.hexToBytes at call time, so
     * that call must come first; it stays null until then.
     */
    private String cardReaderPublicKey;
    /**
     * Hex string, null until getUniversalKey succeeds. A successful fetch replaces it, and a
     * failed one leaves it unchanged.
     */
    private String universalKey;
    /**
     * Room id saved together with cardReaderPublicKey. enterCardReaderMode forwards it to
     * verifyCardReaderMode, which throws on an empty value, and addCards sends it as the issuing
     * room.
     */
    private String roomId;

    /**
     * Pending entrance ids for card issuing. addCards appends the server's ids, addNextCard writes
     * and removes them from the front one at a time, and the first failed write clears what
     * remains.
     */
    private ArrayList<String> cardEntranceIds = new ArrayList<>();

    /**
     * Receives the result of the bind requested by bindBleService; the framework calls it later on
     * the main thread, never during bindService itself.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Assigned before onInit so that the listener can already register scan, scan-error,
            // disconnect and state listeners from inside onInit; each of those registrations is
            // silently dropped while bleService is null.
            bleService = ((BleService.LocalBinder) iBinder).getService();
            if (connectListener != null) {
                connectListener.onInit();
            }
            // Scanning starts automatically after every bind, but only if Bluetooth is already
            // enabled; otherwise the caller must call reconnectBle later.
            reconnectBle();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Called when the service goes away unexpectedly, not on a normal unbind. Later
            // Bluetooth calls become no-ops; a new setConnectListener call binds again because it
            // binds whenever bleService is null.
            bleService = null;
        }
    };

    /**
     * Returns the shared instance, creating it on the first call. Only the first call's context
     * and url take effect: a second call with a different url still talks to the first url's
     * server.
     */
    public static LockManager getInstance(Context context, String url) {
        if (instance == null) {
            instance = new LockManager(context, url);
        }

        return instance;
    }

    /**
     * Builds the HTTP client and the key store but does not bind BleService; binding waits for
     * setConnectListener.
     */
    private LockManager(Context context, String url) {
        this.context = context;
        httpApi = new HttpApiImpl(this.context, url);
        keyStore = new LocalKeyStoreImpl(context);
    }

    /**
     * Startup entry point: stores the listener and, when no service is bound yet, starts binding.
     * onInit fires later, after bleService is set, so Bluetooth calls and listener registrations
     * should wait for it.
     */
    public void setConnectListener(InitCallback connectListener) {
        this.connectListener = connectListener;

        if (bleService == null) {
            bindBleService();
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The outcome arrives
     * asynchronously through serviceConnection, so bleService is still null when this returns.
     */
    private void bindBleService() {
        Intent intent = new Intent(context, BleService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Starts a scan only when the service is bound and reports Bluetooth enabled; in any other
     * case it does nothing and reports no error.
     */
    public void reconnectBle() {
        if (bleService != null && bleService.isBluetoothEnabled()) {
            bleService.startScan();
        }
    }

    /**
     * Replaces the service's scan listener with a wrapper that forwards each found Device. A
     * registration made before binding is dropped, so call this from onInit or later. A null
     * callback is accepted; found devices are then discarded.
     */
    public void registerFoundDeviceListener(final OnFoundDeviceListener callback) {
        if (bleService != null) {
            bleService.setScanListener(new ScanListener() {
                @Override
                public void onDeviceFound(Device device) {
                    if (callback != null) {
                        callback.foundDevice(device);
                    }
                }
            });
        }
    }

    /**
     * Forwards scan failures with the integer error code; same binding requirement and null
     * handling as registerFoundDeviceListener.
     */
    public void registerScanFailedListener(final OnDeviceScanFailedCallback callback) {
        if (bleService != null) {
            bleService.setScanErrorListener(new ScanErrorListener() {
                @Override
                public void onScanFailed(int error) {
                    if (callback != null) {
                        callback.deviceScanFailed(error);
                    }
                }
            });
        }
    }

    /**
     * Stops the current scan; with no bound service nothing happens.
     */
    public void stopScan() {
        if (bleService != null) {
            bleService.stopScan();
        }
    }

    /**
     * Connects unless the stored key for this lock is in state 1 or 2; a missing record is not
     * refused here, unlike the command methods below. The key lookup runs before the bleService
     * check, so the -94 refusal is reported even with no service bound. The callback must be
     * non-null, and device must carry a BluetoothDevice.
     */
    public void connect(final Device device, long timeout, final OnConnectCallback callback) {
        LocalKey key = keyStore.getKey(device.getBluetoothDevice().getAddress());

        if (key != null && (key.getState() == 1 || key.getState() == 2)) {
            // The refusal is synchronous: the callback runs before connect returns and no
            // Bluetooth traffic is sent.
            callback.connectError(-94, BleStatusMessages.getMessage(-94));
        } else {
            if (bleService != null) {
                // timeout is passed to BleService unchanged, and its unit is defined there.
                // Success reports the caller's Device object rather than the BluetoothDevice the
                // listener receives.
                bleService.connectDevice(device, timeout, new ConnectListener() {
                    @Override
                    public void onConnected(BluetoothDevice bluetoothDevice) {
                        callback.connectSuccess(device);
                    }

                    @Override
                    public void onConnectFailed(int code, String msg) {
                        callback.connectError(code, msg);
                    }
                });
            }
        }
    }

    /**
     * Same as connect but without the key-store check, so it also connects to locks whose record
     * is in state 1 or 2. With no bound service the callback is never invoked.
     */
    public void connectForced(final Device device, long timeout, final OnConnectCallback callback) {
        if (bleService != null) {
            bleService.connectDevice(device, timeout, new ConnectListener() {
                @Override
                public void onConnected(BluetoothDevice bluetoothDevice) {
                    callback.connectSuccess(device);
                }

                @Override
                public void onConnectFailed(int code, String msg) {
                    callback.connectError(code, msg);
                }
            });
        }
    }

    /**
     * Forwards each disconnect with the device, reason and status that BleService reports;
     * registration is dropped before binding, and a null callback discards events.
     */
    public void registerDisconnectListener(final OnDisconnectCallback callback) {
        if (bleService != null) {
            bleService.setDisconnectListener(new DisconnectListener() {
                @Override
                public void onDisconnected(Device device, int reason, int status) {
                    if (callback != null) {
                        callback.disconnect(device, reason, status);
                    }
                }
            });
        }
    }

    /**
     * Unbinds only while a service is held, so a second call does nothing. bleService is cleared
     * here because onServiceDisconnected is not called for an ordinary unbind.
     */
    public void unbindBleService() {
        if (bleService != null) {
            context.unbindService(serviceConnection);
            bleService = null;
        }
    }

    /**
     * Asks the service to drop the link to this device; nothing is reported back through this
     * method.
     */
    public void disconnect(Device device) {
        if (bleService != null) {
            bleService.disconnect(device);
        }
    }

    /**
     * Adapter over addAdminWithRoom that discards roomId and keyId and passes only code and
     * message; a null callback is allowed.
     */
    public void addAdmin(String appKey, String token, final Device device, final OnAddAdminCallback callback) {
        addAdminWithRoom(appKey, token, device, new OnAddAdminCallback2() {
            @Override
            public void onAddAdminCallback(int code, String msg, String roomId, String keyId) {
                if (callback != null) {
                    callback.onAddAdminCallback(code, msg);
                }
            }
        });
    }

    /**
     * Binds the connected lock as administrator, registers it with the server and reports the
     * server's roomId and keyId. Brand "2" business locks fetch a bind key from the server first,
     * other brand "2" locks bind with the default key, and other brands also use the default key
     * but register through addAdministrator. Validation runs only once a service is bound; with no
     * service the method returns without calling back.
     */
    public void addAdminWithRoom(String appKey, String token, final Device device, final OnAddAdminCallback2 callback) {
        if (bleService != null) {
            // Empty appKey or token is treated as a programming error and throws synchronously
            // instead of being reported through the callback.
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(token)) {
                throw new IllegalArgumentException();
            }
            // Key used by every route except the business-lock one, which replaces it with the key
            // from getBindFactoryKey.
            byte[] initialKey = LockConstants.DEFAULT_AES_KEY;

            // A null device returns quietly without any callback.
            if (device == null) {
                return;
            }
            //锁品牌是2
            if (device.getLockBrand().equals("2")) {
                // Business locks are bound with a key fetched from the server. This request passes
                // System.currentTimeMillis() in milliseconds, whereas most other server calls in
                // this class divide it by 1000.
                if (device.isBusinessLock()) {
                    httpApi.getBindFactoryKey(LockManager.this.context, appKey, token, device.getLockMac(), System.currentTimeMillis(), new HttpCallback<GetBindFactoryKeyResponse>() {
                        @Override
                        public void onSuccess(GetBindFactoryKeyResponse response) {
                            if (response.isSuccess()) {
                                // The server returns the key as hex. bindLock receives false and
                                // an empty string first, the same slots where addAdminPassword
                                // passes a customization flag and a password.
                                byte[] key = HexUtils.hexToBytes(response.getData().getBindFactoryKey());
                                bleService.bindLock(false, "", key, new LockResultListener() {
                                    @Override
                                    public void onResult(int code, String message, String bluetoothMac, String fabricationNo, byte[] data, String protocolVersion, int triggerType) {
                                        // Only a lock result of 0 goes on to the server; any other
                                        // code and message from bindLock go straight to the caller
                                        // with empty ids.
                                        if (code == 0) {
                                            BluetoothDevice bluetoothDevice = device.getBluetoothDevice();
                                            // Registration uses the fixed protocol string
                                            // StandardVersion_0 rather than the device's protocol
                                            // version, sends the lock's returned bytes as hex,
                                            // leaves the password fields empty with zero numbers,
                                            // and adds the lock's triggerType.
                                            httpApi.addAdministratorSunProtocol(LockManager.this.context, appKey, token, device.getLockVersion(), fabricationNo, bluetoothMac, bluetoothDevice.getAddress(), bluetoothDevice.getName(), "StandardVersion_0", HexUtils.bytesToHex(data), "", "", 0, 0, 0, triggerType, new HttpCallback<AddAdministratorSunProtocolResponse>() {
                                                @Override
                                                public void onSuccess(AddAdministratorSunProtocolResponse response) {
                                                    if (response.isSuccess()) {
                                                        if (callback != null) {
                                                            AddAdministratorSunProtocolResponse.DataBean data = response.getData();
                                                            // Success reports code 0 with the server's own
                                                            // message and the ids the server assigned.
                                                            callback.onAddAdminCallback(0, response.getMsg(), data.getRoomId(), data.getKeyId());
                                                        }
                                                    } else {
                                                        if (callback != null) {
                                                            // Server-side rejections keep the server's code and
                                                            // message unchanged, with empty ids.
                                                            callback.onAddAdminCallback(response.getCode(), response.getMsg(), "", "");
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Throwable t) {
                                                    if (callback != null) {
                                                        // Every HttpCallback failure in this class becomes
                                                        // -88 with its BleStatusMessages text; the Throwable
                                                        // itself is not passed on.
                                                        callback.onAddAdminCallback(-88, BleStatusMessages.getMessage(-88), "", "");
                                                    }
                                                }
                                            });
                                        } else {
                                            if (callback != null) {
                                                callback.onAddAdminCallback(code, message, "", "");
                                            }
                                        }
                                    }
                                });
                            } else {
                                if (callback != null) {
                                    // A rejected bind-key request ends the sequence before any
                                    // Bluetooth command is sent.
                                    callback.onAddAdminCallback(response.getCode(), response.getMsg(), "", "");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            if (callback != null) {
                                callback.onAddAdminCallback(-88, BleStatusMessages.getMessage(-88), "", "");
                            }
                        }
                    });
                } else {
                    //非工程锁
                    bleService.bindLock(false, "", initialKey, new LockResultListener() {
                        @Override
                        public void onResult(int code, String message, String bluetoothMac, String fabricationNo, byte[] data, String protocolVersion, int triggerType) {
                            // Non-business brand "2" lock: bound with the default key, then
                            // registered exactly as on the business-lock route, with the same
                            // result mapping.
                            if (code == 0) {
                                BluetoothDevice bluetoothDevice = device.getBluetoothDevice();

                                httpApi.addAdministratorSunProtocol(LockManager.this.context, appKey, token, device.getLockVersion(), fabricationNo, bluetoothMac, bluetoothDevice.getAddress(), bluetoothDevice.getName(), "StandardVersion_0", HexUtils.bytesToHex(data), "", "", 0, 0, 0, triggerType, new HttpCallback<AddAdministratorSunProtocolResponse>() {
                                    @Override
                                    public void onSuccess(AddAdministratorSunProtocolResponse response) {
                                        if (response.isSuccess()) {
                                            if (callback != null) {
                                                AddAdministratorSunProtocolResponse.DataBean data = response.getData();
                                                callback.onAddAdminCallback(0, response.getMsg(), data.getRoomId(), data.getKeyId());
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onAddAdminCallback(response.getCode(), response.getMsg(), "", "");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        if (callback != null) {
                                            callback.onAddAdminCallback(-88, BleStatusMessages.getMessage(-88), "", "");
                                        }
                                    }
                                });
                            } else {
                                if (callback != null) {
                                    callback.onAddAdminCallback(code, message, "", "");
                                }
                            }
                        }
                    });
                }
            } else {
                //其他锁品牌
                bleService.bindLock(false, "", initialKey, new LockResultListener() {
                    @Override
                    public void onResult(int code, String message, String bluetoothMac, String fabricationNo, byte[] data, String protocolVersion, int triggerType) {

                        // Other brands register through addAdministrator with the device's own
                        // protocol version and the lock data converted by HexUtils.bytesToString
                        // instead of bytesToHex; keep the two encodings apart when changing either
                        // route.
                        if (code == 0) {
                            BluetoothDevice bluetoothDevice = device.getBluetoothDevice();

                            httpApi.addAdministrator(LockManager.this.context, appKey, token, device.getLockVersion(), fabricationNo, bluetoothMac, bluetoothDevice.getAddress(), bluetoothDevice.getName(), device.getProtocolVersion(), HexUtils.bytesToString(data), "", "", 0, 0, 0,  new HttpCallback<AddAdministratorResponse>() {
                                @Override
                                public void onSuccess(AddAdministratorResponse response) {
                                    if (response.isSuccess()) {

                                        if (callback != null) {
                                            AddAdministratorResponse.DataBean data = response.getData();
                                            // Same success shape as the brand "2" routes: code 0,
                                            // the server's message, roomId and keyId.
                                            callback.onAddAdminCallback(0, response.getMsg(), data.getRoomId(), data.getKeyId());
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onAddAdminCallback(response.getCode(), response.getMsg(), "", "");
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    if (callback != null) {
                                        callback.onAddAdminCallback(-88, BleStatusMessages.getMessage(-88), "", "");
                                    }
                                }
                            });
                        } else {
                            if (callback != null) {
                                callback.onAddAdminCallback(code, message, "", "");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Like addAdminWithRoom, but also sets up an administrator keypad password. For brand "2"
     * locks, the write always uses customized=true with an empty password, whatever the caller
     * passed; a business lock first fetches its bind key from the server, any other takes the
     * default AES key. That path's callback gets the room and key ids but an empty password. Other
     * brands honour customized and customPassword, and their callback gets the server's
     * adminKeyboardPassword with empty ids.
     */
    public void addAdminPassword(String appKey, String token, final Device device, boolean customized, String customPassword,  final OnAddAdminPasswordCallback callback) {
        if (bleService != null) {
            // As in addAdminWithRoom, the argument check runs only once a service is bound, and
            // empty values throw rather than calling back.
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(token)) {
                throw new IllegalArgumentException();
            }
            // The device check comes before initialKey is read here, but the outcome matches
            // addAdminWithRoom: a null device returns with no callback.
            if (device == null) {
                return;
            }
            byte[] initialKey = LockConstants.DEFAULT_AES_KEY;
            if (device.getLockBrand().equals("2")) {
                //锁品牌 2
                if (device.isBusinessLock()) {
                    //工程锁
                    httpApi.getBindFactoryKey(LockManager.this.context, appKey, token, device.getLockMac(), System.currentTimeMillis(), new HttpCallback<GetBindFactoryKeyResponse>() {
                        @Override
                        public void onSuccess(GetBindFactoryKeyResponse response) {
                            if (response.isSuccess()) {
                                // The server's hex bind key replaces the default key for this
                                // lock; a rejected request reports the server's code with empty
                                // strings.
                                String bindFactoryKey = response.getData().getBindFactoryKey();
                                Log.i("LockManager", "获取服务器KEY");
                                byte[] key = HexUtils.hexToBytes(bindFactoryKey);
                                // The caller's customized flag and customPassword are not used on
                                // this route: true with an empty password is sent instead.
                                bleService.bindLock(true, "", key, new LockResultListener() {
                                    @Override
                                    public void onResult(int code, String message, String bluetoothMac, String fabricationNo, byte[] data, String protocolVersion, int triggerType) {
                                        if (code == 0) {
                                            BluetoothDevice bluetoothDevice = device.getBluetoothDevice();
                                            // Compared with addAdminWithRoom, this registration
                                            // also sends the protocolVersion the lock returned and
                                            // 2 instead of 0 in the last numeric slot before
                                            // triggerType.
                                            httpApi.addAdministratorSunProtocol(LockManager.this.context, appKey, token, device.getLockVersion(), fabricationNo, bluetoothMac, bluetoothDevice.getAddress(), bluetoothDevice.getName(), "StandardVersion_0", HexUtils.bytesToHex(data), protocolVersion, "", 0, 0, 2, triggerType, new HttpCallback<AddAdministratorSunProtocolResponse>() {
                                                @Override
                                                public void onSuccess(AddAdministratorSunProtocolResponse response) {
                                                    if (response.isSuccess()) {
                                                        if (callback != null) {
                                                            AddAdministratorSunProtocolResponse.DataBean data = response.getData();

                                                            // The password slot is empty on brand "2" routes;
                                                            // only roomId and keyId come from the server, and
                                                            // the caller's device is echoed back.
                                                            callback.onAddAdminPasswordCallback(0, response.getMsg(), device, "", data.getRoomId(), data.getKeyId());
                                                        }
                                                    } else {
                                                        if (callback != null) {
                                                            callback.onAddAdminPasswordCallback(response.getCode(), response.getMsg(), device, "", "", "");
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Throwable t) {
                                                    if (callback != null) {
                                                        callback.onAddAdminPasswordCallback(-88, BleStatusMessages.getMessage(-88), device, "", "", "");
                                                    }
                                                }
                                            });
                                        } else {
                                            if (callback != null) {
                                                // A lock failure stops the sequence before any
                                                // server request, echoing the device with empty
                                                // strings.
                                                callback.onAddAdminPasswordCallback(code, message, device, "", "", "");
                                            }
                                        }
                                    }
                                });
                            } else {
                                if (callback != null) {
                                    callback.onAddAdminPasswordCallback(response.getCode(), response.getMsg(), device, "", "", "");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            if (callback != null) {
                                callback.onAddAdminPasswordCallback(-88, BleStatusMessages.getMessage(-88), device, "", "", "");
                            }
                        }
                    });
                } else {
                    //非工程锁
                    bleService.bindLock(true, "", initialKey, new LockResultListener() {
                        @Override
                        public void onResult(int code, String message, String bluetoothMac, String fabricationNo, byte[] data, String protocolVersion, int triggerType) {
                            // Non-business brand "2" lock: bound with the default key, then
                            // registered the same way as on the business-lock route.
                            if (code == 0) {
                                BluetoothDevice bluetoothDevice = device.getBluetoothDevice();
                                httpApi.addAdministratorSunProtocol(LockManager.this.context, appKey, token, device.getLockVersion(), fabricationNo, bluetoothMac, bluetoothDevice.getAddress(), bluetoothDevice.getName(), "StandardVersion_0", HexUtils.bytesToHex(data), protocolVersion, "", 0, 0, 2, triggerType, new HttpCallback<AddAdministratorSunProtocolResponse>() {
                                    @Override
                                    public void onSuccess(AddAdministratorSunProtocolResponse response) {
                                        if (response.isSuccess()) {
                                            if (callback != null) {
                                                AddAdministratorSunProtocolResponse.DataBean data = response.getData();
                                                callback.onAddAdminPasswordCallback(0, response.getMsg(), device, "", data.getRoomId(), data.getKeyId());
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onAddAdminPasswordCallback(response.getCode(), response.getMsg(), device, "", "", "");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        if (callback != null) {
                                            callback.onAddAdminPasswordCallback(-88, BleStatusMessages.getMessage(-88), device, "", "", "");
                                        }
                                    }
                                });
                            } else {
                                if (callback != null) {
                                    callback.onAddAdminPasswordCallback(code, message, device, "", "", "");
                                }
                            }
                        }
                    });
                }
            } else {
                // Other brands pass the caller's customized flag and customPassword to the lock
                // unchanged.
                bleService.bindLock(customized, customPassword, initialKey, new LockResultListener() {
                    @Override
                    public void onResult(int code, String message, String bluetoothMac, String fabricationNo, byte[] data, String protocolVersion, int triggerType) {
                        if (code == 0) {
                            BluetoothDevice bluetoothDevice = device.getBluetoothDevice();
                            // This registration sends customPassword, the current time in whole
                            // seconds (for example 1234567 ms becomes 1234), 0, and 1 in the last
                            // numeric slot.
                            httpApi.addAdministrator(LockManager.this.context, appKey, token, device.getLockVersion(), fabricationNo, bluetoothMac, bluetoothDevice.getAddress(), bluetoothDevice.getName(), device.getProtocolVersion(), HexUtils.bytesToString(data), protocolVersion, customPassword, System.currentTimeMillis() / 1000, 0, 1, new HttpCallback<AddAdministratorResponse>() {
                                @Override
                                public void onSuccess(AddAdministratorResponse response) {
                                    if (response.isSuccess()) {
                                        if (callback != null) {
                                            AddAdministratorResponse.DataBean data = response.getData();

                                            // The keypad password reported here is the server's
                                            // adminKeyboardPassword, not the customPassword
                                            // argument; roomId and keyId are empty on this route.
                                            callback.onAddAdminPasswordCallback(0, response.getMsg(), device, data.getAdminKeyboardPassword(), "", "");
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onAddAdminPasswordCallback(response.getCode(), response.getMsg(), device, "", "", "");
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    if (callback != null) {
                                        callback.onAddAdminPasswordCallback(-88, BleStatusMessages.getMessage(-88), device, "", "", "");
                                    }
                                }
                            });
                        } else {
                            if (callback != null) {
                                callback.onAddAdminPasswordCallback(code, message, device, "", "", "");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the lock with its stored per-lock key and reports the lock's event key. The record
     * supplies the user password, start and end dates and the AES key for every command in the
     * sequence. A null device returns without calling back, and a non-null device must carry a
     * BluetoothDevice.
     */
    public void userUnlock(String appKey, Device device, final OnUserUnlockCallback callback) {
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            // Looked up by the Bluetooth address, so the key store must hold a record saved under
            // that same address string.
            final LocalKey key = keyStore.getKey(address);

            // A missing key, or one in state 1 or 2, is refused with -92 before any Bluetooth traffic.
            if (key == null || key.getState() == 1 || key.getState() == 2) {
                // The callback is invoked here without a null check, so it must be non-null
                // whenever the record may be missing or unusable.
                callback.onUserUnlockCallback(-92, BleStatusMessages.getMessage(-92),0);
            } else {
                // When the device asks for its time to be set, syncTime is sent first and the
                // unlock waits for it to return 0. calibrateTimeWithKey reports this same call as
                // a time calibration. Otherwise the unlock goes first, and syncTime follows
                // once the result notification arrives.
                if (device.isNeedSettingTime() == 1) {
                    bleService.syncTime(key.getAesKey(), new ResultCallback() {
                        @Override
                        public void onResult(int code, String message) {
                            if (code == 0) {
                                // openByUser receives the record's user password, start and end
                                // dates, the constant 0 and the AES key; the branch without time
                                // setting sends the same arguments.
                                bleService.openByUser(key.getUserPWD(), key.getStartDate(), key.getEndDate(), 0, key.getAesKey(), new ExtendedResultCallback() {
                                    @Override
                                    public void onResult(int code, String message, final int eventKey) {
                                        if (code == 0) {
                                            // The unlock reply alone is not reported. The caller
                                            // hears success only when getBattery notifies,
                                            // and any notification is passed on as code 0,
                                            // whatever code it carries.
                                            bleService.getBattery(key.getAesKey(), new NotifyCallback() {
                                                @Override
                                                public void onNotify(int code, String message, int eventKeyValue) {
                                                    if (callback != null) {
                                                        // The notification's event value is used unless it
                                                        // is -1: an unlock reply eventKey of 3 with a
                                                        // notification value of -1 reports 3, while a
                                                        // notification value of 5 reports 5.
                                                        callback.onUserUnlockCallback(0,  BleStatusMessages.getMessage(0), eventKeyValue == -1 ? eventKey : eventKeyValue);
                                                    }
                                                }
                                            });
                                        } else {
                                            if (callback != null) {
                                                // Unlock failures report -1 as the event value
                                                // instead of an event key, and no battery query
                                                // follows.
                                                callback.onUserUnlockCallback(code, message, -1);
                                            }
                                        }
                                    }
                                });
                            } else {
                                if (callback != null) {
                                    // A failed syncTime aborts before the unlock is sent; its code
                                    // and message are reported with event -1.
                                    callback.onUserUnlockCallback(code, message, -1);
                                }
                            }
                        }
                    });
                } else {
                    // Without time setting the unlock is the first command sent, using the same
                    // record fields as above.
                    bleService.openByUser(key.getUserPWD(), key.getStartDate(), key.getEndDate(), 0, key.getAesKey(), new ExtendedResultCallback() {
                        @Override
                        public void onResult(int code, String message, final int eventKey) {
                            if (code == 0) {
                                bleService.getBattery(key.getAesKey(), new NotifyCallback() {
                                    @Override
                                    public void onNotify(int code, String message, int eventKeyValue) {
                                        // syncTime is sent before the caller is told the
                                        // result, but the caller does not wait for it, and its
                                        // outcome is discarded.
                                        bleService.syncTime(key.getAesKey(), new ResultCallback() {
                                            @Override
                                            public void onResult(int i, String s) {
                                                // 结果忽略
                                            }
                                        });
                                        if (callback != null) {
                                            callback.onUserUnlockCallback(0,  BleStatusMessages.getMessage(0), eventKeyValue == -1 ? eventKey : eventKeyValue);
                                        }
                                    }
                                });
                            } else {
                                if (callback != null) {
                                    // Unlock failure: the battery query and the trailing syncTime
                                    // are both skipped.
                                    callback.onUserUnlockCallback(code, message, -1);
                                }
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Same sequence as userUnlock with optParkLock as the lock command and
     * OnUserOptParkLockCallback as the receiver: optional syncTime first, the command, then
     * getBattery, whose notification is reported as code 0 with the event value chosen as in
     * userUnlock. A null device returns without calling back.
     */
    public void parkLockControl(String appKey,Device device, final OnUserOptParkLockCallback callback){
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            final LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                // Refused synchronously with -92 and event 0; the callback is invoked without a
                // null check on this path.
                callback.userOptParkLockCallback(-92, BleStatusMessages.getMessage(-92),0);
            } else {
                if (device.isNeedSettingTime() == 1) {
                    // When the device asks for its time to be set, the park-lock command is sent
                    // only after syncTime returns 0.
                    bleService.syncTime(key.getAesKey(), new ResultCallback() {
                        @Override
                        public void onResult(int code, String message) {
                            if (code == 0) {
                                bleService.optParkLock(key.getUserPWD(), key.getStartDate(), key.getEndDate(), 0, key.getAesKey(), new RecordListener() {
                                    @Override
                                    public void onResult(int code, String message, final int eventKey) {
                                        if (code == 0) {
                                            bleService.getBattery(key.getAesKey(), new NotifyCallback() {
                                                @Override
                                                public void onNotify(int code, String message, int eventKeyValue) {
                                                    if (callback != null) {
                                                        // The reported code is 0 whatever the notification
                                                        // carries; the event is eventKeyValue unless it is
                                                        // -1, in which case the command's eventKey is used.
                                                        callback.userOptParkLockCallback(0,  BleStatusMessages.getMessage(0), eventKeyValue == -1 ? eventKey : eventKeyValue);
                                                    }
                                                }
                                            });
                                        } else {
                                            if (callback != null) {
                                                callback.userOptParkLockCallback(code, message, -1);
                                            }
                                        }
                                    }
                                });
                            } else {
                                if (callback != null) {
                                    // A failed syncTime is reported with event -1 and the
                                    // park-lock command is never sent.
                                    callback.userOptParkLockCallback(code, message, -1);
                                }
                            }
                        }
                    });
                } else {
                    // Without time setting the command goes first, and syncTime is sent after the
                    // battery notification with its result ignored.
                    bleService.optParkLock(key.getUserPWD(), key.getStartDate(), key.getEndDate(), 0, key.getAesKey(), new RecordListener() {
                        @Override
                        public void onResult(int code, String message, final int eventKey) {
                            if (code == 0) {
                                bleService.getBattery(key.getAesKey(), new NotifyCallback() {
                                    @Override
                                    public void onNotify(int code, String message, int eventKeyValue) {
                                        bleService.syncTime(key.getAesKey(), new ResultCallback() {
                                            @Override
                                            public void onResult(int i, String s) {
                                                // 结果忽略
                                            }
                                        });
                                        if (callback != null) {
                                            callback.userOptParkLockCallback(0,  BleStatusMessages.getMessage(0), eventKeyValue == -1 ? eventKey : eventKeyValue);
                                        }
                                    }
                                });
                            } else {
                                if (callback != null) {
                                    // Command failure reports event -1 here, whereas
                                    // parkLockControlAlt reports the lock's eventKey on the
                                    // matching path.
                                    callback.userOptParkLockCallback(code, message, -1);
                                }
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Same sequence as parkLockControl, but drives optParkLockAlt. In the branch without time
     * setting, nothing further is sent to the lock when no callback is given: no result query and
     * no trailing syncTime. A failed command there reports the lock's eventKey rather than -1.
     */
    public void parkLockControlAlt(String appKey,Device device, final OnUserOptParkLockCallback callback){
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            final LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                // Same synchronous -92 refusal as parkLockControl, again without a null check on
                // the callback.
                callback.userOptParkLockCallback(-92, BleStatusMessages.getMessage(-92),0);
            } else {
                if (device.isNeedSettingTime() == 1) {
                    bleService.syncTime(key.getAesKey(), new ResultCallback() {
                        @Override
                        public void onResult(int code, String message) {
                            if (code == 0) {
                                // The time-setting branch matches parkLockControl step for step,
                                // except that the lock command is optParkLockAlt.
                                bleService.optParkLockAlt(key.getUserPWD(), key.getStartDate(), key.getEndDate(), 0, key.getAesKey(), new RecordListener() {
                                    @Override
                                    public void onResult(int code, String message, final int eventKey) {
                                        if (code == 0) {
                                            bleService.getBattery(key.getAesKey(), new NotifyCallback() {
                                                @Override
                                                public void onNotify(int code, String message, int eventKeyValue) {
                                                    if (callback != null) {
                                                        callback.userOptParkLockCallback(0,  BleStatusMessages.getMessage(0), eventKeyValue == -1 ? eventKey : eventKeyValue);
                                                    }
                                                }
                                            });
                                        } else {
                                            if (callback != null) {
                                                callback.userOptParkLockCallback(code, message, -1);
                                            }
                                        }
                                    }
                                });
                            } else {
                                if (callback != null) {
                                    callback.userOptParkLockCallback(code, message, -1);
                                }
                            }
                        }
                    });
                } else {
                    bleService.optParkLockAlt(key.getUserPWD(), key.getStartDate(), key.getEndDate(), 0, key.getAesKey(), new RecordListener() {
                        @Override
                        public void onResult(int code, String message, final int eventKey) {
                            if (code == 0) {
                                // This callback check also guards the follow-up traffic, so with a
                                // null callback neither getBattery nor syncTime is sent on this
                                // branch.
                                if(callback!=null){
                                    bleService.getBattery(key.getAesKey(), new NotifyCallback() {
                                        @Override
                                        public void onNotify(int code, String message, int eventKeyValue) {
                                            bleService.syncTime(key.getAesKey(), new ResultCallback() {
                                                @Override
                                                public void onResult(int i, String s) {
                                                    // 结果忽略
                                                }
                                            });
                                            if (callback != null) {
                                                callback.userOptParkLockCallback(0,  BleStatusMessages.getMessage(0), eventKeyValue == -1 ? eventKey : eventKeyValue);
                                            }
                                        }
                                    });
                                }

                            } else {
                                if (callback != null) {
                                    // Unlike the time-setting branch above, which reports -1, this
                                    // failure path passes the lock's eventKey to the caller.
                                    callback.userOptParkLockCallback(code, message, eventKey);
                                }
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Uses the universal key, so getUniversalKey must have succeeded first. The callback must be
     * non-null.
     */
    public void calibrateTime(final OnCalibrateTimeCallback callback) {
        if (bleService != null) {
            // An empty string and 0 are sent with the universal key; calibrateTimeRetry is the
            // variant this class also uses before setOpenLockDurationTime, setLocationCode,
            // resetDevice and getLiftControllerId.
            bleService.calibrateTimeRetry("", 0, HexUtils.hexToBytes(universalKey), new ResultCallback() {
                @Override
                public void onResult(int code, String message) {
                    // Code and message pass through unchanged, including the lock's own message on
                    // success.
                    callback.calibrateTime(code,message);
                }
            });
        }
    }

    /**
     * Sets the lock's time with a stored per-lock key. key is the key-store lookup value, the
     * Bluetooth address elsewhere in this class, not a hex AES key as in updateTimeWithKey. Unlike
     * the other per-lock methods, a record in state 1 or 2 is not rejected here.
     */
    public void calibrateTimeWithKey(String key, final OnCalibrateTimeCallback callback) {
        // The lookup runs before the bleService check, but nothing at all is reported when no
        // service is bound.
        LocalKey localKey = keyStore.getKey(key);

        if (bleService != null) {
            if (localKey == null) {
                // A missing record gives -12 synchronously; the callback must be non-null.
                callback.calibrateTime(-12, BleStatusMessages.getMessage(-12));
                return;
            }
            bleService.syncTime(localKey.getAesKey(), new ResultCallback() {
                @Override
                public void onResult(int code, String message) {
                    // syncTime's code and message are passed on unchanged, with no translation of
                    // success.
                    callback.calibrateTime(code,message);
                }
            });
        }
    }

    /**
     * Replaces the service's state listener; every state change is forwarded, and the callback
     * must be non-null. A registration made before binding is dropped.
     */
    public void setBluetoothStateListener(final OnSetBluetoothStateListener callback) {
        if (bleService != null) {
            bleService.setStateListener(new StateListener() {
                @Override
                public void onStateChanged(int code, String message) {
                    callback.onBluetoothState(code,message);
                }
            });
        }
    }

    /**
     * Returns what the key store holds; no Bluetooth or server traffic is involved.
     */
    public ArrayList<LocalKey> getLocalKeys() {
        return keyStore.getKeys();
    }

    /**
     * Reports BleService.isBluetoothEnabled(), not whether a lock link is open, and false while no
     * service is bound.
     */
    public boolean isBleConnected() {
        if (bleService != null) {
            return bleService.isBluetoothEnabled();
        }
        return false;
    }

    /**
     * Server login that needs no bound service. Success passes response.getData() with code 0; a
     * server rejection or a network failure passes null data.
     */
    public void unauthorizedLogin(String appKey, String appSecret, String account, final OnUnauthorizedLoginCallback callback) {
        httpApi.unauthorizedLogin(context, appKey, appSecret, account, new HttpCallback<UnauthorizedLoginResponse>() {
            @Override
            public void onSuccess(UnauthorizedLoginResponse response) {
                if (response.isSuccess()) {
                    if (callback != null) {
                        callback.unauthorizedLogin(0, BleStatusMessages.getMessage(0), response.getData());
                    }
                } else {
                    if (callback != null) {
                        callback.unauthorizedLogin(response.getCode(), response.getMsg(), null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    callback.unauthorizedLogin(-88, BleStatusMessages.getMessage(-88), null);
                }
            }
        });
    }

    /**
     * Resolves a cipher id to roomId and keyId on the server without needing a bound service. The
     * request carries the current time in seconds, and failures report empty strings for both ids.
     */
    public void getRoomIdByCipherId(String appKey, String token, String cipherId, final OnGetRoomIdByCipherIdCallback callback) {
        httpApi.getRoomIdByCipherId(context, appKey, token, cipherId, System.currentTimeMillis() / 1000, new HttpCallback<GetRoomIdByCipherIdResponse>() {
            @Override
            public void onSuccess(GetRoomIdByCipherIdResponse response) {
                if (response.isSuccess()) {
                    if (callback != null) {
                        callback.onGetRoomIdByCipherIdCallback(0, BleStatusMessages.getMessage(0), response.getData().getRoomId(),response.getData().getKeyId());
                    }
                } else {
                    if (callback != null) {
                        callback.onGetRoomIdByCipherIdCallback(response.getCode(), response.getMsg(), "","");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    callback.onGetRoomIdByCipherIdCallback(-88, BleStatusMessages.getMessage(-88), "", "");
                }
            }
        });
    }

    /**
     * Hands the records to the key store; later lookups by Bluetooth address or lock MAC read from
     * it.
     */
    public void saveLocalKeys(ArrayList<LocalKey> localKeys) {
        keyStore.saveKeys(localKeys);
    }

    /**
     * Removes the record stored under address, after which per-lock commands for that lock get
     * their missing-key refusal.
     */
    public void removeLocalKey(String address) {
        keyStore.removeKey(address);
    }

    /**
     * Removes every stored record, so per-lock commands that need a record are refused until
     * saveLocalKeys runs again.
     */
    public void clearLocalKeys() {
        keyStore.clearKeys();
    }

    /**
     * Answers from the key store alone, with no Bluetooth or server traffic.
     */
    public boolean hasLocalKeys() {
        return keyStore.hasKeys();
    }

    /**
     * First step of card issuing: asks the server for the card reader's key and room and saves
     * them in cardReaderPublicKey and roomId for the later card-reader calls. Empty appKey, token
     * or lockMacId throws, but only once a service is bound; with no service nothing is requested.
     */
    public void getCardReaderPublicKey(String appKey, String token, String lockMacId, final OnGetCardReaderPublicKeyCallback callback) {
        if (bleService != null) {
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(token) || TextUtils.isEmpty(lockMacId)) {
                throw new IllegalArgumentException();
            }
            httpApi.getCardReaderPublicKey(context, appKey, token, lockMacId, System.currentTimeMillis() / 1000, new HttpCallback<GetCardReaderPublicKeyResponse>() {
                @Override
                public void onSuccess(GetCardReaderPublicKeyResponse response) {
                    if (response.isSuccess()) {
                        GetCardReaderPublicKeyResponse.DataBean data = response.getData();

                        // When the key does not convert, meaning HexUtils.hexToBytes yields null,
                        // the method stops without calling back and leaves both fields as they
                        // were.
                        if ((HexUtils.hexToBytes(data.getAesKey())) == null) {
                            return;
                        }
                        cardReaderPublicKey = data.getAesKey();
                        // roomId is overwritten together with the key, so after a success both
                        // fields come from the same response.
                        roomId = data.getRoomId();
                        if (callback != null) {
                            callback.onGetCardReaderPublicKeyCallback(0, BleStatusMessages.getMessage(0));
                        }
                    } else {
                        if (callback != null) {
                            callback.onGetCardReaderPublicKeyCallback(response.getCode(), response.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (callback != null) {
                        callback.onGetCardReaderPublicKeyCallback(-88, BleStatusMessages.getMessage(-88));
                    }
                }
            });
        }
    }

    /**
     * Puts the reader into card-issuing mode through chained steps: calibrateTime, updateTime10S
     * and requestEntryCard, all with cardReaderPublicKey, then verifyCardReaderMode with the key
     * the lock returned and the saved roomId. Requires a successful getCardReaderPublicKey first.
     * The callback hears only success; a nonzero status at any Bluetooth step is only logged.
     */
    public void enterCardReaderMode(final String appKey, final String token, final OnEntryCardReaderModeCallback callback) {
        if (bleService != null) {
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(token)) {
                throw new IllegalArgumentException();
            }
            // Each following step starts inside the previous step's result handler and only when
            // that status is 0.
            bleService.calibrateTime("", 0, HexUtils.hexToBytes(cardReaderPublicKey), new ResultCallback() {
                @Override
                public void onResult(int code, String message) {
                    if (code == 0) {
                        Log.i("okhttp:校验时间:", "status为0");
                        bleService.updateTime10S(HexUtils.hexToBytes(cardReaderPublicKey), new ValueCallback() {
                            @Override
                            public void onResult(int statusSend, String messageSend) {
                                if (statusSend == 0) {
                                    Log.i("okhttp:更改10s:", "status为0");
                                    bleService.requestEntryCard(HexUtils.hexToBytes(cardReaderPublicKey), new BindCallback() {
                                        @Override
                                        public void onResult(int statusReq, String messageReq, byte[] data) {
                                            if (statusReq == 0) {
                                                Log.i("okhttp:请求进入发卡模式key:", "status为0");
                                                // Saved before server verification, so getCardStatus
                                                // and clearCards use this key even if verification
                                                // fails afterwards.
                                                cardReaderModeKey = data;
                                                // roomId comes from the field; if it is empty,
                                                // verifyCardReaderMode throws
                                                // IllegalArgumentException from inside this
                                                // Bluetooth handler rather than to the caller.
                                                verifyCardReaderMode(appKey, token, roomId, data, new OnGetCardReaderModeKeyCallback() {
                                                    @Override
                                                    public void onGetCardReaderModeKeyCallback(int code, String message) {
                                                        // Nonzero verification results, including -88, stop
                                                        // here and never reach the caller.
                                                        if (code == 0) {
                                                            if (callback != null) {
                                                                callback.onEntryCardReaderModeCallback(code, message);
                                                            }
                                                        }
                                                    }
                                                });

                                            } else {
                                                Log.i("okhttp:请求进入发卡模式:", "status为" + statusReq);
                                            }
                                        }
                                    });
                                } else {
                                    Log.i("okhttp:更改10s:", "status为" + statusSend);
                                }
                            }
                        });

                    } else {
                        Log.i("okhttp:校验时间:", "status为" + code);
                    }
                }
            });
        }
    }


    /**
     * Second half of entering card-issuing mode: sends the lock's key to the server, then runs
     * updateTime240S with that same lock key and respondEntryCard with the key the server returns.
     * Empty appKey, token or roomId throws once a service is bound. It can be called directly but
     * is normally reached from enterCardReaderMode.
     */
    public void verifyCardReaderMode(String appKey, String token, String roomId, final byte[] cardReaderModeKey, final OnGetCardReaderModeKeyCallback callback) {
        if (bleService != null) {
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(token) || TextUtils.isEmpty(roomId)) {
                throw new IllegalArgumentException();
            }
            // The lock's key goes to the server as hex, with the current time in whole seconds.
            httpApi.getCardReaderModeKey(context,appKey, token, roomId, HexUtils.bytesToHex(cardReaderModeKey), System.currentTimeMillis() / 1000, new HttpCallback<GetCardReaderModeKeyResponse>() {
                @Override
                public void onSuccess(GetCardReaderModeKeyResponse response) {
                    if (response.isSuccess()) {
                        final GetCardReaderModeKeyResponse.DataBean data = response.getData();
                        // A server key that does not convert ends the method silently, with no
                        // callback.
                        if ((HexUtils.hexToBytes(data.getCardReaderModeKey())) == null) {
                            return;
                        }
                        Log.i("okhttp:", "即将验证发卡模式");
                        bleService.updateTime240S(cardReaderModeKey, new ValueCallback() {
                            @Override
                            public void onResult(int statusSend, String messageSend) {
                                if (statusSend == 0) {
                                    Log.i("okhttp:更改240s:", "status为0");
                                    // The server's hex key is converted again at this point, and
                                    // respondEntryCard's status alone decides what the caller
                                    // hears.
                                    bleService.respondEntryCard(HexUtils.hexToBytes(data.getCardReaderModeKey()), new ModeCallback() {
                                        @Override
                                        public void onResult(int statusVerify, String messageVerify) {
                                            if (statusVerify == 0) {
                                                Log.i("okhttp验证发卡模式:", "status为0");
                                                if (callback != null) {
                                                    callback.onGetCardReaderModeKeyCallback(0, BleStatusMessages.getMessage(0));
                                                }
                                            } else {
                                                Log.i("okhttp验证发卡模式:", "status为" + statusVerify);
                                                if (callback != null) {
                                                    callback.onGetCardReaderModeKeyCallback(statusVerify, messageVerify);
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // If updateTime240S fails, respondEntryCard is not sent and
                                    // the callback is not invoked.
                                    Log.i("okhttp:更改240s:", "status为" + statusSend);
                                }
                            }
                        });

                    } else {
                        if (callback != null) {
                            callback.onGetCardReaderModeKeyCallback(response.getCode(), response.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (callback != null) {
                        callback.onGetCardReaderModeKeyCallback(-88, BleStatusMessages.getMessage(-88));
                    }

                }
            });
        }
    }

    /**
     * Writes a server-issued card id to a card through the reader: getEntranceGuardCardId on the
     * server, then initCard on the lock with cardReaderPublicKey. Unlike the other card-reader
     * methods, no arguments are checked here.
     */
    public void initCard(String appKey, String token, final OnInitCardCallback callback) {
        if (bleService != null) {
            httpApi.getEntranceGuardCardId(context, appKey, token, System.currentTimeMillis() / 1000, new HttpCallback<GetEntranceGuardCardIDResponse>() {
                @Override
                public void onSuccess(GetEntranceGuardCardIDResponse response) {
                    if (response.isSuccess()) {
                        GetEntranceGuardCardIDResponse.DataBean data = response.getData();
                        // The server's card id and the converted cardReaderPublicKey go to the
                        // lock; its status alone decides the result.
                        bleService.initCard(data.getCardID(), HexUtils.hexToBytes(cardReaderPublicKey), new KeyCallback() {
                            @Override
                            public void onResult(int statusCreate, String messageCreate) {
                                if (statusCreate == 0) {
                                    if (callback != null) {
                                        callback.onInitCardCallback(0, BleStatusMessages.getMessage(0));
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onInitCardCallback(statusCreate, messageCreate);
                                    }
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.onInitCardCallback(response.getCode(), response.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (callback != null) {
                        callback.onInitCardCallback(-88, BleStatusMessages.getMessage(-88));
                    }

                }
            });
        }
    }

    /**
     * Same sequence as initCard, except that the lock command is initCardPartly, which also
     * receives the caller's type.
     */
    public void initCardWithType(String appKey, final int type, String token, final OnInitCardCallback callback) {
        if (bleService != null) {
            httpApi.getEntranceGuardCardId(context, appKey, token, System.currentTimeMillis() / 1000, new HttpCallback<GetEntranceGuardCardIDResponse>() {
                @Override
                public void onSuccess(GetEntranceGuardCardIDResponse response) {
                    if (response.isSuccess()) {
                        GetEntranceGuardCardIDResponse.DataBean data = response.getData();
                        // type is passed to the lock unchanged, alongside the server's card id and
                        // cardReaderPublicKey.
                        bleService.initCardPartly(data.getCardID(), type, HexUtils.hexToBytes(cardReaderPublicKey), new KeyCallback() {
                            @Override
                            public void onResult(int statusCreate, String messageCreate) {
                                if (statusCreate == 0) {
                                    if (callback != null) {
                                        callback.onInitCardCallback(0, BleStatusMessages.getMessage(0));
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onInitCardCallback(statusCreate, messageCreate);
                                    }
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.onInitCardCallback(response.getCode(), response.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (callback != null) {
                        callback.onInitCardCallback(-88, BleStatusMessages.getMessage(-88));
                    }
                }
            });
        }
    }

    /**
     * Issues cards for several target rooms: the room strings are joined with commas, the server
     * answers with entrance ids, and addNextCard writes them to the lock one at a time. Requires
     * getCardReaderPublicKey first for roomId and the key; cardArrays must be non-null.
     */
    public void addCards(String appKey, final String token, final String[] cardArrays, final OnAddCardCallback callback) {
        if (bleService != null) {
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(token)) {
                throw new IllegalArgumentException();
            }
            String targetRoom = "";
            // Example: {"101","102"} builds "101,102," and the trailing comma is removed below,
            // giving "101,102".
            for (int i = 0; i < cardArrays.length; i++) {
                targetRoom += cardArrays[i] + ",";
            }
            // An empty array leaves the string empty; without this check substring would be called
            // with an end index of -1.
            targetRoom = targetRoom.isEmpty() ? targetRoom : targetRoom.substring(0, targetRoom.length() - 1);
            Log.i("okhttp发卡targetRoom:", targetRoom);

            // The issuing room is the roomId field saved by getCardReaderPublicKey, not a caller
            // argument.
            httpApi.getManyEntranceUniqueId(context, appKey, token, roomId, targetRoom, System.currentTimeMillis() / 1000, new HttpCallback<GetManyEntranceUniqueIdResponse>() {
                @Override
                public void onSuccess(GetManyEntranceUniqueIdResponse response) {
                    if (response.isSuccess()) {
                        List<GetManyEntranceUniqueIdResponse.DataBean> data = response.getData();

                        // Ids are appended to the queue, so ids left over from an unfinished
                        // earlier run are written first.
                        for (int i = 0; i < data.size(); i++) {
                            String entranceUniqueId = data.get(i).getEntranceUniqueId();
                            cardEntranceIds.add(entranceUniqueId);

                        }
                        Log.i("okhttp发卡:", "cardData===" + cardEntranceIds.size());
                        // If the server returned no ids and the queue was already empty,
                        // addNextCard sends nothing and the callback is never invoked.
                        addNextCard(callback);
                    } else {
                        if (callback != null) {
                            callback.onAddCardCallback(response.getCode(), response.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (callback != null) {
                        callback.onAddCardCallback(-88, BleStatusMessages.getMessage(-88));
                    }
                }
            });
        }
    }

    /**
     * Writes the queue head with addCard and calls itself from the result handler until the queue
     * drains, so writes run strictly one after another. Success is reported once, after the last
     * id; the first failure clears the queue and reports that failure. An empty queue does
     * nothing, and bleService is used without a null check, so it must run only while bound.
     */
    public void addNextCard(final OnAddCardCallback callback) {

        if (!cardEntranceIds.isEmpty()) {
            // The entrance id and cardReaderPublicKey are both hex strings converted for each
            // write.
            bleService.addCard(HexUtils.hexToBytes(cardEntranceIds.get(0)), HexUtils.hexToBytes(cardReaderPublicKey), new KeyedCallback() {
                @Override
                public void onResult(int statusKeyed, String messageKeyed) {
                    if (statusKeyed == 0) {
                        // The head is removed only after the lock confirms it, so a failed id is
                        // never counted as written.
                        cardEntranceIds.remove(0);
                        Log.i("okhttp发卡:", "size==" + cardEntranceIds.size());
                        if (cardEntranceIds.size() == 0) {
                            if (callback != null) {
                                callback.onAddCardCallback(0, BleStatusMessages.getMessage(0));
                            }
                        } else {
                            addNextCard(callback);
                        }
                    } else {
                        // Clearing drops the remaining ids, so a retry needs another addCards
                        // call.
                        cardEntranceIds.clear();
                        if (callback != null) {
                            callback.onAddCardCallback(statusKeyed, messageKeyed);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the card state with cardReaderModeKey, which stays empty until enterCardReaderMode
     * obtains it. All six values pass through unchanged, and the callback must be non-null.
     */
    public void getCardStatus(final OnCardStatusCallback callback) {
        if (bleService != null) {
            bleService.cardStatus(cardReaderModeKey, new OperationCallback() {
                @Override
                public void onResult(int statusK, String messageK, int pairedState, int motorState, byte[] pairedInfos, byte[] time) {
                    callback.onCardStatusCallback(statusK, messageK, pairedState, motorState, pairedInfos, time);
                }
            });
        }
    }

    /**
     * Clears cards using cardReaderModeKey; success reports code 0 with the standard message, and
     * failures pass the lock's code and message.
     */
    public void clearCards(final OnClearCardCallback callback) {
        if (bleService != null) {
            bleService.clearCard(cardReaderModeKey, new DataCallback() {
                @Override
                public void onResult(int statusT, String messageT) {
                    if (statusT == 0) {
                        if (callback != null) {
                            callback.onClearCardCallback(0, BleStatusMessages.getMessage(0));
                        }
                    } else {
                        if (callback != null) {
                            callback.onClearCardCallback(statusT, messageT);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches the universal key used by calibrateTime, the device-setting methods and every
     * lift-controller method. It needs no bound service.
     */
    public void getUniversalKey(String appKey, String token, String roomId, final OnGetUniversalKeyCallback callback) {
        httpApi.getUniversalKey(context, appKey, token, roomId, System.currentTimeMillis() / 1000, new HttpCallback<GetUniversalKeyResponse>() {
            @Override
            public void onSuccess(GetUniversalKeyResponse response) {
                if (response.isSuccess()) {
                    // Stored as the server's hex string; each user converts it with
                    // HexUtils.hexToBytes when it sends a command.
                    universalKey = response.getData().getUniversalKey();
                    if (callback != null) {
                        callback.onGetUniversalKeyCallback(0, BleStatusMessages.getMessage(0));
                    }
                } else {
                    if (callback != null) {
                        callback.onGetUniversalKeyCallback(response.getCode(), response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    if (callback != null) {
                        callback.onGetUniversalKeyCallback(-88, BleStatusMessages.getMessage(-88));
                    }
                }
            }
        });
    }

    /**
     * Calibrates the lock's time, then sets its open duration to time; both commands use the
     * universal key. A calibration failure is reported and the duration is not sent.
     */
    public void setOpenLockDurationTime(final long time, final OnOpenLockDurationTimeCallback callback) {

        if (bleService != null) {
            bleService.calibrateTimeRetry("", 0, HexUtils.hexToBytes(universalKey), new ResultCallback() {
                @Override

                public void onResult(int code, String message) {
                    if (code == 0) {
                        Log.i("okhttp:校验时间:", "status为0");
                        // The duration is sent only after calibration returned 0, and its result,
                        // success or not, is reported to the caller.
                        bleService.setOpenLockDuration(time, HexUtils.hexToBytes(universalKey), new LogCallback() {
                            @Override
                            public void onResult(int code, String message) {
                                if (code == 0) {
                                    Log.i("okhttp:更改开门时间:", "status为0");
                                    if (callback != null) {
                                        callback.onOpenLockDurationTimeCallback(0, BleStatusMessages.getMessage(0));
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onOpenLockDurationTimeCallback(code, message);
                                    }
                                    Log.i("okhttp:更改开门时间:", "status为" + code);
                                }
                            }


                        });
                    } else {
                        if (callback != null) {
                            callback.onOpenLockDurationTimeCallback(code, message);
                        }
                        Log.i("okhttp:校验时间:", "status为" + code);
                    }
                }

            });
        }
    }

    /**
     * Same two-step pattern as setOpenLockDurationTime: calibrateTimeRetry, then
     * changeLocationCode with locationCode, both with the universal key.
     */
    public void setLocationCode(final int locationCode, final OnLocationCodeCallback callback) {

        if (bleService != null) {
            bleService.calibrateTimeRetry("", 0, HexUtils.hexToBytes(universalKey), new ResultCallback() {
                @Override
                public void onResult(int code, String message) {
                    if (code == 0) {
                        Log.i("okhttp:校验时间:", "status为0");
                        // Reached only after calibration returned 0; a failure from either step is
                        // reported with its own code and message.
                        bleService.changeLocationCode(locationCode, HexUtils.hexToBytes(universalKey), new StatusCallback() {
                            @Override
                            public void onResult(int code, String message) {
                                if (code == 0) {
                                    if (callback != null) {
                                        callback.onLocationCodeCallback(0, BleStatusMessages.getMessage(0));
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onLocationCodeCallback(code, message);
                                    }
                                    Log.i("okhttp:更改地理编号:", "status为" + code);
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.onLocationCodeCallback(code, message);
                        }
                        Log.i("okhttp:校验时间:", "status为" + code);
                    }

                }
            });
        }
    }

    /**
     * calibrateTimeRetry, then reset, both with the universal key; either step's failure code and
     * message go to the caller.
     */
    public void resetDevice(final OnDeviceResetCallback callback) {
        if (bleService != null) {
            bleService.calibrateTimeRetry("", 0, HexUtils.hexToBytes(universalKey), new ResultCallback() {
                @Override
                public void onResult(int code, String message) {
                    if (code == 0) {
                        Log.i("okhttp:校验时间:", "status为0");
                        // reset is sent only after a successful calibration, so a calibration
                        // failure leaves the device untouched.
                        bleService.reset(HexUtils.hexToBytes(universalKey), new DeleteCallback() {
                            @Override
                            public void onResult(int code, String message) {
                                if (code == 0) {
                                    if (callback != null) {
                                        callback.onDeviceResetCallback(0, BleStatusMessages.getMessage(0));
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onDeviceResetCallback(code, message);
                                    }
                                    Log.i("okhttp:设备重启:", "status为" + code);
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.onDeviceResetCallback(code, message);
                        }
                        Log.i("okhttp:校验时间:", "status为" + code);
                    }

                }
            });
        }
    }

    /**
     * Queries lock state, protocol version and type and battery level with the default AES key, so
     * it needs neither a Device nor a stored record. The lock's values are passed through on
     * failure too; on success only the message is replaced with the standard text.
     */
    public void getLockInfo(final OnGetLockInfoCallback callback) {
        if (bleService != null) {
            byte[] initialKey = LockConstants.DEFAULT_AES_KEY;
            bleService.getLockInfo(initialKey, new LockCallback() {
                @Override
                public void onResult(int statusAi, String messageAi, int lockState, String protocolVersion, String protocolType, int electricQuantity) {
                    if (statusAi == 0) {
                        if (callback != null) {
                            callback.onGetLockInfoCallback(statusAi, BleStatusMessages.getMessage(0), lockState, protocolVersion, protocolType, electricQuantity);
                        }
                    } else {
                        if (callback != null) {
                            callback.onGetLockInfoCallback(statusAi, messageAi, lockState, protocolVersion, protocolType, electricQuantity);
                        }
                    }

                }
            });
        }
    }

    /**
     * Reads the lock, normal-open, battery and am states with the stored per-lock key. A null
     * device returns silently, and a missing record or one in state 1 or 2 gets -12 with four
     * zeros, synchronously and without a null check on the callback.
     */
    public void getLockState(Device device, final OnGetLockStateCallback callback) {
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                callback.onGetLockStateCallback(-12, BleStatusMessages.getMessage(-12), 0, 0, 0, 0);
            } else {
                // Code 0 is reported with the standard message; on failure the lock's state values
                // are still passed on beside its code.
                bleService.getLockState(key.getAesKey(), new PasswordCallback() {
                    @Override
                    public void onResult(int code, String message, int lockState, int normalState, int electricQuantity, int amState) {
                        if (code == 0) {
                            if (callback != null) {
                                callback.onGetLockStateCallback(0, BleStatusMessages.getMessage(0), lockState, normalState, electricQuantity, amState);
                            }
                        } else {
                            if (callback != null) {
                                callback.onGetLockStateCallback(code, message, lockState, normalState, electricQuantity, amState);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Switches normal-open on or off with the per-lock key; the -12 refusal works as in
     * getLockState.
     */
    public void changeNormalOpen(Device device, boolean enabled, final OnChangeNormalOpenCallback callback) {
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                callback.onChangeNormalOpenCallback(-12, BleStatusMessages.getMessage(-12));
            } else {
                bleService.changeNormalOpen(enabled, key.getAesKey(), new BoolDataCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        if (code == 0) {
                            if (callback != null) {
                                callback.onChangeNormalOpenCallback(0, BleStatusMessages.getMessage(0));
                            }
                        } else {
                            if (callback != null) {
                                callback.onChangeNormalOpenCallback(code, msg);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Passes enabled to changeElectronicReverseLock with the per-lock key; the -12 refusal works
     * as in getLockState.
     */
    public void changeElectronicLock(Device device, boolean enabled, final OnChangeElectronicLockCallback callback) {
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                callback.onChangeElectronicLockCallback(-12, BleStatusMessages.getMessage(-12));
            } else {
                bleService.changeElectronicReverseLock(enabled, key.getAesKey(), new ErrorCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        if (code == 0) {
                            if (callback != null) {
                                callback.onChangeElectronicLockCallback(0, BleStatusMessages.getMessage(0));
                            }
                        } else {
                            if (callback != null) {
                                callback.onChangeElectronicLockCallback(code, msg);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Per-lock key check as in getLockState. changeLockUseState sets the tone by number instead
     * of on or off.
     */
    public void changeOpenTone(Device device, boolean enable, final OnChangeOpenToneCallback callback) {
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                callback.onChangeOpenToneCallback(-12, BleStatusMessages.getMessage(-12));
            } else {
                // enable goes to the lock unchanged; success is reported as code 0 with the
                // standard message and failures keep the lock's code and message.
                bleService.changeOpenTone(enable, key.getAesKey(), new BoolDataCallbackR() {
                    @Override
                    public void onResult(int code, String msg) {
                        if (code == 0) {
                            if (callback != null) {
                                callback.onChangeOpenToneCallback(0, BleStatusMessages.getMessage(0));
                            }
                        } else {
                            if (callback != null) {
                                callback.onChangeOpenToneCallback(code, msg);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets the anti-lock alarm flag with the per-lock key; the -12 refusal works as in
     * getLockState.
     */
    public void changeAntiLockAlarm(Device device, boolean alarm, final OnChangeAntiLockAlarmCallback callback) {
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                callback.onChangeAntiLockAlarmCallback(-12, BleStatusMessages.getMessage(-12));
            } else {
                bleService.changeAntiLockAlarm(alarm, key.getAesKey(), new BoolCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        if (code == 0) {
                            if (callback != null) {
                                callback.onChangeAntiLockAlarmCallback(0, BleStatusMessages.getMessage(0));
                            }
                        } else {
                            if (callback != null) {
                                callback.onChangeAntiLockAlarmCallback(code, msg);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends value to changeLockUseState with the per-lock key and reports through
     * OnChangeOpenToneCallback, the callback type changeOpenTone also uses.
     */
    public void changeLockUseState(Device device, int value, final OnChangeOpenToneCallback callback) {
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                callback.onChangeOpenToneCallback(-12, BleStatusMessages.getMessage(-12));
            } else {
                bleService.changeLockUseState(value, key.getAesKey(), new IntCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        if (code == 0) {
                            if (callback != null) {
                                callback.onChangeOpenToneCallback(0, BleStatusMessages.getMessage(0));
                            }
                        } else {
                            if (callback != null) {
                                callback.onChangeOpenToneCallback(code, msg);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Adds a keypad password. When customized is true the default AES key is used and device is
     * never read, so it may be null; otherwise the stored per-lock key is required and the refusal
     * is -12 with period 0. The period the lock returns is passed back on success and failure.
     */
    public void addLockPassword(Device device, boolean customized, boolean permanent, boolean sync, String customPassword, final OnAddLockPasswordCallback callback) {
        if (bleService != null) {
            byte[] aesKey;

            // The customized branch skips both the null-device return and the key-store lookup.
            if (customized) {
                aesKey = LockConstants.DEFAULT_AES_KEY;
            } else {
                if (device == null) {
                    return;
                }

                String address = device.getBluetoothDevice().getAddress();
                LocalKey key = keyStore.getKey(address);

                if (key == null || key.getState() == 1 || key.getState() == 2) {
                    callback.onAddLockPasswordCallback(-12, BleStatusMessages.getMessage(-12), 0);
                    return;
                }

                aesKey = key.getAesKey();
            }

            // permanent, sync and customPassword go to the lock as given; customPassword is sent
            // even when customized is false.
            bleService.addLockPassword(customized, permanent, sync, customPassword, aesKey, new NotifyListener() {
                @Override
                public void onResult(int code, String msg, int period) {
                    if (code == 0) {
                        if (callback != null) {
                            callback.onAddLockPasswordCallback(0, BleStatusMessages.getMessage(0), period);
                        }
                    } else {
                        if (callback != null) {
                            callback.onAddLockPasswordCallback(code, msg, period);
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens or closes card-adding mode with the given flags and the per-lock key. The -12 refusal
     * returns early instead of using an else branch, with the same effect.
     */
    public void changeAddCardMode(Device device, boolean open, boolean permanent, boolean cycle, boolean sync, final OnChangeAddCardModeCallback callback) {
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                callback.onChangeAddCardModeCallback(-12, BleStatusMessages.getMessage(-12));
                return;
            }

            bleService.changeAddCardMode(open, permanent, cycle, sync, key.getAesKey(), new FlagCallback() {
                @Override
                public void onResult(int code, String message) {
                    if (code == 0) {
                        if (callback != null) {
                            callback.onChangeAddCardModeCallback(0, BleStatusMessages.getMessage(0));
                        }
                    } else {
                        if (callback != null) {
                            callback.onChangeAddCardModeCallback(code, message);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same flags for fingerprint management; the lock's electric value is passed on, and the -12
     * refusal reports 0 for it.
     */
    public void changeAddFingerprintManagement(Device device, boolean open, boolean permanent, boolean cycle, boolean sync, final OnChangeAddFingerprintManagementCallback callback) {
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                callback.onChangeAddFingerprintManagementCallback(-12, BleStatusMessages.getMessage(-12),0);
            } else {
                bleService.changeAddFingerprintManagement(open, permanent, cycle, sync, key.getAesKey(), new FlagCallbackM() {
                    @Override
                    public void onResult(int state, String message,int electric) {
                        if (state == 0) {
                            if (callback != null) {
                                callback.onChangeAddFingerprintManagementCallback(0, BleStatusMessages.getMessage(0),electric);
                            }
                        } else {
                            if (callback != null) {
                                callback.onChangeAddFingerprintManagementCallback(state, message,electric);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Deletes keys of the given type with the given operation code, both sent to the lock
     * unchanged, using the per-lock key.
     */
    public void deleteKey(Device device, int type, int operation, final OnDeleteKeyCallback callback) {
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                callback.onDeleteKeyCallback(-12, BleStatusMessages.getMessage(-12));
            } else {
                bleService.deleteKey(type, operation, key.getAesKey(), new PairCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        if (code == 0) {
                            if (callback != null) {
                                callback.onDeleteKeyCallback(0, BleStatusMessages.getMessage(0));
                            }
                        } else {
                            if (callback != null) {
                                callback.onDeleteKeyCallback(code, msg);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Reports the password, card and fingerprint counts; the -12 refusal reports 0 for all three.
     */
    public void getKeyCount(Device device, final OnGetKeyCountCallback callback) {
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                callback.getKeyCountCallback(-12, BleStatusMessages.getMessage(-12), 0, 0, 0);
            } else {
                bleService.getKeyCount(key.getAesKey(), new ConfigCallback() {
                    @Override
                    public void onResult(int code, String msg, int passwordCount, int cardCount, int fingerprintCount) {
                        if (code == 0) {
                            if (callback != null) {
                                callback.getKeyCountCallback(0, BleStatusMessages.getMessage(0), passwordCount, cardCount, fingerprintCount);
                            }
                        } else {
                            if (callback != null) {
                                callback.getKeyCountCallback(code, msg, passwordCount, cardCount, fingerprintCount);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads a page of key records: index, count and type go to the lock unchanged, and keyAmount
     * and the list come back. The refusal path reports amount 0 and a null list, so handlers must
     * accept null.
     */
    public void getKeyInfo(Device device, int index, int count, int type, final OnGetKeyInfoCallback callback) {
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                callback.onGetKeyInfoCallback(-12, BleStatusMessages.getMessage(-12), 0, null);
            } else {
                bleService.getKeyInfo(index, count, type, key.getAesKey(), new SettingCallback() {
                    @Override
                    public void onResult(int code, String msg, int keyAmount, List<KeyInfo> list) {
                        if (code == 0) {
                            if (callback != null) {
                                callback.onGetKeyInfoCallback(0, BleStatusMessages.getMessage(0), keyAmount, list);
                            }
                        } else {
                            if (callback != null) {
                                callback.onGetKeyInfoCallback(code, msg, keyAmount, list);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Restores factory settings with the per-lock key, with the usual -12 refusal; the stored
     * record is left in the key store afterwards.
     */
    public void restoreFactorySetting(Device device, final OnRestoreFactorySettingCallback callback) {
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                callback.onRestoreFactorySettingCallback(-12, BleStatusMessages.getMessage(-12));
            } else {
                bleService.restoreFactorySetting(key.getAesKey(), new SyncCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        if (code == 0) {
                            if (callback != null) {
                                callback.onRestoreFactorySettingCallback(0, BleStatusMessages.getMessage(0));
                            }
                        } else {
                            if (callback != null) {
                                callback.onRestoreFactorySettingCallback(code, msg);
                            }
                        }
                    }
                });
            }
        }
    }
    /**
     * Changes a password of the given type; type, old and new values go to the lock as given,
     * encrypted with the per-lock key.
     */
    public void changePassword(Device device, int type, String oldPassword, String newPassword, final OnChangePasswordCallback callback) {
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                callback.onChangePasswordCallback(-12, BleStatusMessages.getMessage(-12));
            } else {
                bleService.changePassword(type, oldPassword, newPassword, key.getAesKey(), new StringCallback2() {
                    @Override
                    public void onResult(int code, String msg) {
                        if (code == 0) {
                            if (callback != null) {
                                callback.onChangePasswordCallback(0, BleStatusMessages.getMessage(0));
                            }
                        } else {
                            if (callback != null) {
                                callback.onChangePasswordCallback(code, msg);
                            }
                        }
                    }
                });
            }
        }
    }
    /**
     * Registers the fingerprint-enrollment progress listener, forwarding current and total with
     * each result; dropped when no service is bound.
     */
    public void setAddFingerprintNotifyListener(final OnAddFingerprintNotifyCallback callback) {
        if (bleService != null) {
            bleService.setFingerprintNotify(new SimpleCallback() {
                @Override
                public void onResult(int code, String msg, int current, int total) {
                    if (code == 0) {
                        if (callback != null) {
                            callback.onAddFingerprintNotifyCallback(0, BleStatusMessages.getMessage(0), current, total);
                        }
                    } else {
                        if (callback != null) {
                            callback.onAddFingerprintNotifyCallback(code, msg, current, total);
                        }
                    }
                }
            });
        }
    }
    /**
     * Registers the card-add notification listener, forwarding the lock's result value with each
     * event; dropped when no service is bound.
     */
    public void setAddCardNotifyListener(final OnAddCardNotifyCallback callback) {
        if (bleService != null) {
            bleService.setCardNotify(new ObjectCallback() {
                @Override
                public void onResult(int code, String msg, int result) {
                    if (code == 0) {
                        if (callback != null) {
                            callback.onAddCardNotifyCallback(0, BleStatusMessages.getMessage(0), result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onAddCardNotifyCallback(code, msg, result);
                        }
                    }
                }
            });
        }
    }
    /**
     * Confirms a lock message with the per-lock key; the -12 refusal works as in the other
     * per-lock methods.
     */
    public void confirmMessage(Device device, final OnMessageConfirmCallback callback) {
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                callback.onMessageConfirmCallback(-12, BleStatusMessages.getMessage(-12));
            } else {
                bleService.messageConfirm(key.getAesKey(), new InfoCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        if (code == 0) {
                            if (callback != null) {
                                callback.onMessageConfirmCallback(0, BleStatusMessages.getMessage(0));
                            }
                        } else {
                            if (callback != null) {
                                callback.onMessageConfirmCallback(code, msg);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Same confirmation, but the AES key is a caller-supplied hex string, so no Device, key-store
     * lookup or state check is involved.
     */
    public void confirmMessageByData(String data,final OnMessageConfirmCallback callback){
        if(bleService!=null){
            bleService.messageConfirm(HexUtils.hexToBytes(data), new InfoCallback() {
                @Override
                public void onResult(int code, String msg) {
                    if (code == 0) {
                        if (callback != null) {
                            callback.onMessageConfirmCallback(0, BleStatusMessages.getMessage(0));
                        }
                    } else {
                        if (callback != null) {
                            callback.onMessageConfirmCallback(code, msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Updates the disconnect time setting of the given type through updateDisconnectTime with the
     * per-lock key.
     */
    public void updateTime(Device device, int type, final OnUpdateTimeCallback callback) {
        if (bleService != null) {
            if (device == null) {
                return;
            }

            String address = device.getBluetoothDevice().getAddress();
            LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                callback.onUpdateTimeCallback(-12, BleStatusMessages.getMessage(-12));
            } else {
                bleService.updateDisconnectTime(type, key.getAesKey(), new ValueCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        if (code == 0) {
                            if (callback != null) {
                                callback.onUpdateTimeCallback(0, BleStatusMessages.getMessage(0));
                            }
                        } else {
                            if (callback != null) {
                                callback.onUpdateTimeCallback(code, msg);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * updateTime with a caller-supplied hex key; there is no key-store lookup and no state check.
     */
    public void updateTimeWithKey(int timeType, String key, final OnUpdateTimeCallback callback) {
        if (bleService != null) {
            bleService.updateDisconnectTime(timeType, HexUtils.hexToBytes(key), new ValueCallback() {
                @Override
                public void onResult(int code, String msg) {
                    if (code == 0) {
                        if (callback != null) {
                            callback.onUpdateTimeCallback(0, BleStatusMessages.getMessage(0));
                        }
                    } else {
                        if (callback != null) {
                            callback.onUpdateTimeCallback(code, msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Enables gateway adding for duration with the per-lock key; the lock's message arrives in the
     * parameter named phase and is passed on as the failure message.
     */
    public void enableAddGateway(Device device, int duration, final OnEnableAddGatewayCallback callback) {
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                callback.onEnableAddGatewatCallback(-12, BleStatusMessages.getMessage(-12));
            } else {
                bleService.enableAddGateway(duration, key.getAesKey(), new IntDataCallback() {
                    @Override
                    public void onResult(int code, String phase) {
                        if (code == 0) {
                            if (callback != null) {
                                callback.onEnableAddGatewatCallback(0, BleStatusMessages.getMessage(0));
                            }
                        } else {
                            if (callback != null) {
                                callback.onEnableAddGatewatCallback(code, phase);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Enables gateway search for duration with the per-lock key; refusal and result handling match
     * enableAddGateway.
     */
    public void enableGatewaySearch(Device device, int duration, final OnEnableGatewaySearchCallback callback) {
        if (bleService != null) {
            if (device == null) {
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                callback.onEnableGatewaySearchCallback(-12, BleStatusMessages.getMessage(-12));
            } else {
                bleService.enableGatewaySearch(duration, key.getAesKey(), new WriteCallback() {
                    @Override
                    public void onResult(int code, String phase) {
                        if (code == 0) {
                            if (callback != null) {
                                callback.onEnableGatewaySearchCallback(0, BleStatusMessages.getMessage(0));
                            }
                        } else {
                            if (callback != null) {
                                callback.onEnableGatewaySearchCallback(code, phase);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Gateway search with a caller-supplied hex key, skipping the key store and its state check.
     */
    public void enableGatewaySearchWithKey(int duration, String key, final OnEnableGatewaySearchCallback callback) {
        if (bleService != null) {
            bleService.enableGatewaySearch(duration, HexUtils.hexToBytes(key), new WriteCallback() {
                @Override
                public void onResult(int code, String phase) {
                    if (code == 0) {
                        if (callback != null) {
                            callback.onEnableGatewaySearchCallback(0, BleStatusMessages.getMessage(0));
                        }
                    } else {
                        if (callback != null) {
                            callback.onEnableGatewaySearchCallback(code, phase);
                        }
                    }
                }
            });
        }
    }


    /**
     * Registers the listener that forwards each gateway-add event with the lock's Bluetooth MAC
     * and the gateway MAC; dropped when no service is bound.
     */
    public void setAddGatewayLogListener(final OnAddGatewayLogCallback callback) {
        if (bleService != null) {
            bleService.setGatewayLogListener(new ResponseCallback() {
                @Override
                public void onResult(int code, String msg, String bluetoothMac, String smartGatewayMac) {
                    if (code == 0) {
                        if (callback != null) {
                            callback.onAddGatewayLogCallback(0, BleStatusMessages.getMessage(0), bluetoothMac, smartGatewayMac);
                        }
                    } else {
                        if (callback != null) {
                            callback.onAddGatewayLogCallback(code, msg, bluetoothMac, smartGatewayMac);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the log count and lock id. The record is looked up by the lock MAC rather than the
     * Bluetooth address, so it must be stored under that MAC. An empty MAC or unusable record
     * gives -19 with zero values; lock results pass through unchanged, message included.
     */
    public void getLockLogOverview(Device device, final OnGetLockLogOverviewCallback callback) {
        if (bleService != null) {
            if (TextUtils.isEmpty(device.getLockMac())) {
                callback.onGetLockLogOverviewCallback(-19, BleStatusMessages.getMessage(-19), 0, 0);
                return;

            }
            LocalKey aesKey = keyStore.getKey(device.getLockMac());

            if (aesKey == null || aesKey.getState() == 1 || aesKey.getState() == 2) {
                callback.onGetLockLogOverviewCallback(-19, BleStatusMessages.getMessage(-19), 0, 0);
            } else {
                bleService.getLockLogOverview(aesKey.getAesKey(), new RecordCallback() {
                    @Override
                    public void onResult(int code, String msg, long lockLogCount, long lockId) {
                        callback.onGetLockLogOverviewCallback(code, msg, lockLogCount, lockId);
                    }
                });
            }
        }
    }

    /**
     * Reads log entries starting at startId; key lookup and the -19 refusal work as in
     * getLockLogOverview, with a null LockLog on refusal.
     */
    public void getLockLog(Device device, long startId, final OnGetLockLogCallback callback) {
        if (bleService != null) {
            if (TextUtils.isEmpty(device.getLockMac())) {
                callback.onGetLockLogCallback(-19, BleStatusMessages.getMessage(-19), null);
                return;

            }
            LocalKey aesKey = keyStore.getKey(device.getLockMac());

            if (aesKey == null || aesKey.getState() == 1 || aesKey.getState() == 2) {
                callback.onGetLockLogCallback(-19, BleStatusMessages.getMessage(-19), null);
            } else {
                bleService.getLockLog(startId, aesKey.getAesKey(), new TimeCallback() {
                    @Override
                    public void onResult(int code, String msg, LockLog lockLog) {
                        callback.onGetLockLogCallback(code, msg, lockLog);
                    }
                });
            }
        }
    }

    /**
     * calibrateTimeRetry, then getLiftControllerId, both with the universal key. The
     * calibration-failure path checks the callback for null; the inner path does not, so pass a
     * non-null callback.
     */
    public void getLiftControllerId(final OnGetLiftControllerIdCallback callback) {
        if (bleService != null) {
            bleService.calibrateTimeRetry("", 0, HexUtils.hexToBytes(universalKey), new ResultCallback() {
                @Override
                public void onResult(int code, String message) {
                    if (code == 0) {
                        Log.i("okhttp:校验时间:", "status为0");
                        bleService.getLiftControllerId(HexUtils.hexToBytes(universalKey), new QueryCallback() {
                            @Override
                            public void onResult(int status, String message, String liftControllerId) {
                                if (status == 0) {
                                    // Success reports the controller id the lock returned; failure
                                    // reports an empty id.
                                    callback.getLiftControllerId(0, BleStatusMessages.getMessage(0), liftControllerId);
                                } else {
                                    callback.getLiftControllerId(status, message, "");
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.getLiftControllerId(code, message, "");
                        }
                        Log.i("okhttp:校验时间:", "status为" + code);
                    }
                }
            });
        }
    }

    /**
     * Starts the lift controller with the universal key and no preceding time calibration; the
     * callback must be non-null.
     */
    public void startLiftController(final OnStartLiftControllerCallback callback) {
        if (bleService != null) {
            bleService.openLiftController(HexUtils.hexToBytes(universalKey), new AuthCallback() {
                @Override
                public void onResult(int status, String message) {
                    if (status == 0) {
                        callback.onStartLiftController(0, BleStatusMessages.getMessage(0));
                    } else {
                        callback.onStartLiftController(status, message);
                    }
                }
            });
        }
    }

    /**
     * Stops the lift controller; same key and callback rules as startLiftController.
     */
    public void stopLiftController(final OnStopLiftControllerCallback callback) {
        if (bleService != null) {
            bleService.closeLiftController(HexUtils.hexToBytes(universalKey), new ResetCallback() {
                @Override
                public void onResult(int status, String message) {
                    if (status == 0) {
                        callback.onStopLiftController(0, BleStatusMessages.getMessage(0));
                    } else {
                        callback.onStopLiftController(status, message);
                    }
                }

            });
        }
    }

    /**
     * Reads the controller status with the universal key; -1 replaces the status on failure, and
     * the callback must be non-null.
     */
    public void getLiftControllerStatus(final OnGetLiftControllerStatus callback) {
        if (bleService != null) {
            bleService.getLiftControllerStatus(HexUtils.hexToBytes(universalKey), new UnlockCallback() {
                @Override
                public void onResult(int status, String message, int liftControllerStatus) {
                    if (status == 0) {
                        callback.getLiftControllerStatus(0, BleStatusMessages.getMessage(0), liftControllerStatus);
                    } else {
                        callback.getLiftControllerStatus(status, message,-1);
                    }
                }
            });
        }
    }

    /**
     * Sends a direct floor test for id with floorNames as given, using the universal key; the
     * callback must be non-null.
     */
    public void directLiftControllerTest(int id, String floorNames, final OnLiftControllerDirectTestCallback callback) {
        if (bleService != null) {
            bleService.directFloorTest(id, floorNames, HexUtils.hexToBytes(universalKey), new StringIntCallback() {
                @Override
                public void onResult(int statusCode, String message) {
                    if (statusCode == 0) {
                        callback.directLiftControllerTest(0, BleStatusMessages.getMessage(0));
                    } else {
                        callback.directLiftControllerTest(statusCode, message);
                    }
                }
            });
        }
    }

    /**
     * Reads the current threshold; setLiftControllerRssiThreshold writes
     * one. -1 is reported on failure.
     */
    public void readLiftControllerRssiThreshold(final OnLiftControllerRSSIThresholdChangedCallback callback) {
        if (bleService != null) {
            // Uses the universal key like the other lift-controller calls; the callback must be
            // non-null.
            bleService.readRssiThreshold(HexUtils.hexToBytes(universalKey), new VersionCallback() {
                @Override
                public void onResult(int statusCode, String message, int rssiThreshold) {
                    if (statusCode == 0) {
                        callback.onLiftControllerRSSIThresholdChanged(0, BleStatusMessages.getMessage(0), rssiThreshold);
                    } else {
                        callback.onLiftControllerRSSIThresholdChanged(statusCode, message,-1);
                    }
                }
            });
        }
    }

    /**
     * Writes the new threshold and reports the threshold the lock returns, or -1 on failure.
     */
    public void setLiftControllerRssiThreshold(int threshold, final OnLiftControllerRSSIThresholdChangedCallback callback) {
        if (bleService != null) {
            // The value reported on success comes from the lock's reply, not from the threshold
            // argument.
            bleService.setRssiThreshold(threshold, HexUtils.hexToBytes(universalKey), new VersionCallback() {
                @Override
                public void onResult(int statusCode, String message, int rssiThreshold) {
                    if (statusCode == 0) {
                        callback.onLiftControllerRSSIThresholdChanged(0, BleStatusMessages.getMessage(0), rssiThreshold);
                    } else {
                        callback.onLiftControllerRSSIThresholdChanged(statusCode, message,-1);
                    }
                }
                });
        }
    }

    /**
     * Reads the open duration; setOpenDuration writes it. -1 is reported
     * on failure.
     */
    public void readOpenDuration(final OnOpenDurationChangedCallback callback) {
        if (bleService != null) {
            // Uses the universal key; the callback is invoked without a null check.
            bleService.readOpenDuration(HexUtils.hexToBytes(universalKey), new CommandCallback() {
                @Override
                public void onResult(int statusCode, String message, int keepingTime) {
                    if (statusCode == 0) {
                        callback.onOpenDurationChanged(0, BleStatusMessages.getMessage(0), keepingTime);
                    } else {
                        callback.onOpenDurationChanged(statusCode, message,-1);
                    }
                }
            });
        }
    }

    /**
     * Writes the open duration and reports the value the lock returns, or -1 on failure.
     */
    public void setOpenDuration(int duration, final OnOpenDurationChangedCallback callback) {
        if (bleService != null) {
            bleService.setOpenDuration(duration, HexUtils.hexToBytes(universalKey), new CommandCallback() {
                @Override
                public void onResult(int statusCode, String message, int keepingTime) {
                    if (statusCode == 0) {
                        callback.onOpenDurationChanged(0, BleStatusMessages.getMessage(0), keepingTime);

                    } else {
                        callback.onOpenDurationChanged(statusCode, message,-1);

                    }
                }
            });
        }

    }

    /**
     * Reads the value; setDirectSuccessDuration writes it. -1 is reported
     * on failure.
     */
    public void readDirectSuccessDuration(final OnDirectSuccessDurationCallback callback) {
        if (bleService != null) {
            // The lock's value arrives in the parameter named maxIndex and is passed on as the
            // duration.
            bleService.readFloorSuccessDuration(HexUtils.hexToBytes(universalKey), new ByteCallback() {
                @Override
                public void onResult(int status, String message, int maxIndex) {
                    if (status == 0) {
                        callback.onDirectFloorSuccessDurationChanged(0, BleStatusMessages.getMessage(0), maxIndex);
                    } else {
                        callback.onDirectFloorSuccessDurationChanged(status, message,-1);
                    }
                }
                });
        }
    }

    /**
     * Writes duration and reports the value the lock returns, or -1 on failure.
     */
    public void setDirectSuccessDuration(int duration, final OnDirectSuccessDurationCallback callback) {
        if (bleService != null) {
            // duration goes to setFloorSuccessDuration with the universal key; the callback must
            // be non-null.
            bleService.setFloorSuccessDuration(duration, HexUtils.hexToBytes(universalKey), new ByteCallback() {
                @Override
                public void onResult(int status, String message, int maxIndex) {
                    if (status == 0) {
                        callback.onDirectFloorSuccessDurationChanged(0, BleStatusMessages.getMessage(0), maxIndex);
                    } else {
                        callback.onDirectFloorSuccessDurationChanged(status, message,-1);

                    }
                }
            });
        }
    }

    /**
     * Reads the execution mode through setExecutionMode's read form; status, message and mode pass
     * through unchanged, including on failure, and a null callback is allowed.
     */
    public void getLiftControllerExecutionMode(final OnLiftControllerExecutionMode callback) {
        if (bleService != null) {
            // 1 表示读取，此时模式值不使用
            bleService.setExecutionMode(1, -1, HexUtils.hexToBytes(universalKey), new CardCallback() {
                @Override
                public void onResult(int status, String message, int mode) {
                    if (callback != null) {
                        callback.liftControllerExecutionMode(status, message, mode);
                    }
                }

            });
        }
    }

    /**
     * Writes mode id with operation 0 and reports the mode the lock returns, with no success
     * translation; a null callback is allowed.
     */
    public void setLiftControllerExecutionMode(int id, final OnLiftControllerExecutionMode callback) {
        if (bleService != null) {
            bleService.setExecutionMode(0, id, HexUtils.hexToBytes(universalKey), new CardCallback() {
                @Override
                public void onResult(int status, String message, int id) {
                    if (callback != null) {
                        callback.liftControllerExecutionMode(status, message, id);
                    }
                }
            });
        }
    }

    /**
     * Reads a lift-controller time of timeType with the universal key; the type and time the lock
     * returns pass through without success or failure translation.
     */
    public void readLiftControllerTime(int timeType, final OnReadLiftControllerTimeCallback callback) {
        if (bleService != null) {
            bleService.readLiftTime(timeType, HexUtils.hexToBytes(universalKey), new TokenCallback() {
                @Override
                public void onResult(int statusCode, String message, int type, long time) {
                    if (callback != null) {
                        callback.readLiftControllerTime(statusCode, message, type, time);
                    }
                }

            });
        }
    }

    /**
     * Reads the firmware version with the universal key; status, message and version pass through
     * unchanged.
     */
    public void getFirmwareVersion(final OnGetFirmwareVersionCallback callback) {

        if (bleService != null) {
            bleService.getFirmwareVersion(HexUtils.hexToBytes(universalKey), new ReadCallback() {
                @Override
                public void onResult(int statusCode, String message, String version) {
                    if (callback != null) {
                        callback.getFirmwareVersion(statusCode, message, version);
                    }
                }

            });
        }
    }

    /**
     * Advertises floor access for a lock using its stored per-lock key. Unlike the other methods,
     * every early exit, including an unbound service, is reported through onStartFailure;
     * otherwise the callback is handed to BleService, which reports the outcome.
     */
    public void startAdvertising(Device device, int[] floors, boolean highFrequency, final OnStartAdvertisingCallback callback) {
        if (bleService != null) {
            if (device == null) {
                if (callback != null) {
                    callback.onStartFailure("未找到设备");
                }
                return;
            }
            String address = device.getBluetoothDevice().getAddress();
            LocalKey key = keyStore.getKey(address);

            if (key == null || key.getState() == 1 || key.getState() == 2) {
                if (callback != null) {
                    callback.onStartFailure("钥匙不存在或钥匙已失效");
                }
                return;
            }
            // Mode 5 is sent for high-frequency advertising and 4 otherwise.
            int mode = highFrequency ? 5 : 4;

            // Key dates are in milliseconds; dividing by 1000 sends whole seconds, so 90500 ms
            // becomes 90.
            long startTime = key.getStartDate() / 1000;
            long endTime = key.getEndDate() / 1000;
            // floors is packed into UUIDs by UuidUtils.fromInts, and the device's random value is
            // sent with them.
            bleService.startAdvertising(mode, UuidUtils.fromInts(floors), startTime, endTime, device.getRandom(), key.getAesKey(), callback);
        } else {
            if (callback != null) {
                callback.onStartFailure("未启动BLE服务");
            }
        }
    }

    /**
     * Stops advertising; nothing happens when no service is bound.
     */
    public void stopAdvertising() {
        if (bleService != null) {
            bleService.stopAdvertising();
        }
    }
}
