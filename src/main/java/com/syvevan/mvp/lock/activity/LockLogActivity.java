/*
 * Shows a lock's log in a fragment, and the title's "Load more" button calls that fragment's
 * loadMore. Connection state starts from the CONNECT_DEVICE_FLAG extra and is updated by
 * CodeDeviceEvent on EventBus. The activity exposes that state and the device through DeviceSource
 * so the fragment can query them.
 */
package com.syvevan.mvp.lock.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ColorUtils;
import com.brarolia.library.module.Device;
import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.event.CodeDeviceEvent;
import com.syvevan.mvp.lock.fragment.device.DeviceSource;
import com.syvevan.mvp.lock.fragment.log.LockLogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockLogActivity extends BaseTitleActivity implements DeviceSource {
    private boolean connected;
    private String lockId;
    private LockLogFragment logFragment;

    private Device device;
    private View noConnectView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("日志");
        // The listener reads logFragment only when clicked, which happens after onCreate has
        // assigned it below.
        setRightText("加载更多", ColorUtils.getColor(R.color.theme_color), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logFragment.loadMore();
            }
        });

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        lockId = getIntent().getStringExtra("LOCK_ID");

        device = getIntent().getParcelableExtra("DEVICE");
        connected = getIntent().getBooleanExtra("CONNECT_DEVICE_FLAG", false);

        LinearLayout llBaseLayout = findViewById(R.id.ll_base_layout);
        noConnectView = getLayoutInflater().inflate(R.layout.view_new_lock_no_connect, llBaseLayout, false);
        llBaseLayout.addView(noConnectView, 1);
        // The banner is visible by default and hidden only when the activity starts connected.
        if (connected) {
            noConnectView.setVisibility(View.GONE);
        }

        if (savedInstanceState != null) {
            // After recreation, the restored fragment is found by container id, so a second copy
            // is not added.
            logFragment = (LockLogFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        }
        if (logFragment == null) {
            logFragment = LockLogFragment.newInstance(lockId);
            FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
            mFragmentTransaction.add(R.id.fragment_container, logFragment);
            mFragmentTransaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void viewEvent(CodeDeviceEvent event) {
        if (event.getCode() == 1) {
            connected = true;
            // Replaces the device from the intent with the one carried by the connect event.
            this.device = event.getDevice();
            noConnectView.setVisibility(View.GONE);
        } else if (event.getCode() == 2) {
            connected = false;
            noConnectView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public Device getDevice() {
        return device;
    }
}
