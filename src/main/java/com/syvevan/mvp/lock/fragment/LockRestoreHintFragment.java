/*
 * Lets the user restore a connected lock to factory settings, or open the admin password change
 * screen for it. Device and connection state come from the fragment arguments. They are then kept
 * up to date by EventBus device events for as long as the fragment exists between onCreate and
 * onDestroy. Both actions refuse to run while no lock is connected. A successful restore
 * disconnects the device and then tells the host activity through RestoreListener.
 */
package com.syvevan.mvp.lock.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.brarolia.library.EdenApi;
import com.brarolia.library.api.OnRestoreFactorySettingCallback;
import com.brarolia.library.module.Device;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseFragment;
import com.syvevan.event.CodeDeviceEvent;
import com.syvevan.mvp.lock.activity.LockChangeAdminPasswordActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockRestoreHintFragment extends BaseFragment {

    /**
     * Device passed to the restore API and to the password screen; replaced whenever a connect
     * event arrives.
     */
    private Device device;

    /**
     * Gates both button actions and decides whether topSettingView is shown.
     */
    private boolean connected;

    /**
     * Puts the device under "DEVICE" and the flag under "CONNECT_DEVICE_FLAG"; initView reads them
     * back with the same keys.
     */
    public static LockRestoreHintFragment newInstance(Device device, boolean connectDeviceFlag) {
        Bundle args = new Bundle();
        args.putParcelable("DEVICE", device);
        args.putBoolean("CONNECT_DEVICE_FLAG", connectDeviceFlag);
        LockRestoreHintFragment fragment = new LockRestoreHintFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.layout_top_setting)
    View topSettingView;

    private RestoreListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_restore_hint;
    }

    /**
     * Without arguments, device stays null and connected stays false.
     */
    @Override
    protected void initView() {
        if (getArguments() != null) {
            device = getArguments().getParcelable("DEVICE");
            connected = getArguments().getBoolean("CONNECT_DEVICE_FLAG");
        }
    }

    /**
     * Reads connected as set by initView, so it hides the top setting view only when the lock was
     * connected on creation.
     */
    @Override
    protected void initData() {
        if (connected) {
            topSettingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RestoreListener) {
            listener = (RestoreListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Registration happens in onCreate and unregistration in onDestroy. Connection events
     * therefore update state even while the view is not shown. The isRegistered check avoids
     * EventBus rejecting a second registration of the same subscriber.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The dialog's cancel button has a null listener, so it only closes the dialog.
     */
    @OnClick(R.id.btn_ok)
    public void restoreLock() {
        if (!connected) {
            ToastUtils.showShort("请先连接门锁");
            return;
        }
        // 弹窗提示是否恢复出厂设置
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("是否恢复出厂设置？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        restoreFactorySetting();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * The progress dialog is dismissed whatever the result. Code 0 counts as success: the device
     * is disconnected before the listener is told. Any other code shows a toast of code and
     * message joined by a colon, for example code 3 with message "timeout" gives "3:timeout".
     */
    private void restoreFactorySetting() {
        progressDialog.setMessage("正在恢复出厂设置……");
        progressDialog.show();
        ZkApp app = (ZkApp) activity.getApplicationContext();
        final EdenApi api = app.getEdenApi();
        api.restoreFactorySetting(device, new OnRestoreFactorySettingCallback() {
            @Override
            public void onRestoreFactorySettingCallback(int code, String message) {
                progressDialog.dismiss();
                if (code == 0) {
                    api.disConnect(device);
                    if (listener != null) {
                        listener.onRestoreSuccess();
                    }

                } else {
                    ToastUtils.showShort(code + ":" + message);
                }
            }
        });
    }

    /**
     * Passes the current device to the password activity under the "DEVICE" extra.
     */
    @OnClick(R.id.btn_update_password)
    public void updatePassword() {
        if (!connected) {
            ToastUtils.showShort("请先连接门锁");
            return;
        }
        Intent intent = new Intent(activity, LockChangeAdminPasswordActivity.class);
        intent.putExtra("DEVICE", device);
        startActivity(intent);
    }

    // code 1: device connected, code 2: device disconnected
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void viewEvent(CodeDeviceEvent event) {
        if (event.getCode() == 1) {
            connected = true;
            device = event.getDevice();
            topSettingView.setVisibility(View.GONE);
        } else if (event.getCode() == 2) {
            connected = false;
            topSettingView.setVisibility(View.VISIBLE);
        }
    }

    public interface RestoreListener {

        void onRestoreSuccess();
    }
}
