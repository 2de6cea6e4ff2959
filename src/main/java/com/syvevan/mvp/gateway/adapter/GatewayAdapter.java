/*
 * Binds a list of Gateway objects to item_gateway_layout rows. The raw list is handed to
 * BaseQuickAdapter, and its convert callback casts each item to Gateway and fills in the name,
 * setup time and formatted MAC address.
 */
package com.syvevan.mvp.gateway.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.Gateway;
import com.syvevan.utils.FormatUtils;

import java.util.List;

public class GatewayAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast throws ClassCastException if the list holds anything other than a Gateway.
        bindGateway(helper, (Gateway) item);
    }

    public GatewayAdapter(@Nullable List data) {
        super(R.layout.item_gateway_layout, data);
    }

    /**
     * The setup time is shown exactly as getSetupAt returns it. Only the MAC address is
     * reformatted, through FormatUtils.formatMacAddress.
     */
    protected void bindGateway(BaseViewHolder helper, Gateway item) {
        helper
                .setText(R.id.tv_gateway_name, item.getName())
                .setText(R.id.tv_gateway_create_at, item.getSetupAt())
                .setText(R.id.tv_gateway_mac, FormatUtils.formatMacAddress(item.getMacAddress())
                );
    }
}
