/*
 * Lists property services as rows showing name, description and provider, plus a picture that
 * Glide loads from the service's pic value.
 */
package com.syvevan.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.PropertyService;

import java.util.List;

public class ServiceAdapter extends BaseQuickAdapter<PropertyService, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, PropertyService item) {
        bindService(helper, item);
    }

    public ServiceAdapter(@Nullable List<PropertyService> data) {
        super(R.layout.item_service_layout, data);
    }

    protected void bindService(BaseViewHolder helper, PropertyService item) {
        helper.setText(R.id.tv_service_name, item.getName())
                .setText(R.id.tv_service_desc, item.getDesc())
                .setText(R.id.tv_service_provider, item.getProvider());
        // Loading is tied to the adapter's context, so Glide manages the request with that
        // context's lifecycle.
        Glide.with(mContext).load(item.getPic()).into((ImageView) helper.getView(R.id.iv_service_photo));

    }
}
