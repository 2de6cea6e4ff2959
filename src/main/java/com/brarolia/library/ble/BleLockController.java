/*
 * Drives a Bluetooth lock over GATT as a chain of request and reply exchanges. onGattConnected
 * finds the write, unlock and notify characteristics and subscribes to the two notify ones. Public
 * entry points build a frame and queue it, and onNotify reads each lock reply by its source
 * characteristic and the current state value, then either queues the next frame or ends in a
 * listener callback. Writes go through a FIFO that keeps at most one characteristic write in
 * flight, so onWriteComplete must be called after each finished write for the queue to advance.
 * The state field is shared by every exchange and is overwritten by most send steps, so only one
 * exchange can be in progress at a time. Admin exchanges write to the admin characteristics and
 * are answered on the f002 notification; user exchanges use the user ones and f004.
 */
package com.brarolia.library.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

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
import com.brarolia.library.protocol.BaseProtocol;
import com.brarolia.library.utils.BleStatusMessages;
import com.brarolia.library.utils.CodeUtils;
import com.brarolia.library.utils.HexUtils;
import com.brarolia.library.utils.TimeUtils2;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.UUID;

/**
 * 蓝牙锁协议控制类
 */
public class BleLockController implements BaseProtocol {

    /**
     * Set only by onGattConnected; while it is null, drainQueue leaves frames waiting in
     * sendQueue.
     */
    private BluetoothGatt gatt;

    //管理员写透传特征
    BluetoothGattCharacteristic adminWriteChar;
    //用户写透传特征
    BluetoothGattCharacteristic userWriteChar;
    //还没订阅成功的Characteristic
    private BluetoothGattCharacteristic pendingNotifyChar;

    //管理员开锁透传特征
    private BluetoothGattCharacteristic adminUnlockChar;
    //用户开锁透传特征
    private BluetoothGattCharacteristic userUnlockChar;

    //开锁监听器
    LockResultListener resultListener;
    //开锁返回填充类
    LockListener listener;

    //密码有效时间 是长期还是短期
    private String pwdValidity;

    //激活用户状态
    protected static final int STATE_USER_MODE = 12;
    //验证管理员状态
    protected static final int STATE_ADMIN_VERIFY = 10;
    //请求开锁状态
    protected static final int STATE_LOCK_REQUEST = 15;
    //开锁状态
    protected static final int STATE_OPEN_LOCK = 11;
    //同步设备时间
    protected static final int STATE_SYNC_DEVICE_TIME = 13;

    //用户账号回调
    ExtendedResultCallback userListener;

    //同步管理员时间
    protected static final int STATE_USER_TIME = 14;
    //重置密码
    private static final int STATE_RESET_PWD = 16;
    //管理员开锁时同步设备时间
    private static final int STATE_ADMIN_OPEN_SYNC_DEVICE = 17;

    //管理员账号回调
    ResultCallback adminListener;

    //管理员时间起点
    Calendar adminStartTime = Calendar.getInstance();

    //管理员时间终点
    Calendar adminEndTime = Calendar.getInstance();

    //是否需要自动开锁
    private boolean autoUnlock;

    //状态
    int state = -1;
    //模式
    int mode = -1;
    //开始时间秒
    int startTimeSec = 0;
    //结束时间秒
    int endTimeSec = 0;

    //第一个随机数
    String randomA = "";
    //第二个随机数
    String randomB = "";

    private final boolean ready = true;

    //是否正在采用队列方式发送
    private boolean sending = false;

    //发送队列
    private LinkedList<Pair<BluetoothGattCharacteristic, byte[]>> sendQueue =
            new LinkedList<Pair<BluetoothGattCharacteristic, byte[]>>();

    /**
     * Fixes the default user validity window that openByUser uses when given 0: from 1 Jan 2015
     * 00:00:00 to 1 Jan 2030 00:00:00 in the default time zone. Calendar months are zero-based, so
     * MONTH 0 is January.
     */
    public BleLockController(){
        adminStartTime.set(Calendar.YEAR, 2015);
        adminStartTime.set(Calendar.MONTH, 0);
        adminStartTime.set(Calendar.DAY_OF_MONTH, 1);
        adminStartTime.set(Calendar.HOUR_OF_DAY, 0);
        adminStartTime.set(Calendar.MINUTE, 0);
        adminStartTime.set(Calendar.SECOND, 0);

        adminEndTime.set(Calendar.YEAR, 2030);
        adminEndTime.set(Calendar.MONTH, 0);
        adminEndTime.set(Calendar.DAY_OF_MONTH, 1);
        adminEndTime.set(Calendar.HOUR_OF_DAY, 0);
        adminEndTime.set(Calendar.MINUTE, 0);
        adminEndTime.set(Calendar.SECOND, 0);
    }

    @Override
    public void onGattConnected(BluetoothGatt gatt) {

        // A null gatt is rejected with IllegalArgumentException before any field changes.
        if(gatt != null){
            this.gatt = gatt;
        }else{
            throw new IllegalArgumentException();
        }

        // Every characteristic is looked up under this one service, and the loop matches them by
        // UUID string; UUID.toString yields lowercase, which matches the literals below.
        BluetoothGattService service = this.gatt.getService(UUID.fromString("00001910-0000-1000-8000-00805f9b34fb"));

        BluetoothGattCharacteristic [] characteristicS  = service.getCharacteristics().toArray(new BluetoothGattCharacteristic[0]);

        for(BluetoothGattCharacteristic characteristic : characteristicS){

            if(characteristic.getUuid().toString().equals("0000f001-0000-1000-8000-00805f9b34fb")){

                adminWriteChar = characteristic;

                Log.i("AdamLock", "getService: 找到UID_ADMIN_WRITE");
            }else if(characteristic.getUuid().toString().equals("0000f003-0000-1000-8000-00805f9b34fb")){

                userWriteChar = characteristic;

                Log.i("AdamLock", "getService: 找到UUID_USER_WRITE");
            }else if(characteristic.getUuid().toString().equals("0000f005-0000-1000-8000-00805f9b34fb")){

                adminUnlockChar = characteristic;

                Log.i("AdamLock", "getService: 找到UUID_ADMIN_UNLOCK");
            }else if(characteristic.getUuid().toString().equals("0000f006-0000-1000-8000-00805f9b34fb")){

                userUnlockChar = characteristic;

                Log.i("AdamLock", "getService: 找到UUID_USER_UNLOCK");
            }else if(characteristic.getUuid().toString().equals("0000f002-0000-1000-8000-00805f9b34fb")){
                //开启通知
                this.gatt.setCharacteristicNotification(characteristic, true);

                // Subscribing takes two steps. setCharacteristicNotification only enables local
                // delivery, and writing ENABLE_NOTIFICATION_VALUE to the client configuration
                // descriptor asks the lock to send notifications.
                BluetoothGattDescriptor descreptor = characteristic.getDescriptor(GattConstants.CLIENT_CHARACTERISTIC_CONFIG);
                descreptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                boolean result = this.gatt.writeDescriptor(descreptor);

                Log.i("AdamLock", "getService: 找到UUID_ADMIN_NOTIFY 结果 " + result);

                // Android GATT runs one operation at a time, so a descriptor write can be refused
                // while another is still pending; the refused characteristic is kept for
                // resubscribeNotify. The field holds one characteristic, so if both subscriptions
                // are refused, only the one met later in the loop is kept.
                if(!result){

                    pendingNotifyChar = characteristic;
                }

                //如果writeDescriptor返回的result参数为false，意味着所指定的Characteristic的订阅代码请求没有发送到蓝牙设备。
            }else if(characteristic.getUuid().toString().equals("0000f004-0000-1000-8000-00805f9b34fb")){
                //开启通知
                this.gatt.setCharacteristicNotification(characteristic, true);

                BluetoothGattDescriptor descreptor = characteristic.getDescriptor(GattConstants.CLIENT_CHARACTERISTIC_CONFIG);


                descreptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                byte[] descriptorValue = descreptor.getValue();

                System.out.print(descriptorValue);

                boolean result = this.gatt.writeDescriptor(descreptor);

                if(!result) {
                    pendingNotifyChar = characteristic;
                }

                // On API level 19 and lower, the user notify characteristic is always kept for a
                // second subscription, even when the first descriptor write was accepted.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
                    pendingNotifyChar = characteristic;
                }
                Log.i("AdamLock", "getService: 找到UUID_USER_NOTIFY 结果 " + result);
            }
        }
    }

    /**
     * Starts the bind exchange. Two random 8-digit values are drawn, each is encrypted by
     * CodeUtils.createAdminiRsaPwd, and both are sent together in one 0x26 frame on the admin
     * write characteristic. The plain digit strings stay in randomA and randomB for
     * resultListener. autoOpenLock and pwdValidity are stored so that onNotify can decide whether
     * to continue with a time sync and a password reset.
     */
    @Override
    public void bindLock(boolean autoOpenLock, String pwdValidity, byte[] key, LockResultListener lockResultListener) {

        //开锁之后的监听器
        resultListener = lockResultListener;

        //准备生成密码
        byte [] digitsA = CodecUtils.randomDigits(8);
        // 8位随机数
        randomA = CodecUtils.bytesToDigits(digitsA);

        //随机8位数 RSA加密后的密钥
        byte[] secretA = CodeUtils.createAdminiRsaPwd(digitsA);

        //第二个
        byte[] digitsB = CodecUtils.randomDigits(8);

        randomB = CodecUtils.bytesToDigits(digitsB);

        //第二个密钥
        byte[] secretB = CodeUtils.createAdminiRsaPwd(digitsB);

        // Frame layout: opcode 0x26, the byte 0x08 at index 1 and at index 18, the first secret
        // from index 2 and the second from index 19. These fixed offsets assume 16-byte secrets:
        // with 16 bytes each the frame is 16+16+3 = 35 bytes, and index 18 falls just after the
        // first secret.
        byte[] data = new byte[secretA.length + secretB.length + 3];
        data[0] = 0x26;
        data[1] = 0x08;

        data[18] = 0x08;

        System.arraycopy(secretA, 0, data, 2, secretA.length);

        System.arraycopy(secretB, 0, data, 2 + 17, secretA.length);

        enqueueWrite(data, adminWriteChar);

        //请求开锁
        state = STATE_LOCK_REQUEST;

        // autoUnlock and pwdValidity are read only when the lock replies, in the
        // STATE_LOCK_REQUEST and STATE_ADMIN_OPEN_SYNC_DEVICE branches of onNotify.
        autoUnlock = autoOpenLock;

        this.pwdValidity = pwdValidity;
    }

    /**
     * Starts user activation: the user code digits are converted and encoded into a 0x40 frame on
     * the user write characteristic. encodeCcPsd also sets state to STATE_USER_MODE, and that is
     * what routes the lock's 0x40 reply in onNotify. The validity window is converted to seconds
     * now and kept in startTimeSec and endTimeSec until sendUserTime sends it after the lock
     * accepts the 0x40 frame.
     */
    @Override
    public void openByUser(String userCode, long startTime, long endTime,
                              int sessionId, byte[] key, ExtendedResultCallback listener) {

        userListener = listener;

        // A zero bound falls back to the constructor's window of 2015-01-01 to 2030-01-01. Each
        // bound is checked on its own, so a start of 0 with a real end replaces only the start.
        if(startTime == 0){
            startTime = adminStartTime.getTimeInMillis();
        }

        if(endTime == 0){
            endTime = adminEndTime.getTimeInMillis();
        }

        startTimeSec = TimeUtils2.toSeconds(startTime);
        endTimeSec = TimeUtils2.toSeconds(endTime);

        //把用户名转为密码
        byte[] userCodes = CodecUtils.digitsToBytes(userCode);

        //8位设置用户密码
        byte [] content = encodeCcPsd(userCodes);

        // The frame is the opcode byte followed by the encoded code, so it is one byte longer than
        // content.
        byte[] frame = new byte[content.length + 1];

        //开始设置密码
        frame[0] = 0x40;

        //密码
        System.arraycopy(content, 0, frame, 1, content.length);

        enqueueWrite(frame, userWriteChar);
    }

    @Override
    public void calibrateTime(String password, int overrideCode, byte[] key, ResultCallback listener) {

        // Mode 100 makes a successful admin verification continue with a device time sync rather
        // than an unlock. overrideCode becomes the second byte of the 0x22 verify frame.
        adminListener = listener;

        mode = 100;
        sendAdminVerify(CodecUtils.digitsToBytes(password), overrideCode);
    }

    public void syncDeviceTime(ResultCallback listener) {

        // Skips verification and sends the time frame at once; the reply is matched under
        // STATE_SYNC_DEVICE_TIME and reported to listener. The STATE_SYNC_DEVICE_TIME branch does
        // not read mode, so setting it to 100 does not change this path.
        adminListener = listener;

        mode = 100;
        sendDeviceTime();
    }

    /**
     * Empty body: state, mode and the stored listeners all keep their last values.
     */
    @Override
    public void clearAuthenticated() {

    }

    @Override
    public void onNotify(BluetoothGattCharacteristic characteristic, byte[] data) {

        // Every reply is sorted first by its source characteristic and then by the current state.
        // A frame that does not match the layout expected in that state is dropped without a
        // callback, and replies from any other characteristic are only logged.
        CodecUtils.logHex("蓝牙返回", data);

        //通知
        if(characteristic.getUuid().toString().equals("0000f002-0000-1000-8000-00805f9b34fb")){

            // In the admin branch, most cases return. Only STATE_ADMIN_VERIFY (for a frame that is
            // not a two-byte 0x22 error, when mode is not 101) and STATE_OPEN_LOCK break out to
            // the unlock-result parsing after the switch.
            switch (state){
                case STATE_ADMIN_VERIFY:
                    //验证管理员

                    if(data.length == 2 && data[0] == 0x22) {

                        // A two-byte 0x22 frame is a verify error: second bytes 0x01 to 0x06 map
                        // to -30, -12, -32, -43, -44 and -45. Any other second byte, including
                        // 0x00, returns with no callback. For example, [0x22, 0x04] gives
                        // listener.onResult(-43, message, 0).
                        switch (data[1]){
                            case 0x01:
                                if(listener != null) listener.onResult(-30, BleStatusMessages.getMessage(-30), 0);
                                break;
                            case 0x02:
                                if(listener != null) listener.onResult(-12, BleStatusMessages.getMessage(-12), 0);
                                break;
                            case 0x03:
                                if(listener != null) listener.onResult(-32, BleStatusMessages.getMessage(-32), 0);
                                break;
                            case 0x04:
                                if(listener != null) listener.onResult(-43, BleStatusMessages.getMessage(-43), 0);
                                break;
                            case 0x05:
                                if(listener != null) listener.onResult(-44, BleStatusMessages.getMessage(-44), 0);
                                break;
                            case 0x06:
                                if(listener != null) listener.onResult(-45, BleStatusMessages.getMessage(-45), 0);
                                break;
                        }
                        return;
                    }else{

                        // Any other frame counts as a verify success. Mode 101 treats it as an
                        // unlock challenge and answers with the admin unlock key. Mode 100 queues
                        // the time sync and then falls through to the unlock-result parsing, which
                        // acts only if the frame starts with 0x22.
                        if(mode == 101) {
                            sendAdminOpenKey(data);
                            return;
                        } else if(mode == 100) {
                            sendDeviceTime();
                        }
                    }
                    break;
                // Breaks into the unlock-result parsing below, where the reply to sendAdminOpenKey
                // is read.
                case STATE_OPEN_LOCK:
                    //请求开锁秘钥
                    break;
                // Reply to bindLock's 0x26 frame. Status 0x00 is success, and 0x01 to 0x05 map to
                // -30, -31, -32, -34 and -33, reported with empty random strings. resultListener
                // is called without a null check, so this state assumes bindLock supplied one.
                case STATE_LOCK_REQUEST:
                    //请求开锁
                    if(data.length == 2 && data[0] == 0x26) {

                        switch (data[1]) {
                            case 0x00:
                                // With autoUnlock, the bind goes on to a time sync and then a
                                // password reset, and the random values are reported only at the
                                // end. Without it, both values are reported now.
                                if (autoUnlock) {
                                    //需要自动开锁

                                    sendTimeForAdminUnlock();

                                } else {
                                    //不需要自动开锁
                                    resultListener.onResult(0,
                                            BleStatusMessages.getMessage(0),
                                            randomA, randomB, null, "", -1);
                                }
                                break;
                            case 0x01:
                                resultListener.onResult(-30,
                                        BleStatusMessages.getMessage(-30), "", "", null, "", -1);
                                break;
                            case 0x02:
                                resultListener.onResult(-31,
                                        BleStatusMessages.getMessage(-31), "", "", null, "", -1);
                                break;
                            case 0x03:
                                resultListener.onResult(-32,
                                        BleStatusMessages.getMessage(-32), "", "", null, "", -1);
                                break;
                            case 0x04:
                                resultListener.onResult(-34,
                                        BleStatusMessages.getMessage(-34), "", "", null, "", -1);
                                break;
                            case 0x05:
                                resultListener.onResult(-33,
                                        BleStatusMessages.getMessage(-33), "", "", null, "", -1);
                                break;
                        }
                    }
                    return;
                // Last step of an auto-unlock bind. Whatever the lock returns is turned into a
                // string by HexUtils.bytesToString and passed as the password argument, with no
                // length or opcode check.
                case STATE_RESET_PWD:
                    //重置密码
                    String pwd = HexUtils.bytesToString(data);

                    Log.i("AdamLock", "密码已返回");

                    resultListener.onResult(0,
                            BleStatusMessages.getMessage(0),
                            randomA, randomB, null, pwd, -1);
                    return;
                // Reply to the time sync that sendTimeForAdminUnlock sends after an accepted bind.
                case STATE_ADMIN_OPEN_SYNC_DEVICE:
                    //管理员开锁过程中同步时间

                    if(data.length == 2 && data[0] == 0x25) {

                        // A non-zero status byte ends the bind: it is passed to resultListener
                        // unchanged as the result code, not mapped to a negative library code.
                        if (data[1] != 0x00) {

                            // data[1] is a signed byte, so a status such as 0x81 reaches the
                            // listener as -127.
                            resultListener.onResult(data[1], BleStatusMessages.getMessage(data[1]), "", "", null, "", -1);
                            return;
                        }

                        // The lock's password is reset to the digits of randomA, and the final
                        // result waits for the reset reply under STATE_RESET_PWD.
                        if (autoUnlock) {
                            //重置密码
                            sendResetPwd(CodecUtils.digitsToBytes(randomA), pwdValidity);
                            return;
                        }

                        // Without autoUnlock the bind ends here, reporting both random values.
                        resultListener.onResult(0,
                                BleStatusMessages.getMessage(0),
                                randomA, randomB, null, "", -1);
                    }
                    return;

                // Reply to sendDeviceTime, reached from calibrateTime after verification or
                // directly from syncDeviceTime. A zero status reports 0; any other status is
                // passed to adminListener as is, in signed form.
                case STATE_SYNC_DEVICE_TIME:
                    //同步设备时间
                    if(data.length == 2 && data[0] == 0x25) {

                        if (data[1] != 0x00) {

                            if(adminListener != null) adminListener.onResult(data[1], BleStatusMessages.getMessage(data[1]));
                        } else {

                            if(adminListener != null) adminListener.onResult(0, BleStatusMessages.getMessage(0));
                        }
                    }
                    return;
                // Any other state, including the initial -1, drops the frame.
                default:
                    return;
            }

            //开锁结果
            if(data[0] == 0x22) {

                // Unlock result: a third byte, when present, is passed as errCode. Status 0x00 is
                // success, and 0x01 to 0x06 map to -90, -12, -32, -43, -44 and -45. For example,
                // [0x22, 0x01, 0x05] gives listener.onResult(-90, message, 5), and only when
                // listener is not null.
                int errCode = 0;

                if(data.length > 2) errCode = data[2];

                switch (data[1]){
                    case 0x00:
                        Log.i("AdamLock", "parseResponse: !!!!开锁成功!!!!!");
                        if(listener != null) listener.onResult(0, BleStatusMessages.getMessage(0), errCode);
                        break;
                    case 0x01:
                        if(listener != null) listener.onResult(-90, BleStatusMessages.getMessage(-90), errCode);
                        break;
                    case 0x02:
                        if(listener != null) listener.onResult(-12, BleStatusMessages.getMessage(-12), errCode);
                        break;
                    case 0x03:
                        if(listener != null) listener.onResult(-32, BleStatusMessages.getMessage(-32), errCode);
                        break;
                    case 0x04:
                        if(listener != null) listener.onResult(-43, BleStatusMessages.getMessage(-43), errCode);
                        break;
                    case 0x05:
                        if(listener != null) listener.onResult(-44, BleStatusMessages.getMessage(-44), errCode);
                        break;
                    case 0x06:
                        if(listener != null) listener.onResult(-45, BleStatusMessages.getMessage(-45), errCode);
                        break;
                }
            }
        }else if(characteristic.getUuid().toString().equals("0000f004-0000-1000-8000-00805f9b34fb")) {

            //用户开关锁

            switch (state){
                // Reply to openByUser's 0x40 frame. 0x00 means the code was accepted, and the
                // validity window is sent next; 0x01 reports -12. Longer frames are accepted as
                // long as their first two bytes match.
                case STATE_USER_MODE:
                    //设置用户账号权限

                    if(data.length >= 2 && data[0] == 0x40){

                        switch (data[1]){
                            case 0x00:
                                //激活设备

                                sendUserTime();
                                break;
                            case 0x01:
                                //请求被拒绝
                                if(userListener != null) userListener.onResult(-12,
                                        BleStatusMessages.getMessage(-12), 0);
                                break;
                        }
                    }
                    break;
                // Reply to sendUserTime. A two- or three-byte 0x51 frame ends the exchange with a
                // userListener result: status 0x00 is success, and 0x01 to 0x09 map to -40, -42,
                // -41, -43, -44, -45, -46, -47 and -48.
                case STATE_USER_TIME:
                    //设置用户权限时间
                    if((data.length == 2 || data.length == 3) && data[0] == 0x51){

                        // errCode comes from the optional third byte in Java's signed byte range,
                        // so 0x80 to 0xFF arrive negative. For example, [0x51, 0x03, 0x07] gives
                        // userListener.onResult(-41, message, 7).
                        int errCode = 0;

                        if(data.length == 3) errCode = data[2];

                        //设置结果
                        switch (data[1]){
                            case 0x00:
                                //设置完成

                                if(userListener != null) userListener.onResult(0,
                                        BleStatusMessages.getMessage(0), errCode);
                                break;
                            case 0x01:
                                //错误
                                if(userListener != null) userListener.onResult(-40,
                                        BleStatusMessages.getMessage(-40), errCode);
                                break;
                            case 0x02:
                                //错误
                                if(userListener != null) userListener.onResult(-42,
                                        BleStatusMessages.getMessage(-42), errCode);
                                break;
                            case 0x03:
                                //错误
                                if(userListener != null) userListener.onResult(-41,
                                        BleStatusMessages.getMessage(-41), errCode);
                                break;
                            case 0x04:
                                //错误
                                if(userListener != null) userListener.onResult(-43,
                                        BleStatusMessages.getMessage(-43), errCode);
                                break;
                            case 0x05:
                                //错误
                                if(userListener != null) userListener.onResult(-44,
                                        BleStatusMessages.getMessage(-44), errCode);
                                break;
                            case 0x06:
                                //错误
                                if(userListener != null) userListener.onResult(-45,
                                        BleStatusMessages.getMessage(-45), errCode);
                                break;
                            case 0x07:
                                //错误
                                if(userListener != null) userListener.onResult(-46,
                                        BleStatusMessages.getMessage(-46), errCode);
                                break;
                            case 0x08:
                                //错误
                                if(userListener != null) userListener.onResult(-47,
                                        BleStatusMessages.getMessage(-47), errCode);
                                break;
                            case 0x09:
                                //错误
                                if(userListener != null) userListener.onResult(-48,
                                        BleStatusMessages.getMessage(-48), errCode);
                                break;
                        }

                    }else{

                        // A 20-byte frame in this state is taken as the lock's unlock challenge
                        // and answered on the user unlock characteristic. State is not changed, so
                        // later 20-byte frames are answered the same way; frames of other lengths
                        // are dropped.
                        if(data.length == 20){

                            //发送开锁透传
                            sendUserOpenKey(data);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Retries the one subscription that onGattConnected could not send, writing through the gatt
     * field. Android GATT handles one operation at a time, so the retry can only succeed once the
     * earlier descriptor write has finished. pendingNotifyChar is cleared after this single
     * attempt, whatever writeDescriptor returns.
     */
    public void resubscribeNotify(BluetoothGatt gatt) {

        //第一次就订阅成功
        if(pendingNotifyChar == null) return;

        this.gatt.setCharacteristicNotification(pendingNotifyChar, true);

        BluetoothGattDescriptor descreptor = pendingNotifyChar.getDescriptor(GattConstants.CLIENT_CHARACTERISTIC_CONFIG);
        descreptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

        byte[] descriptorValue = descreptor.getValue();

        System.out.print(descriptorValue);

        boolean result = this.gatt.writeDescriptor(descreptor);

        Log.i("AdamLock", "第二次订阅 结果 " + result);

        pendingNotifyChar = null;
    }

    /***
     * 验证管理员身份
     * @param password 密码
     * @param type 第二字节的类型
     */
    void sendAdminVerify(byte[] password, int type){

        Log.i("AdamLock", "验证管理员身份");

        // State is set before queuing, so the verify reply is matched under STATE_ADMIN_VERIFY.
        state = STATE_ADMIN_VERIFY;

        byte [] adminPwd = CodeUtils.checkCCPsd(password);

        // Frame: 0x22, then the low 8 bits of type, then the encoded password, making it two bytes
        // longer than the encoded password.
        byte [] frame = new byte[adminPwd.length + 2];

        frame[0] = 0x22;

        frame[1] = (byte)type;
        //密码
        System.arraycopy(adminPwd, 0, frame, 2, adminPwd.length);

        enqueueWrite(frame, adminWriteChar);
    }

    /***
     * 重置密码
     */
    void sendResetPwd(byte[] newPwd, String pwdValidity){

        Log.i("AdamLock", "重置密码");

        // Moves to STATE_RESET_PWD, so the next admin notification is taken as the new password.
        state = STATE_RESET_PWD;

        byte[] userCodes = CodeUtils.checkCCPsd(newPwd);

        byte[] frame = new byte[userCodes.length + 1];

        // pwdValidity "0" selects opcode 0x23 and "1" selects 0x27. Any other string leaves
        // frame[0] at 0, and a null string throws NullPointerException from equals.
        if(pwdValidity.equals("0")){

            Log.i("AdamLock", "短时效");
            frame[0] = 0x23;
        }else if(pwdValidity.equals("1")){

            Log.i("AdamLock", "长时效");

            frame[0] = 0x27;
        }

        //密码
        System.arraycopy(userCodes, 0, frame, 1, userCodes.length);

        enqueueWrite(frame, adminWriteChar);
    }

    /***
     *
     * 激活用戶密碼
     */
    byte[] encodeCcPsd(byte[] bytes){

        // Besides encoding, this sets state to STATE_USER_MODE; openByUser relies on that side
        // effect for the 0x40 reply to be matched.
        state = STATE_USER_MODE;

        byte[] userCodes = CodeUtils.checkCCPsd(bytes);

        return userCodes;
    }

    /***
     * 同步设备时间
     */
    void sendDeviceTime(){

        // The phone's current local time is BCD-encoded, wrapped by CodeUtils.settingDeviceTime
        // and sent as a 0x25 frame on the admin write characteristic.
        byte[] bcdTime = CodecUtils.toBcd(Calendar.getInstance().getTime());

        byte[] content = CodeUtils.settingDeviceTime(bcdTime);

        byte[] frame = new byte[content.length + 1];
        frame[0] = 0x25;
        System.arraycopy(content, 0, frame, 1, content.length);

        enqueueWrite(frame, adminWriteChar);

        // sendTimeForAdminUnlock builds the same frame. Only the state set afterwards differs, and
        // it decides whether the 0x25 reply goes to adminListener or continues the bind.
        state = STATE_SYNC_DEVICE_TIME;
    }

    /***
     * 开锁管理员同步时间
     */
    void sendTimeForAdminUnlock(){

        byte[] bcdTime = CodecUtils.toBcd(Calendar.getInstance().getTime());

        byte[] content = CodeUtils.settingDeviceTime(bcdTime);

        byte[] frame = new byte[content.length + 1];
        frame[0] = 0x25;
        System.arraycopy(content, 0, frame, 1, content.length);

        enqueueWrite(frame, adminWriteChar);
        state = STATE_ADMIN_OPEN_SYNC_DEVICE;
    }

    /***
     * 设置用户权限时间
     */
    void sendUserTime(){

        // Uses the seconds stored by openByUser. State is set before the write, so the 0x51 reply
        // is matched under STATE_USER_TIME.
        state = STATE_USER_TIME;

        byte [] data = CodeUtils.createUserTime(startTimeSec, endTimeSec);

        byte[] frame = new byte[data.length + 1];
        frame[0] = 0x51;
        System.arraycopy(data, 0, frame, 1, data.length);

        enqueueWrite(frame, userWriteChar);
    }

    /***
     * 发送用户开锁秘钥
     */
    void sendUserOpenKey(byte[] data){

        // CodeUtils.createUserOpenLockKey turns the 20-byte challenge into the whole frame, so no
        // opcode byte is added here, and state is left unchanged.
        byte[] frame = CodeUtils.createUserOpenLockKey(data);

        enqueueWrite(frame, userUnlockChar);
    }

    /***
     * 发送开锁秘钥
     */
    void sendAdminOpenKey(byte[] bytes){

        // Moves to STATE_OPEN_LOCK, so the unlock result is read by the parsing at the end of the
        // admin branch of onNotify.
        state = STATE_OPEN_LOCK;

        enqueueWrite(CodeUtils.createAdminiOpenLockKey(bytes), adminUnlockChar);
    }

    /***
     * 数据写入
     */
    void enqueueWrite(byte[] data, BluetoothGattCharacteristic characteristic){

        // Every outgoing frame passes through here. The pair is appended to the FIFO, and
        // drainQueue sends it at once only when no write is in flight.
        Log.i("AdamLock", "sendBytes: 准备写入数据");

        Pair<BluetoothGattCharacteristic, byte[]> pair = new Pair<BluetoothGattCharacteristic, byte[]>(characteristic, data);

        sendQueue.offer(pair);
        drainQueue();
    }

    /**
     * Must be called each time a characteristic write finishes. It clears the in-flight flag and
     * sends the next queued frame, if any; without this call, the queue stops after its first
     * write.
     */
    public void onWriteComplete() {

        Log.i("AdamLock", "appendSendData: 发送完成");

        sending = false;

        if(gatt != null && sendQueue.size() > 0){

            Pair<BluetoothGattCharacteristic, byte[]> pair = sendQueue.poll();

            BluetoothGattCharacteristic characteristic = pair.first;

            characteristic.setValue(pair.second);

            Log.i("AdamLock", "appendSendData: 写入数据成功" + gatt.writeCharacteristic(characteristic));

            sending = true;
        }
    }

    private void drainQueue() {
        // Android allows one outstanding GATT write, so a frame is sent here only when sending is
        // false; otherwise it waits for onWriteComplete.
        if (sending) {

            Log.i("AdamLock", "appendSendData: 推迟发送");
            return;
        }

        // With gatt still null, frames stay queued until a later enqueueWrite or onWriteComplete
        // finds it set.
        if (gatt == null || sendQueue.size() == 0) return;

        Log.i("AdamLock", "appendSendData: 直接写入");

        Pair<BluetoothGattCharacteristic, byte[]> pair = sendQueue.poll();

        BluetoothGattCharacteristic characteristic = pair.first;

        // setValue stores the frame on the characteristic object, and writeCharacteristic sends
        // that stored value, so the two calls must stay in this order.
        characteristic.setValue(pair.second);

        Log.i("AdamLock", "appendSendData: 写入数据成功" + gatt.writeCharacteristic(characteristic));

        sending = true;
    }

    /**
     * This override and the others with empty bodies queue no frame and never call their listener,
     * so a caller waiting for that callback gets no reply.
     */
    @Override
    public void getKeyInfo(int keyMode, int codeType, int codeNum, byte[] key, SettingCallback listener) {

    }

    @Override
    public void initCardPartly(int initMode, int bit, byte[] key, KeyCallback listener) {

    }

    @Override
    public void setExecutionMode(int floorNo, int liftNo, byte[] key, CardCallback listener) {

    }

    @Override
    public void deleteKey(int keyMode, int keyCode, byte[] key, PairCallback listener) {

    }

    @Override
    public void changePassword(int keyMode, String oldPassword, String newPassword, byte[] key, StringCallback2 listener) {

    }

    @Override
    public void directFloorTest(int floorNo, String floorValue, byte[] key, StringIntCallback listener) {

    }

    @Override
    public void enableGatewaySearch(int flag, byte[] key, WriteCallback listener) {

    }

    @Override
    public void initCard(int initMode, byte[] key, KeyCallback listener) {

    }

    @Override
    public void setRssiThreshold(int threshold, byte[] key, VersionCallback listener) {

    }

    @Override
    public void changeLocationCode(int locationCode, byte[] key, StatusCallback listener) {

    }

    @Override
    public void setOpenDuration(int duration, byte[] key, CommandCallback listener) {

    }

    @Override
    public void readLiftTime(int timeType, byte[] key, TokenCallback listener) {

    }

    @Override
    public void updateDisconnectTime(int time, byte[] key, ValueCallback listener) {

    }

    /**
     * The parameter state shadows the state field, so any code added here must use this.state to
     * reach the exchange state.
     */
    @Override
    public void changeLockUseState(int state, byte[] key, IntCallback listener) {

    }

    @Override
    public void setFloorSuccessDuration(int duration, byte[] key, ByteCallback listener) {

    }

    @Override
    public void enableAddGateway(int time, byte[] key, IntDataCallback listener) {

    }

    @Override
    public void getLockLog(long logIndex, byte[] key, TimeCallback listener) {

    }

    @Override
    public void openLockDuration100mS(long duration, byte[] key, LogCallback listener) {

    }

    @Override
    public void setCardNotify(ObjectCallback listener) {

    }

    @Override
    public void setFingerprintNotify(SimpleCallback listener) {

    }

    @Override
    public void setGatewayLogListener(ResponseCallback listener) {

    }

    @Override
    public void addLockPassword(boolean flagA, boolean flagB, boolean flagC, String password, byte[] key, NotifyListener listener) {

    }

    @Override
    public void changeAddCardMode(boolean enable, boolean conflict, boolean allowExtend, boolean appControl, byte[] key, FlagCallback listener) {

    }

    @Override
    public void changeAddFingerprintManagement(boolean enable, boolean conflict, boolean allowExtend, boolean appControl, byte[] key, FlagCallbackM listener) {

    }

    @Override
    public void changeAntiLockAlarm(boolean open, byte[] key, BoolCallback listener) {

    }

    @Override
    public void changeElectronicReverseLock(boolean lock, byte[] key, ErrorCallback listener) {

    }

    @Override
    public void changeNormalOpen(boolean open, byte[] key, BoolDataCallback listener) {

    }

    @Override
    public void changeOpenTone(boolean open, byte[] key, BoolDataCallbackR listener) {

    }

    @Override
    public void getFirmwareVersion(byte[] key, ReadCallback listener) {

    }

    @Override
    public void getKeyCount(byte[] key, ConfigCallback listener) {

    }

    @Override
    public void getLiftControllerId(byte[] key, QueryCallback listener) {

    }

    @Override
    public void getLiftControllerStatus(byte[] key, UnlockCallback listener) {

    }

    @Override
    public void getLockInfo(byte[] key, LockCallback listener) {

    }

    @Override
    public void getLockLogOverview(byte[] key, RecordCallback listener) {

    }

    @Override
    public void getLockState(byte[] key, PasswordCallback listener) {

    }

    @Override
    public void readRssiThreshold(byte[] key, VersionCallback listener) {

    }

    @Override
    public void messageConfirm(byte[] key, InfoCallback listener) {

    }

    @Override
    public void readOpenDuration(byte[] key, CommandCallback listener) {

    }

    @Override
    public void requestEntryCard(byte[] key, BindCallback listener) {

    }

    @Override
    public void reset(byte[] key, DeleteCallback listener) {

    }

    @Override
    public void respondEntryCard(byte[] key, ModeCallback listener) {

    }

    @Override
    public void restoreFactorySetting(byte[] key, SyncCallback listener) {

    }

    @Override
    public void openLiftController(byte[] key, AuthCallback listener) {

    }

    @Override
    public void closeLiftController(byte[] key, ResetCallback listener) {

    }

    @Override
    public void updateTime10S(byte[] key, ValueCallback listener) {

    }

    @Override
    public void cardStatus(byte[] key, OperationCallback listener) {

    }

    @Override
    public void clearCard(byte[] key, DataCallback listener) {

    }

    @Override
    public void readFloorSuccessDuration(byte[] key, ByteCallback listener) {

    }

    @Override
    public void addCard(byte[] keyCode, byte[] key, KeyedCallback listener) {

    }

    @Override
    public void openLockDuration1S(long duration, byte[] key, LogCallback listener) {

    }

    /**
     * Unlike calibrateTime, this sets neither mode nor adminListener and sends no verify frame, so
     * listener is never called.
     */
    @Override
    public void calibrateTimeRetry(String password, int sessionId, byte[] key, ResultCallback listener) {

    }

    @Override
    public void updateTime240S(byte[] key, ValueCallback listener) {

    }
}
