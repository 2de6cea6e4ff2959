/*
 * Adds one key for a family member to a lock, choosing the password, fingerprint or card flow from
 * the ADD_TYPE extra. The fingerprint and card flows switch the lock into an enrolment mode
 * through EdenApi. Notify callbacks then pass progress and results to a main-thread Handler, which
 * swaps in the progress and success fragments. The password flow goes from a type chooser to an
 * input fragment. A "完成" title button hands saving to the current success or password fragment.
 * Connection changes arrive as CodeDeviceEvent, and Back before a result cancels the enrolment
 * mode.
 */
package com.syvevan.mvp.lock.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.brarolia.library.EdenApi;
import com.brarolia.library.api.OnAddCardNotifyCallback;
import com.brarolia.library.api.OnAddFingerprintNotifyCallback;
import com.brarolia.library.api.OnChangeAddCardModeCallback;
import com.brarolia.library.api.OnChangeAddFingerprintManagementCallback;
import com.brarolia.library.api.OnMessageConfirmCallback;
import com.brarolia.library.module.Device;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.event.CodeDeviceEvent;
import com.syvevan.mvp.lock.fragment.card.LockAddCardHintFragment;
import com.syvevan.mvp.lock.fragment.card.LockAddCardSuccessFragment;
import com.syvevan.mvp.lock.fragment.fingerprint.LockAddFingerprintHintFragment;
import com.syvevan.mvp.lock.fragment.fingerprint.LockAddFingerprintIngFragment;
import com.syvevan.mvp.lock.fragment.fingerprint.LockAddFingerprintSuccessFragment;
import com.syvevan.mvp.lock.fragment.password.LockAddPasswordFragment;
import com.syvevan.mvp.lock.fragment.password.LockAddPasswordTypeFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 钥匙添加页面(密码、指纹、卡片)
 */
public class LockAddingKeyActivity extends BaseTitleActivity implements LockAddPasswordFragment.ConnectionChecker, LockAddPasswordTypeFragment.TypeSelectListener {
    /**
     * Starts from the CONNECT_DEVICE_FLAG extra and is kept current by viewEvent. The password
     * fragment reads it through onRestoreSuccess.
     */
    private boolean deviceConnected;
    /**
     * 需要添加的钥匙类型
     */
    private int addType;
    private String lockId, memberId, memberName;
    /**
     * Read from IS_ELECTRONIC_REVERSE and passed unchanged to the enrolment calls and to every
     * success or password fragment.
     */
    private boolean electronicReverse;
    private View noConnectView;
    /**
     * Null until initHandler runs and again after onDestroy. The notify callbacks check for null,
     * so messages in those windows are dropped.
     */
    private Handler handler;
    /**
     * The handle from the fingerprint mode callback, given to the recording fragment when
     * recording starts.
     */
    private int deviceHandle;
    /**
     * 钥匙有新的添加指令后,Activity等待钥匙添加结果回调
     */
    private boolean awaitingConfirm;
    /**
     * 钥匙添加成功标识
     */
    private boolean fingerprintDone, cardDone;
    /**
     * Replaced on every connect event, so later EdenApi calls such as confirm and cancel use the
     * latest Device.
     */
    private Device device;
    private EdenApi edenApi;
    private LockAddPasswordFragment addPasswordFragment;

    private LockAddFingerprintHintFragment addFingerprintHintFragment;
    private LockAddFingerprintIngFragment addFingerprintIngFragment;
    private LockAddFingerprintSuccessFragment addFingerprintSuccessFragment;

    private LockAddCardHintFragment addCardHintFragment;
    private LockAddCardSuccessFragment addCardSuccessFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentExtras must run first because every later step uses edenApi, device or
        // addType. initNoConnectView already starts the chosen flow, before the notify callbacks
        // and the Handler exist.
        readIntentExtras();
        initNoConnectView();
        registerKeyCallbacks();
        initHandler();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dropping queued messages keeps them from adding fragments after destruction. Nulling the
        // field makes late notify callbacks skip sending.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    private void readIntentExtras() {
        edenApi = ZkApp.getInstance().getEdenApi();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        lockId = getIntent().getStringExtra("LOCK_ID");
        memberId = getIntent().getStringExtra("MEMBER_ID");
        memberName = getIntent().getStringExtra("MEMBER_NAME");
        device = getIntent().getParcelableExtra("DEVICE");
        deviceConnected = getIntent().getBooleanExtra("CONNECT_DEVICE_FLAG", false);
        // Defaults to -1 when missing, which matches no branch in showAddTypeView, so no flow
        // starts and no fragment is added.
        addType = getIntent().getIntExtra("ADD_TYPE", -1);
        electronicReverse = getIntent().getBooleanExtra("IS_ELECTRONIC_REVERSE", false);
    }

    private void initNoConnectView() {
        LinearLayout baseLayout = findViewById(R.id.ll_base_layout);
        noConnectView = getLayoutInflater().inflate(R.layout.view_new_lock_no_connect, baseLayout, false);
        baseLayout.addView(noConnectView, 1);

        // The bar is added visible and hidden only when the intent reports a connection.
        if (deviceConnected) {
            noConnectView.setVisibility(View.GONE);
        }

        // The flow starts here, after the bar is in the layout.
        showAddTypeView();
    }

    /**
     * 显示添加钥匙类型页
     */
    private void showAddTypeView() {
        if (addType == 1) {
            setTitleText("添加指纹钥匙");
            startFingerprintFlow();
        } else if (addType == 0) {
            setTitleText("添加密码钥匙");
            startPasswordFlow();
        } else if (addType == 2) {
            setTitleText("添加卡片钥匙");
            startCardFlow();
        }
    }

    /**
     * 注册指纹/卡片的回调
     */
    private void registerKeyCallbacks() {
        // UI work is handed to the Handler as messages. A Handler runs them on the thread whose
        // looper it took, here the main thread.
        edenApi.addFingerprintNotify(new OnAddFingerprintNotifyCallback() {
            @Override
            public void onAddFingerprintNotifyCallback(int code, String msg, int fingerIndex, int progress) {
                // Code -14 carries a progress value in message 1. Code 0 confirms to the lock,
                // then posts message 2 with the finger index. Any other code shows code:msg, takes
                // the lock out of fingerprint mode and closes the activity.
                if (code == -14) {
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = progress;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                } else if (code == 0) {
                    sendMessageConfirm();
                    Message msg2 = new Message();
                    msg2.what = 2;
                    msg2.arg1 = fingerIndex;
                    if (handler != null) {
                        handler.sendMessage(msg2);
                    }
                } else {
                    ToastUtils.showShort(code + ":" + msg);
                    cancelFingerprintManagement();
                    finish();
                }
            }
        });

        edenApi.addCardNotify(new OnAddCardNotifyCallback() {
            @Override
            public void onAddCardNotifyCallback(int code, String msg, int cardNumber) {
                // Only code 0 counts as success: confirm, then post message 3 with the card
                // number. Every other code toasts, leaves card mode and closes the activity.
                if (code == 0) {
                    sendMessageConfirm();
                    Message message = new Message();
                    message.what = 3;
                    message.arg1 = cardNumber;
                    if (handler != null) {
                        handler.sendMessage(message);// 添加卡片成功
                    }
                } else {
                    ToastUtils.showShort(msg);
                    cancelCardManagement();
                    finish();
                }
            }
        });
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        // Handler(Callback) without a Looper binds to the looper of the creating thread, which in
        // onCreate is the main thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Progress 1 adds the recording fragment with deviceHandle. Other values,
                        // for example 3, become showStep(3) on that fragment. A value other than 1
                        // that arrives before the fragment exists is ignored.
                        if (msg.arg1 == 1) {// 开始录指纹
                            showFingerprintIng(deviceHandle);
                        } else {
                            if (addFingerprintIngFragment != null) {
                                addFingerprintIngFragment.showStep(msg.arg1);
                            }
                        }
                        break;

                    case 2:
                        // Clearing the flag before showing success means a later disconnect no
                        // longer closes the activity before the key is saved.
                        awaitingConfirm = false;
                        showFingerprintSuccess(msg.arg1);
                        break;

                    case 3:
                        awaitingConfirm = false;
                        showCardSuccess(msg.arg1);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 开始添加指纹流程
     */
    private void startFingerprintFlow() {
        addFingerprintHintFragment = LockAddFingerprintHintFragment.newInstance(memberName);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, addFingerprintHintFragment);
        transaction.commit();

        // The hint fragment is already added when the lock is switched into fingerprint mode. This
        // call passes true as the first flag and electronicReverse as the third.
        edenApi.changeAddFingerprintManagement(device, true, false, electronicReverse, false, new OnChangeAddFingerprintManagementCallback() {
            @Override
            public void onChangeAddFingerprintManagementCallback(int code, String msg, int handle) {
                // The handle and awaitingConfirm are stored even when the call fails. A non-zero
                // code closes the activity and shows the lock's message.
                deviceHandle = handle;
                awaitingConfirm = true;
                if (code != 0) {
                    finish();
                    ToastUtils.showShort(msg);
                }
            }
        });
    }

    /**
     * 开始添加卡片流程
     */
    private void startCardFlow() {
        addCardHintFragment = LockAddCardHintFragment.newInstance(memberName);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, addCardHintFragment);
        transaction.commit();

        // Same pattern as the fingerprint flow, but this callback brings no handle.
        edenApi.changeAddCardMode(device, true, false, electronicReverse, false, new OnChangeAddCardModeCallback() {
            @Override
            public void onChangeAddCardModeCallback(int code, String msg) {
                awaitingConfirm = true;
                if (code != 0) {
                    finish();
                    ToastUtils.showShort(msg);
                }
            }
        });
    }

    /**
     * 开始添加密码流程
     */
    private void startPasswordFlow() {
        LockAddPasswordTypeFragment addPasswordTypeFragment = LockAddPasswordTypeFragment.newInstance();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, addPasswordTypeFragment);
        transaction.commit();
    }

    /**
     * 指纹正在录入页面
     */
    private void showFingerprintIng(int deviceHandle) {
        // Added on top without a back-stack entry, so Back from here leaves the activity after
        // fingerprint mode is cancelled.
        addFingerprintIngFragment = LockAddFingerprintIngFragment.newInstance(memberName, deviceHandle);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, addFingerprintIngFragment);
        transaction.commit();
    }

    /**
     * 指纹录入成功页面
     */
    private void showFingerprintSuccess(int fingerIndex) {
        // Once set, Back no longer leaves. onBackPressed shows a reminder dialog instead, and the
        // key is saved through the right button.
        fingerprintDone = true;
        addFingerprintSuccessFragment = LockAddFingerprintSuccessFragment.newInstance(
                lockId, memberId, electronicReverse, fingerIndex
        );

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, addFingerprintSuccessFragment);
        transaction.commit();

        // The button passes the activity's addType, so it reaches the fingerprint success fragment
        // only when addType is 1.
        setRightText("完成", getResources().getColor(R.color.blue), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishStep(addType);
            }
        });
    }

    /**
     * 卡片录入成功页面
     */
    private void showCardSuccess(int cardNumber) {
        // cardDone also selects the card wording of the reminder in onBackPressed.
        cardDone = true;
        addCardSuccessFragment = LockAddCardSuccessFragment.newInstance(
                lockId, memberId, electronicReverse, cardNumber
        );

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, addCardSuccessFragment);
        transaction.commit();

        setRightText("完成", getResources().getColor(R.color.blue), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishStep(addType);
            }
        });
    }

    private void cancelFingerprintManagement() {
        // 取消指纹管理模式
        edenApi.changeAddFingerprintManagement(device, false, false, false, false, new OnChangeAddFingerprintManagementCallback() {
            @Override
            public void onChangeAddFingerprintManagementCallback(int code, String msg, int handle) {
                if (code != 0) {
                    ToastUtils.showShort(msg);
                }
            }
        });
    }

    private void cancelCardManagement() {
        // 取消卡片管理模式
        edenApi.changeAddCardMode(device, false, false, false, false, new OnChangeAddCardModeCallback() {
            @Override
            public void onChangeAddCardModeCallback(int code, String msg) {
                if (code != 0) {
                    ToastUtils.showShort(msg);
                }
            }
        });
    }

    /**
     * 添加钥匙时,需要发送确认信息
     */
    private void sendMessageConfirm() {
        // Called right after a successful notify and before the success message is posted. Its
        // callback shows code:msg for every result, including success.
        edenApi.messageConfirm(device, new OnMessageConfirmCallback() {
            @Override
            public void onMessageConfirmCallback(int code, String msg) {
                ToastUtils.showShort(code + ":" + msg);
            }
        });
    }

    /**
     * 密码添加方式选择后,显示输入密码页面
     */
    @Override
    public void onTypeSelected(int passwordType) {
        // Packs the lock id, member, reverse flag, Device and chosen password type into the input
        // fragment's arguments.
        Bundle args = new Bundle();
        args.putInt("PASSWORD_TYPE", passwordType);
        args.putString("LOCK_ID", lockId);
        args.putString("MEMBER_ID", memberId);
        args.putString("MEMBER_NAME", memberName);
        args.putBoolean("IS_ELECTRONIC_REVERSE", electronicReverse);
        args.putParcelable("DEVICE", device);

        addPasswordFragment = LockAddPasswordFragment.newInstance(args);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, addPasswordFragment);
        // Back-stacked, so Back returns to the type chooser. onBackPressed also clears the "完成"
        // button then.
        transaction.addToBackStack("choosePasswordType");
        transaction.commit();

        setRightText("完成", getResources().getColor(R.color.blue), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishStep(addType);
            }
        });
    }

    /**
     * Dispatches on addType: 0 is password, 1 fingerprint, 2 card. If the matching fragment was
     * never created, the tap does nothing.
     */
    private void finishStep(int addType) {
        if (addType == 0) {
            if (addPasswordFragment != null) {
                addPasswordFragment.addPassword(electronicReverse);
            }
        } else if (addType == 1) {
            if (addFingerprintSuccessFragment != null) {
                addFingerprintSuccessFragment.saveKey();
            }
        } else if (addType == 2) {
            if (addCardSuccessFragment != null) {
                addCardSuccessFragment.saveKey();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Until a fingerprint or card is recorded, Back clears the right button. If an enrolment
        // screen is showing, it takes the lock out of that mode before normal back handling.
        if (!fingerprintDone && !cardDone) {
            setRightText("", 0, null);
            // && binds tighter than ||, so the check is true when either fingerprint fragment is
            // currently added.
            if (addFingerprintIngFragment != null && addFingerprintIngFragment.isAdded() || addFingerprintHintFragment != null && addFingerprintHintFragment.isAdded()) {
                cancelFingerprintManagement();
            }
            if (addCardHintFragment != null && addCardHintFragment.isAdded()) {
                cancelCardManagement();
            }
            super.onBackPressed();
        } else {
            String msg;
            // cardDone is checked first, so the card wording wins if both flags are set.
            if (cardDone) {
                msg = "请输入备注后保存，否则无法查看此卡片钥匙";
            } else {
                msg = "请输入备注后保存，否则无法查看此指纹钥匙";
            }
            // The only button just dismisses the dialog; the activity stays open.
            new AlertDialog.Builder(this)
                    .setMessage(msg)
                    .setPositiveButton("确定", null)
                    .create()
                    .show()
            ;
        }
    }

    /**
     * 密码钥匙验证时的门锁连接检测
     */
    @Override
    public boolean onRestoreSuccess() {
        return deviceConnected;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void viewEvent(CodeDeviceEvent event) {
        // Code 1 marks the device as connected and replaces the Device used by later calls.
        if (event.getCode() == 1) {// 可以连接设备了
            deviceConnected = true;
            device = event.getDevice();
            noConnectView.setVisibility(View.GONE);
        } else if (event.getCode() == 2) {
            deviceConnected = false;
            noConnectView.setVisibility(View.VISIBLE);
            // awaitingConfirm is set by either mode callback and cleared by messages 2 and 3. A
            // disconnect in that window closes the activity.
            if (awaitingConfirm) {
                finish();
            }
        }
    }
}
