/*
 * Shows each password with the time it was received, appending a fixed received label to the time.
 * convert forwards to bindPassword.
 */
package com.syvevan.mvp.key.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.Password;

import java.util.List;

public class PasswordAdapter extends BaseQuickAdapter<Password, BaseViewHolder> {
    public PasswordAdapter(@Nullable List<Password> data) {
        super(R.layout.item_password_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Password item) {
        bindPassword(holder, item);
    }

    protected void bindPassword(BaseViewHolder holder, Password password) {
        // The password text is shown as stored, without masking.
        holder.setText(R.id.tv_password, password.getPassword())
                .setText(R.id.tv_time, password.getTime() + " 领取");
    }

}
