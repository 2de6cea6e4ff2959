/*
 * Settings screen for one paired lock. It finds the lock through the EdenApi scanner, connects,
 * syncs the lock's clock and reads its state into four switches, then sends switch changes back to
 * the device, while a LockRemote presenter loads and renames the server-side Lock record. Every
 * device callback is routed into one Handler by message code: 3 found, 1 connected, 4 state read,
 * 5 unregistered, 2 disconnected or failed. The handler also acts as a lifecycle flag: onStart
 * builds it and attaches the scan and disconnect listeners only when it is null, and
 * onDestroyView, a true FlagEvent and opening the gateway list each clear it and disconnect.
 * Switch edits are refused until a state read has succeeded, and a failed write flips the switch
 * back.
 */
package com.syvevan.mvp.lock.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.brarolia.library.EdenApi;
import com.brarolia.library.api.OnChangeAntiLockAlarmCallback;
import com.brarolia.library.api.OnChangeElectronicLockCallback;
import com.brarolia.library.api.OnChangeNormalOpenCallback;
import com.brarolia.library.api.OnChangeOpenToneCallback;
import com.brarolia.library.api.OnConnectCallback;
import com.brarolia.library.api.OnDisconnectCallback;
import com.brarolia.library.api.OnFoundDeviceListener;
import com.brarolia.library.api.OnGetLockStateCallback;
import com.brarolia.library.api.OnUpdateTimeCallback;
import com.brarolia.library.module.Device;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseFragment;
import com.syvevan.event.CodeDeviceEvent;
import com.syvevan.event.FlagEvent;
import com.syvevan.event.GatewayUnbindEvent;
import com.syvevan.event.DeviceFoundEvent;
import com.syvevan.event.TimeEvent;
import com.syvevan.entity.Key;
import com.syvevan.entity.Lock;
import com.syvevan.lifecycle.ActivityLifecycleListener;
import com.syvevan.mvp.gateway.activity.GatewayListActivity;
import com.syvevan.mvp.gateway.activity.GatewayManagerActivity;
import com.syvevan.mvp.lock.LockContracts.LockView;
import com.syvevan.mvp.lock.activity.LockBindSettingActivity;
import com.syvevan.mvp.lock.activity.LockKeyManagerActivity;
import com.syvevan.mvp.lock.activity.LockLogActivity;
import com.syvevan.mvp.lock.activity.LockRestoreActivity;
import com.syvevan.mvp.lock.remote.LockRemote;
import com.syvevan.utils.LockModelUtils;
import com.syvevan.widget.KinshipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockManagerFragment extends BaseFragment implements LockView {

    /**
     * Created in onStart. Null means the device listeners must be reattached on the next onStart,
     * and the device callbacks check it so nothing is posted after teardown.
     */
    private Handler handler;
    // 连接状态
    private boolean deviceConnected = false;
    // 设备状态查询状态
    private boolean statusQueried = false;

    /**
     * Taken from the application in onAttach; initView closes the screen if it is still null.
     */
    private EdenApi edenApi;
    /**
     * Set by the first matching scan result and cleared in resetState, so one scan pass starts at
     * most one connect attempt.
     */
    private boolean deviceFound = false;
    /**
     * The scanned device that every EdenApi call and child screen receives; it stays null until a
     * scan result matches the key's MAC.
     */
    private Device lockDevice;

    private Key key;
    /**
     * Server copy of the lock, filled in by showLock. While it is null, the owner-only rows fetch
     * it instead of acting.
     */
    private Lock lock;
    /**
     * Set from the lock model in initData; it decides whether initListener loads the server record
     * and is forwarded to key management.
     */
    private boolean gatewayLock = false;
    private LockRemote presenter;

    @BindView(R.id.rl_device_name)
    RelativeLayout mDeviceNameLayout;
    @BindView(R.id.layout_key_manager)
    RelativeLayout mKeyManagerLayout;
    @BindView(R.id.layout_lock_voice)
    RelativeLayout mLockVoiceLayout;
    @BindView(R.id.layout_open_always)
    RelativeLayout mOpenAlwaysLayout;
    @BindView(R.id.layout_lock_reverse)
    RelativeLayout mLockReverseLayout;
    @BindView(R.id.layout_tamper_alarm)
    RelativeLayout mTamperAlarmLayout;
    @BindView(R.id.tv_restore_lock)
    TextView mRestoreLockView;


    @BindView(R.id.tv_device_name)
    TextView mDeviceName;

    @BindView(R.id.rl_gateway_settings)
    RelativeLayout mGatewaySettings;
    @BindView(R.id.rl_kinship_remind)
    RelativeLayout mKinshipRemind;
    @BindView(R.id.tv_gateway_status)
    TextView mGatewayStatus;
    @BindView(R.id.tv_remind_time)
    TextView mRemindTime;

    @BindView(R.id.layout_top_setting)
    View topSettingView;

    @BindView(R.id.switch_voice_hint)
    SwitchCompat sVoiceHint;
    @BindView(R.id.switch_open_always)
    SwitchCompat sOpenAlways;
    @BindView(R.id.switch_electronic_lock)
    SwitchCompat sElectronicLock;
    @BindView(R.id.switch_tamper_alarm)
    SwitchCompat sTamperAlarm;

    @Nullable
    @Override
    public Activity initProgressDialog() {
        // Progress dialogs from the base class are attached to the host activity.
        return super.getActivity();
    }

    /**
     * The Key is stored under "KEY" and read back in initView; without it the screen closes.
     */
    public static LockManagerFragment newInstance(Key key) {
        Bundle args = new Bundle();
        args.putParcelable("KEY", key);
        LockManagerFragment fragment = new LockManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_manager;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            key = getArguments().getParcelable("KEY");
        }

        // Nearly every handler below uses both the key and the API, so the host activity is
        // finished, and the presenter is never created, when either is missing.
        if (key == null || edenApi == null) {
            ToastUtils.showShort(R.string.data_error);
            activity.finish();
            return;
        }
        presenter = new LockRemote(this);
    }

    private void initHandler() {
        // Created without an explicit Looper, so it runs on the thread that calls onStart (the
        // main thread), and each case may touch views.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Connected: hide topSettingView (resetState shows it again) and change the
                    // shared progress text from connecting to operating before the state read.
                    case 1:
                        deviceConnected = true;
                        topSettingView.setVisibility(View.GONE);
                        progressDialog.setMessage("操作中……");
                        // 通知连接状态
                        EventBus.getDefault().post(new CodeDeviceEvent(1, lockDevice));
                        break;
                    // Disconnect or connect failure: clear all flags, then rescan only while the
                    // app is in the foreground; in the background no scan is started here.
                    case 2:
                        resetState();
                        if (ActivityLifecycleListener.isAppForeground()) {
                            edenApi.startScanDevice();
                        }
                        break;
                    case 4:
                        // Setting this is what allows the switch click handlers to send changes.
                        statusQueried = true;
                        // Bit 1 of lockState is electronic lock, bit 2 is normal-open and bit 3 is
                        // tamper alarm; bit 0 is not read. With lockState = 11 the electronic lock
                        // and tamper switches turn on and normal-open turns off. Any volume above
                        // zero counts as the voice hint being on.
                        byte[] statusArray = byteToBits(msg.arg1);
                        sElectronicLock.setChecked(statusArray[1] == 1);
                        sOpenAlways.setChecked(statusArray[2] == 1);
                        sTamperAlarm.setChecked(statusArray[3] == 1);
                        sVoiceHint.setChecked(msg.arg2 > 0);
                        break;
                    case 5:
                        // The lock reported itself as not registered.
                        showUnregisteredDialog();
                        break;
                    // Found: connect with an 8000 ms timeout. The dialog shown here stays up until
                    // the state callback or a connect error dismisses it.
                    case 3:
                        // 连接
                        progressDialog.setMessage("正在连接设备……");
                        progressDialog.show();
                        edenApi.connectDevice1(lockDevice, 8000L, new ConnectCallback());
                        break;
                }
                return true;
            }
        });
    }

    private class FoundDeviceListener implements OnFoundDeviceListener {

        @Override
        public void foundDevice(Device device) {
            Log.i("LockManagerFragment", "foundDevice");
            // Scan results can keep arriving after a match; this guard stops a second connect.
            if (deviceFound) return;
            if (key == null) return;
            try {
                // The stored MAC has no colons, so they are stripped from the scanned address
                // before comparing. A result with a missing field throws here and is skipped by
                // the catch.
                if (key.getLock().getMacAddress().equals(device.getLockMac().replace(":", ""))) {
                    deviceFound = true;
                    lockDevice = device;
                    // After teardown the handler is null, so the match is recorded but no connect
                    // starts.
                    if (handler != null)
                        handler.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                // 信息不完整的设备忽略
            }
        }
    }

    private class ConnectCallback implements OnConnectCallback {
        @Override
        public void connectSuccess(Device device) {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
            // Sync the lock's clock (60 is passed as given), then read the state even if the sync
            // failed, so a bad time update does not leave the switches locked.
            edenApi.updateTime(lockDevice, 60, new OnUpdateTimeCallback() {
                @Override
                public void onUpdateTimeCallback(int status, String errorMsg) {
                    if (status != 0) {
                        ToastUtils.showShort(status + ":" + errorMsg);
                    }
                    edenApi.getLockState(lockDevice, new LockStateCallback());
                }
            });
        }

        @Override
        public void connectError(int errorCode, String errorMsg) {
            ToastUtils.showShort(errorCode + ":" + errorMsg);
            // Code 2 resets and rescans; the dialog is dismissed only while the handler still
            // exists.
            if (handler != null) {
                handler.sendEmptyMessage(2);
                progressDialog.dismiss();
            }
        }
    }

    private class DisconnectListener implements OnDisconnectCallback {
        @Override
        public void disconnect(Device device, int iStatus, int reason) {
            // Only acts while the handler exists, so disconnects made after teardown do not start
            // a rescan.
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    private class LockStateCallback implements OnGetLockStateCallback {
        @Override
        public void onGetLockStateCallback(int status, String errorMsg, int electricity, int lockState, int volume, int registerStatus) {
            // Ends the dialog opened at connect time, whatever the result.
            progressDialog.dismiss();
            if (status == 0) {
                // Any registerStatus other than 2 counts as unregistered. The switches are left as
                // they were and statusQueried stays false.
                if (registerStatus != 2) {
                    if (handler != null)
                        handler.sendEmptyMessage(5);
                    return;
                }
                // lockState and volume travel to case 4 in arg1 and arg2.
                Message msg = new Message();
                msg.what = 4;
                msg.arg1 = lockState;
                msg.arg2 = volume;
                msg.obj = "电量：" + electricity + "音量：" + volume + " 注册状态：" + registerStatus;
                if (handler != null)
                    handler.sendMessage(msg);

            } else {
                // On a failed read statusQueried stays false, so the switches keep refusing edits.
                ToastUtils.showShort(status + ":" + errorMsg);
            }
        }
    }

    @Override
    protected void initData() {
        // Guarded so that running initData again does not register twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        String lockModel = key.getLock().getModel();
        // Gateway rows are shown only for gateway models.
        if (LockModelUtils.isGatewayLock(lockModel)) {
            gatewayLock = true;
            mGatewaySettings.setVisibility(View.VISIBLE);
            mKinshipRemind.setVisibility(View.VISIBLE);
        }
        // Simple models hide every device setting and the restore action. The two checks are
        // independent, so a model matching both keeps the gateway rows and hides the rest.
        if (LockModelUtils.isSimpleLock(lockModel)) {
            mDeviceNameLayout.setVisibility(View.GONE);
            mKeyManagerLayout.setVisibility(View.GONE);
            mLockVoiceLayout.setVisibility(View.GONE);
            mOpenAlwaysLayout.setVisibility(View.GONE);
            mLockReverseLayout.setVisibility(View.GONE);
            mTamperAlarmLayout.setVisibility(View.GONE);
            mRestoreLockView.setVisibility(View.GONE);
        }
        if (key.getLock() != null) {
            mDeviceName.setText(key.getLock().getName());
        }
    }

    @Override
    protected void initListener() {
        // Only gateway locks load the server record up front; other locks load it when an
        // owner-only row is tapped.
        if (gatewayLock) {
            presenter.fetchLock(key.getLock().getId());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read here because initView depends on it and finishes the screen when it is null.
        edenApi = ((ZkApp) context.getApplicationContext()).getEdenApi();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Listeners are cleared before the disconnect below, so that disconnect does not come back
        // to this fragment.
        edenApi.setOnDisconnectCallback(null);
        edenApi.setOnFoundDeviceListener(null);
        // Runs only while the handler still exists. If a FlagEvent or the gateway list already
        // tore it down, the disconnect and DeviceFoundEvent are skipped here.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            edenApi.disConnect(lockDevice);
            EventBus.getDefault().post(new DeviceFoundEvent());
        }
        super.onDestroyView();
    }


    @Override
    public void onStart() {
        super.onStart();
        // A non-null handler means the setup from an earlier onStart is still active, so coming
        // back from a child screen keeps the current connection.
        if (handler == null) {
            initHandler();
            // 不管是否连接，先断开设备
            edenApi.disConnect(lockDevice);
            edenApi.setOnDisconnectCallback(new DisconnectListener());
            edenApi.setOnFoundDeviceListener(new FoundDeviceListener());
            // deviceConnected can still be true after a teardown that dropped the handler without
            // calling resetState; code 2 then clears the flags and starts a fresh scan.
            if (deviceConnected) {
                handler.sendEmptyMessage(2);
            }

        }
    }

    /**
     * Counterpart of the connected case: it locks the switches again by clearing statusQueried,
     * and clears deviceFound so the next matching scan result can connect.
     */
    private void resetState() {
        deviceConnected = false;
        deviceFound = false;
        statusQueried = false;
        topSettingView.setVisibility(View.VISIBLE);

        // 通知断开状态
        EventBus.getDefault().post(new CodeDeviceEvent(2, null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusEvent(FlagEvent flagEvent) {
        // A true flag releases the device and drops the handler so the next onStart reattaches the
        // listeners; a false flag is ignored.
        if (flagEvent.getFlag()) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            edenApi.disConnect(lockDevice);
        }
    }

    /**
     * 绑定网关后，刷新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindGatewayEvent(TimeEvent event) {
        // Reloads the server record so the gateway status and reminder rows reflect the new
        // binding.
        presenter.fetchLock(key.getLock().getId());
    }

    /**
     * 解绑网关，刷新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unbindGatewayEvent(GatewayUnbindEvent event) {
        presenter.fetchLock(key.getLock().getId());
    }

    /**
     * 设备名称
     */
    @OnClick(R.id.rl_device_name)
    public void modDeviceName() {
        if (lock != null) {
            // Only the binding user may rename the lock; a lock with no bindBy lets anyone rename
            // it.
            if (lock.getBindBy() != null && !ZkApp.userId.equals(lock.getBindBy().getId())) {
                ToastUtils.showShort("锁的主人才能修改设备名称");
            } else {
                new MaterialDialog.Builder(activity)
                        .canceledOnTouchOutside(false)
                        .customView(R.layout.dialog_edit_device_name, false)
                        .title("修改设备名称")
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                EditText newName = (EditText) dialog.findViewById(R.id.et_new_name);
                                // Empty input only shows a toast. A successful rename comes back
                                // through showAddress.
                                if (!TextUtils.isEmpty(newName.getText().toString())) {
                                    presenter.renameLock(key.getLock().getId(), newName.getText().toString());
                                } else {
                                    ToastUtils.showShort("设备名称不能为空");
                                }
                            }
                        })
                        .negativeText("取消")
                        .show();
            }
        } else {
            // Record not loaded yet: fetch it instead of renaming; the user has to tap again after
            // showLock stores it.
            presenter.fetchLockWithProgress(key.getLock().getId(), true);
        }
    }

    /**
     * 钥匙管理
     */
    @OnClick(R.id.layout_key_manager)
    public void gotoLockManager() {
        // Passes the scanned device and whether it is connected. IS_BIND_GATEWAY is added only
        // once the server record is loaded.
        Intent intent = new Intent(activity, LockKeyManagerActivity.class);
        intent.putExtra("DEVICE", lockDevice);
        intent.putExtra("CONNECT_DEVICE_FLAG", deviceConnected);
        intent.putExtra("IS_GATEWAY_LOCK", gatewayLock);
        if (lock != null) {
            intent.putExtra("IS_BIND_GATEWAY", lock.isBindGateway());
        }
        if (key != null && key.getLock() != null) {
            intent.putExtra("LOCK_ID", key.getLock().getId());
        }
        startActivity(intent);
    }

    /**
     * 恢复出厂设置
     */
    @OnClick(R.id.tv_restore_lock)
    public void restoreLock() {
        // Restoring works on a live connection, so it is refused before the connect finishes.
        if (!deviceConnected) {
            ToastUtils.showShort("请先连接门锁");
            return;
        }
        Intent intent = new Intent(activity, LockRestoreActivity.class);
        intent.putExtra("DEVICE", lockDevice);
        intent.putExtra("CONNECT_DEVICE_FLAG", deviceConnected);
        if (key != null) {
            intent.putExtra("KET_ID", key.getId());
        }
        startActivity(intent);
    }

    /**
     * 提示音设置
     */
    @OnClick(R.id.switch_voice_hint)
    public void updateVoiceHint() {
        // The click arrives after the switch has already toggled, so flipping it back restores
        // what was shown while the lock state is unknown.
        if (!statusQueried) {
            sVoiceHint.setChecked(!sVoiceHint.isChecked());
            ToastUtils.showShort("请先查询锁状态！");
            return;
        }
        progressDialog.setMessage("正在设置……");
        progressDialog.show();
        // Sends the new checked value; on failure the switch is flipped back to match the lock.
        edenApi.changeOpenTone(lockDevice,
                sVoiceHint.isChecked(),
                new OnChangeOpenToneCallback() {
                    @Override
                    public void onChangeOpenToneCallback(int status, String errorMsg) {
                        progressDialog.dismiss();
                        if (status != 0) {
                            ToastUtils.showShort(status + ":" + errorMsg);
                            sVoiceHint.setChecked(!sVoiceHint.isChecked());
                        }
                    }
                });
    }

    /**
     * 通道场景设置
     */
    @OnClick(R.id.switch_open_always)
    public void updateOpenAlways() {
        if (!statusQueried) {
            sOpenAlways.setChecked(!sOpenAlways.isChecked());
            ToastUtils.showShort("请先查询锁状态！");
            return;
        }
        // Only turning normal-open on asks for confirmation, and Cancel flips the switch back.
        // Turning it off is sent at once.
        if (sOpenAlways.isChecked()) {
            new AlertDialog.Builder(activity)
                    .setTitle("通道场景")
                    .setMessage("切换通道场景，进行指纹/密码/卡/手机验证后，通道开启，每次下压把手即可开门；在门锁键盘上输入2次#号键，即可关闭通道。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setNormalOpen();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sOpenAlways.setChecked(!sOpenAlways.isChecked());
                        }
                    }).create().show();
        } else {
            setNormalOpen();
        }
    }

    private void setNormalOpen() {
        progressDialog.setMessage("正在设置……");
        progressDialog.show();
        // On failure the switch is flipped back so it shows the lock's real setting.
        edenApi.changeNormalOpen(lockDevice,
                sOpenAlways.isChecked(),
                new OnChangeNormalOpenCallback() {
                    @Override
                    public void onChangeNormalOpenCallback(int status, String errorMsg) {
                        progressDialog.dismiss();
                        if (status != 0) {
                            ToastUtils.showShort(status + ":" + errorMsg);
                            sOpenAlways.setChecked(!sOpenAlways.isChecked());
                        }
                    }
                });
    }

    /**
     * 电子锁定状态设置
     */
    @OnClick(R.id.switch_electronic_lock)
    public void updateElectronicLock() {
        if (!statusQueried) {
            sElectronicLock.setChecked(!sElectronicLock.isChecked());
            ToastUtils.showShort("请先查询锁状态！");
            return;
        }
        // Turning the electronic lock on asks for confirmation first; turning it off is sent at
        // once.
        if (sElectronicLock.isChecked()) {
            new AlertDialog.Builder(activity)
                    .setTitle("电子锁定")
                    .setMessage("电子锁定后，指纹/密码/卡/手机将无法开锁，请谨慎开启！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setElectronicLock();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sElectronicLock.setChecked(!sElectronicLock.isChecked());
                        }
                    }).create().show();
        } else {
            setElectronicLock();
        }
    }

    private void setElectronicLock() {
        progressDialog.setMessage("正在设置……");
        progressDialog.show();
        // On failure the switch is flipped back so it shows the lock's real setting.
        edenApi.changeElectronicLock(lockDevice,
                sElectronicLock.isChecked(),
                new OnChangeElectronicLockCallback() {
                    @Override
                    public void onChangeElectronicLockCallback(int status, String errorMsg) {
                        progressDialog.dismiss();
                        if (status != 0) {
                            ToastUtils.showShort(status + ":" + errorMsg);
                            sElectronicLock.setChecked(!sElectronicLock.isChecked());
                        }
                    }
                });
    }

    /**
     * 防撬报警设置
     */
    @OnClick(R.id.switch_tamper_alarm)
    public void updateTamperAlarm() {
        if (!statusQueried) {
            sTamperAlarm.setChecked(!sTamperAlarm.isChecked());
            ToastUtils.showShort("请先查询锁状态！");
            return;
        }
        // Here the confirmation guards turning the alarm off, the opposite direction to the other
        // two confirmed switches.
        if (!sTamperAlarm.isChecked()) {
            new AlertDialog.Builder(activity)
                    .setTitle("防撬告警")
                    .setMessage("取消防撬告警后，当门锁被拆下时将不会进行告警，请谨慎操作！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setAntiLockAlarm();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sTamperAlarm.setChecked(!sTamperAlarm.isChecked());
                        }
                    }).create().show();
        } else {
            setAntiLockAlarm();
        }
    }

    @OnClick(R.id.rl_gateway_settings)
    public void gatewaySettings() {
        if (lock != null) {
            // Same owner rule as renaming: only the binding user, or anyone when bindBy is null.
            if (lock.getBindBy() != null && !ZkApp.userId.equals(lock.getBindBy().getId())) {
                ToastUtils.showShort("锁的主人才能进行设置");
            } else {
                // Already bound: open the manager for the existing gateway.
                if (lock.isBindGateway()) {
                    Intent intent = new Intent(activity, GatewayManagerActivity.class);
                    intent.putExtra("device_id", key.getLock().getId());
                    intent.putExtra("gateway", lock.getGateway());
                    activity.startActivity(intent);
                } else {
                    // Unbound: drop the handler and disconnect before opening the gateway list.
                    // deviceConnected is left set, so the next onStart sends code 2, which resets
                    // and rescans.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                    edenApi.disConnect(lockDevice);
                    Intent intent = new Intent(activity, GatewayListActivity.class);
                    intent.putExtra("lock_id", key.getLock().getId());
                    intent.putExtra("lock_mac", key.getLock().getMacAddress());
                    activity.startActivity(intent);
                }
            }
        } else {
            // Not loaded: fetch the record. showLock calls back into this method when its
            // isNotBind argument is true.
            presenter.fetchLockWithProgress(key.getLock().getId(), true);
        }
    }

    @OnClick(R.id.rl_kinship_remind)
    public void editKinshipRemind() {
        new KinshipDialog(activity,
                key.getLock().getId(),
                new KinshipDialog.OnTimeoutSetListener() {
                    @Override
                    public void onTimeoutSet(long seconds) {
                        // Seconds are shown as whole days, truncated. 172800 gives "2天", and
                        // anything under 86400, including 0, shows no reminder.
                        int timeout = (int) (seconds / 86400L);
                        if (timeout > 0) {
                            mRemindTime.setText(timeout + "天");
                        } else {
                            mRemindTime.setText("不提醒");
                        }
                    }
                }).show();
    }

    /**
     * 查看日志
     */
    @OnClick(R.id.tv_review_log)
    public void reviewLog() {
        if (!deviceConnected) {
            ToastUtils.showShort("请先连接门锁");
            return;
        }
        Intent intent = new Intent(activity, LockLogActivity.class);
        intent.putExtra("DEVICE", lockDevice);
        intent.putExtra("CONNECT_DEVICE_FLAG", deviceConnected);
        if (key != null && key.getLock() != null) {
            intent.putExtra("LOCK_ID", key.getLock().getId());
        }
        startActivity(intent);
    }

    private void setAntiLockAlarm() {
        progressDialog.setMessage("正在设置……");
        progressDialog.show();
        // On failure the switch is flipped back so it shows the lock's real setting.
        edenApi.changeAntiLockAlarm(lockDevice,
                sTamperAlarm.isChecked(),
                new OnChangeAntiLockAlarmCallback() {
                    @Override
                    public void onChangeAntiLockAlarmCallback(int status, String errorMsg) {
                        progressDialog.dismiss();
                        if (status != 0) {
                            ToastUtils.showShort(status + ":" + errorMsg);
                            sTamperAlarm.setChecked(!sTamperAlarm.isChecked());
                        }
                    }
                });
    }

    /**
     * byte转成bit
     */
    private byte[] byteToBits(int arg) {
        // Only the low 8 bits are kept, and bit i of the value goes to b[i], least significant
        // first. For example, 6 gives {0,1,1,0,0,0,0,0}.
        byte temp = (byte) arg;
        byte[] b = new byte[8];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (temp & 1);
            temp = (byte) (temp >> 1);
        }
        return b;
    }

    private void showUnregisteredDialog() {
        // Any dismissal closes the host activity, including the one after OK opens the setup
        // screen, so settings never stay open for an unregistered lock.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("当前锁未注册，请设置管理员密码！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, LockBindSettingActivity.class);
                        intent.putExtra("INITIALIZATION", true);
                        intent.putExtra("DEVICE", lockDevice);
                        startActivity(intent);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                }).create().show();
    }

    @Override
    public void showLock(Lock lock, boolean isNotBind) {
        // Storing the record enables the owner-only rows, which fetch it while it is null.
        this.lock = lock;
        mDeviceName.setText(lock.getName());
        if (this.lock.getGateway() != null) {
            // Gateway status 1 shows as online; any other value shows as offline.
            int status = this.lock.getGateway().getStatus();
            mGatewayStatus.setText(status == 1 ? "在线" : "离线");
        } else {
            mGatewayStatus.setText("未绑定");
        }
        // Same truncation as the reminder dialog: 259200 seconds shows "3天", and under one day
        // shows no reminder.
        int timeout = this.lock.getLockBoltTimeout() / 86400;
        if (timeout > 0) {
            mRemindTime.setText(timeout + "天");
        } else {
            mRemindTime.setText("不提醒");
        }
        if (isNotBind) {
            // Re-enters gatewaySettings now that lock is set, so the owner check and the bound or
            // unbound branch can run.
            gatewaySettings();
        }
    }

    @Override
    public void showAddress(String address) {
        // The string returned after a rename replaces the shown device name.
        this.mDeviceName.setText(address);
        ToastUtils.showShort("设备名称修改成功");
    }

    @Override
    public void showError(String message) {
        // Errors are written into the progress dialog, which stays open until onSuccess or a
        // device callback dismisses it.
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void onSuccess() {
        // Closes the progress dialog for a finished presenter request.
        progressDialog.dismiss();
    }
}
