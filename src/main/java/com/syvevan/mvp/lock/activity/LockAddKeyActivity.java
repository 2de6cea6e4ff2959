/*
 * Hosts the add-key chooser and, on request, opens a member-selection screen for a password,
 * fingerprint or card key. It tracks the lock connection from CodeDeviceEvent posts on EventBus.
 * While disconnected it shows a "not connected" bar and blocks new screens. It exposes the
 * connection state and the latest Device through DeviceSource. The lock id and Device come from
 * the launching intent and are passed to each member screen. An "ADD_KEY_SUCCESS" string event
 * closes the activity.
 */
package com.syvevan.mvp.lock.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.brarolia.library.module.Device;
import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.event.CodeDeviceEvent;
import com.syvevan.mvp.lock.fragment.LockAddKeyFamilyMemberManagerFragment;
import com.syvevan.mvp.lock.fragment.LockAddKeyFragment;
import com.syvevan.mvp.lock.fragment.device.DeviceSource;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 添加钥匙
 */
public class LockAddKeyActivity extends BaseTitleActivity implements LockAddKeyFragment.AddKeyCallback, DeviceSource {
    /**
     * Starts true, so keys can be added before any disconnect event arrives.
     */
    private boolean connected = true;
    private View noConnectView;
    private String lockId;
    private Device device;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("添加钥匙");
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        LinearLayout baseLayout = findViewById(R.id.ll_base_layout);
        noConnectView = getLayoutInflater().inflate(R.layout.view_new_lock_no_connect, baseLayout, false);
        // Index 1 places the bar right after the first child of the base layout. It stays hidden
        // until a disconnect event.
        baseLayout.addView(noConnectView, 1);
        noConnectView.setVisibility(View.GONE);

        lockId = getIntent().getStringExtra("LOCK_ID");
        device = getIntent().getParcelableExtra("DEVICE");

        // Only on first creation. After recreation the fragment manager restores the chooser
        // itself, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            LockAddKeyFragment lockAddKeyFragment = LockAddKeyFragment.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, lockAddKeyFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 添加指纹钥匙
     */
    @Override
    public void onRestoreSuccess() {
        showAddKeyFragment(1);
    }

    /**
     * 展示添加钥匙页面
     *
     * @param addType 添加类型
     */
    private void showAddKeyFragment(int addType) {
        // While disconnected the user only gets a toast and no screen opens.
        if (!connected) {
            ToastUtils.showShort("请先连接门锁");
            return;
        }

        String title = "";
        // Types 0, 1 and 2 are password, fingerprint and card. Any other value leaves the title
        // empty but still opens the member screen with that type.
        switch (addType) {
            case 0:
                title = "添加密码钥匙";
                break;
            case 1:
                title = "添加指纹钥匙";
                break;
            case 2:
                title = "添加卡片钥匙";
                break;
        }
        setTitleText(title);

        LockAddKeyFamilyMemberManagerFragment addKeyFamilyMemberManagerFragment = LockAddKeyFamilyMemberManagerFragment.newInstance(addType, lockId, device);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, addKeyFamilyMemberManagerFragment);
        // Put on the back stack so Back returns to the chooser.
        transaction.addToBackStack("chooseFamilyMemberView");
        transaction.commit();
    }

    /**
     * 添加密码钥匙
     */
    @Override
    public void addPasswordKey() {
        showAddKeyFragment(0);
    }

    /**
     * 添加卡片钥匙
     */
    @Override
    public void addCardKey() {
        showAddKeyFragment(2);
    }

    @Override
    public void onBackPressed() {
        // Resets the title that showAddKeyFragment changed, before the member screen is popped.
        setTitleText("添加钥匙");
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusEvent(String eventBusMsg) {
        if ("ADD_KEY_SUCCESS".equals(eventBusMsg)) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void viewEvent(CodeDeviceEvent event) {
        // Code 1 marks the lock as connected and stores the fresh Device for later member screens.
        // Code 2 marks it as disconnected and keeps the old Device. Any other code changes
        // nothing.
        if (event.getCode() == 1) {
            connected = true;
            device = event.getDevice();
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
