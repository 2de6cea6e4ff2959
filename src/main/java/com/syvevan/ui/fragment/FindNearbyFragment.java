/*
 * Scans for nearby locks and lists the ones the server knows. The app's EdenApi reports found
 * devices. While ScanNearbyView says it is scanning, each Bluetooth address that is new is posted
 * once to the lock-info endpoint, and the DeviceInfo in the reply is added to the list. Tapping a
 * row opens ApplyKeyActivity, asks to send a scan-sourced key request, or refuses, depending on
 * the lock's getGetKeyByScan flags. toggleScan stops scanning, or clears the results and starts
 * again. onDestroy posts DeviceFoundEvent.
 */
package com.syvevan.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.brarolia.library.api.OnFoundDeviceListener;
import com.brarolia.library.module.Device;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.DeviceInfo;
import com.syvevan.event.DeviceFoundEvent;
import com.syvevan.ui.activity.ApplyKeyActivity;
import com.syvevan.ui.adapter.DeviceInfoAdapter;
import com.syvevan.widget.RecyclerDivider;
import com.syvevan.widget.ScanNearbyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FindNearbyFragment extends BaseFragment {
    @BindView(R.id.finger_view)
    ScanNearbyView mFindNearbyView;
    @BindView(R.id.tv_scan_hint)
    TextView mScanHint;
    @BindView(R.id.rv_scan_device)
    RecyclerView mDeviceList;
    /**
     * Set in initView; initListener uses it to register the device-found callback, so it must
     * already be set by then.
     */
    private EdenApi edenApi;
    /**
     * Every address already sent for lookup, including ones whose lookup failed, so those are not
     * retried until clearScanResults runs.
     */
    private List<String> deviceAddresses;
    /**
     * Holds only locks the server answered with 200. It is the list handed to the adapter, and it
     * is changed in place before each notifyDataSetChanged.
     */
    private List<DeviceInfo> devices;
    private DeviceInfoAdapter deviceAdapter;

    public static FindNearbyFragment newInstance() {
        Bundle args = new Bundle();
        FindNearbyFragment fragment = new FindNearbyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan_nearby;
    }

    @Override
    protected void initView() {
        // The application context is cast to ZkApp to reach the shared EdenApi.
        edenApi = ((ZkApp) activity.getApplicationContext()).getEdenApi();
    }

    @Override
    protected void initData() {
        mDeviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        // A 1px vertical divider in line_color between rows.
        RecyclerDivider divider = new RecyclerDivider.Builder(activity).setOrientation(LinearLayoutManager.VERTICAL).setType(0).setColorRes(R.color.line_color).setSize(TypedValue.COMPLEX_UNIT_PX, 1.0F).build();
        mDeviceList.addItemDecoration(divider);
        devices = new ArrayList<>();
        deviceAddresses = new ArrayList<>();
        deviceAdapter = new DeviceInfoAdapter(devices);
        mDeviceList.setAdapter(deviceAdapter);
        deviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Three outcomes. If keys can't be requested by scan, a toast is shown. If they
                // can and a request is needed, ApplyKeyActivity opens with the DeviceInfo extra.
                // If they can and no request is needed, a confirm dialog sends the key request
                // straight away.
                if (devices.get(position).getGetKeyByScan().isAllowed()) {
                    if (devices.get(position).getGetKeyByScan().isRequestNeeded()) {
                        Intent intent = new Intent(activity, ApplyKeyActivity.class);
                        intent.putExtra("device", devices.get(position));
                        activity.startActivity(intent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("是否发送钥匙申请？");
                        builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                sendKeyRequest(devices.get(position).getId());
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }
                } else {
                    ToastUtils.showShort("该锁暂时无法申请钥匙");
                }
            }
        });

        // The adapter shows this view whenever devices is empty, so it also covers the state right
        // after clearScanResults.
        showEmptyView();

        // Starts ScanNearbyView's scanning state; foundDevice accepts devices only while this
        // state holds.
        mFindNearbyView.startScan();
    }

    /**
     * 显示扫描结果为空时UI
     */
    private void showEmptyView() {
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView emptyImage = emptyView.findViewById(R.id.iv_empty_image);
        TextView emptyText = emptyView.findViewById(R.id.tv_empty_text);
        TextView emptyButton = emptyView.findViewById(R.id.tv_empty_button);
        emptyImage.setImageResource(R.drawable.image_empty_key_blue);
        emptyText.setText("没有扫描到设备");
        emptyButton.setVisibility(View.GONE);
        deviceAdapter.setEmptyView(emptyView);
    }

    @Override
    protected void initListener() {
        edenApi.setOnFoundDeviceListener(new OnFoundDeviceListener() {
            @Override
            public void foundDevice(Device device) {
                // Devices reported after the view stops scanning are dropped.
                if (mFindNearbyView.isScanning()) {
                    String address = device.getBluetoothDevice().getAddress();
                    // The address is recorded before the lookup is sent, so repeated reports while
                    // a request is in flight don't repeat it. Example: the same lock reported
                    // three times leads to one request.
                    if (!deviceAddresses.contains(address)) {
                        deviceAddresses.add(address);
                        requestDeviceInfo(address);
                    }
                }
            }
        });
    }

    /**
     * 通过Mac地址请求锁信息
     *
     * @param deviceId 蓝牙设备id，蓝牙的mac地址
     */
    private void requestDeviceInfo(String deviceId) {
        Map<String, Object> params = new HashMap<>();
        // The server gets the MAC without colons, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        params.put("mac_address", deviceId.replace(":", ""));
        final JSONObject object = new JSONObject(params);

        // This request is tagged with the activity, unlike sendKeyRequest, which tags with the
        // fragment.
        OkGo.<String>post(ApiUrls.lockInfoUrl)
                .tag(activity)
                .upJson(object)
                .execute(new ApiResponseCallback(activity, false) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // Only 200 replies add a row; other codes add nothing, and the address
                        // stays recorded.
                        if (response.code() == 200) {
                            DeviceInfo device = new Gson().fromJson(response.body(), DeviceInfo.class);
                            devices.add(device);
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Clearing both lists lets previously seen locks be looked up again on the next scan, and the
     * adapter then falls back to the empty view.
     */
    public void clearScanResults() {
        deviceAddresses.clear();
        devices.clear();
        deviceAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_scan)
    public void toggleScan(TextView view) {
        // Stop sets the button to "重新扫描"; a restart first clears old results so the list reflects
        // only the new scan.
        if (mFindNearbyView.isScanning()) {
            view.setText("重新扫描");
            mScanHint.setText("扫描完成，请选择并向管理员申请钥匙");
            mFindNearbyView.stopScan();
        } else {
            clearScanResults();
            view.setText("停止扫描");
            mScanHint.setText("正在扫描附近的智能锁，请耐心等待");
            mFindNearbyView.startScan();
        }
    }

    /**
     * 发送钥匙申请
     *
     * @param lockId 锁ID
     */
    private void sendKeyRequest(String lockId) {
        // Sends {"source":"scan","lock_id":id} as a JSON string.
        JsonObject params = new JsonObject();
        params.addProperty("source", "scan");
        params.addProperty("lock_id", lockId);

        OkGo.<String>post(ApiUrls.shareRequestUrl)
                .tag(this)
                .upJson(params.toString())
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        progressDialog.setMessage("正在发送申请...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement element = parser.parse(response.body());
                            // A JSON null body is reported as a server data error. Otherwise the
                            // reply's "message" string is shown as it is, so the reply must
                            // contain a string "message".
                            if (element.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            String message = element.getAsJsonObject().get("message").getAsString();
                            ToastUtils.showShort(message);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The dialog is also dismissed in onFinish, which closes it on both paths.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progressDialog.dismiss();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted on every destroy with no payload; nothing here checks whether any device was
        // found.
        EventBus.getDefault().post(new DeviceFoundEvent());
    }
}
