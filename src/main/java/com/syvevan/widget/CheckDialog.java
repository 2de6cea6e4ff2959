/*
 * Runs a staged environment check. onCreate starts CheckView's dot animation and schedules three
 * callbacks. At 1, 2 and 3 seconds they show the Bluetooth, location and network results in turn.
 * Each callback replaces a "checking" label with a status icon, and on failure it also shows a
 * suggestion text. The last callback stops the animation and sets the header to its finished text.
 * goSet dismisses and opens a settings prompt through AlertUtils, and close stops the animation
 * and dismisses. The @BindView fields stay null until ButterKnife binds them in onCreate.
 */
package com.syvevan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.syvevan.R;
import com.syvevan.utils.AlertUtils;

public class CheckDialog extends Dialog {
    /**
     * Must be an Activity for the cast in goSet to work.
     */
    Context context;

    /**
     * A no-argument Handler uses the Looper of the thread that creates it, so the delayed
     * callbacks that change views run there.
     */
    Handler handler = new Handler();

    @BindView(R.id.check_view)
    CheckView mCheckView;

    @BindView(R.id.tv_check_status)
    TextView mCheckStatus;

    @BindView(R.id.tv_bluetooth_checking)
    TextView mBluetoothChecking;

    @BindView(R.id.iv_bluetooth_status)
    ImageView mBluetoothStatus;

    @BindView(R.id.tv_bluetooth_suggest)
    TextView mBluetoothSuggest;

    @BindView(R.id.tv_location_checking)
    TextView mLocationChecking;

    @BindView(R.id.iv_location_status)
    ImageView mLocationStatus;

    @BindView(R.id.tv_location_suggest)
    TextView mLocationSuggest;

    @BindView(R.id.tv_network_checking)
    TextView mNetworkChecking;

    @BindView(R.id.iv_network_status)
    ImageView mNetworkStatus;

    @BindView(R.id.tv_network_suggest)
    TextView mNetworkSuggest;

    BluetoothAdapter bluetoothAdapter;

    public CheckDialog(@NonNull Context context) {
        super(context, R.style.dialog_theme);
        this.context = context;
        // Null on a device with no Bluetooth hardware; the first check treats null the same as
        // Bluetooth being off.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_layout);
        // A touch outside the panel does not close it, so the check keeps running until a button
        // is pressed.
        setCanceledOnTouchOutside(false);
        // Must come before startAnimation, since mCheckView is null until it is bound.
        ButterKnife.bind(this);
        mCheckView.startAnimation();

        // Each delay is counted from onCreate and does not follow the previous callback, so the
        // results appear at 1000, 2000 and 3000 ms, one second apart.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBluetoothChecking.setVisibility(View.GONE);
                mBluetoothStatus.setVisibility(View.VISIBLE);

                if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                    mBluetoothStatus.setImageResource(R.drawable.ic_detection_error);
                    mBluetoothSuggest.setVisibility(View.VISIBLE);
                    mBluetoothSuggest.setText("请打开蓝牙开关，否则示例应用将无法正常工作");
                } else {
                    mBluetoothStatus.setImageResource(R.drawable.ic_detection_complete);
                }
            }
        }, 1000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLocationChecking.setVisibility(View.GONE);
                mLocationStatus.setVisibility(View.VISIBLE);

                if (!isLocationEnabled()) {
                    mLocationStatus.setImageResource(R.drawable.ic_detection_error);
                    mLocationSuggest.setVisibility(View.VISIBLE);
                    mLocationSuggest.setText("请打开手机的定位服务，否则示例应用将无法正常工作");
                } else {
                    mLocationStatus.setImageResource(R.drawable.ic_detection_complete);
                }
            }
        }, 2000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNetworkChecking.setVisibility(View.GONE);
                mNetworkStatus.setVisibility(View.VISIBLE);

                if (NetworkUtils.isConnected()) {
                    mNetworkStatus.setImageResource(R.drawable.ic_detection_complete);
                } else {
                    mNetworkStatus.setImageResource(R.drawable.ic_detection_error);
                    mNetworkSuggest.setVisibility(View.VISIBLE);
                    mNetworkSuggest.setText("请检查当前网络状态是否正常");
                }

                // Only the network callback, which runs last, stops the animation and marks the
                // check as finished.
                mCheckView.stopAnimation();
                mCheckStatus.setText("检测完成");
            }
        }, 3000);
    }

    @OnClick(R.id.tv_go_set)
    public void goSet() {
        this.dismiss();
        // The Activity cast throws ClassCastException if the dialog was built with a context that
        // is not an Activity.
        AlertUtils.showSettingDialog((Activity) context, "为了给您更好的无钥匙体验，");
    }

    @OnClick(R.id.iv_close_dialog)
    public void close() {
        // Clears the animation flag so CheckView's background loop ends and stops redrawing after
        // the dialog closes.
        mCheckView.stopAnimation();
        this.dismiss();
    }

    /**
     * Returns true if either the GPS provider or the network provider is on; for example GPS off
     * with network location on still counts as enabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps_enabled || network_enabled;
    }
}
