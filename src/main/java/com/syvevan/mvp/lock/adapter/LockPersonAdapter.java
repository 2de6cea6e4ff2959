/*
 * Shows family members in a single-layout list, filling each row's name and phone from the
 * member's nickname and cellphone.
 */
package com.syvevan.mvp.lock.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.FamilyMember;

import java.util.List;

public class LockPersonAdapter extends BaseQuickAdapter<FamilyMember, BaseViewHolder> {

    public LockPersonAdapter(@Nullable List<FamilyMember> data) {
        super(R.layout.item_lock_key_person, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyMember item) {
        convertMember(helper, item);
    }


    /**
     * Overridable hook called from convert, so a subclass can bind more fields of the same layout.
     */
    protected void convertMember(BaseViewHolder helper, FamilyMember item) {
        helper.setText(R.id.tv_name, item.getNickname()).
                setText(R.id.tv_phone, item.getCellphone());
    }
}
