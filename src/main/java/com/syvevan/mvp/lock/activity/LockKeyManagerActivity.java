/*
 * Shows a lock's key list and switches an edit mode from the title's right button. Connection
 * state starts from the CONNECT_DEVICE_FLAG extra and is updated by CodeDeviceEvent on EventBus.
 * The activity exposes its state and device through DeviceSource, so fragments can query it.
 * Manage adds the edit fragment above the list, and Done rebuilds the list with replace, which
 * also removes the edit fragment.
 */
package com.syvevan.mvp.lock.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.brarolia.library.module.Device;
import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.event.CodeDeviceEvent;
import com.syvevan.mvp.lock.fragment.LockKeyEditManagerFragment;
import com.syvevan.mvp.lock.fragment.LockKeyManagerFragment;
import com.syvevan.mvp.lock.fragment.device.DeviceSource;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockKeyManagerActivity extends BaseTitleActivity implements DeviceSource {
    private View noConnectView;

    private String lockId;
    private Device device;
    private LockKeyManagerFragment keyManagerFragment;
    private LockKeyEditManagerFragment keyEditFragment;
    /**
     * Read back by fragments through isConnected; code 1 sets it and code 2 clears it.
     */
    private boolean connected = false;
    private boolean isGatewayLock = false;
    private boolean isBindGateway = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("钥匙管理");

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        lockId = getIntent().getStringExtra("LOCK_ID");
        device = getIntent().getParcelableExtra("DEVICE");

        connected = getIntent().getBooleanExtra("CONNECT_DEVICE_FLAG", false);
        isGatewayLock = getIntent().getBooleanExtra("IS_GATEWAY_LOCK", false);
        isBindGateway = getIntent().getBooleanExtra("IS_BIND_GATEWAY", false);
        LinearLayout llBaseLayout = findViewById(R.id.ll_base_layout);
        noConnectView = getLayoutInflater().inflate(R.layout.view_new_lock_no_connect, llBaseLayout, false);
        // The banner is visible by default and hidden only when the activity starts connected.
        llBaseLayout.addView(noConnectView, 1);

        if (connected) {
            noConnectView.setVisibility(View.GONE);
        }
        // Runs on every creation, including after recreation, so the container always ends up with
        // a fresh list fragment.
        onRestoreSuccess();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * The Done button calls this too. Each call replaces the container's fragments with a new
     * list fragment and sets the Manage button again.
     */
    private void onRestoreSuccess() {
        keyManagerFragment = LockKeyManagerFragment.newInstance(lockId, device, isGatewayLock, isBindGateway);
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.fragment_container, keyManagerFragment);
        mFragmentTransaction.commit();

        setRightText("管理", getResources().getColor(R.color.blue), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyEditFragment();
            }
        });
    }

    private void showKeyEditFragment() {
        setRightText("完成", getResources().getColor(R.color.blue), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRestoreSuccess();
            }
        });
        // The family members come from the current list fragment, which onRestoreSuccess always
        // sets before the Manage button can be pressed.
        keyEditFragment = LockKeyEditManagerFragment.newInstance(lockId, keyManagerFragment.getFamilyMembers(), device);
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        mFragmentTransaction.add(R.id.fragment_container, keyEditFragment);
        mFragmentTransaction.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void viewEvent(CodeDeviceEvent event) {
        if (event.getCode() == 1) {
            connected = true;
            this.device = event.getDevice();
            noConnectView.setVisibility(View.GONE);
        } else if (event.getCode() == 2) {
            connected =  false;
            noConnectView.setVisibility(View.VISIBLE);
            // The isAdded check skips an edit fragment that Done has already removed through
            // replace.
            if (keyEditFragment != null && keyEditFragment.isAdded()) {
                keyEditFragment.onFailure();
            }
        }
    }

    @Override
    public boolean isConnected() {
        return this.connected;
    }

    @Override
    public Device getDevice() {
        return this.device;
    }
}
