/*
 * Binds each receiving address to one row of the address-item layout, showing name, phone and the
 * joined address text, plus a default-address label. Taps on the edit icon are routed to the
 * adapter's item-child click listener.
 */
package com.syvevan.mvp.mall.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.RecvAdd;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<RecvAdd, BaseViewHolder> {
    public AddressAdapter(@Nullable List<RecvAdd> data) {
        super(R.layout.item_address_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecvAdd item) {
        bindAddress(helper, item);
    }

    protected void bindAddress(BaseViewHolder holder, RecvAdd address) {
        // The four address parts are joined with no separator, so province, city, district and
        // street read as one run of text.
        holder.setText(R.id.tv_consignee_name, address.getReceiver())
                .setText(R.id.tv_consignee_phone, address.getCellphone())
                .setText(R.id.tv_address, address.getProvince() + address.getCity() + address.getDistrict() + address.getAddress())
                .addOnClickListener(R.id.iv_edit_address);
        // In this library's setGone, true makes the view visible and false hides it, so the label
        // shows only on the default address.
        if (address.isDefault()) {
            holder.setGone(R.id.tv_default_address, true);
        } else {
            holder.setGone(R.id.tv_default_address, false);
        }
    }
}
