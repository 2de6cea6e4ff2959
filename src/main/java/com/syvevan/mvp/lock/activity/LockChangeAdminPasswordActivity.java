/*
 * Changes the lock's admin password in two steps: the first fragment takes the old password, and
 * Next then pushes a second SetPasswordFragment for the new one. The second submit calls
 * changePassword with both passwords, and success is posted to a Handler as message 4, which shows
 * the completion fragment. Connection state arrives as CodeDeviceEvent on EventBus: code 1 stores
 * the event's device and hides the banner, and code 2 blocks submission and shows it. The step
 * flags and the old password go into instance state so a recreated activity resumes on the same
 * step.
 */
package com.syvevan.mvp.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.brarolia.library.EdenApi;
import com.brarolia.library.api.OnChangePasswordCallback;
import com.brarolia.library.module.Device;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.event.CodeDeviceEvent;
import com.syvevan.mvp.lock.fragment.FirstCompleteFragment;
import com.syvevan.mvp.lock.fragment.SetPasswordFragment;
import com.syvevan.mvp.main.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockChangeAdminPasswordActivity extends BaseTitleActivity implements
        SetPasswordFragment.PasswordListener {
    private Device device;

    private SetPasswordFragment oldPasswordFragment;
    private SetPasswordFragment newPasswordFragment;
    private FirstCompleteFragment firstCompleteFragment;
    private boolean newPasswordStep = false;
    private boolean completed = false;
    /**
     * Starts true, so a submit is allowed until a code-2 event reports a lost connection.
     */
    private boolean deviceConnected = true;
    private View noConnectView;

    private String oldPassword;
    private String newPassword;

    private EdenApi edenApi;

    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus register throws if the subscriber is already registered, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        edenApi = ((ZkApp) getApplicationContext()).getEdenApi();
        device = getIntent().getParcelableExtra("DEVICE");
        onRestoreSuccess();

        LinearLayout llBaseLayout = findViewById(R.id.ll_base_layout);
        // The no-connection banner is inserted at index 1 of the base layout and kept hidden until
        // a disconnect event.
        noConnectView = getLayoutInflater().inflate(R.layout.view_new_lock_no_connect, llBaseLayout, false);
        llBaseLayout.addView(noConnectView, 1);
        noConnectView.setVisibility(View.GONE);

        setTitleText("验证原管理员密码");
        setupNextButton();

        // On first creation only the old-password fragment exists; on recreation each tagged
        // fragment is looked up so the fields point at the live instances, and any of them may be
        // null.
        if (savedInstanceState == null) {
            oldPasswordFragment = SetPasswordFragment.newInstance(false);
            FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
            mFragmentTransaction.add(R.id.fragment_container, oldPasswordFragment, "oldPassword");
            mFragmentTransaction.commit();
        } else {
            oldPasswordFragment = (SetPasswordFragment) fragmentManager.findFragmentByTag("oldPassword");
            newPasswordFragment = (SetPasswordFragment) fragmentManager.findFragmentByTag("newPassword");
            firstCompleteFragment = (FirstCompleteFragment) fragmentManager.findFragmentByTag("firstComplete");
            newPasswordStep = savedInstanceState.getBoolean("newPasswordStep");
            oldPassword = savedInstanceState.getString("oldPassword");
            completed = savedInstanceState.getBoolean("completed");
            // Restores the title or right-button state that matches the saved step.
            if (completed) {
                setRightText("", 0, null);
            } else if (newPasswordStep) {
                setTitleText("修改原管理员密码");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the values read back in onCreate; the new password is not kept.
        outState.putBoolean("newPasswordStep", newPasswordStep);
        outState.putString("oldPassword", oldPassword);
        outState.putBoolean("completed", completed);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    private void onRestoreSuccess() {

        // Message 4 carries the new password from the change callback to showFirstComplete on the
        // main thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 4:
                        newPasswordFragment.releaseKeyboard();
                        showFirstComplete((String) message.obj);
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
                // Routes Next to whichever fragment is on top for the current step.
                if (newPasswordStep) {
                    newPasswordFragment.submitPassword();
                } else {
                    oldPasswordFragment.submitPassword();
                }
            }
        });
    }

    @Override
    public void onPasswordSubmitted(final String password) {
        // The first submit only stores the old password and moves to step two; nothing is sent to
        // the lock until the second submit.
        if (!newPasswordStep) {
            oldPassword = password;
            setTitleText("修改原管理员密码");
            newPasswordStep = true;
            oldPasswordFragment.releaseKeyboard();
            if (newPasswordFragment == null) {
                newPasswordFragment = SetPasswordFragment.newInstance(false);
            }
            FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
            mFragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left, R.anim.in_from_left, R.anim.out_from_right);
            mFragmentTransaction.add(R.id.fragment_container, newPasswordFragment, "newPassword");
            mFragmentTransaction.addToBackStack("addSecond");
            mFragmentTransaction.commit();
        } else {
            newPassword = password;
            // While disconnected, the new password is stored but not sent; pressing Next again
            // after a code-1 event sends it.
            if (!deviceConnected) {
                ToastUtils.showShort("请等待连接设备！");
                return;
            }
            newPasswordFragment.showProgress("正在更新管理员密码……");
            // Mode 0 is passed with the old and new passwords; on error 0 the new password goes to
            // the handler, otherwise "code:msg" is shown as a toast.
            edenApi.changePassword(device, 0, oldPassword, newPassword, new OnChangePasswordCallback() {
                @Override
                public void onChangePasswordCallback(int error, String msg) {
                    newPasswordFragment.dismissProgress();
                    if (error == 0) {
                        Message msg1 = new Message();
                        msg1.what = 4;
                        msg1.obj = newPassword;
                        if (handler != null) {
                            handler.sendMessage(msg1);
                        }
                    } else {
                        ToastUtils.showShort(error + ":" + msg);
                    }
                }
            });
        }
    }

    private void showFirstComplete(String password) {
        setRightText("", 0, null);
        completed = true;
        // No back-stack entry is added here, and completed makes back go to MainActivity instead.
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        if (firstCompleteFragment == null) {
            firstCompleteFragment = FirstCompleteFragment.newInstanceForUpdate(password, true);
        }
        mFragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left, R.anim.in_from_left, R.anim.out_from_right);
        mFragmentTransaction.add(R.id.fragment_container, firstCompleteFragment, "firstComplete");
        mFragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (completed) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        } else {
            // Example: on step two, back clears the flag so Next targets the old-password
            // fragment, while super pops the "addSecond" entry and removes the new-password
            // fragment.
            newPasswordStep = false;
            super.onBackPressed();
        }
    }

    /**
     * Delivered on the main thread, so it can change the banner view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void viewEvent(CodeDeviceEvent event) {
        if (event.getCode() == 1) {
            deviceConnected = true;
            this.device = event.getDevice();
            noConnectView.setVisibility(View.GONE);
        } else if (event.getCode() == 2) {
            deviceConnected = false;
            noConnectView.setVisibility(View.VISIBLE);
        }
    }
}
