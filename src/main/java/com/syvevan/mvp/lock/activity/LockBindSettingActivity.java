/*
 * Runs the admin-password setup for a lock that was just bound, or only shows a bind hint when the
 * INITIALIZATION extra is false. In setup mode, Next submits the password at once if the lock is
 * connected. If it is not, Next marks the submit as pending and starts a scan; a scanned device
 * whose MAC matches is then connected. Library callbacks post numbered messages to a Handler,
 * which continues the pending submit, rescans after a failure, or shows a connection-failed dialog
 * 8 seconds after Next. A successful add-password call shows the completion fragment, after which
 * back opens MainActivity.
 */
package com.syvevan.mvp.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.brarolia.library.EdenApi;
import com.brarolia.library.api.OnAddLockPasswordCallback;
import com.brarolia.library.api.OnConnectCallback;
import com.brarolia.library.api.OnDisconnectCallback;
import com.brarolia.library.api.OnFoundDeviceListener;
import com.brarolia.library.module.Device;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.event.DeviceFoundEvent;
import com.syvevan.mvp.lock.fragment.BindHintFragment;
import com.syvevan.mvp.lock.fragment.FirstCompleteFragment;
import com.syvevan.mvp.lock.fragment.SetPasswordFragment;
import com.syvevan.mvp.main.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;

public class LockBindSettingActivity extends BaseTitleActivity implements
        SetPasswordFragment.PasswordListener {
    /**
     * Taken from the INITIALIZATION extra; it chooses the password flow over the hint and makes
     * back show a warning until the password is set.
     */
    private boolean initialization;

    /**
     * Set only by showFirstComplete; once true, back finishes and opens MainActivity.
     */
    private boolean passwordSet = false;
    /**
     * Set by message 1 and cleared by message 2 or by the disconnect callback; Next checks it to
     * choose between submitting and connecting.
     */
    private boolean deviceConnected = false;
    /**
     * Guards foundDevice so repeated scan results start only one connect; it is cleared by a
     * failure or a disconnect.
     */
    private boolean connecting = false;
    /**
     * Records that Next was pressed before the lock connected, so message 1 submits the password
     * without a second press.
     */
    private boolean pendingNext = false;

    private SetPasswordFragment setPasswordFragment;
    private FirstCompleteFragment firstCompleteFragment;

    private Device device;
    private EdenApi edenApi;

    private Handler handler;
    /**
     * Message code for the connect timeout, sent 8000 ms after Next is pressed while disconnected.
     */
    private final static int NEXT = 5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialization = getIntent().getBooleanExtra("INITIALIZATION", false);
        if (initialization) {
            setTitleText("设置管理员密码");
            setupNextButton();

            device = getIntent().getParcelableExtra("DEVICE");
            initHandler();
            // After recreation, FragmentManager has already restored the tagged fragment, so it is
            // looked up instead of adding a second copy.
            if (savedInstanceState != null) {
                setPasswordFragment = (SetPasswordFragment) fragmentManager.findFragmentByTag("setPassword");
            }
            if (setPasswordFragment == null) {
                setPasswordFragment = SetPasswordFragment.newInstance(true);
                FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
                mFragmentTransaction.add(R.id.fragment_container, setPasswordFragment, "setPassword");
                mFragmentTransaction.commit();
            }
        } else {
            setTitleText("进入设置模式");
            // The hint fragment is added only on first creation; after recreation the restored one
            // stays.
            if (savedInstanceState == null) {
                BindHintFragment bindHintFragment = BindHintFragment.newInstance();
                FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
                mFragmentTransaction.add(R.id.fragment_container, bindHintFragment);
                mFragmentTransaction.commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The handler exists only in initialization mode, so DeviceFoundEvent is posted only when
        // leaving that flow.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            EventBus.getDefault().post(new DeviceFoundEvent());
        }
        super.onDestroy();
    }

    /**
     * Runs on every Next press made while disconnected: it takes the shared edenApi from the
     * application, drops any link to the device, starts a scan and installs fresh listeners. The
     * disconnect callback clears both flags, so a later Next or scan result can connect again.
     */
    private void onRestoreSuccess() {
        edenApi = ((ZkApp) getApplicationContext()).getEdenApi();

        edenApi.disConnect(device);
        edenApi.startScanDevice();
        edenApi.setOnFoundDeviceListener(new FoundDeviceListener());
        edenApi.setOnDisconnectCallback(new OnDisconnectCallback() {
            @Override
            public void disconnect(Device device, int errorCode, int status) {
                deviceConnected = false;
                connecting = false;
            }
        });
    }

    private void initHandler() {
        // Created in onCreate, so it runs on the main thread and moves the library callbacks' UI
        // work there; codes are 1 connected, 2 connect failed, 3 password added with obj holding
        // the password, and NEXT for the timeout.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        // 连接成功
                        setPasswordFragment.dismissProgress();
                        deviceConnected = true;

                        // pendingNext is cleared on both paths, so only the first success after a
                        // Next press submits.
                        if (pendingNext) {
                            setPasswordFragment.submitPassword();
                        }
                        pendingNext = false;
                        break;
                    case 2:
                        // 连接失败
                        deviceConnected = false;
                        connecting = false;
                        // connecting is cleared above so that, when the rescan finds the lock
                        // again, foundDevice is allowed to retry.
                        edenApi.startScanDevice();
                        break;
                    case 3:
                        setPasswordFragment.releaseKeyboard();
                        showFirstComplete((String) message.obj);
                        break;
                    case NEXT:
                        // Clearing pendingNext means a connect that finishes after the dialog
                        // leaves the password unsent until Next is pressed again.
                        pendingNext = false;
                        setPasswordFragment.dismissProgress();
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(LockBindSettingActivity.this);
                        builder1.setMessage("连接失败,请在操作时点亮门锁");
                        builder1.setPositiveButton("确定", null);
                        builder1.create().show();
                        break;
                }
                return true;
            }
        });
    }

    private void setupNextButton() {
        setRightText("下一步", getResources().getColor(R.color.blue), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setPasswordFragment != null) {
                    if (deviceConnected) {
                        setPasswordFragment.submitPassword();
                    } else {
                        if (handler != null) {
                            // Example: Next at t=0 while disconnected; unless the add-password
                            // callback removes it first, NEXT fires at t=8s and shows the failure
                            // dialog.
                            handler.sendEmptyMessageDelayed(NEXT, 8000);
                        }
                        pendingNext = true;
                        setPasswordFragment.showProgress("正在连接设备……");
                        onRestoreSuccess();
                    }
                }
            }
        });
    }

    @Override
    public void onPasswordSubmitted(final String password) {
        setPasswordFragment.showProgress("正在设置管理员密码……");
        edenApi.addLockPassword(device, true, true, false, password, new OnAddLockPasswordCallback() {
            @Override
            public void onAddLockPasswordCallback(int error, String msg, int lockLeft) {
                setPasswordFragment.dismissProgress();
                if (handler != null) {
                    // Cancels the pending timeout so the failure dialog cannot appear after a
                    // result has arrived.
                    handler.removeMessages(NEXT);
                }
                if (error == 0) {
                    Message msg1 = new Message();
                    msg1.what = 3;
                    msg1.obj = password;
                    if (handler != null) {
                        handler.sendMessage(msg1);
                    }
                } else {
                    ToastUtils.showShort(error + ":" + msg);
                }
            }
        });
    }

    private void showFirstComplete(String password) {
        // Clears the right button so Next cannot resubmit, and sets passwordSet so back leads
        // home.
        setRightText("", 0, null);
        passwordSet = true;
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        // The completion fragment is created once and reused, added above the password fragment
        // and pushed on the back stack.
        if (firstCompleteFragment == null) {
            firstCompleteFragment = FirstCompleteFragment.newInstance(password);
        }
        mFragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left, R.anim.in_from_left, R.anim.out_from_right);
        mFragmentTransaction.add(R.id.fragment_container, firstCompleteFragment);
        mFragmentTransaction.addToBackStack("addSecond");
        mFragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (passwordSet) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        } else {
            // In setup mode, back is blocked with a dialog until a password is set; only the hint
            // mode pops normally.
            if (initialization) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("提示");
                dialog.setMessage("请设置管理员密码，否则新锁无法正常使用");
                dialog.setPositiveButton("确定", null);
                dialog.create().show();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Connects only the scanned device whose MAC equals the bound device's; other devices and
     * repeats during a connect are ignored, and a null device ignores everything.
     */
    private class FoundDeviceListener implements OnFoundDeviceListener {

        @Override
        public void foundDevice(Device dev) {
            if (device == null)
                return;
            if (device.getLockMac().equals(dev.getLockMac())) {
                if (connecting == true) {
                    return;
                }
                connecting = true;
                // 8000 is passed to the library as the connect limit, matching the 8 s NEXT delay.
                edenApi.connectDevice1(dev, 8000, new ConnectCallback());
            }
        }
    }

    /**
     * Forwards connect results to the handler as message 1 or 2; on error it also dismisses the
     * progress and toasts "code:msg" before posting.
     */
    private class ConnectCallback implements OnConnectCallback {
        @Override
        public void connectSuccess(Device device) {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void connectError(int errorCode, String msg) {
            setPasswordFragment.dismissProgress();
            ToastUtils.showShort(errorCode + ":" + msg);
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
        }
    }

}
