/*
 * Drives binding a gateway to a lock in three on-screen steps: find and connect the lock over
 * Bluetooth, switch it into add-gateway mode, then wait for the gateway's result. onStart starts a
 * scan and a 20-second window kept by the shared CountDownTimerUtils timer. The found-device
 * callback matches the lock MAC, connects, and the enableAddGateway success path sends the
 * presenter request. The outcome reaches onRequestId or onRequestFailed through the
 * GatewayRequestView contract, and a second 20-second CountDownTimer then waits for a DelayEvent,
 * TimeEvent or DurationEvent carrying the same request id. bindingFinished, device and
 * remainingSeconds are shared by the scan callback, the lifecycle methods and the retry button.
 */
package com.syvevan.mvp.gateway.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.brarolia.library.EdenApi;
import com.brarolia.library.api.OnConnectCallback;
import com.brarolia.library.api.OnDisconnectCallback;
import com.brarolia.library.api.OnEnableAddGatewayCallback;
import com.brarolia.library.api.OnFoundDeviceListener;
import com.brarolia.library.module.Device;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseFragment;
import com.syvevan.event.DelayEvent;
import com.syvevan.event.DurationEvent;
import com.syvevan.event.TimeEvent;
import com.syvevan.entity.Gateway;
import com.syvevan.mvp.gateway.GatewayContract;
import com.syvevan.mvp.gateway.activity.GatewayManagerActivity;
import com.syvevan.mvp.gateway.remote.GatewayPresenter;
import com.syvevan.utils.CountDownTimerUtils;
import com.syvevan.widget.GatewayBindingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 这个类是绑定蓝牙网关的时候用的
 */


public class GatewayBindingFragment extends BaseFragment implements
        GatewayContract.GatewayRequestView {

    private final String tag = getClass().getSimpleName();
    @BindView(R.id.gateway_binding_view)
    GatewayBindingView mBindingView;
    @BindView(R.id.btn_rebinding)
    Button mRebinding;
    /**
     * Indexes 0, 1 and 2 follow the lock search and connect, the server request, and the wait for
     * the gateway's result; mBindingError holds the message for the same index.
     */
    @BindViews({R.id.iv_binding_step1, R.id.iv_binding_step2, R.id.iv_binding_step3})
    ImageView[] mBindingIcon;
    @BindViews({R.id.tv_binding_error1, R.id.tv_binding_error2, R.id.tv_binding_error3})
    TextView[] mBindingError;
    /**
     * Read from the arguments in initView; scanned MACs are compared against lockMac after their
     * colons are stripped, so lockMac must be passed without colons.
     */
    private String lockId;
    private String lockMac;
    private Gateway gateway;
    private EdenApi api;
    private Device device;  // 用来存储已扫描到的Device
    private GatewayPresenter presenter;
    private Handler handler;    // 延迟某个任务的handler
    /**
     * Stays 0 until onRequestId; each event handler ignores an event whose id field differs from
     * it.
     */
    private long requestId; // 绑定网关的请求Id
    private CountDownTimer countDownTimer; // 网关绑定的倒计时

    /**
     * Used both for the timer length (20 * 1000 = 20000 ms) and as the value remainingSeconds is
     * reset to.
     */
    private final int timeoutSeconds = 20;
    /**
     * Raised once a matching lock is stored and connecting starts; it makes later scan callbacks
     * return, keeps onStart from rescanning and onStop from cancelling the timer, and is cleared
     * only in restartScan.
     */
    private boolean bindingFinished = false;
    /**
     * Lowered by one on each timer tick; the found-device callback treats zero or less as an
     * expired window.
     */
    private int remainingSeconds = timeoutSeconds;

    /**
     * Returns the host activity, which is null while the fragment is detached.
     */
    @Nullable
    @Override
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    /**
     * Stores the lock id, lock MAC and Parcelable gateway under the keys initView reads back, so
     * the key strings must stay in step.
     */
    public static GatewayBindingFragment newInstance(String lockId, String lockMac, Gateway gateway) {
        Bundle args = new Bundle();
        args.putString("lock_id", lockId);
        args.putString("lock_mac", lockMac);
        args.putParcelable("gateway", gateway);
        GatewayBindingFragment fragment = new GatewayBindingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gateway_binding;
    }

    /**
     * Takes the shared EdenApi from the application, which must be a ZkApp, before any later
     * lifecycle method uses api.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        api = ((ZkApp) context.getApplicationContext()).getEdenApi();
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            lockId = getArguments().getString("lock_id");
            lockMac = getArguments().getString("lock_mac");
            gateway = getArguments().getParcelable("gateway");
        }

        presenter = new GatewayPresenter(this);

        // Created on the thread running initView, so the delayed navigation in bindSuccessEvent
        // runs on that thread's looper.
        handler = new Handler();

        // Cancel puts remainingSeconds back to 20 and finish sets it to 0, so every start counts
        // a full window.
        CountDownTimerUtils.getInstance()
                .setMillisInFuture((long) timeoutSeconds * 1000)
                .setCountDownInterval(1000)
                .setTickListener(new CountDownTimerUtils.TickListener() {
                    @Override
                    public void onTimerTick(long millisUntilFinished) {
                        // Example: after 12 ticks the value is 8; only the finish callback or a
                        // full 20 ticks brings it to 0 or below.
                        remainingSeconds -= 1;
                    }
                })
                .setCancelListener(new CountDownTimerUtils.CancelListener() {
                    @Override
                    public void onCancel() {
                        remainingSeconds = timeoutSeconds;
                    }
                })
                .setFinishListener(new CountDownTimerUtils.FinishListener() {
                    @Override
                    public void onTimerFinished() {
                        remainingSeconds = 0;
                    }
                })
                .build();

        // The isRegistered check avoids the exception EventBus raises when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // With Bluetooth off, step one is marked failed at once and retry is offered; onStart
        // checks the same condition, so no scan starts either.
        if (!api.isBleEnable()) {
            mBindingIcon[0].setImageLevel(4);
            mBindingError[0].setText("手机蓝牙未开启，请打开蓝牙后重试");
            showRetryButton();
        } else {
            mBindingView.startBinding();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Once a lock has been found, coming back to this screen neither replaces the listener nor
        // starts a new scan or timer.
        if (bindingFinished) return;
        // 进入这个页面先开启扫描
        api.setOnFoundDeviceListener(new OnFoundDeviceListener() {
            @Override
            public void foundDevice(Device mDevice) {
                Log.i(tag, "发现设备");
                if (bindingFinished) return;
                // The window is checked here, on each reported device, not in the timer's finish
                // callback; the not-found message is set only when no lock was stored.
                if (remainingSeconds <= 0) {    // 超过等待时间
                    api.stopScanDevice();
                    // View updates go through runOnUiThread so they run on the UI thread whatever
                    // thread delivers this callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBindingIcon[0].setImageLevel(4);
                            if (device == null) {
                                mBindingError[0].setText("没有找到锁设备,请触摸门锁面板重试");
                            }
                            showRetryButton();
                        }
                    });
                    return;
                }
                // Example: a reported "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF" before
                // comparison; only the first match is stored.
                String deviceMac = mDevice.getLockMac().replaceAll(":", "");
                if (lockMac.equals(deviceMac) && device == null) {
                    device = mDevice;
                }
                // Once device is set it stays set, so after a retry the next reported device,
                // whatever its MAC, reconnects the stored lock. The flag is raised before
                // connecting so later callbacks return early, and cancelling the timer resets
                // remainingSeconds to 20.
                if (device != null) {
                    bindingFinished = true;
                    connectLock(device);
                    api.stopScanDevice();
                    CountDownTimerUtils.getInstance().cancel();
                }
            }
        });

        // Disconnect reports produce no UI change.
        api.setOnDisconnectCallback(new OnDisconnectCallback() {
            @Override
            public void disconnect(Device device, int status, int newState) {
            }
        });

        // 开启扫描
        if (api.isBleEnable()) {
            api.startScanDevice();
            // Reset before starting so each window counts a full 20 ticks even when an earlier run
            // ended through finish.
            remainingSeconds = timeoutSeconds;
            CountDownTimerUtils.getInstance().start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // 如果已经找到的话就不再执行下面的代码，否则取消倒计时
        if (bindingFinished) return;
        // The cancel listener also puts remainingSeconds back to 20, so the next onStart begins a
        // fresh window.
        CountDownTimerUtils.getInstance().cancel();
    }

    /**
     * Marks step one as in progress and connects; success moves on to addGatewayToLock, while an
     * error shows the library's message on step one and offers a retry.
     */
    private void connectLock(Device device) {
        Log.i(tag, "准备连接锁");
        mBindingIcon[0].setImageLevel(2);
        api.connectDevice1(device, 8000, new OnConnectCallback() {
            @Override
            public void connectSuccess(Device device) {
                Log.i(tag, "锁连接成功");
                addGatewayToLock(device);
            }

            @Override
            public void connectError(int code, String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBindingIcon[0].setImageLevel(4);
                        mBindingError[0].setText(error);
                        showRetryButton();
                    }
                });
            }
        });
    }

    /**
     * On code 0, step one is marked done, step two started, the lock disconnected and the server
     * request sent with the gateway id; any other code shows the returned error on step one.
     */
    private void addGatewayToLock(final Device device) {
        // 开启网关绑定模式
        api.enableAddGateway(device, 6, new OnEnableAddGatewayCallback() {
            @Override
            public void onEnableAddGatewatCallback(final int code, final String error) {
                Log.i(tag, "改变锁状态：" + error);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            mBindingIcon[0].setImageLevel(3);
                            mBindingIcon[1].setImageLevel(2);
                            mBindingError[0].setText("");
                            api.disConnect(device);
                            // 请求服务器绑定网关
                            presenter.requestGatewayUnbind(gateway.getId());
                        } else {
                            mBindingIcon[0].setImageLevel(4);
                            mBindingError[0].setText(error);
                            showRetryButton();
                        }
                    }
                });
            }
        });
    }

    /**
     * Marks step two done and step three in progress, keeps the id the completion events are
     * matched against, and starts a 20-second wait ticking each second with no tick work.
     */
    @Override
    public void onRequestId(final long requestId) {
        mBindingIcon[1].setImageLevel(3);
        mBindingError[1].setText("");
        mBindingIcon[2].setImageLevel(2);
        this.requestId = requestId;
        countDownTimer = new CountDownTimer(20 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            // Fires only if no matching event handler has cancelled the timer first.
            @Override
            public void onFinish() {
                mBindingIcon[2].setImageLevel(4);
                mBindingError[2].setText("等待网关消息超时, 请重新操作");
                showRetryButton();
            }
        };
        countDownTimer.start();
    }

    /**
     * Marks the server request step as failed; the wait timer is not started on this path.
     */
    @Override
    public void onRequestFailed() {
        mBindingIcon[1].setImageLevel(4);
        mBindingError[1].setText("网关设备操作失败");
        showRetryButton();
    }

    /**
     * A matching event cancels countDownTimer so the timeout message cannot overwrite the result
     * shown here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gatewayOnlineEvent(DelayEvent event) {
        if (requestId != event.delay) return;
        mBindingIcon[2].setImageLevel(4);
        mBindingError[2].setText("网关入网失败");
        showRetryButton();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * A matching TimeEvent marks step three done and starts the finishing animation before
     * navigating.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindSuccessEvent(TimeEvent event) {
        if (requestId != event.time) return;
        mBindingIcon[2].setImageLevel(3);
        mBindingError[2].setText("");
        mBindingView.finishBinding();
        // The one-second delay lets finishBinding show before this activity is replaced by
        // GatewayManagerActivity. The list screen also finishes on the same TimeEvent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, GatewayManagerActivity.class);
                intent.putExtra("device_id", lockId);
                intent.putExtra("gateway", gateway);
                activity.startActivity(intent);
                activity.finish();
            }
        }, 1000);
        // Cancelled right after posting so the timeout cannot show an error during the one-second
        // delay.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Same id rule as the other events; the failure is shown on step three with its own message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindFailEvent(DurationEvent event) {
        if (requestId != event.duration) return;
        mBindingIcon[2].setImageLevel(4);
        mBindingError[2].setText("网关绑定设备失败");
        showRetryButton();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Resets all three steps and messages, then with Bluetooth on disconnects the stored device
     * and rescans with a fresh timer; the stored device itself is not cleared.
     */
    @OnClick(R.id.btn_rebinding)
    public void rebinding() {
        for (ImageView rocket : mBindingIcon) {
            rocket.setImageLevel(1);
        }
        for (TextView error : mBindingError) {
            error.setText("");
        }
        // 蓝牙状态良好
        if (api.isBleEnable()) {
            api.disConnect(device);
            restartScan();
            // restartScan has already set remainingSeconds to 20, matching the fresh timer window.
            CountDownTimerUtils.getInstance().start();
        } else {
            mBindingIcon[0].setImageLevel(4);
            mBindingError[0].setText("手机蓝牙未开启，请打开蓝牙后重试");
        }
    }

    /**
     * Clearing bindingFinished last re-enables the found-device callback's work.
     */
    private void restartScan() {
        remainingSeconds = timeoutSeconds;
        api.startScanDevice();
        mRebinding.setVisibility(View.GONE);
        mBindingView.startBinding();
        bindingFinished = false;
    }

    /**
     * Every failure path ends here: the retry button appears and the binding animation stops.
     */
    private void showRetryButton() {
        mRebinding.setVisibility(View.VISIBLE);
        mBindingView.stopBinding();
    }

    /**
     * Stops scanning and unregisters from EventBus when the view is torn down; the shared timer is
     * cancelled only in onStop or when the lock is found.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        api.stopScanDevice();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
