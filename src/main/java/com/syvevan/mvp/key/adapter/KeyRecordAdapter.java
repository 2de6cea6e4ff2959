/*
 * Fills each row of the record layout with an unlock record's time and unlock type. convert only
 * forwards to bindUnlockRecord, which subclasses can override.
 */
package com.syvevan.mvp.key.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.UnlockRecord;

import java.util.List;

public class KeyRecordAdapter extends BaseQuickAdapter<UnlockRecord, BaseViewHolder> {
    public KeyRecordAdapter(@Nullable List<UnlockRecord> data) {
        super(R.layout.item_record_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UnlockRecord item) {
        bindUnlockRecord(holder, item);
    }

    protected void bindUnlockRecord(BaseViewHolder holder, UnlockRecord unlockRecord) {
        // Both values go straight to setText without formatting.
        holder.setText(R.id.tv_record_time, unlockRecord.getTime());
        holder.setText(R.id.tv_record_operation, unlockRecord.getUnlockType());
    }
}
