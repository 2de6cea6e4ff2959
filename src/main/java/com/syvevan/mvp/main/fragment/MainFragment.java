/*
 * Shows the user's keys in a pull-to-refresh list and connects each row's buttons to remote
 * unlock, password fetch, QR codes and Bluetooth lock/unlock, through MainPresenter and a bound
 * OperationService. Keys load first from the local key table. The presenter then pushes fresh
 * lists back through the View2 callbacks, which sort them with KeySortComparator. EventBus events
 * drive login and logout, Bluetooth state, unlock results and nearby parking-lock detection;
 * nearby detection feeds a per-MAC countdown that runs on a background HandlerThread. Each start
 * has a matching stop: the refresh timer in onResume/onPause, and the service, receivers and event
 * registration in onCreate/initView against onDestroy.
 */
package com.syvevan.mvp.main.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarolia.library.EdenApi;
import com.brarolia.library.module.LocalKey;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseActivity;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.Key;
import com.syvevan.event.CountdownResetEvent;
import com.syvevan.event.DeviceAction;
import com.syvevan.event.DeviceFoundEvent;
import com.syvevan.event.DeviceHolder;
import com.syvevan.event.IndexedLabel;
import com.syvevan.event.LoginEvent;
import com.syvevan.event.NameEvent;
import com.syvevan.lifecycle.ActivityLifecycleListener;
import com.syvevan.mvp.key.activity.DetailActivity;
import com.syvevan.mvp.lock.activity.LockBindSettingActivity;
import com.syvevan.mvp.main.MainContract;
import com.syvevan.mvp.main.presenter.MainPresenter;
import com.syvevan.mvp.main.adapter.KeyAdapter;
import com.syvevan.mvp.mine.activity.HelperActivity;
import com.syvevan.receiver.ScreenReceiver;
import com.syvevan.service.OperationService;
import com.syvevan.ui.activity.FindNearbyActivity;
import com.syvevan.ui.activity.QRCodeScanActivity;
import com.syvevan.ui.activity.UserActivity;
import com.syvevan.utils.AlertUtils;
import com.syvevan.utils.CountDownTimerUtils;
import com.syvevan.utils.FormatUtils;
import com.syvevan.utils.LocationProviderMonitor;
import com.syvevan.utils.QRCodeUtils;
import com.syvevan.widget.CheckDialog;
import com.syvevan.widget.QRCodeDialog;
import com.syvevan.widget.ShowPwdDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the View2 side of the main screen and also receives location-provider changes, so both
 * presenter results and system state end up updating this fragment's widgets.
 */
public class MainFragment extends BaseFragment implements
        MainContract.View2,
        LocationProviderMonitor.LocationStateListener {

    @BindView(R.id.ll_header_layout)
    LinearLayout mHeaderLayout;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.rv_key_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_location_error)
    TextView mLocationError;

    @BindView(R.id.tv_bluetooth_error)
    TextView mBluetoothError;

    @BindView(R.id.pop_window_bg)
    View popWindowBg;

    private MainPresenter presenter;

    private PopupWindow mPopWindow;

    private KeyAdapter mKeyAdapter;

    /**
     * Set by showKeyVersion and written to preferences only when showKeys runs, so a version
     * reported before a key list is stored with that list.
     */
    private long keyVersion;
    /**
     * Period of the background key-count poll, in milliseconds: 60 * 1000 gives one poll per
     * minute.
     */
    private long refreshInterval = 60 * 1000;

    private EdenApi mEdenApi;
    /**
     * Null until the service connection reports connected, and again after a disconnect, so row
     * actions check it before use.
     */
    private OperationService mOperationService;

    private ScreenReceiver mScreenReceiver;
    private LocationProviderMonitor mLocationHelper;

    @Nullable
    @Override
    public Activity initProgressDialog() {
        // Hands the host activity to the base class so it can build its progress dialog; this is
        // null while the fragment is detached.
        return super.getActivity();
    }

    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps EventBus from throwing on a second register if onCreate
        // runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initView() {
        // The presenter is created here rather than in onCreate, so setUserVisibleHint has to
        // check for null before initView has run.
        presenter = new MainPresenter(this);
        mLocationHelper = new LocationProviderMonitor(activity, this);

        boolean firstLaunch = SPUtils.getInstance("common")
                .getBoolean("app_first_launch", true);
        // The flag is cleared before the dialog is shown, so the settings prompt appears at most
        // once even if the user picks the negative button.
        if (firstLaunch) {
            SPUtils.getInstance("common").put("app_first_launch", false);
            new MaterialDialog.Builder(activity)
                    .title("为了给您更好的无钥匙体验")
                    .content("需要对示例应用进行一些系统设置的修改，您是否同意进行该操作？")
                    .positiveText("确定")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            AlertUtils.openSystemSettings(activity, "为了给您更好的无钥匙体验，");
                        }
                    })
                    .negativeText("取消")
                    .negativeColor(Color.RED)
                    .cancelable(false)
                    .show();
        }
        mEdenApi = ZkApp.getInstance().getEdenApi();
        // The service is started and also bound. Starting it keeps it alive apart from the
        // binding, which is why onDestroy both unbinds and stops it.
        Intent operationIntent = new Intent(activity, OperationService.class);
        activity.startService(operationIntent);
        activity.bindService(operationIntent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
        // Screen on and off broadcasts go to a receiver that holds the Bluetooth API, and the
        // receiver is unregistered in onDestroy.
        mScreenReceiver = new ScreenReceiver(mEdenApi);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        activity.registerReceiver(mScreenReceiver, filter);
    }

    @Override
    protected void initData() {
        // The warning labels are only turned on here; later Bluetooth and location events switch
        // them both ways.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            mBluetoothError.setVisibility(View.VISIBLE);
        }

        if (mLocationHelper != null)
            if (!mLocationHelper.isLocationEnabled(activity)) {
                mLocationError.setVisibility(View.VISIBLE);
            }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mKeyAdapter = new KeyAdapter(new ArrayList<Key>());
        mRecyclerView.setAdapter(mKeyAdapter);

        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mKeyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Key key = mKeyAdapter.getData().get(position);
                // Rows with item type 0 do not open the detail screen; every other type passes its
                // Key to DetailActivity.
                if (key.getItemType() != 0) {
                    Intent intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("key", key);
                    startActivity(intent);
                }
            }
        });

        mKeyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_remote_unlock:
                        // A tap first calls onUnlockFailed(false), which blocks further remote
                        // unlocks for five seconds, and only then sends the request, so repeated
                        // taps inside that window show a toast instead.
                        if (remoteUnlockAllowed) {
                            onUnlockFailed(false);
                            presenter.remoteUnlock(mKeyAdapter.getData().get(position));
                        } else {
                            ToastUtils.showShort("您的操作太频繁了~");
                        }
                        break;
                    case R.id.tv_get_password:
                        presenter.fetchPassword(mKeyAdapter.getData().get(position));
                        break;
                    case R.id.tv_lc_qrcode:
                        String content = QRCodeUtils.createKeyContent(mKeyAdapter.getItem(position));
                        new QRCodeDialog(activity, content).show();
                        break;
                    case R.id.tv_qrcode_unlock:
                        // The lock's code field is split on the pipe character and its parts are
                        // joined back together without separators.
                        String[] codes = mKeyAdapter.getData().get(position).getLock().getFeatures().getXgQrCode().getCode().split("\\|");
                        StringBuilder qrContent = new StringBuilder();
                        for (String code : codes) {
                            qrContent.append(code);
                        }
                        // Fixed digit groups are appended, followed by the current time as
                        // yyyyMMddHHmmss and the current date twice as yyyyMMdd, all in the
                        // default locale.
                        qrContent.append("00");
                        qrContent.append("0000");
                        qrContent.append("99999");
                        qrContent.append(TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())));
                        qrContent.append(TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyyMMdd", Locale.getDefault())));
                        qrContent.append(TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyyMMdd", Locale.getDefault())));
                        // The string is turned into bytes using the platform default charset
                        // before the index XOR below.
                        byte[] bytes = qrContent.toString().getBytes();
                        // Each byte is XOR-ed with its index before encoding
                        for (int i = 0; i < qrContent.toString().length(); i++) {
                            bytes[i] = (byte) (bytes[i] ^ i);
                        }
                        // NO_WRAP keeps the Base64 text on one line, so the QR payload has no
                        // embedded newlines.
                        String result = Base64.encodeToString(bytes, Base64.NO_WRAP);
                        new QRCodeDialog(activity, result).show();
                        // A brand record is uploaded for this key with the current time each time
                        // this code is displayed.
                        presenter.uploadBrandRecord("xg", mKeyAdapter.getItem(position).getId(), TimeUtils.date2String(new Date()));
                        break;
                    case R.id.tv_car_unlock:
                        // Does nothing when the service is not yet bound. Otherwise it looks
                        // through the service's type "2" local keys for one whose lock MAC equals
                        // this row's formatted lock MAC.
                        if (mOperationService != null) {
                            List<LocalKey> keys = mOperationService.getKeysByType("2");
                            String lockMac = FormatUtils.formatMacAddress(mKeyAdapter.getData().get(position).getLock().getMacAddress());
                            for (LocalKey localKey : keys) {
                                if (localKey.getLockMac().equals(lockMac)) {
                                    // Passing true asks for an unlock connection; the lock button
                                    // below passes false. Only the first matching key is used.
                                    mOperationService.requestConnection(localKey, true);
                                    break;
                                }
                            }
                        }
                        break;
                    case R.id.tv_car_lock:
                        if (mOperationService != null) {
                            List<LocalKey> keys = mOperationService.getKeysByType("2");
                            String lockMac = FormatUtils.formatMacAddress(mKeyAdapter.getData().get(position).getLock().getMacAddress());
                            for (LocalKey localKey : keys) {
                                if (localKey.getLockMac().equals(lockMac)) {
                                    mOperationService.requestConnection(localKey, false);
                                    break;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        // Pulling to refresh does nothing while logged out. The layout is also disabled in that
        // state, so the listener is normally not reached.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (ZkApp.isLoggedIn()) {
                    presenter.fetchKeys(true);
                }
            }
        });

        if (!ZkApp.isLoggedIn()) {
            mRefreshLayout.setEnabled(false);
        }
        initEmptyView();
    }

    /**
     * Builds the placeholder that the adapter shows while its list is empty, picking the logged-in
     * or logged-out layout. Login and logout events call it again to swap the two.
     */
    private void initEmptyView() {
        View view;
        if (ZkApp.isLoggedIn()) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_card_empty_view, null);
            view.findViewById(R.id.tv_scan_qrcode)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(activity, QRCodeScanActivity.class));
                        }
                    });

            view.findViewById(R.id.tv_apply_for)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(activity, FindNearbyActivity.class));
                        }
                    });

            view.findViewById(R.id.tv_binding)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(activity, LockBindSettingActivity.class));
                        }
                    });
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_empty_unlogin, null);
            view.findViewById(R.id.tv_go_login)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(activity, UserActivity.class));
                        }
                    });
        }

        // Full width and wrap-content height are set because the view was inflated with no parent
        // and so has no layout params of its own.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Both empty layouts must contain this help view, since it is looked up no matter which
        // layout was inflated.
        view.findViewById(R.id.tv_app_help)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(activity, HelperActivity.class));
                    }
                });

        mKeyAdapter.setEmptyView(view);
    }

    @Override
    protected void initListener() {
        // Shows keys cached in the local database right away, sorted the same way as server
        // results; when there are none, the header row is hidden.
        List<Key> keys = ZkApp.getDaoSession().getKeyDao().loadAll();
        if (keys.size() > 0) {
            Collections.sort(keys, new KeySortComparator());
            mKeyAdapter.setNewData(keys);
        } else {
            mHeaderLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks for a version sync and a key count when logged in, then starts the
        // one-minute poll that onPause cancels.
        if (ZkApp.isLoggedIn()) {
            presenter.syncKeyVersion();
            presenter.fetchKeyCount();
        }
        mHandler.postDelayed(mRefreshTask, refreshInterval);
    }

    @OnClick(R.id.iv_add)
    public void showAddMenu(View view) {
        showPopWindow(view);
    }

    @OnClick(R.id.tv_check_question)
    public void openHelper() {
        new CheckDialog(activity).show();
    }

    @OnClick(R.id.tv_bluetooth_error)
    public void openBluetoothSettings() {
        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    @OnClick(R.id.tv_location_error)
    public void openLocationError() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * The popup is built once on first use and then reused. Its dismiss listener hides the dimming
     * background that is shown just before each display.
     */
    private void showPopWindow(View view) {
        if (mPopWindow == null) {
            View popView = LayoutInflater.from(activity).inflate(R.layout.layout_pop_window, null);
            // The fourth argument makes the popup focusable, so it takes touches and closes when
            // the user touches outside it or presses back.
            mPopWindow = new PopupWindow(popView, ConvertUtils.dp2px(172), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_head_plus));

            popView.findViewById(R.id.ll_scan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, QRCodeScanActivity.class));
                    mPopWindow.dismiss();
                }
            });

            popView.findViewById(R.id.ll_add_lock).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, LockBindSettingActivity.class);
                    startActivity(intent);
                    mPopWindow.dismiss();
                }
            });

            popView.findViewById(R.id.ll_find_device).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, FindNearbyActivity.class);
                    startActivity(intent);
                    mPopWindow.dismiss();
                }
            });

            mPopWindow.setTouchable(true);
            // Returning false lets every touch reach the popup's normal handling.
            mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popWindowBg.setVisibility(View.GONE);
                }
            });
        }
        popWindowBg.setVisibility(View.VISIBLE);
        // Shifted 8dp left from the anchor; gravity 5 is Gravity.RIGHT, which right-aligns the
        // popup with the anchor.
        mPopWindow.showAsDropDown(view, -ConvertUtils.dp2px(8), 0, 5);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here also runs the dismiss listener, so the dimming background is not left
        // visible behind another screen.
        if (mPopWindow != null && mPopWindow.isShowing())
            mPopWindow.dismiss();
        mHandler.removeCallbacks(mRefreshTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        activity.unbindService(mServiceConnection);
        activity.stopService(new Intent(activity, OperationService.class));
        mEdenApi.unBindBleService();
        activity.unregisterReceiver(mScreenReceiver);
        if (mLocationHelper != null)
            mLocationHelper.unregisterReceiver();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the view exists, when presenter is still null; the check skips
        // the sync in that case.
        if (isVisibleToUser && presenter != null) {
            if (ZkApp.isLoggedIn()) {
                presenter.syncKeyVersion();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        initEmptyView();
        mRefreshLayout.setEnabled(true);
        mEdenApi.startScanDevice();
        presenter.fetchKeys(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitEvent(NameEvent event) {
        initEmptyView();
        mRefreshLayout.setEnabled(false);
        mHeaderLayout.setVisibility(View.GONE);
        mKeyAdapter.setNewData(null);

        mEdenApi.stopScanDevice();
        mEdenApi.clearLocalKey();
        mOperationService.clearKeyLists();
    }

    /**
     * Orders keys by status ascending. Within equal status, the most recently used key comes
     * first, and ties fall back to the newest creation time. Example: with equal status, a used at
     * 500 and b used at 800 gives bTime - aTime > 0, so 1, and b sorts before a.
     */
    class KeySortComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareKeys((Key) o1, (Key) o2);
        }

        public int compareKeys(Key a, Key b) {
            if (a.getStatus() == b.getStatus()) {
                // A key with no stored last-use time reads as 0, so keys never used sort after
                // used ones of the same status.
                long aTime = SPUtils.getInstance("key_last_use_time").getLong(a.getId(), 0);
                long bTime = SPUtils.getInstance("key_last_use_time").getLong(b.getId(), 0);
                if (aTime == bTime) {
                    long aCreateTime = a.getCreatedAt() != null ? TimeUtils.string2Millis(a.getCreatedAt()) : 0;
                    long bCreateTime = b.getCreatedAt() != null ? TimeUtils.string2Millis(b.getCreatedAt()) : 0;
                    if (aCreateTime == bCreateTime)
                        return 0;

                    // Results are reduced to 1 or -1 rather than returning the long difference,
                    // because that difference could overflow an int.
                    return bCreateTime - aCreateTime > 0 ? 1 : -1;
                }
                return bTime - aTime > 0 ? 1 : -1;
            } else {
                return a.getStatus() - b.getStatus();
            }
        }
    }

    /**
     * Runs when a parking lock is found. Its MAC, with colons removed, gets a 20-tick countdown,
     * unless a countdown of 1 or more is already running. A repeat sighting does not extend a
     * running countdown; CountdownResetEvent is what resets all of them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void foundParkEvent(DeviceHolder holder) {
        final String macAddress = holder.getDevice().getLockMac().replace(":", "");
        if (mCountdownMap.get(macAddress) == null || mCountdownMap.get(macAddress) < 1) {
            mCountdownMap.put(macAddress, 20);
            for (int i = 0; i < mKeyAdapter.getData().size(); i++) {
                // A row is marked nearby only when its lock MAC matches, its status is 0 and it is
                // not already flagged. The flag lives in the park_lock_nearby preferences, so the
                // adapter can read it when binding the row.
                if (mKeyAdapter.getData().get(i).getLock() != null && mKeyAdapter.getData().get(i).getLock().getMacAddress().equals(macAddress)
                        && mKeyAdapter.getData().get(i).getStatus() == 0
                        && !SPUtils.getInstance("park_lock_nearby").getBoolean(mKeyAdapter.getData().get(i).getId())) {
                    SPUtils.getInstance("park_lock_nearby").put(mKeyAdapter.getData().get(i).getId(), true);

                    final int position = i;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mKeyAdapter.notifyItemChanged(position);
                        }
                    });
                }
            }

        }
        // Creates the countdown thread only when none exists. The lock is the same one the task
        // holds before it shuts the thread down, so a new entry cannot be lost between the task's
        // empty check and the thread quitting.
        synchronized (mCountdownMap) {
            if (mCountdownMap.size() > 0 && mCountdownThread == null) {
                mCountdownThread = new HandlerThread("Countdown");
                mCountdownThread.start();
                mCountdownHandler = new Handler(mCountdownThread.getLooper());
                // The first tick runs one second later on the background looper, not on the main
                // thread.
                mCountdownHandler.postDelayed(mCountdownTask, 1000);
            }
        }
    }

    @Override
    public void showProgress(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void showPasswordInfo(int count, String pwd, String range, boolean calculateLimit) {
        new ShowPwdDialog(activity, count, pwd, range, calculateLimit)
                .show();
    }

    @Override
    public void setLoading(boolean loading) {
        mRefreshLayout.setRefreshing(loading);
    }

    @Override
    public void showKeyVersion(long version) {
        // Only stored here; showKeys persists it, so this must arrive before the matching showKeys
        // call for the new version to be saved.
        keyVersion = version;
    }

    @Override
    public void showLocalKeys(ArrayList<LocalKey> keys) {
        // The Bluetooth API gets the new local keys first. The service then reloads and rescans
        // only if it is bound; otherwise it starts scanning once it connects.
        mEdenApi.updateLocalKey(keys);
        if (mOperationService != null) {
            mOperationService.loadKeys();
            mOperationService.startScanning();
        }
    }

    @Override
    public void removeKey(Key key) {
        // The key is removed from the database, from the Bluetooth API's local store and from the
        // adapter's backing list. The adapter is not notified here.
        ZkApp.getDaoSession().getKeyDao().deleteByKey(key.getId());
        mEdenApi.deleteLocalKey(key.getId());
        mKeyAdapter.getData().remove(key);
    }

    @Override
    public void showKeys(List<Key> keys, boolean refresh) {
        if (keys.size() > 0) {
            mHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            mHeaderLayout.setVisibility(View.GONE);
        }

        // A refresh merges keys: removeAll drops existing entries equal to incoming ones, addAll
        // adds the new copies and keeps the others, and the whole list is re-sorted. A non-refresh
        // call replaces the list outright.
        if (refresh) {
            mKeyAdapter.getData().removeAll(keys);
            mKeyAdapter.getData().addAll(keys);
            Collections.sort(mKeyAdapter.getData(), new KeySortComparator());
            mKeyAdapter.notifyDataSetChanged();
        } else {
            Collections.sort(keys, new KeySortComparator());
            mKeyAdapter.setNewData(keys);
        }
        // The key version is saved after every key list, whichever mode was used.
        SPUtils.getInstance("common_preferences").put("key_version", keyVersion);
    }

    @Override
    public void onUnlockFailed(boolean allow) {
        if (allow) {
            remoteUnlockAllowed = true;
            if (mHandler != null)
                mHandler.removeCallbacks(mEnableRemoteUnlockTask);
        } else {
            remoteUnlockAllowed = false;
            if (mHandler != null) {
                mHandler.removeCallbacks(mEnableRemoteUnlockTask);
                mHandler.postDelayed(mEnableRemoteUnlockTask, 5000);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void countdownEvent(CountdownResetEvent event) {
        // Sets every active nearby countdown back to 20 ticks, which keeps current nearby flags
        // alive for another 20 seconds or so.
        if (mCountdownMap.size() > 0) {
            for (Map.Entry<String, Integer> entry : mCountdownMap.entrySet()) {
                entry.setValue(20);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unlockSuccess(DeviceAction action) {
        // Records the unlock result, then cancels notification id 3 and clears the Bluetooth error
        // in the host. This requires the host activity to be a BaseActivity.
        handleUnlockResult(action.getLockMac(), action.getCode(), action.getAction());
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(3);
        ((BaseActivity) activity).dismissBluetoothError();
    }

    /**
     * The lock MAC is compared without colons, matching the stored form. Only the first matching
     * row is updated: its last-use time is set to now, which usually moves it to the top of its
     * status group, and the move is animated from the old index to the new one.
     */
    private void handleUnlockResult(String lockMac, int code, String recordType) {
        lockMac = lockMac.replaceAll(":", "");
        if (TextUtils.isEmpty(lockMac))
            return;
        String keyId = null;
        for (int i = 0; i < mKeyAdapter.getData().size(); i++) {
            if (mKeyAdapter.getData().get(i).getLock() != null && mKeyAdapter.getData().get(i).getLock().getMacAddress().equals(lockMac)) {
                SPUtils.getInstance("key_last_use_time").put(mKeyAdapter.getData().get(i).getId(), System.currentTimeMillis());
                ZkApp.getDaoSession().getKeyDao().update(mKeyAdapter.getData().get(i));
                keyId = mKeyAdapter.getData().get(i).getId();
                // The row at index 0 is already first, so it is not re-sorted or moved.
                if (i != 0) {
                    Key key = mKeyAdapter.getData().get(i);
                    Collections.sort(mKeyAdapter.getData(), new KeySortComparator());
                    if (mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(i)) < 3) {
                        mRecyclerView.scrollToPosition(0);
                    }
                    mKeyAdapter.notifyItemMoved(i, mKeyAdapter.getData().indexOf(key));
                }
                break;
            }
        }
        // An unlock record is uploaded only when some row matched this lock.
        if (!TextUtils.isEmpty(keyId))
            presenter.uploadUnlockRecord(keyId, lockMac, code, recordType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bluetoothStateEvent(IndexedLabel indexedLabel) {
        // The event's index carries a BluetoothAdapter state; only STATE_ON and STATE_OFF are
        // handled, and turning states are ignored.
        switch (indexedLabel.index) {
            case BluetoothAdapter.STATE_ON:
                if (mBluetoothError.getVisibility() == View.VISIBLE) {
                    mBluetoothError.setVisibility(View.GONE);
                }
                // The scan restart is posted and starts only while the app is in the foreground,
                // so turning Bluetooth on in the background does not start scanning.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityLifecycleListener.isAppForeground()) {
                            return;
                        }
                        mEdenApi.startScanDevice();
                    }
                });
                break;
            case BluetoothAdapter.STATE_OFF:
                if (mBluetoothError.getVisibility() == View.GONE) {
                    mBluetoothError.setVisibility(View.VISIBLE);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When Bluetooth goes off, the scan stops and any countdown timer that is
                        // still running is cancelled.
                        mEdenApi.stopScanDevice();
                        if (CountDownTimerUtils.getInstance().running) {
                            CountDownTimerUtils.getInstance().cancel();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onLocationStateChanged(boolean enabled) {
        if (enabled) {
            mLocationError.setVisibility(View.GONE);
        } else {
            mLocationError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created when the fragment is constructed, so it is bound to the main looper. The refresh
     * task and the remote-unlock re-enable task both run on it.
     */
    private Handler mHandler = new Handler();
    private Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (ZkApp.isLoggedIn())
                presenter.fetchKeyCount();
            // Re-posts itself whether or not the user is logged in, so polling continues until
            // onPause removes it.
            mHandler.postDelayed(this, refreshInterval);
        }
    };
    private Handler mCountdownHandler;
    private HandlerThread mCountdownThread;
    /**
     * Maps a colon-free lock MAC to the seconds left on its nearby countdown. It is concurrent
     * because the main thread writes entries while the countdown thread decrements and removes
     * them.
     */
    private ConcurrentHashMap<String, Integer> mCountdownMap = new ConcurrentHashMap<>();
    // Counts down the nearby state of found parking locks once per second
    private Runnable mCountdownTask = new Runnable() {
        @Override
        public void run() {
            if (mCountdownMap.size() > 0) {
                for (Map.Entry<String, Integer> entry : mCountdownMap.entrySet()) {
                    // An entry counts down to 0 and is removed on the next tick. Starting from 20,
                    // that is about 21 seconds after the last sighting or reset.
                    if (entry.getValue() > 0) {
                        entry.setValue(entry.getValue() - 1);
                    } else {
                        mCountdownMap.remove(entry.getKey());
                        // Clears the nearby flag only on rows that still have it set. The row
                        // refresh is posted to the UI thread, because this loop runs on the
                        // countdown thread.
                        for (int i = 0; i < mKeyAdapter.getData().size(); i++) {
                            if (mKeyAdapter.getData().get(i).getLock() != null && mKeyAdapter.getData().get(i).getLock().getMacAddress()
                                    .equals(entry.getKey())
                                    && mKeyAdapter.getData().get(i).getStatus() == 0
                                    && SPUtils.getInstance("park_lock_nearby").getBoolean(mKeyAdapter.getData().get(i).getId())) {
                                SPUtils.getInstance("park_lock_nearby").put(mKeyAdapter.getData().get(i).getId(), false);
                                final int position = i;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mKeyAdapter.notifyItemChanged(position);
                                    }
                                });
                            }
                        }
                    }
                }
                // Reschedules itself while entries remain; once the map is empty, the else branch
                // stops the thread.
                mCountdownHandler.postDelayed(this, 1000);
            } else {
                synchronized (mCountdownMap) {
                    // Rechecks under the lock, because foundParkEvent may have added an entry
                    // after the unsynchronised size check. In that case the thread keeps ticking
                    // instead of quitting.
                    if (mCountdownMap.size() > 0) {
                        mCountdownHandler.postDelayed(this, 1000);
                        return;
                    }
                    // Quitting and clearing both fields lets the next found lock start a fresh
                    // thread.
                    mCountdownThread.quit();
                    mCountdownThread = null;
                    mCountdownHandler = null;
                }
            }
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to the service's own binder class, which only works while the
            // service runs in this process. Scanning starts as soon as the service connects.
            OperationService.ServiceBinder binder = (OperationService.ServiceBinder) iBinder;
            mOperationService = binder.getService();
            mOperationService.startScanning();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mOperationService = null;
        }
    };

    /**
     * Read by the remote-unlock button and set by onUnlockFailed and its delayed task, all on the
     * main thread.
     */
    private boolean remoteUnlockAllowed = true;
    private Runnable mEnableRemoteUnlockTask = new Runnable() {
        @Override
        public void run() {
            remoteUnlockAllowed = true;
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void foundDeviceEvent(DeviceFoundEvent event) {
        mOperationService.startScanning();
    }
}
