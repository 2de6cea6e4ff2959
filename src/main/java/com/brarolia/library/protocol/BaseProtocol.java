/*
 * Declares the operations a lock driver offers; every method returns void, and results come back
 * through a callback object instead of a return value. Each operation that takes a byte[] key
 * takes it just before its callback, which is the last parameter. Six methods take no key:
 * onGattConnected and onNotify receive Android GATT objects, setFingerprintNotify, setCardNotify
 * and setGatewayLogListener only register a callback, and clearAuthenticated takes nothing.
 * Several read and set pairs share one callback type, so one handler can serve both directions.
 */
package com.brarolia.library.protocol;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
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

/**
 * One lock driver, chosen per device by LockDriverFactory. The names are those of the fullest
 * driver (ble2.LockCommander); BleService calls each operation through this interface.
 */
public interface BaseProtocol {
    /**
     * The only method that receives the BluetoothGatt of a connection.
     */
    void onGattConnected(BluetoothGatt gatt);

    /**
     * The listener gets the lock's Bluetooth MAC, fabrication number, raw data bytes, protocol
     * version and trigger type along with code and message.
     */
    void bindLock(boolean isBindingFlow, String password, byte[] key, LockResultListener listener);

    /**
     * Takes two times as long milliseconds and an int sessionId, the same id type calibrateTime
     * and calibrateTimeRetry take; the result arrives with one extra int.
     */
    void openByUser(String password, long openTimeMs, long closeTimeMs, int sessionId, byte[] key, ExtendedResultCallback listener);

    void calibrateTime(String password, int sessionId, byte[] key, ResultCallback callback);

    /**
     * Same parameters and callback type as calibrateTime, so a caller can repeat with identical
     * arguments.
     */
    void calibrateTimeRetry(String password, int sessionId, byte[] key, ResultCallback callback);

    void requestEntryCard(byte[] key, BindCallback callback);

    void respondEntryCard(byte[] key, ModeCallback callback);

    /**
     * updateTime10S and updateTime240S differ only in name; both take just the key and report
     * through ValueCallback, as updateDisconnectTime does.
     */
    void updateTime10S(byte[] key, ValueCallback callback);

    void updateTime240S(byte[] key, ValueCallback callback);

    void initCard(int initMode, byte[] key, KeyCallback callback);

    /**
     * Adds an int bit to initCard's parameters; both report through KeyCallback.
     */
    void initCardPartly(int initMode, int bit, byte[] key, KeyCallback callback);

    /**
     * The card code here is a byte array, while deleteKey takes an int keyCode.
     */
    void addCard(byte[] keyCode, byte[] key, KeyedCallback callback);

    void clearCard(byte[] key, DataCallback callback);

    /**
     * OperationCallback delivers paired state, motor state, paired-info bytes and time bytes.
     */
    void cardStatus(byte[] key, OperationCallback callback);

    /**
     * Both openLockDuration variants take a long duration and report through LogCallback.
     */
    void openLockDuration1S(long duration, byte[] key, LogCallback callback);

    void openLockDuration100mS(long duration, byte[] key, LogCallback callback);

    void changeLocationCode(int locationCode, byte[] key, StatusCallback callback);

    void reset(byte[] key, DeleteCallback callback);

    /**
     * LockCallback reports lock type, protocol version, protocol type and electric quantity.
     */
    void getLockInfo(byte[] key, LockCallback callback);

    /**
     * PasswordCallback reports lock state, normal state, electric quantity and amState as ints.
     */
    void getLockState(byte[] key, PasswordCallback callback);

    void changeNormalOpen(boolean open, byte[] key, BoolDataCallback callback);

    void changeElectronicReverseLock(boolean lock, byte[] key, ErrorCallback callback);

    void changeOpenTone(boolean open, byte[] key, BoolDataCallbackR callback);

    void changeLockUseState(int state, byte[] key, IntCallback callback);

    void changeAntiLockAlarm(boolean open, byte[] key, BoolCallback callback);

    void addLockPassword(boolean flagA, boolean flagB, boolean flagC, String password, byte[] key, NotifyListener callback);

    /**
     * This and changeAddFingerprintManagement take the same four booleans; only their callback
     * types differ.
     */
    void changeAddCardMode(boolean enable, boolean conflict, boolean allowExtend, boolean appControl, byte[] key, FlagCallback callback);

    void changeAddFingerprintManagement(boolean enable, boolean conflict, boolean allowExtend, boolean appControl, byte[] key, FlagCallbackM callback);

    void deleteKey(int keyMode, int keyCode, byte[] key, PairCallback callback);

    void getKeyCount(byte[] key, ConfigCallback callback);

    /**
     * SettingCallback delivers the key count and a List of KeyInfo, each with a code and property.
     */
    void getKeyInfo(int keyMode, int codeType, int codeNum, byte[] key, SettingCallback callback);

    void restoreFactorySetting(byte[] key, SyncCallback callback);

    void changePassword(int keyMode, String oldPassword, String newPassword, byte[] key, StringCallback2 callback);

    /**
     * Registration only: later calls carry current and total counts.
     */
    void setFingerprintNotify(SimpleCallback callback);

    void setCardNotify(ObjectCallback callback);

    void messageConfirm(byte[] key, InfoCallback callback);

    void updateDisconnectTime(int time, byte[] key, ValueCallback callback);

    void enableAddGateway(int time, byte[] key, IntDataCallback callback);

    void enableGatewaySearch(int flag, byte[] key, WriteCallback callback);

    /**
     * Registration only: later calls carry a Bluetooth MAC and a gateway MAC.
     */
    void setGatewayLogListener(ResponseCallback callback);

    void getLockLogOverview(byte[] key, RecordCallback callback);

    /**
     * The index is a long, the same type as the two values getLockLogOverview reports; the entry
     * comes back as a LockLog.
     */
    void getLockLog(long logIndex, byte[] key, TimeCallback callback);

    void getLiftControllerId(byte[] key, QueryCallback callback);

    void closeLiftController(byte[] key, ResetCallback callback);

    void openLiftController(byte[] key, AuthCallback callback);

    void getLiftControllerStatus(byte[] key, UnlockCallback callback);

    void directFloorTest(int floorNo, String floorValue, byte[] key, StringIntCallback callback);

    /**
     * Reading and setting the threshold both answer through VersionCallback with an int value.
     */
    void readRssiThreshold(byte[] key, VersionCallback callback);

    void setRssiThreshold(int threshold, byte[] key, VersionCallback callback);

    /**
     * Open duration reads and writes share CommandCallback, and floor success duration reads and
     * writes share ByteCallback.
     */
    void readOpenDuration(byte[] key, CommandCallback callback);

    void setOpenDuration(int duration, byte[] key, CommandCallback callback);

    void readFloorSuccessDuration(byte[] key, ByteCallback callback);

    void setFloorSuccessDuration(int duration, byte[] key, ByteCallback callback);

    void setExecutionMode(int floorNo, int liftNo, byte[] key, CardCallback callback);

    /**
     * TokenCallback returns an int type and a long time.
     */
    void readLiftTime(int timeType, byte[] key, TokenCallback callback);

    void getFirmwareVersion(byte[] key, ReadCallback callback);

    /**
     * Receives the characteristic together with the bytes it delivered.
     */
    void onNotify(BluetoothGattCharacteristic characteristic, byte[] response);

    /**
     * Takes no key and no callback, so it has no result to report.
     */
    void clearAuthenticated();
}
