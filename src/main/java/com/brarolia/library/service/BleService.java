/*
 * Runs a bound Android service that scans for BLE locks, keeps one GATT connection to a chosen
 * lock, and sends lock commands and encrypted BLE advertisements. Clients bind, get the instance
 * through LocalBinder, register listeners, and then call startScan, connectDevice and the command
 * methods. connectDevice picks a protocol object through LockDriverFactory. The GATT callback
 * passes service discovery, notifications and write completions to that protocol, and most command
 * methods forward to it unchanged. The flags connecting, connectFinished and gattConnected,
 * together with connectStep, track one connection at a time and decide which listeners fire when
 * the link drops. A HandlerThread drives repeated scanning, and the main-thread handler runs the
 * connect timeout and the advertising flag reset.
 */
package com.brarolia.library.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.util.Log;
import android.widget.Toast;

import com.brarolia.library.LockDriverFactory;
import com.brarolia.library.api.OnStartAdvertisingCallback;
import com.brarolia.library.ble.BleLockController;
import com.brarolia.library.ble2.AesCipher;
import com.brarolia.library.ble2.LockCommander;
import com.brarolia.library.ble2.LockDriverBrand2V2;
import com.brarolia.library.lock.LockController;
import com.brarolia.library.lock2.AuthCallback;
import com.brarolia.library.lock2.BindCallback;
import com.brarolia.library.lock2.BoolCallback;
import com.brarolia.library.lock2.BoolDataCallback;
import com.brarolia.library.lock2.BoolDataCallbackR;
import com.brarolia.library.lock2.ByteCallback;
import com.brarolia.library.lock2.CardCallback;
import com.brarolia.library.lock2.NotifyCallback;
import com.brarolia.library.lock2.CommandCallback;
import com.brarolia.library.lock2.ConfigCallback;
import com.brarolia.library.lock2.ConnectListener;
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
import com.brarolia.library.lock2.RecordListener;
import com.brarolia.library.lock2.ResetCallback;
import com.brarolia.library.lock2.ResponseCallback;
import com.brarolia.library.lock2.ResultCallback;
import com.brarolia.library.lock2.ScanErrorListener;
import com.brarolia.library.lock2.ScanListener;
import com.brarolia.library.lock2.SettingCallback;
import com.brarolia.library.lock2.SimpleCallback;
import com.brarolia.library.lock2.StateListener;
import com.brarolia.library.lock2.StatusCallback;
import com.brarolia.library.lock2.StringCallback2;
import com.brarolia.library.lock2.StringIntCallback;
import com.brarolia.library.lock2.SyncCallback;
import com.brarolia.library.lock2.TimeCallback;
import com.brarolia.library.lock2.TokenCallback;
import com.brarolia.library.lock2.UnlockCallback;
import com.brarolia.library.lock2.DisconnectListener;
import com.brarolia.library.lock2.ValueCallback;
import com.brarolia.library.lock2.VersionCallback;
import com.brarolia.library.lock2.WriteCallback;
import com.brarolia.library.module.Device;
import com.brarolia.library.protocol.BaseProtocol;
import com.brarolia.library.utils.BleStatusMessages;
import com.brarolia.library.utils.HexUtils;
import com.brarolia.library.utils.UuidUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BleService extends Service {

    private static final String TAG = "BleService";

    /**
     * One instance is created with the service and returned by onBind to every client.
     */
    private LocalBinder binder = new LocalBinder();

    private BluetoothAdapter bluetoothAdapter;           // 蓝牙适配器
    private BluetoothGatt bluetoothGatt;                 // 连接
    private BluetoothLeScanner bluetoothLeScanner;
    private BluetoothDevice remoteDevice;                // 绑定的目标蓝牙设备

    /**
     * The Device given to the latest connectDevice. The timeout runnable and the disconnect
     * reports use it, and onDestroy clears it.
     */
    private Device device;
    /**
     * True from startScan until stopScan. It only stops a second startScan from posting
     * scanRunnable again.
     */
    private boolean scanning;
    /**
     * It also stays true for the whole live connection, not just the attempt, and only the
     * disconnect paths clear it. startScan and scanRunnable refuse to run while it is set.
     */
    private boolean connecting;          // connecting状态在开始连接时变为true，连接失败时复原为false
    private boolean gattConnected;            // 是否已经连接上，连接上为true，断开连接为false

    /**
     * Set by onDescriptorWrite when the protocol's subscription steps end. onConnectionStateChange
     * uses it to tell a dropped live link, which gets no failure report, from a failed attempt.
     */
    private boolean connectFinished;        // 是否所有BLE连接操作是否已经完成，完成为true，失败或者超时为false
    private AdvertiseCallbackImpl advertiseCallback;

    private boolean advertising = false;    //advertising状态在广播开启成功时变为true，10秒后或停止广播时为false

    private HandlerThread handlerThread;
    private Handler workHandler;       // 运行在子线程中处理扫描数据的handler
    /**
     * Created in onCreate, which runs on the main thread, so it posts to the main looper. It runs
     * the connect timeout and the advertising reset.
     */
    private Handler mainHandler;

    // 用于Android5.0及以上版本扫描
    private ScanSettings scanSettings;
    private ScanCallback scanCallback;
    private List<ScanFilter> scanFilters;

    /**
     * Chosen per connection by LockDriverFactory in connectDevice and null before the first call.
     * Every command method forwards to it, so none of them may be called before connectDevice.
     */
    private BaseProtocol protocol;

    // listeners
    private ScanListener scanListener;
    /**
     * Replaced on each accepted connectDevice. It gets onConnected once the subscriptions finish,
     * or onConnectFailed on a drop or cancel before that.
     */
    private ConnectListener connectListener;
    private ScanErrorListener scanErrorListener;
    /**
     * Called on every disconnect, whether the connection had finished or not.
     */
    private DisconnectListener disconnectListener;
    private StateListener stateListener;
    private OnStartAdvertisingCallback advertiseListener;

    /**
     * Holds the floorBits of the advertisement last started; startAdvertising compares against it
     * to skip duplicate requests.
     */
    private byte[] advertiseKey;

    /**
     * Fast, high-power, non-connectable advertising that the stack stops after 10000 ms.
     * AdvertiseCallbackImpl clears the advertising flag after the same delay.
     */
    private AdvertiseSettings advertiseSettings = new AdvertiseSettings.Builder()
            .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
            .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
            .setTimeout(10000)
            .setConnectable(false)
            .build();

    private StateReceiver stateReceiver;

    /**
     * Counts descriptor writes during the two-step subscription of BleLockController and
     * LockCommander. A value of 1 triggers the second subscription, and 2 completes the connection
     * and resets it to 0. It starts at -1, but onCreate and connectDevice set it to 0.
     */
    public int connectStep = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        // A dedicated looper thread, so scan restarts run off the main thread. onDestroy quits it.
        handlerThread = new HandlerThread("handler_thread");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler();
        // resetState must run before initBluetooth, because it creates the StateReceiver that
        // initBluetooth registers.
        resetState();
        initBluetooth();
    }

    /**
     * Puts the scan and connection flags back to idle and makes a new StateReceiver. The GATT
     * object, the protocol and the listeners are left untouched.
     */
    private void resetState() {
        connectStep = 0;
        connecting = false;
        connectFinished = false;
        gattConnected = false;
        scanning = false;
        stateReceiver = new StateReceiver();
    }

    /**
     * Without BLE support or an adapter, this method shows a toast and returns early. That leaves
     * bluetoothAdapter and advertiseCallback null and the receiver unregistered; onDestroy checks
     * the adapter before unregistering.
     */
    private void initBluetooth() {
        Log.i(TAG, "initializesBle: 蓝牙初始化");
        //检查手机是否支持BLE
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "Ble is not supported", Toast.LENGTH_SHORT).show();
            return;
        }
        final BluetoothManager bleManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        //获取蓝牙适配器
        bluetoothAdapter = bleManager.getAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not supported", Toast.LENGTH_SHORT).show();
            return;
        }
        // The ScanSettings and ScanFilter API exists only from Android 5.0, so older devices use
        // leScanCallback alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initScanCallback();
        }

        IntentFilter stateIntent = new IntentFilter();
        stateIntent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(stateReceiver, stateIntent);

        advertiseCallback = new AdvertiseCallbackImpl();
    }

    /**===================================扫描蓝牙相关部分================================================**/

    public void startScan() {
        // Ignored while a scan is running or a connection is in progress. Otherwise scanRunnable
        // is posted at once on the work thread, and the flag keeps repeat calls from starting a
        // second loop.
        if (!scanning && !connecting) {
            workHandler.postDelayed(scanRunnable, 0);
            scanning = true;
        }
    }

    /**
     * Clears the flag first, then stops the platform scan if Bluetooth is on. On Android 5.0 and
     * later it also removes the pending scanRunnable, which ends the 6 s restart loop. The scanner
     * is fetched again if it was never obtained.
     */
    public void stopScan() {
        scanning = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (isBluetoothEnabled()) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        } else {
            if (isBluetoothEnabled()) {
                if (bluetoothLeScanner == null) {
                    bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                    Log.i(TAG, "停止扫描时mBluetoothLeScanner为空，重新创建");
                }
                bluetoothLeScanner.stopScan(scanCallback);
            }
            workHandler.removeCallbacks(scanRunnable);
        }
    }

    /**
     * 开始扫描设备的run方法
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // A connection in progress ends the loop: returning here also skips the repost below,
            // so no further restarts are scheduled.
            if (connecting)
                return;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (isBluetoothEnabled()) {
                    // Older Android scans once, filtered to one service UUID, until stopScan is
                    // called; there is no restart cycle.
                    bluetoothAdapter.startLeScan(new UUID[]{UUID.fromString("00001910-0000-1000-8000-00805f9b34fb")}, leScanCallback);
                }
            } else {
                Log.i(TAG, "mBluetoothLeScanner:" + bluetoothLeScanner);
                if (isBluetoothEnabled()) {
                    if (bluetoothLeScanner == null) {
                        bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                        Log.i(TAG, "开始扫描时mBluetoothLeScanner为空，重新创建");
                    }
                    // Stopping before starting turns each cycle into a restart, so the same
                    // callback is not started twice.
                    bluetoothLeScanner.stopScan(scanCallback);
                    bluetoothLeScanner.startScan(scanFilters, scanSettings, scanCallback);   //5.0以上使用新的API
                }
                // Reposts itself every 6000 ms even when Bluetooth is off, so scanning resumes
                // once it is on again. Only stopScan or the connecting check ends the loop.
                workHandler.postDelayed(this, 6000);
            }
        }
    };

    /**
     * 扫描设备的回调（Android5.0以下）
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            Log.i(TAG, "onLeScan: " + bluetoothDevice.getName());
            // Results from before Android 5.0 are wrapped in a Device and forwarded without the
            // lock brand check that the newer callback applies.
            Device newDevice = Device.newInstance(bluetoothDevice, rssi, scanRecord);
            if (scanListener != null)
                scanListener.onDeviceFound(newDevice);
        }
    };

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initScanCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.i(TAG, "initScanCallback:mBluetoothAdapter.isEnabled " + bluetoothAdapter.isEnabled());
            // The scanner can be null if Bluetooth is off at this point, which is why startScan
            // and stopScan fetch it again.
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            Log.i(TAG, "initScanCallback:mBluetoothLeScanner " + bluetoothLeScanner);
            // Two filters on different service UUIDs; the scanner reports a device that matches
            // either one.
            scanFilters = new ArrayList<>();
            ScanFilter scanFilterA = new ScanFilter.Builder()
                    .setServiceUuid(ParcelUuid.fromString("0000fff0-0000-1000-8000-00805f9b34fb"))
                    .build();
            scanFilters.add(scanFilterA);
            ScanFilter scanFilterB = new ScanFilter.Builder()
                    .setServiceUuid(ParcelUuid.fromString("00001910-0000-1000-8000-00805f9b34fb"))
                    .build();
            scanFilters.add(scanFilterB);
            //设置扫描的参数和过滤
            scanSettings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();
            // No report delay is set, so results arrive one by one through onScanResult rather
            // than in batches.
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    Device device = Device.newInstance(result);
                    if (scanListener != null) {
                        // Only lock brands "2" and "0" reach the listener; other devices are
                        // dropped silently.
                        if (device.getLockBrand().equals("2") || device.getLockBrand().equals("0"))
                            scanListener.onDeviceFound(device);
                    }
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    // The platform's error code is logged and passed on. The restart loop keeps
                    // reposting itself after a failure.
                    Log.e(TAG, "onScanFailed: " + errorCode);
                    if (scanErrorListener != null)
                        scanErrorListener.onScanFailed(errorCode);
                }
            };
        }
    }

    /**====================================连接设备相关部分===============================================**/

    /**
     * 开始连接时调用
     * @param device
     */
    public void connectDevice(final Device device, final long connectTimeout, ConnectListener connectListener) {
        // A call while another connection is active is ignored, and its listener is not stored or
        // called. Otherwise scanning stops, the flags reset, and the new device, protocol and
        // listener replace the old ones before connectGatt.
        if (!connecting) {
            stopScan();
            connectStep = 0;
            connecting = true;
            gattConnected = false;
            remoteDevice = bluetoothAdapter.getRemoteDevice(device.getLockMac());
            this.device = device;
            // The protocol must exist before connectGatt, because the callback calls into it on
            // service discovery and on disconnect.
            protocol = LockDriverFactory.createDriver(device);
            this.connectListener = connectListener;
            // autoConnect is false, so this is a direct connection attempt. Its progress arrives
            // in gattCallback, and the returned GATT is kept for later commands and for
            // disconnect.
            bluetoothGatt = remoteDevice.connectGatt(this, false, gattCallback);
            Log.i(TAG, "connectDevice: 正在连接....");
            // A timeout of 0 means no timeout. Otherwise connectTimeoutRunnable fires disconnect
            // after connectTimeout ms, unless connection completion or a disconnect removes it
            // first. For example, 8000 cancels the attempt 8 s after the call if subscription has
            // not finished.
            if (connectTimeout != 0) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainHandler.postDelayed(connectTimeoutRunnable, connectTimeout);
                    }
                }, 0);
            }
        }
    }

    /**
     * Cancels a slow attempt through disconnect. That either asks the stack to drop the link, if
     * it is up, or reports failure at once.
     */
    private Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "连接设备超时");
            disconnect(device);
        }
    };

    /**
     * Drives each connection through these steps: connect, discoverServices,
     * protocol.onGattConnected, then descriptor writes that finish the connection. Writes and
     * notifications are routed to the protocol along the way.
     */
    private BluetoothGattCallback gattCallback= new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.i(TAG, "onConnectionStateChange: status  " + status);
            if (newState == BluetoothProfile.STATE_CONNECTED) {     //连接成功
                Log.i(TAG, "onConnectionStateChange: 连接成功");
                // Service discovery is the next step, and onServicesDiscovered continues from
                // there.
                bluetoothGatt.discoverServices();   //发现蓝牙服务
                gattConnected = true;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {   //断开连接
                Log.i(TAG, "onConnectionStateChange: 断开连接");
                // Every drop clears the protocol's authenticated state before the flags and
                // listeners are handled.
                protocol.clearAuthenticated();
                gattConnected = false;
                // Failure is reported unless the connection had completed. For example, a drop
                // before subscription finished (connecting true, connectFinished false) calls
                // onConnectFailed(-87, ...), while a drop after it finished calls only
                // onDisconnected. With connecting already false, failure is reported as well.
                boolean disconnectedWhenConnectionNotFinished = true;
                if (connecting) {
                    if (!connectFinished) {
                        Log.i(TAG, "未完成所有连接操作，连接失败或超时");
                    } else {
                        disconnectedWhenConnectionNotFinished = false;
                    }
                } else {
                    Log.i(TAG, "错误的isConnecting状态");
                }
                // The flags return to idle, which allows a new connectDevice and startScan.
                connecting = false;
                connectFinished = false;
                if (disconnectedWhenConnectionNotFinished && connectListener != null)
                    connectListener.onConnectFailed(-87, BleStatusMessages.getMessage(-87));
                // Cancels any pending timeout so it cannot fire against the next connection.
                if (connectTimeoutRunnable != null) mainHandler.removeCallbacks(connectTimeoutRunnable);
                if (disconnectListener != null)
                    disconnectListener.onDisconnected(device, status, newState);
                // Closes the stored GATT. If disconnect() already closed and cleared it, the
                // object passed to this callback is closed instead.
                if (bluetoothGatt != null) {
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                    bluetoothGatt = null;
                } else {
                    Log.i(TAG, "mBluetoothGatt为空");
                    gatt.disconnect();
                    gatt.close();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.i(TAG, "onServicesDiscovered: 发现服务");
            // Hands the discovered GATT to the protocol, whose subscription writes lead into
            // onDescriptorWrite.
            protocol.onGattConnected(gatt);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // The raw bytes of every notification go to the protocol, which parses them and
            // reports to the pending command callbacks.
            byte[] bytes = characteristic.getValue();
            protocol.onNotify(characteristic, bytes);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.i(TAG, "onCharacteristicWrite: BLE 写入结果" + status);
            // Each write completion lets the protocol type send its next piece or queued command.
            // Protocol types not listed here get no call.
            if (protocol instanceof LockController) {
                ((LockController) protocol).writeNextChunk(characteristic);
            } else if (protocol instanceof BleLockController) {
                ((BleLockController) protocol).onWriteComplete();
            } else if (protocol instanceof LockCommander) {
                ((LockCommander) protocol).flushSendQueue();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // After every descriptor write, the characteristic behind that descriptor is read, for
            // every protocol type.
            gatt.readCharacteristic(descriptor.getCharacteristic());
            // LockController needs one subscription. The first descriptor write cancels the
            // timeout, reports onConnected and marks the connection finished.
            if (protocol instanceof LockController) {
                if (!connectFinished && connectListener != null) {
                    if (connectTimeoutRunnable != null) mainHandler.removeCallbacks(connectTimeoutRunnable);
                    connectListener.onConnected(remoteDevice);
                    Log.i(TAG, "onDescriptorWrite: onDescriptorWrite .... CONNECT FINISH");
                    connectFinished = true;
                }
            }
            // BleLockController needs two subscriptions. Step 1 starts the second one; step 2
            // reports onConnected at most once, marks the connection finished and resets the
            // counter. For example, the first write moves connectStep from 0 to 1 and the second
            // write moves it to 2, which finishes and returns it to 0.
            if (protocol instanceof BleLockController) {
                connectStep++;
                if (connectStep == 1) {
                    ((BleLockController) protocol).resubscribeNotify(gatt);
                }
                if (connectStep == 2) {
                    Log.i(TAG, "第二次订阅成功");
                    if (connectListener != null && !connectFinished) {
                        Log.i(TAG, "onDescriptorWrite: onDescriptorWrite .... CONNECT FINISH");
                        if (connectTimeoutRunnable != null) mainHandler.removeCallbacks(connectTimeoutRunnable);
                        connectListener.onConnected(remoteDevice);
                    }
                    connectFinished = true;
                    connectStep = 0;
                }
            }
            // LockCommander follows the same two-step sequence.
            if (protocol instanceof LockCommander) {
                connectStep++;
                if (connectStep == 1) {
                    ((LockCommander) protocol).resubscribeNotify(gatt);
                }
                if (connectStep == 2) {
                    Log.i(TAG, "第二次订阅成功");
                    if (connectListener != null && !connectFinished) {
                        if (connectTimeoutRunnable != null) mainHandler.removeCallbacks(connectTimeoutRunnable);
                        Log.i(TAG, "onDescriptorWrite: onDescriptorWrite .... CONNECT FINISH");
                        connectListener.onConnected(remoteDevice);
                    }
                    connectFinished = true;
                    connectStep = 0;
                }
            }
        }
    };

    /**
     * 断开或取消蓝牙连接
     * @param device
     */
    public void disconnect(Device device) {
        // Without an adapter or a GATT this only logs, and it does nothing while neither
        // connecting nor connected.
        if (bluetoothAdapter != null && bluetoothGatt != null) {
            if (connecting || connectFinished) {
                Log.i(TAG, "disConnect: 断开或取消蓝牙连接");
                // With the link up, only a disconnect is requested; onConnectionStateChange then
                // closes the GATT and calls the listeners.
                if (gattConnected) {
                    bluetoothGatt.disconnect();
                } else {
                    // With no link yet, the attempt is cancelled here. The flags are cleared, the
                    // GATT is closed, and onConnectFailed(-87, ...) and onDisconnected(device, 0,
                    // 0) are reported at once instead of waiting for a state change.
                    Log.i(TAG, "尚未连接上设备");
                    connecting = false;
                    connectFinished = false;
                    if (bluetoothGatt != null) {
                        bluetoothGatt.disconnect();
                        bluetoothGatt.close();
                        bluetoothGatt = null;
                    }
                    if (connectListener != null)
                        connectListener.onConnectFailed(-87, BleStatusMessages.getMessage(-87));
                    if (disconnectListener != null)
                        disconnectListener.onDisconnected(device, 0, 0);
                }
            }
            return;
        }
        Log.i(TAG, "断开连接失败：BluetoothAdapter not initialized");
    }

    /**
     * From here, most command methods pass their arguments straight to the current protocol, whose
     * callback reports the result. Each one needs a prior connectDevice, because protocol is null
     * until then.
     */
    public void calibrateTime(String password, int mode, byte[] key, ResultCallback callback) {
        protocol.calibrateTime(password, mode, key, callback);
    }

    public void calibrateTimeRetry(String password, int mode, byte[] key, ResultCallback callback) {
        protocol.calibrateTimeRetry(password, mode, key, callback);
    }

    /**
     * For BleLockController, key is ignored and the device time is synced. LockCommander sends
     * key as command A with an empty password and mode 0. Other protocols never call the
     * callback.
     */
    public void syncTime(byte[] key, ResultCallback callback) {
        if (protocol instanceof BleLockController) {
            ((BleLockController) protocol).syncDeviceTime(callback);
        } else if (protocol instanceof LockCommander) {
            protocol.calibrateTime("", 0, key, callback);
        }
    }

    public void openByUser(String password, long startDate, long endDate, int recordCount, byte[] aesKey, ExtendedResultCallback callback) {
        protocol.openByUser(password, startDate, endDate, recordCount, aesKey, callback);
    }

    /**
     * Only LockProtocol and LockDriverBrand2V2 handle this command; with any other protocol the
     * listener is not called.
     */
    public void optParkLock(String password, long startDate, long endDate, int recordCount, byte[] aesKey, RecordListener listener) {

        if (protocol instanceof com.brarolia.library.ble.LockProtocol) {
            ((com.brarolia.library.ble.LockProtocol) protocol).sendCommand(password,startDate,endDate,recordCount,aesKey,listener);
        } else if (protocol instanceof LockDriverBrand2V2) {
            ((LockDriverBrand2V2) protocol).sendCommand(password,startDate,endDate,recordCount,aesKey,listener);
        }
    }

    /**
     * Only LockCommander reads the battery. Any other protocol gets an immediate onNotify with
     * code -1 and its BleStatusMessages text.
     */
    public void getBattery(byte[] key, NotifyCallback callback) {
        if (protocol instanceof LockCommander) {
            ((LockCommander) protocol).getBattery(key, callback);
        } else {
            callback.onNotify(-1, BleStatusMessages.getMessage(-1), -1);
        }
    }

    /**
     * Like optParkLock, with the timed variant. Any other protocol gets no listener call.
     */
    public void optParkLockAlt(String password, long startDate, long endDate, int recordCount, byte[] aesKey, RecordListener listener) {

        if (protocol instanceof com.brarolia.library.ble.LockProtocol) {
            ((com.brarolia.library.ble.LockProtocol) protocol).sendTimedCommand(password,startDate,endDate,recordCount,aesKey,listener);
        } else if (protocol instanceof LockDriverBrand2V2) {
            ((LockDriverBrand2V2) protocol).sendTimedCommand(password,startDate,endDate,recordCount,aesKey,listener);
        }
    }

    public void requestEntryCard(byte[] key, BindCallback callback) {
        protocol.requestEntryCard(key, callback);
    }

    public void respondEntryCard(byte[] key, ModeCallback callback) {
        protocol.respondEntryCard(key, callback);
    }

    public void updateTime10S(byte[] key, ValueCallback callback) {
        protocol.updateTime10S(key, callback);
    }

    public void updateTime240S(byte[] key, ValueCallback callback) {
        protocol.updateTime240S(key, callback);
    }

    public void initCard(int mode, byte[] key, KeyCallback callback) {
        protocol.initCard(mode, key, callback);
    }

    public void initCardPartly(int mode, int id, byte[] key, KeyCallback callback) {
        protocol.initCardPartly(mode, id, key, callback);
    }

    public void addCard(byte[] keyCode, byte[] key, KeyedCallback callback) {
        protocol.addCard(keyCode, key, callback);
    }

    public void clearCard(byte[] key, DataCallback callback) {
        protocol.clearCard(key, callback);
    }

    public void cardStatus(byte[] key, OperationCallback callback) {
        protocol.cardStatus(key, callback);
    }

    /**
     * For example, 30 goes to openLockDuration1S as 3, 25 goes to openLockDuration100mS unchanged,
     * and 0 goes to openLockDuration1S as 0.
     */
    public void setOpenLockDuration(long duration, byte[] key, LogCallback callback) {
        // 10 的整数倍按除以 10 后的值发送
        if (duration % 10 == 0) {
            protocol.openLockDuration1S(duration / 10, key, callback);
        } else {
            protocol.openLockDuration100mS(duration, key, callback);
        }
    }

    public void changeLocationCode(int locationCode, byte[] key, StatusCallback callback) {
        protocol.changeLocationCode(locationCode, key, callback);
    }

    public void reset(byte[] key, DeleteCallback callback) {
        protocol.reset(key, callback);
    }

    public void getLockInfo(byte[] key, LockCallback callback) {
        protocol.getLockInfo(key, callback);
    }

    public void getLockLogOverview(byte[] key, RecordCallback callback) {
        protocol.getLockLogOverview(key, callback);
    }

    public void getLockLog(long logIndex, byte[] key, TimeCallback callback) {
        protocol.getLockLog(logIndex, key, callback);
    }

    public void getLockState(byte[] key, PasswordCallback callback) {
        protocol.getLockState(key, callback);
    }

    public void changeNormalOpen(boolean open, byte[] key, BoolDataCallback callback) {
        protocol.changeNormalOpen(open, key, callback);
    }

    public void changeElectronicReverseLock(boolean lock, byte[] key,ErrorCallback callback) {
        protocol.changeElectronicReverseLock(lock, key,callback);
    }
    public void changeOpenTone(boolean open, byte[] key, BoolDataCallbackR callback) {
        protocol.changeOpenTone(open, key, callback);
    }

    public void changeAntiLockAlarm(boolean open, byte[] key,BoolCallback callback) {
        protocol.changeAntiLockAlarm(open, key,callback);
    }

    public void changeLockUseState(int state, byte[] key, IntCallback callback) {
        protocol.changeLockUseState(state, key, callback);
    }

    public void addLockPassword(boolean voice, boolean open, boolean random, String password, byte[] key, NotifyListener callback) {
        protocol.addLockPassword(voice, open, random, password, key, callback);
    }

    public void changeAddCardMode(boolean interlockEnable, boolean interlockState, boolean alarmState, boolean hasAlarm, byte[] key, FlagCallback callback) {
        protocol.changeAddCardMode(interlockEnable, interlockState, alarmState, hasAlarm, key, callback);
    }

    public void changeAddFingerprintManagement(boolean interlockEnable, boolean interlockState, boolean alarmState, boolean card, byte[] key, FlagCallbackM callback) {
        protocol.changeAddFingerprintManagement(interlockEnable, interlockState, alarmState, card, key, callback);
    }

    public void deleteKey(int id, int state, byte[] key, PairCallback callback) {
        protocol.deleteKey(id, state, key, callback);
    }
    public void getKeyCount(byte[] key,ConfigCallback callback){
        protocol.getKeyCount(key,callback);
    }


    public void getKeyInfo(int id, int state, int timestamp, byte[] key, SettingCallback callback) {
        protocol.getKeyInfo(id, state, timestamp, key, callback);
    }

    public void restoreFactorySetting(byte[] key, SyncCallback callback){
        protocol.restoreFactorySetting(key,callback);
    }

    public void changePassword(int type, String oldPassword, String newPassword,byte[] key,StringCallback2 callback){
        protocol.changePassword(type, oldPassword, newPassword,key,callback);
    }

    /**
     * setFingerprintNotify, setCardNotify and setGatewayLogListener only hand a listener to the
     * current protocol object for unsolicited reports; this service keeps no copy.
     */
    public void setFingerprintNotify(SimpleCallback noticeUpdate){
        protocol.setFingerprintNotify(noticeUpdate);
    }
    public void setCardNotify(ObjectCallback callback){
        protocol.setCardNotify(callback);
    }
    public void messageConfirm(byte[] key,InfoCallback callback){
        protocol.messageConfirm(key,callback);
    }

    public void updateDisconnectTime(int index,byte[] key,ValueCallback callback){
        protocol.updateDisconnectTime(index,key,callback);
    }

    public void enableAddGateway(int index,byte[] key,IntDataCallback callback){
        protocol.enableAddGateway(index,key,callback);
    }

    public void enableGatewaySearch(int index,byte[] key,WriteCallback callback){
        protocol.enableGatewaySearch(index,key,callback);
    }

    public void setGatewayLogListener(ResponseCallback callback){
        protocol.setGatewayLogListener(callback);
    }

     /**
      * The lift controller methods below also forward plainly. Values such as index, floorValue,
      * timeType and threshold reach the protocol without checks here.
      */
     public void getLiftControllerId(byte[] key,QueryCallback callback){
         protocol.getLiftControllerId(key,callback);
     }

    public void openLiftController(byte[] key,AuthCallback callback){
        protocol.openLiftController(key,callback);

    }
    public void closeLiftController(byte[] key,ResetCallback callback){
        protocol.closeLiftController(key,callback);
    }

    public void getLiftControllerStatus(byte[] key,UnlockCallback callback){
        protocol.getLiftControllerStatus(key,callback);
    }
    public void directFloorTest(int index,String floorValue, byte[] key,StringIntCallback callback){
        protocol.directFloorTest(index, floorValue,key,callback);
    }
    public void readRssiThreshold(byte[] key,VersionCallback callback){
        protocol.readRssiThreshold(key,callback);
    }
    public void setRssiThreshold(int threshold,byte[] key,VersionCallback callback){
        protocol.setRssiThreshold(threshold,key,callback);
    }

    public void readOpenDuration(byte[] key, CommandCallback callback){
        protocol.readOpenDuration(key,callback);
    }
    public void setOpenDuration(int duration,byte[] key, CommandCallback callback){
        protocol.setOpenDuration(duration,key,callback);
    }
    public void readFloorSuccessDuration(byte[] key, ByteCallback callback){
        protocol.readFloorSuccessDuration(key,callback);
    }
    public void setFloorSuccessDuration(int duration, byte[] key, ByteCallback callback){
        protocol.setFloorSuccessDuration(duration,key,callback);
    }
    public void setExecutionMode(int type,int effectiveTime,byte[] key, CardCallback callback){
        protocol.setExecutionMode(type,effectiveTime,key,callback);
    }

    public void readLiftTime(int timeType, byte[] key, TokenCallback callback){
        protocol.readLiftTime(timeType,key,callback);
    }

     public void getFirmwareVersion(byte[] key,ReadCallback callback){
         protocol.getFirmwareVersion(key,callback);
     }

    /**
     * 发送一个包含加密数据和时间范围的广播。
     * @param type
     * @param floorBits
     * @param tStart
     * @param tEnd
     * @param random
     * @param aesKey
     * @param callback
     */
    public void startAdvertising(int type,byte[] floorBits,long tStart,long tEnd,byte[] random, byte[] aesKey, OnStartAdvertisingCallback callback) {
        // A repeat call with an equal floorBits while advertising is a no-op: the new callback is not
        // stored or called. A different floorBits stops the running advertisement first.
        if (advertising) {
            // The comparison is by content, so a new array holding equal bytes still counts as a
            // repeat.
            if (Arrays.equals(floorBits, advertiseKey)) {
                return;
            } else {
                stopAdvertising();
            }
        }
        // The callback and floorBits are stored before the checks below, so every early failure is
        // reported to this callback.
        advertiseListener = callback;
        advertiseKey = floorBits;
        byte[] advH = aesKey;
        // aesKey bytes 0-1 and 2-3 become two 16-bit service UUIDs in the advertisement.
        // copyOfRange pads with zeros when aesKey is shorter than 4 bytes.
        byte[] lH = Arrays.copyOfRange(advH, 0, 2);
        byte[] lL = Arrays.copyOfRange(advH, 2, 4);

        // The advertised block is 16 bytes before encryption: byte 0 is 0x04, byte 1 the type,
        // bytes 2-9 the first 8 bytes of floorBits, bytes 10-11 the start, bytes 12-13 the end, and
        // bytes 14-15 the first 2 bytes of random. floorBits needs at least 8 bytes and random at least
        // 2, or the copies below throw outside the try.
        byte[] rawD = new byte[16];
        long tS = 0;                                          // 时间起始
        long tE = 0;                 // 时间终点
        // tCreate is the zero point for both time fields, and start times before it clamp to 0.
        // For example, tStart = tCreate + 43200 gives tS = 43200 and a start field of 43200 /
        // 21600 = 2.
        long tCreate = 1483200000L;
        if (tStart < tCreate) tS = 0;
        else tS = tStart - tCreate;
        rawD[0] = 0x04;
        rawD[1] = (byte)type;
        System.arraycopy(floorBits, 0, rawD, 2, 8);
        System.arraycopy(HexUtils.toBytes(tS / 21600L), 6, rawD, 10, 2);     // time Start
        // The end is stored relative to the start. For example, tStart = tCreate + 43200 and tEnd
        // = tCreate + 108000 give tE = 64800 and an end field of 3. An end that is not after the
        // start gives 0, and tEnd ≤ 0 marks no end with 0xFFFF.
        if(tEnd>0){
            if (tEnd > tCreate) tE = tEnd - tCreate;
            if (tE > tS) tE -= tS;
            else tE = 0;
            System.arraycopy(HexUtils.toBytes(tE / 21600L), 6, rawD, 12, 2);      // time End
        }else {
            byte[] end = new byte[]{(byte) 0xff, (byte) 0xff};
            System.arraycopy(end,0,rawD,12,2);
        }
        System.arraycopy(random, 0, rawD, 14, 2);

        byte[] advData;
        try {
            // aesKey bytes 16-31 are the AES key. If aesKey is shorter than 16 bytes, copyOfRange
            // throws inside the try and is reported as an encryption failure. If it has 16 to 31
            // bytes, the key is padded with zeros.
            byte[] uSec = Arrays.copyOfRange(advH, 16, 32);
            advData = AesCipher.encrypt(rawD, uSec);
        } catch (Exception e) {
            if (advertiseListener != null) advertiseListener.onStartFailure("广播数据加密失败");
            return;
        }
        // The advertisement carries four service UUIDs: the fixed one, the two built from aesKey
        // bytes 0-3, and the encrypted block as a 128-bit UUID. Name and TX power are left out to
        // save space.
        AdvertiseData data = new AdvertiseData.Builder()
                .setIncludeDeviceName(false)
                .setIncludeTxPowerLevel(false)
                .addServiceUuid(new ParcelUuid(UUID.fromString("00004953-0000-1000-8000-00805F9B34FB")))
                .addServiceUuid(new ParcelUuid(UUID.fromString("0000" + HexUtils.toHex(lH) + "-0000-1000-8000-00805F9B34FB")))
                .addServiceUuid(new ParcelUuid(UUID.fromString("0000" + HexUtils.toHex(lL) + "-0000-1000-8000-00805F9B34FB")))
                .addServiceUuid(new ParcelUuid(UuidUtils.fromBytes(advData)))
                .build();
        // Bluetooth must be on and the phone must provide an advertiser; each failure goes to the
        // callback as text. A successful start is reported later through AdvertiseCallbackImpl,
        // which also sets the advertising flag.
        if (bluetoothAdapter.isEnabled()) {
            if (bluetoothAdapter.getBluetoothLeAdvertiser() != null) {
                bluetoothAdapter.getBluetoothLeAdvertiser().startAdvertising(advertiseSettings, data, advertiseCallback);
            } else {
                if (advertiseListener != null) advertiseListener.onStartFailure("该手机不支持BLE广播");
            }
        } else {
            if (advertiseListener != null) advertiseListener.onStartFailure("手机蓝牙未开启");
        }
    }

    public void stopAdvertising() {
        // The flag is cleared before stopping, so a following startAdvertising always starts
        // again.
        advertising = false;
        // Skipped when there is no advertiser, or when advertiseCallback was never created because
        // initBluetooth returned early.
        if (bluetoothAdapter.getBluetoothLeAdvertiser() != null && advertiseCallback != null) {
            bluetoothAdapter.getBluetoothLeAdvertiser().stopAdvertising(advertiseCallback);
        }
    }

    /**
     * Reports advertising results to the stored OnStartAdvertisingCallback and keeps the
     * advertising flag in step with the 10 s timeout.
     */
    private class AdvertiseCallbackImpl extends AdvertiseCallback {
        private final Runnable advertisingResetRunnable = new Runnable() {
            @Override
            public void run() {
                advertising = false;
            }
        };

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            advertising = true;
            // Clears the flag when the 10 s advertising timeout ends, so the next
            // startAdvertising starts a new advertisement.
            mainHandler.removeCallbacks(advertisingResetRunnable);
            mainHandler.postDelayed(advertisingResetRunnable, 10000);
            if (advertiseListener != null) advertiseListener.onStartSuccess();
        }

        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            // Platform error codes become text messages. Without a listener the failure is
            // dropped, and the advertising flag is left unchanged either way.
            if (advertiseListener != null) {
                String errorDesc;
                switch (errorCode) {
                    case ADVERTISE_FAILED_ALREADY_STARTED:
                        errorDesc = "广播已开启";
                        break;
                    case ADVERTISE_FAILED_DATA_TOO_LARGE:
                        errorDesc = "广播数据超出范围";
                        break;
                    case ADVERTISE_FAILED_INTERNAL_ERROR:
                        errorDesc = "内部错误";
                        break;
                    case ADVERTISE_FAILED_TOO_MANY_ADVERTISERS:
                        errorDesc = "广播数据为空";
                        break;
                    case ADVERTISE_FAILED_FEATURE_UNSUPPORTED:
                        errorDesc = "该设备不支持";
                        break;
                    default:
                        errorDesc = "未知错误";
                        break;
                }
                advertiseListener.onStartFailure(errorDesc);
            }
        }
    }

    /**
     * Returns false when initBluetooth obtained no adapter, so callers need no null check.
     */
    public boolean isBluetoothEnabled() {
        Log.i(TAG, "mBluetoothAdapter:" + bluetoothAdapter);
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        } else {
            return false;
        }
    }

    /**
     * The listeners are plain fields read when each event happens; setting null stops the matching
     * reports.
     */
    public void setScanListener(ScanListener listener) {
        this.scanListener = listener;
    }

    public void setDisconnectListener(DisconnectListener listener) {
        this.disconnectListener = listener;
    }

    public void setScanErrorListener(ScanErrorListener listener) {
        this.scanErrorListener = listener;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Bound clients get this service object itself and call its public methods directly.
     */
    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    public void bindLock(boolean isBindingFlow, String password, byte[] key, LockResultListener listener) {
        protocol.bindLock(isBindingFlow, password, key, listener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Registered in initBluetooth for adapter state changes. Only the final off and on states
     * reach StateListener, with their BleStatusMessages text; the turning states are ignored.
     */
    public class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra(bluetoothAdapter.EXTRA_STATE, -1);
            if (result == BluetoothAdapter.STATE_OFF && stateListener != null) {
                stateListener.onStateChanged(result, BleStatusMessages.getMessage(result));
            }
            if (result == BluetoothAdapter.STATE_ON && stateListener != null) {
                stateListener.onStateChanged(result, BleStatusMessages.getMessage(result));
            }
        }
    }

    /**
     * Closes any GATT directly rather than through disconnect, so this method itself calls no
     * connection listener. It then quits the work thread and stops scanning.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        remoteDevice = null;
        device = null;
        handlerThread.quitSafely();
        stopScan();
        // initBluetooth registers the receiver only after finding the adapter, so a null adapter
        // means there is nothing to unregister.
        if (bluetoothAdapter != null) {
            unregisterReceiver(stateReceiver);
        }
    }
}
