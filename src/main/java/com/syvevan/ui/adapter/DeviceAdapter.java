/*
 * Shows scanned devices as rows of item_attachable_layout. Each row gets a type label and icon
 * chosen from the lock version string, a signal icon bucketed from the RSSI, the Bluetooth name,
 * the MAC and an availability hint. convert passes each row to bindDevice.
 */
package com.syvevan.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarolia.library.module.Device;
import com.syvevan.R;

import java.util.List;

public class DeviceAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public DeviceAdapter(@Nullable List<Device> data) {
        super(R.layout.item_attachable_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Device item) {
        bindDevice(helper, item);
    }

    protected void bindDevice(BaseViewHolder helper, Device device) {
        // Versions "1" and "6" share one label and icon. Version "0" and any version not listed
        // get the same label and icon.
        switch (device.getLockVersion()) {
            case "0":
                helper.setText(R.id.tv_lock_name, "门锁")
                        .setImageResource(R.id.iv_lock_icon, R.drawable.ic_scan_type1);
                break;
            case "1":
            case "6":
                helper.setText(R.id.tv_lock_name, "门禁")
                        .setImageResource(R.id.iv_lock_icon, R.drawable.ic_scan_type3);
                break;
            case "2":
                helper.setText(R.id.tv_lock_name, "地锁")
                        .setImageResource(R.id.iv_lock_icon, R.drawable.ic_scan_type2);
                break;
            case "9":
                helper.setText(R.id.tv_lock_name, "网关")
                        .setImageResource(R.id.iv_lock_icon, R.drawable.ic_scan_type4);
                break;
            default:
                helper.setText(R.id.tv_lock_name, "门锁")
                        .setImageResource(R.id.iv_lock_icon, R.drawable.ic_scan_type1);
                break;
        }
        // RSSI is sorted into six icons, checked from the strongest threshold down so the first
        // one met wins. For example, -55 fails -40 and -50 but meets -60, giving ic_signal_4;
        // anything below -90 gets ic_signal_1.
        if (device.getRssi() >= -40) {
            helper.setImageResource(R.id.iv_signal, R.drawable.ic_signal_6);
        } else if (device.getRssi() >= -50) {
            helper.setImageResource(R.id.iv_signal, R.drawable.ic_signal_5);
        } else if (device.getRssi() >= -60) {
            helper.setImageResource(R.id.iv_signal, R.drawable.ic_signal_4);
        } else if (device.getRssi() >= -75) {
            helper.setImageResource(R.id.iv_signal, R.drawable.ic_signal_3);
        } else if (device.getRssi() >= -90) {
            helper.setImageResource(R.id.iv_signal, R.drawable.ic_signal_2);
        } else {
            helper.setImageResource(R.id.iv_signal, R.drawable.ic_signal_1);
        }

        // The model text is the name reported by the underlying Bluetooth device, and the MAC
        // comes from the Device itself.
        helper.setText(R.id.tv_lock_model, device.getBluetoothDevice().getName())
                .setText(R.id.tv_lock_mac, device.getLockMac());
        // Only a setting-mode value of 1 shows "可添加". Otherwise the text is cleared, so a recycled
        // row does not keep the hint.
        if (device.isSettingMode() == 1) {
            helper.setText(R.id.tv_lock_status, "可添加");
        } else {
            helper.setText(R.id.tv_lock_status, "");
        }
    }
}
