/*
 * Lists the items of a property service with name and price, and adds a description block with a
 * divider line only when the item has a description.
 */
package com.syvevan.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.PropertyService;

import java.util.List;

public class PropertyServiceAdapter extends BaseQuickAdapter<PropertyService.Items, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, PropertyService.Items item) {
        bindItem(helper, item);
    }

    public PropertyServiceAdapter(@Nullable List<PropertyService.Items> data) {
        super(R.layout.item_service_detail_layout, data);
    }

    protected void bindItem(BaseViewHolder helper, PropertyService.Items items) {
        helper.setText(R.id.tv_service_name, items.getName())
                .setText(R.id.tv_service_price, items.getPrice());

        // 如果description为空，隐藏控件
        if (TextUtils.isEmpty(items.getDesc())) {
            // The divider and the description are always toggled together, and both branches set
            // visibility explicitly, because a recycled row may still carry the state left by a
            // previous item.
            helper.getView(R.id.v_line).setVisibility(View.GONE);
            helper.getView(R.id.tv_service_desc).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.v_line).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_service_desc).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_service_desc, items.getDesc());
        }
    }
}
