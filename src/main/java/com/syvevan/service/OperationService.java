/*
 * Runs as a foreground Android service that scans for Bluetooth locks, decides from signal
 * strength and per-lock settings whether a found lock should be acted on, then connects and runs
 * an unlock or park-lock action. onCreate builds the helpers and fills the key lists through
 * loadKeys. A FlagEvent with a true flag sets inBackground and calls startScanning, which chains
 * filters over found devices, picks candidate keys, connects and reports the result by sound,
 * vibration, notification and an EventBus DeviceAction. A bound client can call requestConnection
 * to narrow the next connection to one key for ten seconds. The flags inBackground and connecting
 * and the fields currentDevice and currentKey are shared between the pipeline on io threads and
 * callers on the main thread.
 */
package com.syvevan.service;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.brarolia.library.module.Device;
import com.brarolia.library.module.LocalKey;
import com.tencent.bugly.crashreport.CrashReport;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.ble.LocalKeyProvider;
import com.syvevan.ble.LocalKeySource;
import com.syvevan.entity.Key;
import com.syvevan.entity.Rssi;
import com.syvevan.event.CountdownResetEvent;
import com.syvevan.event.DeviceAction;
import com.syvevan.event.DeviceHolder;
import com.syvevan.event.FlagEvent;
import com.syvevan.utils.CountDownTimerUtils;
import com.syvevan.utils.KeySettingsStore;
import com.syvevan.utils.LockBleManager;
import com.syvevan.utils.LockModelUtils;
import com.syvevan.utils.SoundQueuePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OperationService extends Service {
    /**
     * Returned by onBind, so bound clients in this process reach this service instance and can
     * call requestConnection, loadKeys or getKeysByType on it.
     */
    private ServiceBinder binder = new ServiceBinder();

    /**
     * Handler
     */
    private Handler handler;

    /**
     * 本地钥匙数据源
     */
    private LocalKeySource deviceScanner;

    /**
     * 本地数据库中的钥匙
     */
    private List<Key> lockKeys;


    /**
     * 蓝牙连接类
     */
    private LockBleManager unlockHelper;

    /**
     * LocalKey 分类容器
     * The key lists are copy-on-write, as loadKeys refills them while the scan pipeline reads them
     * on another thread.
     */
    private List<LocalKey> allKeys;
    /**
     * Holds the keys whose lock has background unlock enabled in KeySettingsStore; while
     * inBackground is true, the pipeline offers only these keys as candidates, unless the device
     * is version 1 or 6.
     */
    private List<LocalKey> favoriteKeys;
    private ArrayList<LocalKey> historyKeys;
    /**
     * Type lists filled by loadKeys from LocalKey.getDeviceType: type 0 goes here, types 1 and 6
     * both go to keysType1, and type 2 goes to keysType2.
     */
    private List<LocalKey> keysType0;
    private List<LocalKey> keysType1;
    private List<LocalKey> keysType2;
    private ArrayList<LocalKey> pendingKeys;

    /**
     * RxJava
     */
    private CompositeSubscription subscriptions;
    /**
     * Subscriber stored when the Observable from requestConnection is subscribed, replacing any
     * earlier one. The pipeline pushes a value into it after an action while connecting is true.
     * It stays null until the first such subscription.
     */
    private Subscriber<? super Void> connectSubscriber;
    /**
     * Ten-second timer from the latest requestConnection. A successful connection unsubscribes it,
     * so that timer cannot clear connecting afterwards.
     */
    private Subscription connectTimeout;


    /**
     * App是否在后台
     */
    private boolean inBackground;
    /**
     * 是否处于请求连接状态
     */
    private boolean connecting;


    /**
     * 当前蓝牙设备和钥匙
     */
    private Device currentDevice;
    /**
     * Key chosen for the connection in progress. The connect, action and result steps read its MAC
     * to look up the keep-alive, sound and vibration settings, so it is set before connectDevice
     * runs.
     */
    private LocalKey currentKey;
    /**
     * Key named by requestConnection. While connecting is true, only candidate keys with the same
     * lock MAC pass the pipeline.
     */
    private LocalKey targetKey;
    /**
     * Passed to parkLock for version 2 devices. It holds the value from the most recent
     * requestConnection and is false until one is made.
     */
    private boolean autoUnlock;

    /**
     * 连接前是否已启动 keepAliveManager
     */
    private boolean keepAliveStarted = false;

    /**
     * Plays the repeating opening sound while a connection is being made and the opened sound
     * after success. keepAliveStarted stops it from being started again until the next disconnect.
     */
    private SoundQueuePlayer keepAliveManager;

    /**
     * 轻量化存储
     */
    private KeySettingsStore unlockModeStore;

    /**
     * Returns the same binder for every bind, so every client's getService call yields this one
     * running instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Helpers and empty lists are created before loadKeys runs, because loadKeys clears these
     * lists in onStart and reads unlockModeStore in onNext. lockKeys is read from the database
     * here and again at the end of loadKeys.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 读取轻量化存储
        unlockHelper = LockBleManager.getInstance(this);
        unlockModeStore = KeySettingsStore.getInstance(this);
        keepAliveManager = SoundQueuePlayer.getInstance(this);
        deviceScanner = LocalKeyProvider.getInstance(this);

        // Collects the disconnect listener, the scan pipeline and the key-loading stream, so
        // onDestroy can end them together.
        subscriptions = new CompositeSubscription();
        allKeys = new CopyOnWriteArrayList<>();
        favoriteKeys = new CopyOnWriteArrayList<>();
        historyKeys = new ArrayList<>();
        keysType0 = new CopyOnWriteArrayList<>();
        keysType2 = new CopyOnWriteArrayList<>();
        keysType1 = new CopyOnWriteArrayList<>();
        pendingKeys = new ArrayList<>();
        lockKeys = ZkApp.getDaoSession().getKeyDao().loadAll();

        inBackground = false;
        connecting = false;
        // A Handler built with no arguments binds to the looper of the thread running onCreate,
        // which for a service is the main thread; the delayed cancels in showUnlockNotice run
        // there.
        handler = new Handler();

        // 重新加载钥匙
        loadKeys();

        // Guarded because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Moves the service to the foreground with notification id 1 on every start command. From
     * Android O on, the notification needs a channel, so one is created first; older versions
     * accept the empty channel id.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel();
        }
        // Tapping the ongoing notification opens the app's launch activity. FLAG_UPDATE_CURRENT
        // reuses the PendingIntent with request code 0 and replaces its extras.
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("乐开")
                .setContentText("乐开正在运行")
                .setContentIntent(PendingIntent.getActivity(this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setColor(getResources().getColor(R.color.theme_color))
                .setCategory(NotificationCompat.CATEGORY_SERVICE).build();

        // 参数一：唯一的通知标识；参数二：通知消息。
        startForeground(1, notification);// 开始前台服务


        // Returns the base Service result, so restart behaviour after the system kills the process
        // follows Service's default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Registers a channel under the fixed id channel_id and returns that id to the builder.
     * Creating a channel whose id already exists only updates it, so calling this on each start
     * command does not add channels.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String channelName = "OperationService";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel("channel_id", channelName, importance);
        channel.setImportance(NotificationManager.IMPORTANCE_NONE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // getSystemService can return null. In that case no channel is registered, but the id is
        // still returned.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
        return "channel_id";
    }

    /**
     * Removes the foreground notification and unsubscribes everything in subscriptions, which
     * stops the scan pipeline, the disconnect listeners and loadKeys. After that, the
     * CompositeSubscription unsubscribes anything later added to it at once. Unregistering from
     * EventBus stops further FlagEvents.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        subscriptions.unsubscribe();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus handler that copies the event flag into inBackground and calls startScanning when
     * the flag is true. Each true event adds another disconnect listener and another scan pipeline
     * to subscriptions, next to those already running, and they all last until onDestroy.
     */
    @Subscribe
    public void setAppInBack(FlagEvent event) {
        if (inBackground != event.getFlag()) {
            inBackground = event.getFlag();
        }
        if (event.getFlag()) {
            startScanning();
        }
    }

    /**
     * Adds two subscriptions: a disconnect listener that may restart scanning, and the pipeline
     * from found device to unlock result. The pipeline reads allKeys, the type lists, lockKeys,
     * inBackground and connecting on io threads, and writes currentDevice, currentKey and
     * connecting, which main-thread callers also touch.
     */
    public void startScanning() {
        subscriptions.add(
                unlockHelper.observeDisconnect()
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // Reset so the next connection attempt can start the repeating
                                // opening sound again.
                                keepAliveStarted = false;
                                Log.i("", "OperationService - foundDevice: 断开连接");
                                // 当设备断开连接的时候，开始重新扫描
                                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                                boolean isScreenOn = pm.isScreenOn();
                                Log.i("ZeroKeyBLE", "OperationService - foundDevice: 屏幕是否点亮:" + isScreenOn);
                                if (inBackground) {
                                    if (isScreenOn) {
                                        if (CountDownTimerUtils.getInstance().running) {
                                            unlockHelper.startScan();
                                            Log.i("ZeroKeyBLE", "OperationService - foundDevice: 应用在后台 亮屏 定时器没到期 开始扫描");
                                        }
                                    }
                                } else {
                                    unlockHelper.startScan();
                                    Log.i("ZeroKeyBLE", "OperationService - foundDevice: 应用在前台 开始扫描");
                                }
                            }
                        })
        );

        Log.i("ZeroKeyBLE", "OperationService - foundDevice: 开始扫描");

        // Buffering backpressure lets bursts of scan results queue while slower steps such as
        // connecting run. Subscription and every step up to the final observeOn run on io threads.
        subscriptions.add(
                unlockHelper.observeFoundDevices()
                        .onBackpressureBuffer()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .filter(new Func1<Device, Boolean>() {
                            @Override
                            public Boolean call(Device device) {
                                // 过滤处于设置模式的蓝牙设备
                                if (device.isSettingMode() == 1) {
                                    return false;
                                } else {
                                    return true;
                                }
                            }
                        })
                        .filter(new Func1<Device, Boolean>() {
                            @Override
                            public Boolean call(Device device) {
                                // Passes only devices whose lock MAC, compared in its colon form,
                                // matches a loaded key. For example, while allKeys is empty during
                                // a reload, every device is dropped here.
                                for (LocalKey localKey : allKeys) {
                                    if (localKey.getLockMac().equals(device.getLockMac())) {
                                        // KeySettingsStore is always queried with the MAC without
                                        // colons. In the background, the scan notice is posted for
                                        // every matching advertisement in modes 2 and 3, before
                                        // any signal check.
                                        int unlockMode = unlockModeStore.getUnlockMode(localKey.getLockMac().replaceAll(":", ""));
                                        if (unlockMode == 2 || unlockMode == 3) {
                                            // 只有后台标准模式和快速模式在这里需要处理
                                            if (inBackground) {
                                                showScanNotice(device.getLockVersion());
                                            }
                                        }
                                        // A match passes whether or not a notice was shown; the
                                        // notice is only a side effect of finding a known lock.
                                        return true;
                                    }
                                }
                                return false;
                            }
                        })
                        .filter(new Func1<Device, Boolean>() {
                            @Override
                            public Boolean call(Device device) {
                                Log.i("ZeroKeyBLE", "OperationService - foundDevice: " + device.getBluetoothDevice().getName() + " " + device.getLockMac() + " " + device.getRssi());
                                // 根据场景信号强度判断并筛选当前设备
                                String lockMac = device.getLockMac().replaceAll(":", "");

                                // Every Key is reloaded from the database for each advertisement,
                                // so changes to key status or signal settings apply without a
                                // loadKeys call. Only keys for this lock with status 0 and a
                                // non-null Rssi config fill the map. When several keys match, the
                                // last one wins because each put overwrites. No match leaves the
                                // map empty.
                                List<Key> keysTypes = ZkApp.getDaoSession().getKeyDao().loadAll();
                                HashMap mRssiSettings = new HashMap();
                                for (int i = 0; i < keysTypes.size(); i++) {
                                    Rssi setting = keysTypes.get(i).getConfig().getRssi();
                                    if (setting != null && keysTypes.get(i).getLock() != null && keysTypes.get(i).getLock().getMacAddress().equals(lockMac) && keysTypes.get(i).getStatus() == 0) {
                                        mRssiSettings.put("character", setting.getCharacter());
                                        mRssiSettings.put("normal", setting.getNormal());
                                        mRssiSettings.put("quick", setting.getQuick());
                                        mRssiSettings.put("safe", setting.getSafe());
                                    }
                                }

                                return isInRssiRange(device, mRssiSettings);
                            }
                        })
                        .filter(new Func1<Device, Boolean>() {
                            @Override
                            public Boolean call(Device device) {
                                // 前台时版本 4 的锁在这里直接处理，不进入后续连接流程
                                if (!inBackground && "4".equals(device.getLockVersion())) {
                                    for (Key key : lockKeys) {
                                        if (key.getLock() != null && device.getLockMac().replaceAll(":", "").equals(key.getLock().getMacAddress()) && key.getStatus() == 0) {
                                            unlockHelper.onDeviceFound(device, key);
                                            unlockHelper.startAdvertising(device, key);
                                            break;
                                        }
                                    }

                                    return false;
                                }

                                return true;
                            }
                        })
                        .filter(new Func1<Device, Boolean>() {
                            @Override
                            public Boolean call(Device device) {
                                // 这两类型号只有被触发后才继续处理
                                String deviceName = device.getBluetoothDevice().getName();
                                // For gate and barrier models, recognised by Bluetooth name, only
                                // advertisements with the trigger flag set go on; other models
                                // pass unchanged.
                                if (!LockModelUtils.isGateModel(deviceName) && !LockModelUtils.isBarrierModel(deviceName)) {
                                    return true;
                                } else {
                                    return device.isTriggered();
                                }
                            }
                        })
                        .concatMap(new Func1<Device, Observable<LocalKey>>() {
                            @Override
                            public Observable<LocalKey> call(Device device) {
                                currentDevice = device;
                                if (device.getLockVersion().equals("2")) {
                                    for (LocalKey localKey : keysType2) {
                                        if (localKey.getLockMac().equals(device.getLockMac())) {
                                            // For a version 2 device, posts one DeviceHolder for
                                            // each keysType2 entry with the same lock MAC, before
                                            // any connection is tried.
                                            EventBus.getDefault().post(new DeviceHolder(device));
                                        }
                                    }
                                }

                                if (device.getLockVersion().equals("1") || device.getLockVersion().equals("6")) {
                                    return Observable.from(keysType1);
                                }

                                if (inBackground) {
                                    // 当前活动在后台的时候，只处理开启了后台开锁的钥匙
                                    return Observable.from(favoriteKeys);
                                } else if (connecting) {
                                    // 用户请求钥匙的时候
                                    return Observable.from(keysType2);
                                } else {
                                    return Observable.from(keysType0);
                                }

                            }
                        })
                        .filter(new Func1<LocalKey, Boolean>() {
                            @Override
                            public Boolean call(LocalKey localKey) {
                                // 如果现在正在从服务中取钥匙，那么只响应用户选中的那一把，其他的全部被滤掉
                                return !connecting || targetKey.getLockMac().equals(localKey.getLockMac());
                            }
                        })
                        .filter(new Func1<LocalKey, Boolean>() {
                            @Override
                            public Boolean call(LocalKey localKey) {
                                // 对于取钥匙后的连接，只响应对应的蓝牙设备
                                return localKey.getLockMac().equals(currentDevice.getLockMac());
                            }
                        })
                        .flatMap(new Func1<LocalKey, Observable<Device>>() {
                            @Override
                            public Observable<Device> call(LocalKey localKey) {
                                Log.i("ZeroKeyBLE", "OperationService - foundDevice: 准备连接");
                                // A CountdownResetEvent is posted before every connection attempt.
                                // The keep-alive sound starts only when the lock has it enabled
                                // and no attempt since the last disconnect has started it.
                                EventBus.getDefault().post(new CountdownResetEvent());
                                currentKey = localKey;
                                if (unlockModeStore.isKeepAliveEnabled(currentKey.getLockMac().replaceAll(":", "")) && !keepAliveStarted) {
                                    keepAliveStarted = true;
                                    keepAliveManager.playOpeningSoundRepeat();
                                }

                                // The connected device feeds the action step, and any error from
                                // connecting goes to retryWhen below.
                                return unlockHelper.connectDevice(currentDevice);
                            }
                        })
                        .flatMap(new Func1<Device, Observable<DeviceAction>>() {
                            @Override
                            public Observable<DeviceAction> call(Device device) {
                                // Clears the request state and cancels the latest ten-second timer
                                // once a connection succeeds, so the following scans use the
                                // normal key lists again.
                                connecting = false;
                                if (connectTimeout != null) {
                                    connectTimeout.unsubscribe();
                                }
                                Log.i("ZeroKeyBLE", "OperationService - foundDevice: 连接成功");
                                // Stops the repeating sound for locks with keep-alive enabled,
                                // matching the start in the connect step.
                                if (unlockModeStore.isKeepAliveEnabled(currentKey.getLockMac().replaceAll(":", ""))) {
                                    keepAliveManager.stop();
                                }
                                Observable<DeviceAction> deviceActionObservable;
                                // Only "2" runs parkLock, with autoUnlock from the latest
                                // requestConnection. "0", "1" and any other version run
                                // userUnlock.
                                switch (device.getLockVersion()) {
                                    case "0":
                                        deviceActionObservable = unlockHelper.userUnlock(device);
                                        break;
                                    case "1":
                                        deviceActionObservable = unlockHelper.userUnlock(device);
                                        break;
                                    case "2":
                                        deviceActionObservable = unlockHelper.parkLock(device, autoUnlock);
                                        break;
                                    default:
                                        deviceActionObservable = unlockHelper.userUnlock(device);
                                }

                                return deviceActionObservable;
                            }
                        })
                        .flatMap(new Func1<DeviceAction, Observable<DeviceAction>>() {
                            @Override
                            public Observable<DeviceAction> call(DeviceAction deviceAction) {
                                // Forwards a value to the requestConnection subscriber when
                                // connecting is still true; the DeviceAction itself passes on
                                // unchanged.
                                if (connecting) {
                                    connectSubscriber.onNext((Void) null);
                                }
                                return Observable.just(deviceAction);
                            }
                        })
                        .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                            @Override
                            public Observable<?> call(Observable<? extends Throwable> observable) {
                                return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                                    @Override
                                    public Observable<?> call(Throwable throwable) {
                                        Log.i("ZeroKeyBLE", "OperationService - foundDevice: RXJava异常:" + throwable.getMessage() + "....." + throwable.toString());
                                        if (inBackground) {
                                            showUnlockNotice(false, throwable.getMessage());
                                        } else {
                                            ToastUtils.showLong(String.format("开锁失败:%s", throwable.getMessage()));
                                        }
                                        // 为了bugly上传
                                        CrashReport.postCatchedException(throwable);

                                        return Observable.just((Object) null);
                                    }
                                });
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<DeviceAction>() {
                            @Override
                            public void onCompleted() {
                                // do nothing
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                Log.i("ZeroKeyBLE", "OperationService - foundDevice: 开锁失败");
                                if (inBackground) {
                                    showUnlockNotice(false, throwable.getMessage());
                                } else {
                                    ToastUtils.showShort(String.format("开锁失败:%s", throwable.getMessage()));
                                }
                            }

                            @Override
                            public void onNext(DeviceAction deviceAction) {
                                Log.i("ZeroKeyBLE", "OperationService - foundDevice: 开锁成功");
                                // Feedback settings are looked up by the lock MAC without colons.
                                // Vibration uses the pattern 0, 200, 200, 200 ms: no delay, 200 ms
                                // on, 200 ms off, 200 ms on, played once because the repeat index
                                // is -1.
                                if (unlockModeStore.isSoundEnabled(currentKey.getLockMac().replaceAll(":", ""))) {
                                    keepAliveManager.playOpenedSound();
                                }
                                if (unlockModeStore.isVibrateEnabled(currentKey.getLockMac().replaceAll(":", ""))) {
                                    // 如果有震动并且在应用后台，那么弹出通知，否则震动提示
                                    if (inBackground) {
                                        showUnlockNotice(true, null);
                                    } else {
                                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                                        long[] pattern = {0, 200, 200, 200};
                                        vibrator.vibrate(pattern, -1);
                                    }
                                }
                                // Posted whatever the feedback settings are, so listeners learn of
                                // every successful action.
                                EventBus.getDefault().post(deviceAction);
                            }
                        }));
    }

    /**
     * Shows a result notification under id 2, replacing any scan notice from showScanNotice, which
     * uses the same id. It also cancels any notification with id 3 and removes its own after 2500
     * ms through handler. A true status shows the success text and ignores descr; false shows
     * descr, which the pipeline fills with the throwable message.
     */
    private void showUnlockNotice(boolean status, String descr) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(this)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("乐开")
                .setContentText(status ? "开锁成功" : descr)
                .setPriority(Notification.PRIORITY_MAX)
                .setVibrate(new long[]{0, 200, 200, 200})
                .build();

        notificationManager.notify(2, notification);
        notificationManager.cancel(3);
        // The delayed cancel targets id 2 and not this particular notification. For example, a
        // newer notice posted one second later is removed by this runnable 1.5 seconds after it
        // appears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notificationManager.cancel(2);
            }
        }, 2500);
    }


    /**
     * Local binder whose getService returns the running service itself, so clients in the same
     * process call its methods directly. The constructor is package-private, so only code in this
     * package creates one.
     */
    public class ServiceBinder extends Binder {
        ServiceBinder() {
        }

        public OperationService getService() {
            return OperationService.this;
        }
    }

    /**
     * 请求一个某个蓝牙设备的连接
     *
     * @param localKey 用户选中的钥匙
     */
    public Observable<Void> requestConnection(LocalKey localKey, boolean autoUnlock) {
        // targetKey and autoUnlock are written before connecting is raised, because the pipeline
        // reads targetKey once it sees connecting true.
        this.targetKey = localKey;
        this.autoUnlock = autoUnlock;
        Log.i("ZeroKeyBLE", "OperationService - foundDevice: 收到连接请求");
        connecting = true;

        // 设置定时器，10 秒后结束请求连接状态
        connectTimeout = Observable
                .timer(10, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Log.i("ZeroKeyBLE", "OperationService - foundDevice: timer 执行");
                        connecting = false;
                    }
                });

        // The returned Observable never emits or completes by itself. Subscribing stores the
        // subscriber in connectSubscriber, and the pipeline feeds it after an action, so it must
        // be subscribed before the action finishes to receive anything.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                connectSubscriber = subscriber;
            }
        });
    }


    /**
     * Refills the key lists asynchronously from LocalKeySource. onStart clears the lists at
     * subscription time, each emitted ArrayList is flattened into single keys, and onNext sorts
     * every key on io threads.
     */
    public void loadKeys() {
        subscriptions.add(
                deviceScanner.getLocalKeys()
                        .flatMap(new Func1<ArrayList<LocalKey>, Observable<LocalKey>>() {
                            @Override
                            public Observable<LocalKey> call(ArrayList<LocalKey> localKeys) {
                                return Observable.from(localKeys);
                            }
                        })
                        .observeOn(Schedulers.io())
                        .subscribe(new Subscriber<LocalKey>() {
                            @Override
                            public void onCompleted() {
                                Log.i("ZeroKeyBLE", "OperationService - foundDevice: 刷新钥匙完成," +
                                        "钥匙个数:" + allKeys.size());
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.i("ZeroKeyBLE", "OperationService - foundDevice: 刷新钥匙失败,异常:" + e.getMessage());
                            }

                            @Override
                            public void onNext(LocalKey localKey) {
                                allKeys.add(localKey);
                                // Background unlock alone decides membership in favoriteKeys,
                                // independent of device type.
                                if (unlockModeStore.isBackgroundUnlockEnabled(localKey.getLockMac().replaceAll(":", ""))) {
                                    favoriteKeys.add(localKey);
                                }
                                // The device type is converted to text for the switch. Types 1 and
                                // 6 share keysType1, and a type other than 0, 1, 2 and 6 gets no
                                // type list, only allKeys.
                                switch (String.valueOf(localKey.getDeviceType())) {
                                    case "0":
                                        keysType0.add(localKey);
                                        break;
                                    case "1":
                                        keysType1.add(localKey);
                                        break;
                                    case "2":
                                        keysType2.add(localKey);
                                        break;
                                    case "6":
                                        keysType1.add(localKey);
                                        break;
                                }
                            }

                            @Override
                            public void onStart() {
                                // onStart runs on the subscribing thread before any item, so the
                                // lists are emptied before new keys arrive. Between the clear and
                                // the first keys, the pipeline finds no match in allKeys.
                                super.onStart();
                                Log.i("ZeroKeyBLE", "OperationService - foundDevice: 开始刷新钥匙");

                                // 清空所有列表
                                clearKeyLists();
                            }
                        })
        );
        // Runs at once on the caller's thread and does not wait for the key stream above.
        lockKeys = ZkApp.getDaoSession().getKeyDao().loadAll();
    }

    /**
     * Called from loadKeys and open to callers. The copy-on-write lists can be cleared while the
     * pipeline iterates them, because an iterator keeps reading the array it started with.
     */
    public void clearKeyLists() {
        allKeys.clear();
        keysType0.clear();
        keysType2.clear();
        keysType1.clear();
        pendingKeys.clear();
        favoriteKeys.clear();
    }

    /**
     * Returns the live list, not a copy, so callers see later refills and clears. Type 6 maps to
     * the same list as 1, an unknown type such as 3 falls back to keysType0, and a null type
     * throws NullPointerException from the string switch.
     */
    public List<LocalKey> getKeysByType(String type) {
        switch (type) {
            case "0":
                return keysType0;
            case "1":
                return keysType1;
            case "2":
                return keysType2;
            case "6":
                return keysType1;
            default:
                return keysType0;
        }
    }

    /**
     * Decides whether a device is close enough to act on, from its RSSI, lock version, configured
     * thresholds and, in the background, the lock's unlock mode. Any positive RSSI is rejected. An
     * empty map leaves the character and all thresholds at 0, which sends most branches to
     * isInDefaultRange. Paths that pass every check break out of the switches and reach the final
     * return true.
     */
    private boolean isInRssiRange(Device device, HashMap mRssiSettings) {

        int rssi = device.getRssi();
        String lockMac = device.getLockMac().replaceAll(":", "");
        String deviceName = device.getBluetoothDevice().getName();
        String deviceVersion = device.getLockVersion();

        // 获取该锁的开锁模式
        int mRssi = unlockModeStore.getUnlockMode(lockMac);

        if (rssi > 0) {
            return false;
        }

        int deviceMode = 0;
        if (!mRssiSettings.isEmpty()) {
            // The caller always puts the four keys together, so each isEmpty check guards a value
            // that is present; each value is unboxed to int.
            deviceMode = (int) mRssiSettings.get("character");
            Log.i("ZeroKeyBLE", "mRssiSettings: deviceMode===" + deviceMode);
        }

        int safeModeRSSI = 0;
        if (!mRssiSettings.isEmpty()) {
            safeModeRSSI = (int) mRssiSettings.get("safe");
            Log.i("ZeroKeyBLE", "mRssiSettings: safeModeRSSI===" + safeModeRSSI);
        }

        int standardModeRSSI = 0;
        if (!mRssiSettings.isEmpty()) {
            standardModeRSSI = (int) mRssiSettings.get("normal");
            Log.i("ZeroKeyBLE", "mRssiSettings: standardModeRSSI===" + standardModeRSSI);
        }

        int quickModeRSSI = 0;
        if (!mRssiSettings.isEmpty()) {
            quickModeRSSI = (int) mRssiSettings.get("quick");
            Log.i("ZeroKeyBLE", "mRssiSettings: quickModeRSSI===" + quickModeRSSI);
        }

        // Version 4 is decided before the foreground and background split. For example, with safe
        // at -70, RSSI -65 passes and -72 fails; with no settings, -79 passes and -80 fails.
        if ("4".equals(deviceVersion)) {
            // 未配置安全信号值时以 -80 为准
            if (safeModeRSSI < 0) {
                if (rssi > safeModeRSSI) {
                    return true;
                }
            } else {
                if (rssi > -80) {
                    return true;
                }
            }
            return false;
        }
        // Foreground decisions ignore the unlock mode. Version 2 always passes, and 5 or unknown
        // versions are rejected. For example, version 1 with character 1, quick at -75 and normal
        // at -60: RSSI -80 fails, -70 passes only when triggered, and -55 passes.
        if (!inBackground) {
            Log.i("ZeroKeyBLE", "############-前台模式-#############");
            switch (deviceVersion) {
                case "0":
                    if (deviceMode > 0) {
                        if (rssi < safeModeRSSI) {
                            return false;
                        }
                    } else {
                        return isInDefaultRange(device);
                    }
                    break;
                case "1":
                    if (deviceMode > 0) {
                        if (deviceMode == 1) {
                            if (rssi < quickModeRSSI) {
                                return false;
                            }
                            if (rssi < standardModeRSSI) {
                                if (!device.isTriggered()) {
                                    return false;
                                }
                            }
                        } else if (deviceMode == 2) {
                            if (rssi < safeModeRSSI) {
                                return false;
                            }
                        }
                    } else {
                        return isInDefaultRange(device);
                    }
                    break;
                case "2":
                    break;
                case "6":
                    if (deviceMode > 0) {
                        if (deviceMode == 1) {
                            if (rssi < quickModeRSSI) {
                                return false;
                            }
                            if (rssi < standardModeRSSI) {
                                if (!device.isTriggered()) {
                                    return false;
                                }
                            }
                        } else if (deviceMode == 2 || deviceMode == 3) {
                            if (rssi < safeModeRSSI) {
                                return false;
                            }
                        }
                    } else {
                        return isInDefaultRange(device);
                    }
                    break;
                case "5":
                    return false;
                default:
                    return false;
            }
        } else {
            // In the background, the stored unlock mode selects the branch: 1 and unknown modes
            // reject, 2 is standard and 3 is quick. Version 2 and 5 devices are always rejected
            // here.
            switch (mRssi) {
                case 1:
                    return false;
                case 2:
                    // 标准开锁模式
                    Log.i("ZeroKeyBLE", "############-标准模式-#############");
                    // Standard mode compares only the normal threshold. Version 0 also requires
                    // character 1 and rejects other positive characters, while versions 1 and 6
                    // accept any positive character. For example, with normal at -60, RSSI -58
                    // passes and -62 fails.
                    switch (deviceVersion) {
                        case "0":
                            if (deviceMode > 0) {
                                if (deviceMode == 1) {
                                    if (rssi < standardModeRSSI) {
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                            } else {
                                return isInDefaultRange(device);
                            }
                            break;
                        case "1":
                            if (deviceMode > 0) {
                                if (rssi < standardModeRSSI) {
                                    return false;
                                }
                            } else {
                                return isInDefaultRange(device);
                            }
                            break;
                        case "2":
                            return false;
                        case "6":
                            if (deviceMode > 0) {
                                if (rssi < standardModeRSSI) {
                                    return false;
                                }
                            } else {
                                return isInDefaultRange(device);
                            }
                            break;
                        case "5":
                            return false;
                        default:
                            return false;
                    }
                    break;
                case 3:
                    // 快速开锁模式
                    Log.i("ZeroKeyBLE", "############-快捷模式-#############");
                    // Quick mode uses the quick threshold. For versions 1 and 6 with character 1,
                    // a reading between quick and normal also needs the trigger flag; character 2
                    // checks quick alone, and other positive characters pass without a threshold.
                    // Version 0 requires character 1.
                    switch (deviceVersion) {
                        case "0":
                            if (deviceMode > 0) {
                                if (deviceMode == 1) {
                                    if (rssi < quickModeRSSI) {
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                            } else {
                                return isInDefaultRange(device);
                            }
                            break;
                        case "1":
                            if (deviceMode > 0) {
                                if (deviceMode == 1) {
                                    if (rssi < quickModeRSSI) {
                                        return false;
                                    }
                                    if (rssi < standardModeRSSI) {
                                        if (!device.isTriggered()) {
                                            return false;
                                        }
                                    }
                                } else if (deviceMode == 2) {
                                    if (rssi < quickModeRSSI) {
                                        return false;
                                    }
                                }
                            } else {
                                return isInDefaultRange(device);
                            }
                            break;
                        case "2":
                            return false;
                        case "6":
                            if (deviceMode > 0) {
                                if (deviceMode == 1) {
                                    if (rssi < quickModeRSSI) {
                                        return false;
                                    }
                                    if (rssi < standardModeRSSI) {
                                        if (!device.isTriggered()) {
                                            return false;
                                        }
                                    }
                                } else if (deviceMode == 2) {
                                    if (rssi < quickModeRSSI) {
                                        return false;
                                    }
                                }
                            } else {
                                return isInDefaultRange(device);
                            }
                            break;
                        case "5":
                            return false;
                        default:
                            return false;
                    }

                    break;
                default:
                    return false;
            }
        }


        // Reached only when a branch breaks out without rejecting.
        return true;
    }

    /**
     * 未配置开锁特性时使用的默认信号强度判断
     */
    private boolean isInDefaultRange(Device device) {
        // Fallback used when no character is configured, with fixed thresholds chosen by lock
        // version, Bluetooth name and unlock mode. Versions 1 and 6 return from their own
        // branches. Other devices go through the brand and name checks and then the shared
        // foreground rule at the end.
        Log.i("ZeroKeyBLE", "=============-走默认开锁方法-============");
        int rssi = device.getRssi();
        String lockMac = device.getLockMac().replaceAll(":", "");
        String deviceName = device.getBluetoothDevice().getName();
        String deviceVersion = device.getLockVersion();

        // 获取该锁的开锁模式
        int mRssi = unlockModeStore.getUnlockMode(lockMac);

        // Version 1 by name: ISE010 and ISE10 names need above -68 and -55, ISE02 names above -55,
        // and other names above -46. Triggered ISE02 and other names get -70 and -76 in quick mode
        // or in the foreground branch, not in standard mode. For example, an untriggered ISE02
        // lock at -60 fails, while a triggered one in quick mode passes.
        if (deviceVersion.equals("1")) {
            if (deviceName.equals("ISE010")) {
                if (mRssi == 2) {
                    if (rssi > -68) {
                        return true;
                    }
                } else if (mRssi == 3) {
                    // 快速开锁
                    if (rssi > -68) {
                        return true;
                    }
                } else if (!inBackground) {
                    // 前台
                    if (rssi > -68) {
                        return true;
                    }
                }
            } else if (deviceName.startsWith("ISE02")) {
                if (mRssi == 2) {
                    if (rssi > -55) {
                        return true;
                    }
                } else if (mRssi == 3) {
                    // 快速开锁
                    if (device.isTriggered()) {
                        if (rssi > -70) {
                            return true;
                        }
                    } else {
                        if (rssi > -55) {
                            return true;
                        }
                    }
                } else if (!inBackground) {
                    // 前台
                    if (device.isTriggered()) {
                        if (rssi > -70) {
                            return true;
                        }
                    } else {
                        if (rssi > -55) {
                            return true;
                        }
                    }
                }
            } else if (deviceName.startsWith("ISE10")) {
                if (mRssi == 2) {
                    if (rssi > -55) {
                        return true;
                    }
                } else if (mRssi == 3) {
                    // 快速开锁
                    if (rssi > -55) {
                        return true;
                    }
                } else if (!inBackground) {
                    // 前台
                    if (rssi > -55) {
                        return true;
                    }
                }
            } else {
                if (mRssi == 2) {
                    if (rssi > -46) {
                        return true;
                    }
                } else if (mRssi == 3) {
                    // 快速开锁
                    if (device.isTriggered()) {
                        if (rssi > -76) {
                            return true;
                        }
                    } else {
                        if (rssi > -46) {
                            return true;
                        }
                    }
                } else if (!inBackground) {
                    // 前台
                    if (device.isTriggered()) {
                        if (rssi > -76) {
                            return true;
                        }
                    } else {
                        if (rssi > -46) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } else if (deviceVersion.equals("6")) {
            if (deviceName.startsWith("ISH01")) {
                if (mRssi == 2) {
                    if (rssi > -55) {
                        return true;
                    }
                } else if (mRssi == 3) {
                    // 快速开锁
                    if (rssi > -55) {
                        return true;
                    }
                } else if (!inBackground) {
                    // 前台
                    if (rssi > -55) {
                        return true;
                    }
                }
            } else {
                if (mRssi == 2) {
                    if (rssi > -55) {
                        return true;
                    }
                } else if (mRssi == 3) {
                    // 快速开锁：未触发为-55，触发为-80
                    if (device.isTriggered()) {
                        if (rssi > -80) {
                            return true;
                        }
                    } else {
                        if (rssi > -55) {
                            return true;
                        }
                    }
                } else if (!inBackground) {
                    // 前台
                    if (device.isTriggered()) {
                        if (rssi > -80) {
                            return true;
                        }
                    } else {
                        if (rssi > -55) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } else if (device.getLockBrand().equals("1")) {
            if (!inBackground) {
                return true;
            }
        } else if (deviceName.length() == 11 && deviceName.startsWith("ISD")) {
            String head = deviceName.substring(8, 10);
            char body = deviceName.charAt(7);
            if (head.equals("2D")) {
                // In this name family the foreground accepts above -80 first, so the model
                // threshold decides only in the background. For example, for head 2D in standard
                // mode, RSSI -60 fails in the background because it is not above -55, but passes
                // in the foreground. Modes other than 2 and 3 go to the final rule.
                if (mRssi == 2) {
                    if (!inBackground) {
                        if (rssi > -80) {
                            return true;
                        }
                    }
                    if (rssi > -55) {
                        return true;
                    }
                } else if (mRssi == 3) {
                    // 快速开锁
                    if (!inBackground) {
                        if (rssi > -80) {
                            return true;
                        }
                    }
                    if (rssi > -62) {
                        return true;
                    }
                }
            } else if (head.equals("2E")) {
                if (body == '2') {
                    if (mRssi == 2) {
                        if (!inBackground) {
                            if (rssi > -80) {
                                return true;
                            }
                        }
                        if (rssi > -48) {
                            return true;
                        }
                    } else if (mRssi == 3) {
                        // 快速开锁
                        if (!inBackground) {
                            if (rssi > -80) {
                                return true;
                            }
                        }
                        if (rssi > -58) {
                            return true;
                        }
                    }
                }
            } else if (head.equals("2F")) {
                if (mRssi == 2) {
                    if (!inBackground) {
                        if (rssi > -80) {
                            return true;
                        }
                    }
                    if (rssi > -55) {
                        return true;
                    }
                } else if (mRssi == 3) {
                    // 快速开锁
                    if (!inBackground) {
                        if (rssi > -80) {
                            return true;
                        }
                    }
                    if (rssi > -62) {
                        return true;
                    }
                }
            } else if (head.equals("2G")) {
                if (body == '2') {
                    if (mRssi == 2) {
                        if (!inBackground) {
                            if (rssi > -80) {
                                return true;
                            }
                        }
                        if (rssi > -68) {
                            return true;
                        }
                    } else if (mRssi == 3) {
                        // 快速开锁
                        if (!inBackground) {
                            if (rssi > -80) {
                                return true;
                            }
                        }
                        if (rssi > -70) {
                            return true;
                        }
                    }
                }
            } else if (body == '2') {
                if (mRssi == 2) {
                    if (!inBackground) {
                        if (rssi > -80) {
                            return true;
                        }
                    }
                    if (rssi > -55) {
                        return true;
                    }
                } else if (mRssi == 3) {
                    // 快速开锁
                    if (!inBackground) {
                        if (rssi > -80) {
                            return true;
                        }
                    }
                    if (rssi > -62) {
                        return true;
                    }
                }
            }

        } else if (deviceName.length() == 6 && deviceName.startsWith("ISD")) {
            if (deviceName.equals("ISD010") || deviceName.equals("ISD020")) {
                if (mRssi == 2) {
                    if (!inBackground) {
                        if (rssi > -80) {
                            return true;
                        }
                    }
                    if (rssi > -48) {
                        return true;
                    }
                } else if (mRssi == 3) {
                    // 快速开锁
                    if (!inBackground) {
                        if (rssi > -80) {
                            return true;
                        }
                    }
                    if (rssi > -65) {
                        return true;
                    }
                }
            } else {
                if (mRssi == 2) {
                    if (!inBackground) {
                        if (rssi > -80) {
                            return true;
                        }
                    }
                    if (rssi > -48) {
                        return true;
                    }
                } else if (mRssi == 3) {
                    // 快速开锁
                    if (!inBackground) {
                        if (rssi > -80) {
                            return true;
                        }
                    }
                    if (rssi > -65) {
                        return true;
                    }
                }
            }
        }
        // 其余情况：前台且信号强于 -80 时开锁
        if (!inBackground) {
            // For example, in the foreground RSSI -79 passes and -80 fails; in the background
            // every case that reaches this point returns false.
            if (rssi > -80) {
                return true;
            }
        }
        return false;
    }

    /**
     * 后台标准/快速开锁模式下发现设备时的通知提示
     *
     * @param lockVersion 设备版本
     */
    private void showScanNotice(String lockVersion) {
        // Uses id 2, like showUnlockNotice, so a scan notice and a result notice replace each
        // other. This notice has no auto-cancel and goes away only when id 2 is replaced or
        // cancelled, for example by the delayed cancel in showUnlockNotice. Versions 0, 1 and 6
        // get a notice; other versions return before anything is posted. The pipeline calls this
        // on io threads for every matching advertisement.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("乐开")
                .setTicker("开始扫描")
                .setPriority(Notification.PRIORITY_MAX);

        if ("1".equals(lockVersion) || "6".equals(lockVersion)) {
            builder.setContentText("手机靠近门禁即可开锁");
        } else if ("0".equals(lockVersion)) {
            builder.setContentText("手机靠近门锁即可开锁");
        } else {
            return;
        }

        Notification notification = builder.build();
        notificationManager.notify(2, notification);
    }
}
