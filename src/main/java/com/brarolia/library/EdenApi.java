/*
 * Wraps a shared LockManager behind one application-facing entry point for Bluetooth lock, card
 * and lift-controller operations. A single instance is built on the first getInstance call, which
 * also stores the app key and app secret that many calls prepend before forwarding. Callers can
 * register listeners for device discovery, scan failure, disconnect and Bluetooth state, and call
 * init to be told when the manager fires its init event. They then connect to a Device with a key
 * index and issue commands. Most methods pass their arguments through unchanged, and results are
 * reported through the callback passed in rather than returned.
 */
package com.brarolia.library;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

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
import com.brarolia.library.api.OnInitSuccessCallback;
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
import com.brarolia.library.lock2.InitCallback;
import com.brarolia.library.lock2.LockManager;
import com.brarolia.library.module.Device;
import com.brarolia.library.module.LocalKey;

import java.util.ArrayList;

/**
 * Besides forwarding to lockManager, the instance adds only the null check on connect targets, the
 * stored app credentials and the init callback relay.
 */
public class EdenApi {
    /**
     * These are copies of BluetoothAdapter.STATE_ON and STATE_OFF, exposed so callers can compare
     * Bluetooth states without referencing the adapter class.
     */
    public static final int STATE_ON = BluetoothAdapter.STATE_ON;
    public static final int STATE_OFF = BluetoothAdapter.STATE_OFF;
    /**
     * Holds the one instance created by getInstance. Nothing here resets it, so the context, keys
     * and domain from the first call stay in use for the life of the process.
     */
    private static EdenApi instance;
    /**
     * Obtained from LockManager.getInstance in the constructor and used by every method. Nothing
     * here reassigns it.
     */
    private LockManager lockManager;
    /**
     * The app key is passed as the first argument to the admin, unlock, park, login, card-reader
     * and universal-key calls.
     */
    private final String mAppKey;
    /**
     * Read only by unauthorizedLogin, which is the one call that forwards the secret.
     */
    private String mAppSecret;
    /**
     * Read when the manager fires onInit, not when init is called, so the callback from the most
     * recent init call is the one notified.
     */
    private OnInitSuccessCallback mInitSuccessCallback;

    /**
     * Private, so instances come only from getInstance. etherDomain is handed to the manager and
     * is not kept here.
     */
    private EdenApi(Context context, String appKey, String appSecret, String etherDomain) {
        lockManager = LockManager.getInstance(context, etherDomain);
        mAppKey = appKey;
        mAppSecret = appSecret;
    }

    /**
     * Lazy singleton: the first call builds the instance, and later calls return it while ignoring
     * all four arguments. Example: getInstance(ctx, "a", ...) followed by getInstance(ctx, "b",
     * ...) yields one API that still uses key "a".
     */
    public static EdenApi getInstance(Context context, String appKey, String appSecret, String etherDomain) {
        if (instance == null) {
            instance = new EdenApi(context, appKey, appSecret, etherDomain);
        }
        return instance;
    }

    /**
     * Installs a new connect listener on the manager each time it is called. A null callback is
     * accepted and only means readiness is not reported.
     */
    public void init(OnInitSuccessCallback callback) {
        mInitSuccessCallback = callback;
        lockManager.setConnectListener(new InitCallback() {
            @Override
            public void onInit() {
                // Guards against init(null), because the relay still runs when onInit fires.
                if (mInitSuccessCallback != null) {
                    mInitSuccessCallback.initSuccess();
                }
            }
        });
    }

    public void setOnFoundDeviceListener(OnFoundDeviceListener listener) {
        lockManager.registerFoundDeviceListener(listener);
    }

    public void setOnDeviceScanFailedCallback(OnDeviceScanFailedCallback callback) {
        lockManager.registerScanFailedListener(callback);
    }

    /**
     * @param device        设备
     */
    public void connectDevice(Device device, long keyIndex, OnConnectCallback onConnectCallback) {
        // Rejects a null device before it reaches the manager, throwing a NullPointerException
        // with no message.
        if (device == null) {
            throw new NullPointerException();
        }
        lockManager.connect(device, keyIndex, onConnectCallback);
    }

    /**
     * @param device        设备
     */
    public void connectDevice1(Device device, long keyIndex, OnConnectCallback onConnectCallback) {
        if (device == null) {
            throw new NullPointerException();
        }
        // Same null check as connectDevice, but this routes through connectForced instead of
        // connect. keyIndex and the callback are passed unchanged.
        lockManager.connectForced(device, keyIndex, onConnectCallback);
    }

    public void setOnDisconnectCallback(OnDisconnectCallback callback) {
        lockManager.registerDisconnectListener(callback);
    }

    public void startScanDevice() {
        // Starting a scan is routed through the manager's reconnectBle; there is no separate
        // start-scan call here.
        lockManager.reconnectBle();
    }

    public void stopScanDevice() {
        lockManager.stopScan();
    }

    public void unBindBleService() {
        lockManager.unbindBleService();
    }
    public void disConnect(Device device) {
        lockManager.disconnect(device);
    }

    /**
     * The three addAdmin overloads are told apart by callback type. This one calls addAdmin, the
     * OnAddAdminCallback2 form calls addAdminWithRoom, and the password form calls
     * addAdminPassword.
     */
    public void addAdmin(String cipherID, Device device, OnAddAdminCallback callback) {
        lockManager.addAdmin(mAppKey, cipherID, device, callback);
    }

    public void addAdmin(String cipherID, Device device, OnAddAdminCallback2 callback) {
        lockManager.addAdminWithRoom(mAppKey, cipherID, device, callback);
    }

    /**
     * Forwards the silent flag and then the admin password after the device, keeping that order.
     */
    public void addAdmin(String cipherID, Device device,boolean isSilent,String adminPassword, OnAddAdminPasswordCallback callback) {
        lockManager.addAdminPassword(mAppKey, cipherID, device,isSilent,adminPassword, callback);
    }

    public void userUnlock(Device device, OnUserUnlockCallback callback) {
        lockManager.userUnlock(mAppKey, device, callback);
    }


    /**
     * Unlocking a park lock goes to parkLockControl and locking goes to parkLockControlAlt. Both
     * use the same callback type, so the callback alone does not tell which action ran.
     */
    public void userParkUnlock(Device device, OnUserOptParkLockCallback callback) {
        lockManager.parkLockControl(mAppKey, device, callback);
    }



    public void userParkLock(Device device, OnUserOptParkLockCallback callback) {
        lockManager.parkLockControlAlt(mAppKey, device, callback);
    }





    /**
     * Without an account this calls calibrateTime and names no device. The account overload below
     * uses calibrateTimeWithKey instead.
     */
    public void calibrateTime(final OnCalibrateTimeCallback callback) {
        lockManager.calibrateTime(callback);
    }

    public void calibrateTime(String account,final OnCalibrateTimeCallback callback) {
        lockManager.calibrateTimeWithKey(account,callback);
    }


    public void setOnBluetoothStateCallback(OnSetBluetoothStateListener listener) {
        lockManager.setBluetoothStateListener(listener);
    }

    public ArrayList<LocalKey> getLocalKeys() {
        // Returns the result of the manager's getLocalKeys unchanged.
        return lockManager.getLocalKeys();
    }

    public boolean isBleEnable() {
        // Answers with the manager's isBleConnected, not with a separate adapter check.
        return lockManager.isBleConnected();
    }

    /**
     *
     * @param account userName
     */
    public void unauthorizedLogin(String account, OnUnauthorizedLoginCallback callback) {
        // The only method that forwards mAppSecret, which is passed after mAppKey and before the
        // account.
        lockManager.unauthorizedLogin(mAppKey, mAppSecret, account, callback);
    }

    public void getRoomIdByCipherId(String cipherId, String account,OnGetRoomIdByCipherIdCallback callback) {
        // Forwards the app key, cipher id and account in that order.
        lockManager.getRoomIdByCipherId(mAppKey,cipherId,account, callback);
    }

    /**
     * 缓存、更新数据库
     */
    public void updateLocalKey(ArrayList<LocalKey> keys){
        lockManager.saveLocalKeys(keys);
    }

    /**
     * 删除一条数据
     */
    public void deleteLocalKey(String cipherId){
        lockManager.removeLocalKey(cipherId);
    }


    /**
     * 删除全部数据
     */
    public void clearLocalKey(){
        lockManager.clearLocalKeys();
    }


    /**
     * 判断数据库是否为空
     */
    public boolean isDatabaseEmpty(){
        // Inverts hasLocalKeys, so true means the manager reports no stored keys.
        return  !lockManager.hasLocalKeys();
    }


    /**
     * Every card-reader call below prepends mAppKey except clearCard and cardStatus, which pass
     * only the callback.
     */
    public void getCardReaderPublicKey(String cipherId, String account,OnGetCardReaderPublicKeyCallback callback){
       lockManager.getCardReaderPublicKey(mAppKey,cipherId,account,callback);
    }

    public void entryCardReaderMode(String cardReaderPublicKey,OnEntryCardReaderModeCallback callback){
        lockManager.enterCardReaderMode(mAppKey,cardReaderPublicKey,callback);
    }

    public void initCard(String cardReaderPublicKey,OnInitCardCallback callback){
        lockManager.initCard(mAppKey,cardReaderPublicKey,callback);
    }

    public void initCardPartly(int initPage,String cardReaderPublicKey,OnInitCardCallback callback){
        // initPage is inserted between the app key and the public key for initCardWithType;
        // initCard is the variant without a page.
        lockManager.initCardWithType(mAppKey,initPage,cardReaderPublicKey,callback);
    }

    public void addCard(String cardReaderPublicKey, String[] keyNumberString,OnAddCardCallback callback){
        // keyNumberString is forwarded as a whole array; an empty or null array reaches addCards
        // as is.
        lockManager.addCards(mAppKey,cardReaderPublicKey,keyNumberString,callback);
    }
    public void clearCard(OnClearCardCallback callback){
        lockManager.clearCards(callback);
    }
    public void cardStatus(OnCardStatusCallback callback){
        lockManager.getCardStatus(callback);
    }
    public void getUniversalKey(String cardReaderPublicKey,String account,OnGetUniversalKeyCallback callback){
        // This forwards to getUniversalKey on the manager, with the app key prepended.
        lockManager.getUniversalKey(mAppKey,cardReaderPublicKey,account,callback);
    }
    public void openLockDuration(long openLockDurationTime,OnOpenLockDurationTimeCallback callback){
        // The duration is a long forwarded unchanged, with no range check here.
        lockManager.setOpenLockDurationTime(openLockDurationTime,callback);
    }

    public void locationCode(int locationCode,OnLocationCodeCallback callback){
        lockManager.setLocationCode(locationCode,callback);
    }
    public void deviceReset(OnDeviceResetCallback callback){
        // Takes no Device, unlike the lock-state and setting calls below.
        lockManager.resetDevice(callback);
    }



    public void getLockInfo(OnGetLockInfoCallback callback){
        lockManager.getLockInfo(callback);
    }




    /**
     * From here on, the lock commands take the target Device explicitly along with their
     * arguments.
     */
    public void getLockState(Device device,OnGetLockStateCallback callback){
        lockManager.getLockState(device,callback);
    }

    public void changeNormalOpen(Device device,boolean isOpen,OnChangeNormalOpenCallback callback){
        lockManager.changeNormalOpen(device,isOpen,callback);
    }


    public void changeElectronicLock(Device device,boolean isOpen,OnChangeElectronicLockCallback callback){
        lockManager.changeElectronicLock(device,isOpen,callback);
    }
    /**
     * 是否开启有声提示
     */
    public void changeOpenTone(Device device,boolean isOpen,OnChangeOpenToneCallback callback){
        lockManager.changeOpenTone(device,isOpen,callback);
    }
    /**
     * 反锁报警
     */
    public void changeAntiLockAlarm(Device device, boolean isOpen, OnChangeAntiLockAlarmCallback callback) {
        lockManager.changeAntiLockAlarm(device, isOpen, callback);
    }
    /**
     * 是否开启有声提示
     */
    public void changeLockUseState(Device device,int mValue,OnChangeOpenToneCallback callback){
        // The setting is taken as an int and sent through changeLockUseState. Results come back
        // on the same callback type as changeOpenTone.
        lockManager.changeLockUseState(device,mValue,callback);
    }


    /**
     * The three boolean flags and disposablePassword keep this parameter order when passed to
     * addLockPassword, so swapping two flags at a call site is not caught by the compiler.
     */
    public void addLockPassword(Device device,boolean isFixationPassword,boolean isValidPassword,boolean isPasswordEffectiveForever,
                                  String disposablePassword,
                                OnAddLockPasswordCallback callback){
        lockManager.addLockPassword(device,isFixationPassword,isValidPassword,isPasswordEffectiveForever,disposablePassword,callback);
    }


    /**
     * The four mode flags are forwarded in the order B0, U0, DO, A1, matching the manager's
     * parameter order.
     */
    public void changeAddCardMode(Device device,boolean isB0,boolean isU0,boolean isDO,boolean isA1,OnChangeAddCardModeCallback callback){
        lockManager.changeAddCardMode(device,isB0,isU0,isDO,isA1,callback);
    }




    public void changeAddFingerprintManagement(Device device,boolean isAE,boolean isD1,boolean isI1,boolean isC1,OnChangeAddFingerprintManagementCallback callback){
        lockManager.changeAddFingerprintManagement(device,isAE,isD1,isI1,isC1,callback);
    }

    /**
     * mKeyType and id are forwarded without validation.
     */
    public void deleteKey(Device device,int mKeyType,int id, OnDeleteKeyCallback callback){
        lockManager.deleteKey(device,mKeyType,id,callback);
    }
    public void getKeyCount(Device device,OnGetKeyCountCallback callback){
        lockManager.getKeyCount(device,callback);
    }
    /**
     * keyId and offset follow mKeyType, in the same order the manager's getKeyInfo expects.
     */
    public void getKeyInfo(Device device,int mKeyType,int keyId, int offset,OnGetKeyInfoCallback callback){
        lockManager.getKeyInfo(device,mKeyType,keyId,offset,callback);
    }
    public void restoreFactorySetting(Device device,OnRestoreFactorySettingCallback callback){
        lockManager.restoreFactorySetting(device,callback);
    }

    /**
     * obstacleOpen comes before the old and new passwords; the passwords are not compared or
     * checked here.
     */
    public void changePassword(Device device,int obstacleOpen, String oldPassword, String newPassword, OnChangePasswordCallback callback){
        lockManager.changePassword(device,obstacleOpen,oldPassword,newPassword,callback);
    }

    /**
     * Registers a listener on the manager instead of sending a command, as addCardNotify and
     * addGatewayLog also do.
     */
    public void addFingerprintNotify(OnAddFingerprintNotifyCallback callback){
        lockManager.setAddFingerprintNotifyListener(callback);
    }

    public void addCardNotify(OnAddCardNotifyCallback callback){
        lockManager.setAddCardNotifyListener(callback);
    }


    /**
     * Two messageConfirm overloads: this one confirms for a Device through confirmMessage, while
     * the String overload passes auth data to confirmMessageByData.
     */
    public void messageConfirm(Device device, OnMessageConfirmCallback callback){
        lockManager.confirmMessage(device,callback);
    }
    public void messageConfirm(String auth, OnMessageConfirmCallback callback){
        lockManager.confirmMessageByData(auth,callback);
    }


    /**
     * As with enableGatewaySearch, the Device form and the index-plus-currentKey form call
     * different manager methods, updateTime and updateTimeWithKey.
     */
    public void updateTime(Device device,int index,OnUpdateTimeCallback callback){
        lockManager.updateTime(device,index,callback);
    }

    public void updateTime(int index,String currentKey,OnUpdateTimeCallback callback){
        lockManager.updateTimeWithKey(index,currentKey,callback);
    }


    /**
     * mode is forwarded without a range check.
     */
    public void enableAddGateway(Device device,int mode,OnEnableAddGatewayCallback callback){
        lockManager.enableAddGateway(device,mode,callback);
    }

    public void enableGatewaySearch(Device device,int index,OnEnableGatewaySearchCallback callback){
        lockManager.enableGatewaySearch(device,index,callback);
    }


    /**
     * Key-based variant that passes no Device and calls enableGatewaySearchWithKey.
     */
    public void enableGatewaySearch(int index,String currentKey,OnEnableGatewaySearchCallback callback){
        lockManager.enableGatewaySearchWithKey(index,currentKey,callback);
    }


    public void addGatewayLog(OnAddGatewayLogCallback callback){
        lockManager.setAddGatewayLogListener(callback);
    }


    public void getLockLogOverview(Device device,OnGetLockLogOverviewCallback callback){
        lockManager.getLockLogOverview(device,callback);
    }
    public void getLockLog(Device device,long startTime,OnGetLockLogCallback callback){
        // startTime is a long forwarded unchanged.
        lockManager.getLockLog(device,startTime,callback);
    }


    /**
     * The lift-controller methods pass no Device. The RSSI, open-duration, direct-success and
     * execution-mode reads each share a callback type with their setter, so one callback can serve
     * both.
     */
    public void getLiftControllerID(OnGetLiftControllerIdCallback callback) {
        lockManager.getLiftControllerId(callback);
    }

    public void startLiftController(OnStartLiftControllerCallback callback) {
        lockManager.startLiftController(callback);
    }

    public void stopLiftController(OnStopLiftControllerCallback callback) {
        lockManager.stopLiftController(callback);
    }

    public void getLiftControllerStatus(OnGetLiftControllerStatus callback) {
        lockManager.getLiftControllerStatus(callback);
    }

    public void directLiftControllerTest(int parkingId,String directLiftControllerKey,OnLiftControllerDirectTestCallback callback) {
        // parkingId and the key string are forwarded unchanged.
        lockManager.directLiftControllerTest(parkingId,directLiftControllerKey,callback);
    }

    public void readLiftControllerRSSIThreshold(OnLiftControllerRSSIThresholdChangedCallback callback) {
        lockManager.readLiftControllerRssiThreshold(callback);
    }

    /**
     * changedValue is passed as is; no bound is applied here.
     */
    public void setLiftControllerRSSIThreshold(int changedValue,OnLiftControllerRSSIThresholdChangedCallback callback) {
        lockManager.setLiftControllerRssiThreshold(changedValue,callback);
    }

    public void readLiftControllerOpenDuration(OnOpenDurationChangedCallback callback) {
        lockManager.readOpenDuration(callback);
    }

    public void setLiftControllerOpenDuration(int changedValue,OnOpenDurationChangedCallback callback) {
        lockManager.setOpenDuration(changedValue,callback);
    }

    public void readLiftControllerDirectSuccessDuration(OnDirectSuccessDurationCallback callback) {
        lockManager.readDirectSuccessDuration(callback);
    }
    public void setLiftControllerDirectSuccessDuration(int changedValue,OnDirectSuccessDurationCallback callback) {
        lockManager.setDirectSuccessDuration(changedValue,callback);
    }

    public void setLiftControllerExecutionMode(int mode, OnLiftControllerExecutionMode callback) {
        lockManager.setLiftControllerExecutionMode(mode, callback);
    }
    public void readLiftControllerExecutionMode(OnLiftControllerExecutionMode callback) {
        lockManager.getLiftControllerExecutionMode(callback);
    }
    public void readLiftControllerTime(int baseTime, OnReadLiftControllerTimeCallback callback) {
        // baseTime is forwarded to readLiftControllerTime unchanged.
        lockManager.readLiftControllerTime(baseTime, callback);
    }

    //-------------------------广播------------------------
    public void startLCAdvertising(Device device, int[] floors,boolean highFrequency,OnStartAdvertisingCallback callback){
        // The floor array and the highFrequency flag are forwarded unchanged to the manager's
        // startAdvertising.
        lockManager.startAdvertising(device,floors,highFrequency,callback);
    }

    public void stopAdvertising() {
        // Delegates to the manager's stopAdvertising.
        lockManager.stopAdvertising();
    }


    /**
     * Like the lift-controller calls, this names no Device.
     */
    public void getFirmwareVersion(OnGetFirmwareVersionCallback callback) {
        lockManager.getFirmwareVersion(callback);
    }
}
