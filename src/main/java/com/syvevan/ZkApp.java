/*
 * Sets up the app once per process start and holds the signed-in session in static fields that the
 * rest of the app reads. onCreate initializes only when it runs in the process named after the
 * package. In that case it opens the encrypted account database and loads the saved account into
 * the statics, then sets up push, crash reporting, the HTTP client and WeChat, which read userId
 * and token. saveAccount, clearUserData and refreshToken keep the stored account row, the statics
 * and the HTTP Authorization header in step. EdenApi is created lazily on first getEdenApi call.
 */
package com.syvevan;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;

import cn.jpush.android.api.JPushInterface;

import com.ihsanbal.logging.LoggingInterceptor;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brarolia.library.EdenApi;
import com.brarolia.library.api.OnDeviceScanFailedCallback;
import com.brarolia.library.api.OnInitSuccessCallback;
import com.brarolia.library.api.OnSetBluetoothStateListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syvevan.api.ApiUrls;
import com.syvevan.dao.DaoMaster;
import com.syvevan.dao.DaoSession;
import com.syvevan.entity.Account;
import com.syvevan.entity.User;
import com.syvevan.event.IndexedLabel;
import com.syvevan.lifecycle.ActivityLifecycleListener;
import com.syvevan.utils.AccountOpenHelper;
import com.syvevan.utils.ActivityRegistry;
import com.syvevan.utils.AppConfig;
import com.syvevan.utils.SystemInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class ZkApp extends Application {

    /**
     * Volatile, so a write on one thread is seen by reads on any other thread; it starts as true.
     */
    public static volatile boolean ready = true;

    /**
     * Set before the process check, so getInstance returns this object in every process once
     * onCreate has run.
     */
    private static ZkApp instance;
    private static boolean eventBusInstalled;
    /**
     * Stays null until initDatabase runs, which happens only in the main process, so getDaoSession
     * callers such as saveAccount and clearUserData must run there after onCreate.
     */
    private static DaoSession daoSession;

    /**
     * These session fields mirror the stored account; before any account exists they are null, and
     * isLoggedIn and the init methods test them with TextUtils.isEmpty, which treats null and ""
     * alike.
     */
    public static String userId;
    public static String screenName;
    public static String phone;
    public static String avatar;
    public static boolean bindPhone;
    public static boolean bindWeixin;
    public static boolean hasPassword;
    public static String token;
    public static String superuserToken;
    /**
     * Holds an absolute time in milliseconds once refreshToken has run; saveAccount never
     * overwrites it with zero or a negative value.
     */
    public static long expiresIn;

    /**
     * Null when no account was restored and again after clearUserData.
     */
    public static User currentUser;
    public static RequestOptions avatarOptions;
    public static RequestOptions placeholderOptions;

    /**
     * Only set in the main process; getWxApi returns null elsewhere.
     */
    private IWXAPI wxApi;
    /**
     * Null until getEdenApi or initEdenApi is first called.
     */
    private EdenApi edenApi;

    public static ZkApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A null name, when the running-process list is missing or lacks this pid, skips all
        // initialization below.
        String processName = getProcessName(this, Process.myPid());
        // 仅在主进程中初始化
        if (processName != null
                && processName.equals(getPackageName())) {
            // 使用 EventBus 编译时注解
            // The default bus can be installed only once per process, and a process may create
            // the Application more than once (Robolectric makes one per test).
            if (!eventBusInstalled) {
                EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
                eventBusInstalled = true;
            }
            // The utility helpers used later, such as DeviceUtils, SPUtils and ToastUtils, take
            // their context from this call, so it must come first.
            Utils.init(this);
            // The database must be open before restoreAccount reads it.
            initDatabase();
            // Must run before the push, crash and HTTP setup, which read userId and token restored
            // here.
            restoreAccount();
            initImageOptions();
            initJPush();
            initCrashReport();
            initHttpClient();
            initWxApi();
            registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
        }
    }

    private void initCrashReport() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // userId is empty when no account was restored, so only a returning user is tagged on
        // crash reports.
        if (!TextUtils.isEmpty(userId)) {
            CrashReport.setUserId(userId);
        }
    }

    private void initDatabase() {
        AppConfig.debug = false;
        // The database is keyed with the device's Android ID, so the same file only opens with
        // that ID.
        org.greenrobot.greendao.database.Database helper = new AccountOpenHelper(this, "Account.db", null)
                .getEncryptedWritableDb(DeviceUtils.getAndroidID());
        DaoMaster daoMaster = new DaoMaster(helper);
        daoSession = daoMaster.newSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    private void restoreAccount() {
        // Reads the row with key 1; a null result leaves every session field at its default.
        Account account = daoSession.getAccountDao().load(1L);
        if (account != null) {
            userId = account.getUserId();
            screenName = account.getScreenName();
            phone = account.getPhone();
            avatar = account.getAvatar();
            // Null flags fall back to fixed values: bindPhone and hasPassword become true, and
            // bindWeixin becomes false.
            bindPhone = account.getBindPhone() != null ? account.getBindPhone() : true;
            bindWeixin = account.getBindWeixin() != null ? account.getBindWeixin() : false;
            hasPassword = account.getSetPwd() != null ? account.getSetPwd() : true;
            token = account.getToken();
            superuserToken = account.getSuperuserToken();
            expiresIn = account.getExpiresIn();
            currentUser = new User(userId, screenName, avatar, phone, bindPhone, bindWeixin, hasPassword);
        }
    }


    private void initImageOptions() {
        avatarOptions = new RequestOptions()
                .placeholder(R.drawable.ic_avatar100)
                .error(R.drawable.ic_avatar100)
                .priority(Priority.HIGH);
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so images load at their source size
        // behind a light grey placeholder.
        placeholderOptions = new RequestOptions()
                .placeholder(new ColorDrawable(Color.parseColor("#F5F6F9")))
                .error(new ColorDrawable(Color.parseColor("#F5F6F9")))
                .override(Integer.MIN_VALUE)
                .priority(Priority.HIGH);
    }

    /**
     * The scan-failure and Bluetooth callbacks are registered only after init reports success, so
     * events before that are not handled here.
     */
    public void initEdenApi() {
        edenApi = EdenApi.getInstance(this, "YOUR_EDEN_APP_ID", "YOUR_EDEN_APP_SECRET", "api2");
        edenApi.init(new OnInitSuccessCallback() {
            @Override
            public void initSuccess() {
                // 监听设备异常
                edenApi.setOnDeviceScanFailedCallback(new OnDeviceScanFailedCallback() {
                    @Override
                    public void deviceScanFailed(int reason) {
                        // Only reasons 2 and 3 are handled. SINGLE_TOP restarts the current
                        // activity's own class, so an activity already on top gets the status
                        // extra through onNewIntent instead of a new copy.
                        if (reason == 2 || reason == 3) {
                            Activity activity = ActivityRegistry.getCurrentActivity();
                            if (activity != null) {
                                Intent intent = new Intent(activity, activity.getClass());
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("status", reason);
                                activity.startActivity(intent);
                            }
                        }
                    }
                });
                // 监听蓝牙状态, 如果注册该回调, 返回蓝牙状态值Integer, 和蓝牙状态结果String
                edenApi.setOnBluetoothStateCallback(new OnSetBluetoothStateListener() {
                    @Override
                    public void onBluetoothState(int state, String message) {
                        // Posted on the default bus installed in onCreate, so subscribers must
                        // register there to receive the state and message.
                        EventBus.getDefault().post(new IndexedLabel(state, message));
                    }
                });
            }
        });
    }

    private void initJPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        if (!TextUtils.isEmpty(userId)) {
            // The alias is the user id, so pushes aimed at a user reach this device only after an
            // account was restored.
            JPushInterface.setAlias(this, 0, userId);
        }
    }

    /**
     * Not synchronized; two threads calling at once could both run initEdenApi.
     */
    public EdenApi getEdenApi() {
        if (edenApi == null) {
            initEdenApi();
        }
        return edenApi;
    }

    /**
     * Resets fields to "", false and 0 instead of null. It also wipes three preference files and
     * the account and key tables, so the next launch restores nothing.
     */
    public static void clearUserData() {
        currentUser = null;
        userId = "";
        screenName = "";
        phone = "";
        avatar = "";
        bindPhone = false;
        bindWeixin = false;
        hasPassword = false;
        token = "";
        superuserToken = "";
        expiresIn = 0;
        SPUtils.getInstance("common_preferences").clear();
        SPUtils.getInstance("key_last_use_time").clear();
        SPUtils.getInstance("park_lock_nearby").clear();
        getDaoSession().getAccountDao().deleteAll();
        getDaoSession().getKeyDao().deleteAll();
    }

    public static boolean isLoggedIn() {
        // Both conditions are needed: a token "abc" with bindPhone false still counts as logged
        // out.
        return !(TextUtils.isEmpty(token)) && bindPhone;
    }

    private void initHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // With loggable(false) the interceptor prints nothing, although its body-level settings
        // stay configured.
        Interceptor logInterceptor = new LoggingInterceptor.Builder()
                .loggable(false)
                .setLevel(com.ihsanbal.logging.Level.BODY)
                .log(4)
                .request("Request")
                .response("Response")
                .build();
        builder.addInterceptor(logInterceptor);
        builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        // Cookies are kept in a database store, so they survive restarts.
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));
        HttpHeaders headers = new HttpHeaders();
        // Only a restored token is sent here; tokens obtained later are added by saveAccount and
        // refreshToken.
        if (!TextUtils.isEmpty(token))
            headers.put("Authorization", "token " + token);
        headers.put("X-DeviceID", DeviceUtils.getAndroidID());
        headers.put("X-DeviceInfo", SystemInfo.getManufacturer() + " " + SystemInfo.getModel());
        headers.put("X-Platform", "Android " + Build.VERSION.RELEASE);
        headers.put("X-ClientInfo", getPackageName() + " " + SystemInfo.getAppVersion(this));
        // OkGo's global client: requests retry up to 3 times, are never cached, and all carry
        // these headers.
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(3)
                .addCommonHeaders(headers);
    }

    public static void saveUser(User user) {
        // Rewrites the stored row with the new user but the current tokens and expiry.
        saveAccount(user, token, superuserToken, expiresIn);
    }

    /**
     * The row is built from the arguments as given, while the statics ignore a null user, empty
     * tokens and a non-positive expiry, keeping their previous values.
     */
    public static void saveAccount(User user, String newToken, String newSuperuserToken, long expires) {
        Account account = new Account(user, newToken, newSuperuserToken, expires);
        getDaoSession().getAccountDao().insertOrReplace(account);
        if (user != null) {
            currentUser = user;
            userId = user.getId();
            screenName = user.getScreenName();
            phone = user.getPhone();
            avatar = user.getAvatar();
            bindPhone = user.isBindPhone();
            bindWeixin = user.isBindWeixin();
            hasPassword = user.isSetPwd();
        }
        if (!TextUtils.isEmpty(newToken)) {
            token = newToken;
            // Replaces the Authorization value set at startup for every later request.
            OkGo.getInstance().addCommonHeaders(new HttpHeaders("Authorization", "token " + token));
        }
        if (!TextUtils.isEmpty(newSuperuserToken)) {
            superuserToken = newSuperuserToken;
        }
        if (expires > 0) {
            expiresIn = expires;
        }
    }

    public static void refreshToken(Activity activity) {
        // Tagging with the activity lets requests be cancelled by that tag.
        PostRequest request = OkGo.<String>post(ApiUrls.refreshTokenUrl).tag(activity);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Only status 200 is handled; other codes and errors leave the session unchanged.
                if (response.code() == 200) {
                    final JsonElement element = new JsonParser().parse(response.body());
                    if (element.isJsonNull()) {
                        ToastUtils.showShort("服务器返回数据错误");
                    } else {
                        JsonObject object = element.getAsJsonObject();
                        String t = object.get("token").getAsString();
                        long expiresIn = object.get("expires_in").getAsLong();
                        OkGo.getInstance().getCommonHeaders().put("Authorization", "token " + t);
                        // timeSpan2Millis multiplies expires_in by 3600000. With expires_in 2 and
                        // a current time of 1,000,000 ms, expired is 1,000,000 + 7,200,000 =
                        // 8,200,000.
                        long expired = System.currentTimeMillis() + ConvertUtils.timeSpan2Millis(expiresIn, 3600000);
                        // Keeps the current user and superuser token, storing only the new token
                        // and expiry.
                        saveAccount(currentUser, t, superuserToken, expired);
                    }
                }
            }
        });
    }

    private void initWxApi() {
        // The same app id is used to create the API and to register it; the true argument turns on
        // signature checking.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * Scans the running processes for the given pid and returns its name, or null when the list is
     * null or no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
}
