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
    void onGattConnected(BluetoothGatt gatt);

    void bindLock(boolean isBindingFlow, String macAddress, byte[] cmdString, LockResultListener listener);

    void openByUser(String macAddress, long openTimeMs, long closeTimeMs, int sessionId, byte[] cmdString, ExtendedResultCallback listener);

    void calibrateTime(String macAddress, int sessionId, byte[] cmdString, ResultCallback callback);

    void calibrateTimeRetry(String macAddress, int sessionId, byte[] cmdString, ResultCallback callback);

    void requestEntryCard(byte[] cmdString, BindCallback callback);

    void respondEntryCard(byte[] cmdString, ModeCallback callback);

    void updateTime10S(byte[] cmdString, ValueCallback callback);

    void updateTime240S(byte[] cmdString, ValueCallback callback);

    void initCard(int initMode, byte[] cmdString, KeyCallback callback);

    void initCardPartly(int initMode, int bit, byte[] cmdString, KeyCallback callback);

    void addCard(byte[] keyCode, byte[] cmdString, KeyedCallback callback);

    void clearCard(byte[] cmdString, DataCallback callback);

    void cardStatus(byte[] cmdString, OperationCallback callback);

    void openLockDuration1S(long duration, byte[] cmdString, LogCallback callback);

    void openLockDuration100mS(long duration, byte[] cmdString, LogCallback callback);

    void changeLocationCode(int locationCode, byte[] cmdString, StatusCallback callback);

    void reset(byte[] cmdString, DeleteCallback callback);

    void getLockInfo(byte[] cmdString, LockCallback callback);

    void getLockState(byte[] cmdString, PasswordCallback callback);

    void changeNormalOpen(boolean open, byte[] cmdString, BoolDataCallback callback);

    void changeElectronicReverseLock(boolean lock, byte[] cmdString, ErrorCallback callback);

    void changeOpenTone(boolean open, byte[] cmdString, BoolDataCallbackR callback);

    void changeLockUseState(int state, byte[] cmdString, IntCallback callback);

    void changeAntiLockAlarm(boolean open, byte[] cmdString, BoolCallback callback);

    void addLockPassword(boolean flagA, boolean flagB, boolean flagC, String password, byte[] cmdString, NotifyListener callback);

    void changeAddCardMode(boolean enable, boolean conflict, boolean allowExtend, boolean appControl, byte[] cmdString, FlagCallback callback);

    void changeAddFingerprintManagement(boolean enable, boolean conflict, boolean allowExtend, boolean appControl, byte[] cmdString, FlagCallbackM callback);

    void deleteKey(int keyMode, int keyCode, byte[] cmdString, PairCallback callback);

    void getKeyCount(byte[] cmdString, ConfigCallback callback);

    void getKeyInfo(int keyMode, int codeType, int codeNum, byte[] cmdString, SettingCallback callback);

    void restoreFactorySetting(byte[] cmdString, SyncCallback callback);

    void changePassword(int keyMode, String oldPassword, String newPassword, byte[] cmdString, StringCallback2 callback);

    void setFingerprintNotify(SimpleCallback callback);

    void setCardNotify(ObjectCallback callback);

    void messageConfirm(byte[] cmdString, InfoCallback callback);

    void updateDisconnectTime(int time, byte[] cmdString, ValueCallback callback);

    void enableAddGateway(int time, byte[] cmdString, IntDataCallback callback);

    void enableGatewaySearch(int flag, byte[] cmdString, WriteCallback callback);

    void setGatewayLogListener(ResponseCallback callback);

    void getLockLogOverview(byte[] cmdString, RecordCallback callback);

    void getLockLog(long logIndex, byte[] cmdString, TimeCallback callback);

    void getLiftControllerId(byte[] cmdString, QueryCallback callback);

    void closeLiftController(byte[] cmdString, ResetCallback callback);

    void openLiftController(byte[] cmdString, AuthCallback callback);

    void getLiftControllerStatus(byte[] cmdString, UnlockCallback callback);

    void directFloorTest(int floorNo, String floorValue, byte[] cmdString, StringIntCallback callback);

    void readRssiThreshold(byte[] cmdString, VersionCallback callback);

    void setRssiThreshold(int floorNo, byte[] cmdString, VersionCallback callback);

    void readOpenDuration(byte[] cmdString, CommandCallback callback);

    void setOpenDuration(int floorNo, byte[] cmdString, CommandCallback callback);

    void readFloorSuccessDuration(byte[] cmdString, ByteCallback callback);

    void setFloorSuccessDuration(int floorNo, byte[] cmdString, ByteCallback callback);

    void setExecutionMode(int floorNo, int liftNo, byte[] cmdString, CardCallback callback);

    void readLiftTime(int floorNo, byte[] cmdString, TokenCallback callback);

    void getFirmwareVersion(byte[] cmdString, ReadCallback callback);

    void onNotify(BluetoothGattCharacteristic characteristic, byte[] response);

    void clearAuthenticated();
}
