/*
 * Scans for Bluetooth locks or gateways, lists each found device once per Bluetooth address, and
 * runs a bind chain when an entry is tapped. The "lock_version" argument picks the mode: "9" means
 * gateway mode, which lists only version-9 devices; any other value lists only non-9 devices.
 * Business locks are never listed. In lock mode a tap first asks the server whether binding is
 * allowed; in gateway mode a tap connects at once. After connecting, the chain may read lock info,
 * then adds an admin under a 12 s timeout, then posts a lock or gateway record to the server. One
 * Handler runs both the 2 s list-refresh ticker and that timeout, and EventBus carries the
 * stop-scan event in and a DeviceFoundEvent out.
 */
package com.syvevan.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brarolia.library.EdenApi;
import com.brarolia.library.api.OnAddAdminCallback2;
import com.brarolia.library.api.OnConnectCallback;
import com.brarolia.library.api.OnFoundDeviceListener;
import com.brarolia.library.api.OnGetLockInfoCallback;
import com.brarolia.library.module.Device;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Gateway;
import com.syvevan.event.DeviceFoundEvent;
import com.syvevan.event.StopScanEvent;
import com.syvevan.mvp.gateway.activity.GatewayAddSuccessActivity;
import com.syvevan.mvp.lock.activity.LockBindSettingActivity;
import com.syvevan.ui.adapter.DeviceAdapter;
import com.syvevan.utils.LockModelUtils;
import com.syvevan.widget.RecyclerDivider;
import com.syvevan.widget.ScanView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 扫描设备页面
 */
public class ScanDeviceFragment extends BaseFragment {
    /**
     * The three view fields are filled by ScanDeviceFragment_ViewBinding and set back to null by
     * its unbind.
     */
    @BindView(R.id.rv_add_key)
    RecyclerView mRecyclerView;
    @BindView(R.id.scan_view)
    ScanView mScanView;
    @BindView(R.id.tv_scan_lock)
    TextView mScanLock;
    /**
     * Backed by the same devices list object, so adding to or replacing items in that list
     * followed by notifyDataSetChanged is enough to redraw.
     */
    private DeviceAdapter adapter;
    /**
     * Fetched from the application in onAttach, so it is set before onStart installs the
     * found-device listener.
     */
    private EdenApi edenApi;
    // 设备列表
    private List<Device> devices;
    // 地址列表(用于过滤重复搜索到的)
    private List<String> addresses;
    // Handler
    private Handler handler;
    // 标识是否正在扫描
    private boolean scanning = true;
    // 标识距上次刷新是否已过 2S, 可以刷新列表
    private boolean refreshPending = false;
    // 标识是否将要跳转页面
    private boolean navigating = false;
    // 锁的版本号
    private String lockVersion;

    // 扫描刷新定时器
    private Runnable scanRefreshTicker = new Runnable() {
        // Throttles redraws: every 2 s it marks a refresh as allowed, and the next changed
        // replacement in foundDevice uses that permission and clears it.
        @Override
        public void run() {
            refreshPending = true;
            // Reposts itself, so it keeps ticking until scanDevice, stopScan or onDestroyView
            // removes it from the handler.
            handler.postDelayed(this, 2 * 1000);
        }
    };

    /**
     * Passing "9" selects gateway mode, as checked by isGatewayMode; any other value, or null,
     * selects lock mode.
     */
    public static ScanDeviceFragment newInstance(String lockVersion) {
        Bundle bundle = new Bundle();
        bundle.putString("lock_version", lockVersion);
        ScanDeviceFragment fragment = new ScanDeviceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_device;
    }

    @Override
    protected void initView() {
        // 判断以哪种模式扫描
        if (getArguments() != null) {
            // Stays null when no arguments are set, and isGatewayMode then returns false.
            lockVersion = getArguments().getString("lock_version");
        }
        // 初始化 Handler
        handler = new Handler();
        // The first tick comes 2 s after init. Until then refreshPending is false, so replaced
        // devices are stored but not redrawn.
        handler.postDelayed(scanRefreshTicker, 2000L);
    }

    @Override
    protected void initData() {
        // Bluetooth scan results on Android M and later require a location permission.
        requestLocationPermission();

        // Cannot be dismissed by the user. It is closed only by the callbacks of the bind chain or
        // by the admin timeout.
        progressDialog.setCancelable(false);

        // 设置展示设备列表的 RecyclerView
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 添加分割线
        RecyclerDivider divider = new RecyclerDivider.Builder(activity)
                .setOrientation(RecyclerView.VERTICAL)
                .setType(0)
                .setColorRes(R.color.line_color)
                .setSize(TypedValue.COMPLEX_UNIT_PX, 1f)
                .build();
        // The divider is 1 px, drawn in line_color.
        mRecyclerView.addItemDecoration(divider);

        // 初始化设备列表和地址列表,及其适配器
        devices = new ArrayList<>();
        // addresses and devices are parallel lists: addresses.get(i) is the Bluetooth address of
        // devices.get(i). They are only appended to and cleared together.
        addresses = new ArrayList<>();
        adapter = new DeviceAdapter(devices);
        mRecyclerView.setAdapter(adapter);
        // In gateway mode the tap skips the server permission check and connects directly.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isGatewayMode()) {
                    connectAndBind(devices.get(position));
                } else {
                    checkBindingAllowed(devices.get(position));
                }
            }
        });
        // The adapter shows this view while devices is empty.
        showEmptyView();

        // 根据模式选择扫描并开始扫描
        if (isGatewayMode()) {
            mScanView.setScanGateway(true);
        }
        mScanView.startScan();
        Log.i("ZeroKeyBLE", "ScanDeviceFragment - initViews: 开始扫描");
    }

    /**
     * 展示一个空页面.
     */
    private void showEmptyView() {
        // The view is inflated with a null parent, so the XML layout params are dropped and have
        // to be set by hand on the next line.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView image = emptyView.findViewById(R.id.iv_empty_image);
        TextView text = emptyView.findViewById(R.id.tv_empty_text);
        TextView button = emptyView.findViewById(R.id.tv_empty_button);
        image.setImageResource(R.drawable.image_empty_key_gray);
        text.setText("没有扫描到设备");
        // The empty page offers no action here, so its button is hidden.
        button.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        edenApi = ((ZkApp) context.getApplicationContext()).getEdenApi();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run more than once. EventBus throws if the same subscriber is registered
        // twice, so this guard is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 设置扫描设备回调
        edenApi.setOnFoundDeviceListener(new OnFoundDeviceListener() {
            @Override
            public void foundDevice(final Device device) {
                // The listener is replaced on every onStart. Its filtering depends on the current
                // scanning flag and mode.
                Log.i("ZeroKeyBLE", "ScanDeviceFragment - foundDevice: 发现设备");

                // While scanning is false, after the user stops or after a StopScanEvent, any
                // devices still reported are ignored.
                if (scanning) {
                    // 不扫描商用锁
                    if (device.isBusinessLock()) {
                        return;
                    }
                    // For example, in gateway mode a device with version "9" passes and one with
                    // "8" is dropped. Lock mode does the reverse.
                    if (isGatewayMode()) {
                        // 网关模式只展示 9 代设备
                        if (!"9".equals(device.getLockVersion())) {
                            return;
                        }
                    } else {
                        // 非网关模式不展示 9 代设备
                        if ("9".equals(device.getLockVersion())) {
                            return;
                        }
                    }
                    // 计算设备的地址
                    final String deviceAddress = device.getBluetoothDevice().getAddress();
                    // 在 UI 线程中更新并刷新列表
                    activity.runOnUiThread(new Runnable() {
                        // Running on the UI thread means the lists and the adapter change on one
                        // thread, whichever thread the listener is called from.
                        @Override
                        public void run() {
                            // 如果地址没有出现过，就添加到列表中
                            if (!addresses.contains(deviceAddress)) {
                                // 列表更新，显示到控件上
                                addresses.add(deviceAddress);
                                // New devices are drawn at once and are not held back by the
                                // refresh ticker.
                                devices.add(device);
                                adapter.notifyDataSetChanged();
                            } else {
                                // 如果列表中已经出现过该设备
                                int replaceIndex = addresses.indexOf(deviceAddress);
                                // replaceIndex is valid because addresses and devices always have
                                // the same order and length.
                                Device oldDevice = devices.get(replaceIndex);

                                // 在信号强度跨桶以及设置模式改变时更新设备
                                if (isRssiBucketChanged(oldDevice.getRssi(), device.getRssi()) || oldDevice.isSettingMode() != device.isSettingMode()) {
                                    // 列表更新，显示到控件上
                                    devices.set(replaceIndex, device);
                                    // 若当前不在冷却中，更新显示
                                    if (refreshPending) {
                                        // The replacement is stored even when no redraw happens.
                                        // It then appears at the next notifyDataSetChanged. For
                                        // example, RSSI going from -45 to -52 crosses the -50
                                        // boundary, so the device is replaced, but it is redrawn
                                        // only if a tick has passed.
                                        refreshPending = false;
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here, not in onStop, means StopScanEvent is still received while the
        // fragment is stopped but not yet destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.tv_scan_lock)
    public void scanDevice(TextView textView) {
        // Toggles on the scanning flag: stopping halts the animation, the SDK scan and the ticker;
        // starting clears the old results and restarts all three.
        if (scanning) {
            scanning = false;
            textView.setText("开始扫描");
            Log.i("ZeroKeyBLE", "ScanDeviceFragment - scanDevice: 停止扫描");
            mScanView.stopScan();
            // 停止扫描
            edenApi.stopScanDevice();
            // 停止刷新定时器
            handler.removeCallbacks(scanRefreshTicker);
        } else {
            scanning = true;
            textView.setText("停止扫描");
            // 清空设备状态
            clearDevices();
            Log.i("ZeroKeyBLE", "ScanDeviceFragment - scanDevice: 开始扫描");
            mScanView.startScan();
            // 开启扫描
            edenApi.startScanDevice();
            // 开启刷新定时器
            handler.postDelayed(scanRefreshTicker, 2 * 1000);
        }
    }

    /**
     * Delivered on the main thread. Setting scanning to false makes foundDevice ignore further
     * results, and the next tap on the label takes the start branch of scanDevice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopScan(StopScanEvent event) {
        scanning = false;
        mScanLock.setText("重新扫描");
        // 停止刷新定时器
        handler.removeCallbacks(scanRefreshTicker);
    }

    /**
     * 再次搜索前，清空设备列表和地址记录.
     */
    public void clearDevices() {
        // Both lists are cleared together to keep them in step.
        addresses.clear();
        devices.clear();
        adapter.notifyDataSetChanged();
        // After a restart, a replacement is first redrawn only after a tick.
        refreshPending = false;
    }

    /**
     * 检测选中锁的绑定权限，如果可以绑定就进入绑定流程.
     *
     * @param device 待绑定的设备
     */
    private void checkBindingAllowed(final Device device) {
        // 将锁的 mac 地址转换成字符串形式
        String deviceMac = device.getLockMac().replaceAll(":", "");
        // The server expects the MAC without separators; for example, "AA:BB:CC" becomes "AABBCC".
        HashMap<String, String> uploadParams = new HashMap<>();
        uploadParams.put("mac_address", deviceMac);
        JSONObject jsonObject = new JSONObject(uploadParams);

        // Tagging with the activity lets OkGo requests be cancelled by that tag.
        PostRequest<String> request = OkGo.<String>post(ApiUrls.isBindingAllowedUrl).tag(activity);
        request.upJson(jsonObject)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // The dialog shown here stays up when connectAndBind runs, because lock
                        // mode there only changes its message.
                        progressDialog.setMessage("正在检测该锁是否允许绑定...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonElement jsonElement = new JsonParser().parse(response.body());
                            // A body of JSON null is treated as a server error.
                            if (jsonElement.isJsonNull()) {
                                progressDialog.dismiss();
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            // The response must contain a boolean "allowed". A "reason" string is
                            // read only when binding is refused.
                            if (jsonObject.get("allowed").getAsBoolean()) {
                                Log.i("ZeroKeyBLE", "ScanDeviceFragment - checkBindingAllowed: 发起连接设备");
                                connectAndBind(device);
                            } else {
                                progressDialog.dismiss();
                                String reason = jsonObject.get("reason").getAsString();
                                // An empty reason closes the dialog without showing a toast.
                                if (!TextUtils.isEmpty(reason)) {
                                    ToastUtils.showShort(reason);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        progressDialog.dismiss();
                    }
                });
    }

    private void connectAndBind(final Device device) {
        // Gateway mode must show the dialog itself because no server check ran before it. Lock
        // mode reuses the dialog already shown by checkBindingAllowed.
        if (isGatewayMode()) {
            progressDialog.setMessage("正在连接网关...");
            progressDialog.show();
        } else {
            progressDialog.setMessage("正在绑定设备中...");
        }
        // The result of the connection arrives through connectSuccess or connectError.
        edenApi.connectDevice1(device, 8000, new OnConnectCallback() {
            @Override
            public void connectSuccess(final Device device) {
                String deviceName = device.getBluetoothDevice().getName();
                // For these models the lock info is read first and passed on to addAdmin through
                // BindDeviceTask. Other devices go straight to addAdmin with no lock info.
                if (LockModelUtils.needsBindSetting(deviceName) || LockModelUtils.supportsLockInfo(deviceName)) {
                    edenApi.getLockInfo(new OnGetLockInfoCallback() {
                        @Override
                        public void onGetLockInfoCallback(int code, String msg, int model, String hardVersion, String softVersion, int function) {
                            // The dialog is closed here, and BindDeviceTask shows it again for the
                            // admin step.
                            progressDialog.dismiss();
                            if (code == 0) {
                                // 通过 Handler 绑定设备
                                handler.post(new BindDeviceTask(model, hardVersion, softVersion, function, device));
                            } else {
                                // Shows code and message joined by a colon; for example, code 3
                                // with message "x" gives "3:x".
                                ToastUtils.showShort(code + ":" + msg);
                            }
                        }
                    });
                    return;
                }

                // A business lock can still arrive here through checkBindingAllowed, since that
                // path does not filter it out; it is refused with a toast.
                if (!device.isBusinessLock()) {
                    // 设置超时处理定时器
                    handler.postDelayed(adminTimeoutRunnable, 12000);
                    // A null lock info means addLock leaves out "lock_info".
                    addAdmin(ZkApp.superuserToken, device, null);
                } else {
                    progressDialog.dismiss();
                    ToastUtils.showShort("该设备不支持普通用户绑定");
                }
            }

            @Override
            public void connectError(int code, String msg) {
                ToastUtils.showShort(msg);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 添加管理员.
     *
     * @param device   待添加设备
     * @param jsonElement 锁信息
     */
    private void addAdmin(String superuserToken, final Device device, final JsonObject jsonElement) {
        edenApi.addAdmin(superuserToken, device, new OnAddAdminCallback2() {
            @Override
            public void onAddAdminCallback(int code, String msg, String name, String serialNumber) {
                // Cancels the timeout first, so that it cannot fire over the next step.
                handler.removeCallbacks(adminTimeoutRunnable);
                if (code == 0) {
                    // The name value returned by the callback is used as the room id for locks and
                    // as the open id for gateways.
                    if (isGatewayMode()) {
                        addGateway(device, name);
                    } else {
                        addLock(device, name, jsonElement);
                    }
                } else {
                    ToastUtils.showShort(msg);
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 添加锁到服务器, 作为管理员身份.
     *
     * @param device 被添加的锁
     * @param roomId 房间 ID
     */
    private void addLock(final Device device, String roomId, JsonObject jsonElement) {
        JsonObject lockObject = new JsonObject();
        // roomId must be a decimal integer string, because Integer.valueOf throws on anything
        // else. The same holds for the lock version on the "type" line.
        lockObject.addProperty("room_id", Integer.valueOf(roomId));
        lockObject.addProperty("name", "未命名");
        if (!TextUtils.isEmpty(device.getCipherId())) {
            lockObject.addProperty("cipher_id", device.getCipherId());
        }
        lockObject.addProperty("for_business", device.isBusinessLock());
        lockObject.addProperty("model", device.getBluetoothDevice().getName());
        // Uses the same colon-free MAC form that checkBindingAllowed sends.
        lockObject.addProperty("mac_address", device.getLockMac().replace(":", ""));
        lockObject.addProperty("type", Integer.valueOf(device.getLockVersion()));
        lockObject.addProperty("protocol_version", device.getProtocolVersion());

        JsonObject featuresObject = new JsonObject();
        JsonObject psdObject = new JsonObject();
        JsonObject nfcObject = new JsonObject();
        JsonObject gatewayObject = new JsonObject();
        // Each feature object always has "available" and gets "version" only when the feature
        // exists; for example, without NFC it is {"available":false}.
        psdObject.addProperty("available", device.getDeviceFeatures().hasPsdFunction);
        if (device.getDeviceFeatures().hasPsdFunction) {
            psdObject.addProperty("version", device.getDeviceFeatures().psdVersion);
        }
        nfcObject.addProperty("available", device.getDeviceFeatures().hasNfcFunction);
        if (device.getDeviceFeatures().hasNfcFunction) {
            nfcObject.addProperty("version", device.getDeviceFeatures().nfcVersion);
        }
        gatewayObject.addProperty("available", device.getDeviceFeatures().hasGatewayFunction);
        if (device.getDeviceFeatures().hasGatewayFunction) {
            gatewayObject.addProperty("version", device.getDeviceFeatures().gatewayVersion);
        }

        featuresObject.add("password", psdObject);
        featuresObject.add("nfc", nfcObject);
        featuresObject.add("gateway", gatewayObject);

        // "lock_info" is present only on the BindDeviceTask path.
        if (jsonElement != null) {
            featuresObject.add("lock_info", jsonElement);
        }
        lockObject.add("features", featuresObject);

        JsonObject uploadObject = new JsonObject();
        // The body is {"lock":{..., "features":{...}}}.
        uploadObject.add("lock", lockObject);

        PostRequest<String> request = OkGo.<String>post(ApiUrls.initialLockUrl).tag(activity);
        request.upJson(uploadObject.toString())
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // Only the message changes, because the dialog is already showing from the
                        // earlier steps.
                        progressDialog.setMessage("正在添加为该锁管理员...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // 状态码为 200 时退出页面, 需要设置的锁断开连接并跳转到设置页面
                        if (response.code() == 200) {
                            ToastUtils.showShort("管理员添加成功");
                            // 退出页面
                            activity.finish();
                            String deviceName = device.getBluetoothDevice().getName();
                            if (LockModelUtils.needsBindSetting(deviceName)) {
                                // 断开连接，跳转到设置锁的页面
                                navigating = true;
                                edenApi.disConnect(device);
                                Intent intent = new Intent(activity, LockBindSettingActivity.class);
                                intent.putExtra("INITIALIZATION", true);
                                intent.putExtra("DEVICE", device);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // OkGo calls onFinish after both success and error, so the dialog closes
                        // either way.
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * 添加网关到服务器, 作为管理员身份.
     *
     * @param device 被添加的网关
     * @param openId 网关的 open_id
     */
    private void addGateway(final Device device, String openId) {
        JsonObject gatewayObject = new JsonObject();
        // openId comes from the addAdmin callback and must parse as an integer.
        gatewayObject.addProperty("open_id", Integer.valueOf(openId));
        gatewayObject.addProperty("name", "网关");
        gatewayObject.addProperty("mac_address", device.getLockMac().replace(":", ""));
        gatewayObject.addProperty("model", device.getBluetoothDevice().getName());
        if (!TextUtils.isEmpty(device.getCipherId())) {
            gatewayObject.addProperty("cipher_id", device.getCipherId());
        }
        gatewayObject.addProperty("protocol_version", device.getProtocolVersion());

        PostRequest<String> request = OkGo.<String>post(ApiUrls.gatewayNewUrl).tag(activity);
        request.upJson(gatewayObject.toString())
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        progressDialog.setMessage("正在添加网关...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            // The response body must map onto Gateway. Its id opens the success
                            // page, and this screen then finishes.
                            Gateway gateway = gson.fromJson(response.body(), Gateway.class);
                            Intent intent = new Intent(activity, GatewayAddSuccessActivity.class);
                            intent.putExtra("gateway_id", gateway.getId());
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * 获取定位权限.
     */
    private void requestLocationPermission() {
        // Runtime permissions exist only from Android M, so older versions need no check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                // The request, with code 1, is made only when the platform says no rationale is
                // needed.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 停止刷新定时器
        handler.removeCallbacks(scanRefreshTicker);
        // 移除超时任务
        handler.removeCallbacks(adminTimeoutRunnable);
        // DeviceFoundEvent is posted on every teardown except when addLock is navigating to the
        // bind settings page.
        if (!navigating) {
            EventBus.getDefault().post(new DeviceFoundEvent());
        }
    }

    /**
     * 判断当前是否是网关模式.
     *
     * @return true 为网关模式
     */
    private boolean isGatewayMode() {
        // Returns true only for "9"; null, "" and "8" all return false.
        return !TextUtils.isEmpty(lockVersion) && lockVersion.equals("9");
    }

    /**
     * 判断信号强度是否跨桶了.
     *
     * @return true 为发生了跨桶
     */
    private boolean isRssiBucketChanged(int oldRssi, int newRssi) {
        // Bucket boundaries are -40, -50, -60, -75 and -90, each bucket closed at the bottom. The
        // result is true when newRssi falls outside oldRssi's bucket; for example, -72 to -58
        // leaves [-75,-60) and gives true, while -72 to -65 gives false.
        if (oldRssi >= -40) {
            // [-40, +∞)
            if (newRssi < -40) {
                return true;
            }
        } else if (oldRssi >= -50) {
            // [-50, -40)
            if (newRssi < -50 || newRssi >= -40) {
                return true;
            }
        } else if (oldRssi >= -60) {
            // [-60, -50)
            if (newRssi < -60 || newRssi >= -50) {
                return true;
            }
        } else if (oldRssi >= -75) {
            // [-75, -60)
            if (newRssi < -75 || newRssi >= -60) {
                return true;
            }
        } else if (oldRssi >= -90) {
            // [-90, -75)
            if (newRssi < -90 || newRssi >= -75) {
                return true;
            }
        } else {
            // (-∞, -90)
            if (newRssi >= -90) {
                return true;
            }
        }
        return false;
    }

    /**
     * Carries the lock info read in connectAndBind into the admin step, and builds it into the
     * JSON that addLock stores as "lock_info".
     */
    private class BindDeviceTask implements Runnable {
        private int deviceModel;
        private int function;
        private String hardwareVersion;
        private String softwareVersion;
        private Device device;

        private BindDeviceTask(int deviceModel, String hardwareVersion, String softwareVersion, int function, Device device) {
            this.deviceModel = deviceModel;
            this.function = function;
            this.hardwareVersion = hardwareVersion;
            this.softwareVersion = softwareVersion;
            this.device = device;
        }

        @Override
        public void run() {
            JsonObject jsonObject = new JsonObject();
            // Zero-pads the model to four digits, so 12 becomes "0012". The fixed locale keeps
            // this independent of the device's locale.
            jsonObject.addProperty("device_model", String.format(Locale.CHINA, "%04d", deviceModel));
            jsonObject.addProperty("function", function);
            jsonObject.addProperty("hardware_version", hardwareVersion);
            jsonObject.addProperty("software_version", softwareVersion);

            progressDialog.setMessage("正在绑定设备中...");
            progressDialog.show();
            // Arms the same 12 s timeout as the direct path in connectAndBind.
            handler.postDelayed(adminTimeoutRunnable, 12 * 1000);
            addAdmin(ZkApp.superuserToken, device, jsonObject);
        }
    }

    /**
     * Armed before each addAdmin call, and removed in the addAdmin callback or in onDestroyView.
     */
    private Runnable adminTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            progressDialog.dismiss();
            ToastUtils.showShort("添加管理员超时，请稍后重试");
        }
    };
}
