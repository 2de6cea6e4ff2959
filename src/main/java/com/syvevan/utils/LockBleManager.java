package com.syvevan.utils;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func0;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.brarolia.library.EdenApi;
import com.brarolia.library.api.OnConnectCallback;
import com.brarolia.library.api.OnDisconnectCallback;
import com.brarolia.library.api.OnFoundDeviceListener;
import com.brarolia.library.api.OnStartAdvertisingCallback;
import com.brarolia.library.api.OnUserOptParkLockCallback;
import com.brarolia.library.api.OnUserUnlockCallback;
import com.brarolia.library.module.Device;
import com.syvevan.ZkApp;
import com.syvevan.event.DeviceAction;
import com.syvevan.event.DeviceFloors;
import com.syvevan.entity.Key;
import com.syvevan.mvp.lock.activity.LockBindSettingActivity;
import com.syvevan.receiver.NotificationBroadcastReceiver;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Drives a BLE lock library reached through the application object. It covers scanning and
 * found-device events, elevator floor advertising, and connect, unlock, parking-lock and
 * disconnect operations wrapped as RxJava 1 Observables. Floor sets come from a key's auth code,
 * decoded into bit positions, and are compared with the floors a device reports as executed. The
 * static forcedFloor and advertisingDisabled flags and the instance unlockEnabled flag gate
 * onDeviceFound and startAdvertising; a successful floor execution blocks both for five seconds.
 * Outcomes fan out as toasts, sounds, EventBus posts and, for one disconnect status, an in-app
 * relaunch or notification.
 */
public class LockBleManager {
    /**
     * Any value of 0 or more replaces the key's decoded floors in onDeviceFound with this single
     * floor, and it makes startAdvertising return at once. The default -1 leaves both paths on the
     * key's floors.
     */
    public static int forcedFloor = -1;// Fixed Floor, force current floor set on the lock

    private static LockBleManager instance;
    private Context context;

    private SoundQueuePlayer soundPlayer; // Key/Lock audio processing store
    private KeySettingsStore keySettings; // Lock Processing Store

    public static boolean advertisingDisabled = false; // Whether broadcasting has been banned, true means banned
    /**
     * Cleared by onDeviceFound after floors execute and set again by a five-second timer. While
     * false, onDeviceFound and startAdvertising return without doing anything.
     */
    private boolean unlockEnabled = true; // Whether to open the lock, it will not open within 5s after opening the lock, true to open

    /**
     * Each call replaces the stored context with the one passed in, so later operations use the
     * latest caller's context. The settings store and sound player keep the context from the first
     * call.
     */
    public static LockBleManager getInstance(Context context) {
        if (instance == null)
            instance = new LockBleManager(context);
        else instance.context = context;
        return instance;
    }

    private LockBleManager(Context context) {
        this.context = context;
        this.keySettings = KeySettingsStore.getInstance(this.context);
        this.soundPlayer = SoundQueuePlayer.getInstance(this.context);
    }

    private EdenApi getEdenApi() {
        // The context's application object must be a ZkApp, or the cast throws ClassCastException.
        return ((ZkApp) this.context.getApplicationContext()).getEdenApi();
    }

    public void startScan() {
        getEdenApi().startScanDevice();
    }

    public Observable<Device> observeFoundDevices() {
        return Observable.create(new Observable.OnSubscribe<Device>() {
            @Override
            public void call(final Subscriber<? super Device> emitter) {
                // Each subscription installs a new found-device listener on the library and
                // replaces any earlier one, so only the latest subscriber receives devices. The
                // stream never completes or errors by itself.
                getEdenApi().setOnFoundDeviceListener(new OnFoundDeviceListener() {
                    @Override
                    public void foundDevice(Device device) {
                        emitter.onNext(device);
                    }
                });
            }
        });
    }

    public void onDeviceFound(Device device, Key key) {
        if (!unlockEnabled) {
            return;
        }

        int[] authCodeBits;
        // With forcedFloor 3 the required set is just {3}, whatever the key's auth code holds.
        if (forcedFloor >= 0) authCodeBits = new int[]{forcedFloor};
        else authCodeBits = parseAuthCodeBits(key.getConfig().getEc().getAuthCode());

        // Execution counts as done when every required floor is among the device's executed
        // floors, or when the device reports common access regardless of floors.
        if (containsAllFloors(device.getExecutedFloor(), authCodeBits) || device.isCommonAccess()) {
            ToastUtils.showShort("楼层已执行");
            getEdenApi().stopAdvertising();
            // Colons are stripped, so "AA:BB" becomes "AABB". The opened sound plays only when
            // markExecuted returns true, which lets the store decide whether this lock's success
            // is announced.
            if (keySettings.markExecuted(device.getLockMac().replaceAll(":", "")))
                soundPlayer.playOpenedSound();

            org.greenrobot.eventbus.EventBus.getDefault().post(new DeviceAction(0, device));

            // Starts the five-second lockout, which ends when the timer's single onNext sets the
            // flag back.
            unlockEnabled = false;
            Observable.timer(5L, TimeUnit.SECONDS)
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            unlockEnabled = true;
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }
                    });
        }
    }

    // Start broadcasting for elevators
    public void startAdvertising(final Device device, Key key) {
        // Returns early during the lockout, when a floor is forced, or while advertising is
        // banned.
        if (!unlockEnabled || forcedFloor >= 0 || advertisingDisabled) {
            return;
        }

        // BigInteger throws NumberFormatException if the auth code is not a decimal integer, and
        // that exception escapes this method.
        int[] authCodeBits = parseAuthCodeBits(key.getConfig().getEc().getAuthCode());
        getEdenApi().startLCAdvertising(device, authCodeBits, false, new OnStartAdvertisingCallback() {
            @Override
            public void onStartSuccess() {
                ToastUtils.showShort("已经开始广播");
                if (keySettings.markAdvertised(device.getLockMac().replaceAll(":", "")))
                    soundPlayer.playOpeningSoundRepeat();
            }

            @Override
            public void onStartFailure(String message) {
                ToastUtils.showShort(message);
            }
        });
        // Posted right after the advertising call, without waiting for its success or failure
        // callback, and only when 2 to 63 floors were decoded.
        if (!advertisingDisabled && authCodeBits.length > 1 && authCodeBits.length < 64) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new DeviceFloors(device, key.getConfig().getEc().getFloors()));
        }
    }

    // Convert to base 2; the bits are read in reverse, lowest bit first
    private int[] parseAuthCodeBits(String authCode) {
        // Example: auth code "5" gives "101", which is padded to 64 digits and reversed to
        // "101000…". That yields floors [0, 2].
        String binaryString = new BigInteger(authCode).toString(2);
        // Pad to 64 bits with leading zeros
        if (binaryString.length() < 64) {
            char[] ch = new char[64];
            Arrays.fill(ch, '0');
            // Right-aligns the digits, so "101" fills the last three cells. A code longer than 64
            // binary digits skips the padding and keeps every digit, so positions above 63 can
            // appear.
            System.arraycopy(binaryString.toCharArray(), 0, ch, 64 - binaryString.length(), binaryString.length());
            binaryString = new String(ch);
        }

        // Reversing puts the least significant bit at index 0, so index i in the string means
        // floor i.
        char[] floors = StringUtils.reverse(binaryString).toCharArray();
        List<Integer> floorsList = new ArrayList<>();
        for (int i = 0; i < floors.length; i++) {
            if (floors[i] == '1') {
                floorsList.add(i);
            }
        }

        // Floors come out in ascending order because the scan runs from index 0 upward.
        int[] authCodeBits = new int[floorsList.size()];
        for (int i = 0; i < floorsList.size(); i++) {
            authCodeBits[i] = floorsList.get(i);
        }

        return authCodeBits;
    }

    // Whether every floor of the second array is found in the first
    private boolean containsAllFloors(int[] executedFloors, int[] requiredFloors) {
        // Example: executed [0, 2, 5] and required [0, 2] give count 2, which is true. An empty
        // required list gives 0 == 0, which is also true.
        int count = 0;
        // If fewer floors were executed than are required, count stays 0 and the result is false.
        // A duplicate in the required list is counted once for each occurrence it has among the
        // executed floors.
        if (executedFloors.length >= requiredFloors.length) {
            for (int i = 0; i < requiredFloors.length; i++) {
                for (int j = 0; j < executedFloors.length; j++) {
                    if (requiredFloors[i] == executedFloors[j]) {
                        count++;
                        break;
                    }
                }
            }
        }

        if (count == requiredFloors.length) return true;

        return false;
    }

    public Observable<Device> connectDevice(@NonNull final Device device) {
        // Deferring means the library's connect call runs once per subscription, not when
        // connectDevice is called. The 8000L value goes straight to the library.
        return Observable.defer(new Func0<Observable<Device>>() {
            @Override
            public Observable<Device> call() {
                return Observable.create(new Observable.OnSubscribe<Device>() {
                    @Override
                    public void call(final Subscriber<? super Device> emitter) {
                        getEdenApi().connectDevice(device, 8000L, new OnConnectCallback() {
                            @Override
                            public void connectSuccess(Device device) {
                                emitter.onNext(device);
                                emitter.onCompleted();
                            }

                            @Override
                            public void connectError(int code, String message) {
                                // The library's error code is dropped; only its message travels in
                                // the Throwable.
                                emitter.onError(new Throwable(message));
                            }
                        });
                    }
                });
            }
        });
    }

    public Observable<DeviceAction> userUnlock(@NonNull final Device device) {
        return Observable.defer(new Func0<Observable<DeviceAction>>() {

            @Override
            public Observable<DeviceAction> call() {
                return Observable.create(new Observable.OnSubscribe<DeviceAction>() {
                    @Override
                    public void call(final Subscriber<? super DeviceAction> emitter) {
                        getEdenApi().userUnlock(device, new OnUserUnlockCallback() {
                            @Override
                            public void onUserUnlockCallback(int code, String message, int floor) {
                                // Code 0 emits the floor as a DeviceAction and completes. Codes
                                // -134 and -136 show a toast but emit neither an item nor a
                                // terminal event. Any other code ends the stream with an error.
                                if (code == 0) {
                                    emitter.onNext(new DeviceAction(floor, device));
                                    emitter.onCompleted();
                                } else if (code == -134) {
                                    ToastUtils.showShort("设备未注册，请完成注册操作。");
                                    try {
                                        boolean isAdmin = false;
                                        String macAddress = device.getLockMac().replace(":", "");

                                        // The first key whose lock MAC matches and whose status is
                                        // 0 decides the outcome. The binding settings screen opens
                                        // only when that key's role has the administrator name.
                                        // Any exception in the lookup or launch is printed and
                                        // swallowed.
                                        for (Key key : ZkApp.getDaoSession().getKeyDao().loadAll()) {
                                            if (macAddress.equals(key.getLock().getMacAddress()) && key.getStatus() == 0) {
                                                if ("管理员".equals(key.getRole().getName())) {
                                                    isAdmin = true;
                                                }
                                                break;
                                            }
                                        }

                                        if (isAdmin) {
                                            Intent intent = new Intent(context, LockBindSettingActivity.class);
                                            intent.putExtra("INITIALIZATION", true);
                                            intent.putExtra("DEVICE", device);
                                            context.startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (code == -136) {
                                    ToastUtils.showShort("已电子锁定，请解除电子锁定后再开锁。");
                                } else {
                                    emitter.onError(new Throwable(message));
                                }

                                // Whatever the result code, the shared countdown is cancelled if
                                // it is still running, after any emission above.
                                if (CountDownTimerUtils.getInstance().running)
                                    CountDownTimerUtils.getInstance().cancel();
                            }
                        });
                    }
                });
            }
        });
    }

    public Observable<DeviceAction> parkLock(@NonNull final Device device, final boolean park) {
        return Observable.defer(new Func0<Observable<DeviceAction>>() {
            @Override
            public Observable<DeviceAction> call() {
                // Note the inversion: park true calls the library's park-unlock, which lowers the
                // lock, and false calls park-lock. Each branch emits one DeviceAction or an error
                // built from the message.
                if (park) {
                    return Observable.create(new Observable.OnSubscribe<DeviceAction>() {
                        @Override
                        public void call(final Subscriber<? super DeviceAction> emitter) {
                            getEdenApi().userParkUnlock(device, new OnUserOptParkLockCallback() {
                                @Override
                                public void userOptParkLockCallback(int result, String message, int floor) {
                                    if (result == 0) {
                                        Log.i("LockDebug", "地锁趴下" + device.getLockMac());
                                        emitter.onNext(new DeviceAction(floor, device));
                                        emitter.onCompleted();
                                    } else {
                                        emitter.onError(new Throwable(message));
                                    }
                                }
                            });

                        }
                    });
                }
                return Observable.create(new Observable.OnSubscribe<DeviceAction>() {
                    @Override
                    public void call(final Subscriber<? super DeviceAction> emitter) {
                        getEdenApi().userParkLock(device, new OnUserOptParkLockCallback() {
                            @Override
                            public void userOptParkLockCallback(int result, String message, int floor) {
                                if (result == 0) {
                                    Log.i("LockDebug", "地锁锁上" + device.getLockMac());
                                    // Lock results use the three-argument DeviceAction with the
                                    // "lock" tag; the lowering branch uses the two-argument form.
                                    emitter.onNext(new DeviceAction(floor, "lock", device));
                                    emitter.onCompleted();
                                } else {
                                    emitter.onError(new Throwable(message));
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public Observable<Void> observeDisconnect() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> emitter) {
                // With no library instance the subscriber never receives anything. Otherwise the
                // callback replaces any earlier disconnect callback and emits null on every
                // disconnect, without ever completing.
                if (getEdenApi() != null) {
                    getEdenApi().setOnDisconnectCallback(new OnDisconnectCallback() {
                        @Override
                        public void disconnect(Device device, int status, int newAction) {
                            Log.i("LockDebug", "断开连接 -  status:" + status + " - newStatus:" + newAction);
                            // Only status 133 raises the notice; every disconnect still emits.
                            if (status == 133) {
                                showDisconnectNotice(status);
                            }
                            emitter.onNext((Void) null);
                        }
                    });
                }
            }
        });
    }

    public void showDisconnectNotice(int status) {
        // In the foreground the current activity is restarted with SINGLE_TOP and the status
        // extra. If that activity is already on top, Android delivers the intent to its
        // onNewIntent instead of creating a new instance.
        if (AppUtils.isAppForeground()) {
            Activity activity = ActivityRegistry.getCurrentActivity();
            Intent intent = new Intent(activity, activity.getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("status", status);
            activity.startActivity(intent);
        } else {
            // In the background, tapping the notification sends the "notification_clicked"
            // broadcast with id 3 to the app's receiver. Because of FLAG_ONE_SHOT, the pending
            // intent can fire only once.
            Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
            intent.setAction("notification_clicked");
            intent.putExtra("id", 3);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(com.syvevan.R.drawable.ic_notification)
                    .setContentTitle("示例门禁")
                    .setContentText("检测到系统蓝牙出现异常，请您手动重启蓝牙")
                    .setTicker("系统蓝牙出现异常")
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_MAX)
                    .build();
            // Assigning the field replaces any flags the builder set, leaving only auto-cancel.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Posts under id 3 and removes any notification this app posted under id 2.
            notifyManager.notify(3, notification);
            notifyManager.cancel(2);
        }
    }
}
