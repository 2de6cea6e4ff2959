/*
 * Lists devices as rows of item_nearby_layout with a type label and icon, the device name and the
 * corp name. convert passes each row to bindDeviceInfo, which uses the same type-to-icon mapping
 * as the scanned-device rows, except that it has no "9" entry.
 */
package com.syvevan.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.DeviceInfo;

import java.util.List;

public class DeviceInfoAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {


    public DeviceInfoAdapter(@Nullable List<DeviceInfo> data) {
        super(R.layout.item_nearby_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceInfo item) {
        bindDeviceInfo(helper, item);
    }

    protected void bindDeviceInfo(BaseViewHolder helper, DeviceInfo deviceInfo) {
        // The numeric type is turned into a string so it can match the string cases; type 6
        // becomes "6" and shares the entry of type 1. Any unlisted type, 9 included, gets the same
        // default entry as type 0.
        switch (String.valueOf(deviceInfo.getType())) {
            case "0":
                helper.setText(R.id.tv_lock_type, "门锁")
                        .setImageResource(R.id.iv_lock_icon, R.drawable.ic_scan_type1);
                break;
            case "1":
            case "6":
                helper.setText(R.id.tv_lock_type, "门禁")
                        .setImageResource(R.id.iv_lock_icon, R.drawable.ic_scan_type3);
                break;
            case "2":
                helper.setText(R.id.tv_lock_type, "地锁")
                        .setImageResource(R.id.iv_lock_icon, R.drawable.ic_scan_type2);
                break;
            default:
                helper.setText(R.id.tv_lock_type, "门锁")
                        .setImageResource(R.id.iv_lock_icon, R.drawable.ic_scan_type1);
                break;
        }
        helper.setText(R.id.tv_lock_name, deviceInfo.getName())
                .setText(R.id.tv_lock_community, deviceInfo.getCorpName());
    }
}
