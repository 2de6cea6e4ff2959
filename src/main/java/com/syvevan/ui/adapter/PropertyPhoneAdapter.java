/*
 * Lists phone-number entries as rows of name and note, and registers ll_call_phone as a
 * child-click target so a tap reports the entry's position to the adapter's child click listener.
 */
package com.syvevan.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.PropertyPhone;

import java.util.List;

public class PropertyPhoneAdapter extends BaseQuickAdapter<PropertyPhone.PhoneNumbers, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, PropertyPhone.PhoneNumbers item) {
        bindPhoneNumbers(helper, item);
    }

    public PropertyPhoneAdapter(@Nullable List<PropertyPhone.PhoneNumbers> data) {
        super(R.layout.item_property_phone_layout, data);
    }

    /**
     * The entry's name goes into tv_department and its note into tv_remark.
     */
    protected void bindPhoneNumbers(BaseViewHolder helper, PropertyPhone.PhoneNumbers item) {
        helper.setText(R.id.tv_department, item.getName())
                .setText(R.id.tv_remark, item.getNote())
                .addOnClickListener(R.id.ll_call_phone);
    }
}
