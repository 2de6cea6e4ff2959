/*
 * Shows unlock records in the same row layout as LockKeyAdapter. Each row holds the user's name,
 * phone and avatar, the record time, and the unlock type placed in the status field. tv_role is
 * not touched, so it keeps whatever visibility the layout gives it.
 */
package com.syvevan.mvp.key.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.entity.UnlockRecord;

import java.util.List;

public class RecordAdapter extends BaseQuickAdapter<UnlockRecord, BaseViewHolder> {
    public RecordAdapter(@Nullable List<UnlockRecord> data) {
        super(R.layout.item_detail_list_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UnlockRecord item) {
        bindRecord(holder, item);
    }

    protected void bindRecord(BaseViewHolder holder, UnlockRecord record) {
        holder.setText(R.id.tv_name, record.getUser().getScreenName())
                .setText(R.id.tv_phone, record.getUser().getPhone())
                .setText(R.id.tv_time, record.getTime())
                .setText(R.id.tv_status, record.getUnlockType());

        // The avatar loads asynchronously with the shared avatarOptions and a 200 ms cross-fade.
        // Glide cancels any earlier load on the same ImageView when a recycled row is rebound.
        Glide.with(mContext)
                .load(record.getUser().getAvatar())
                .apply(ZkApp.avatarOptions)
                .transition(new DrawableTransitionOptions().crossFade(200))
                .into((ImageView) holder.getView(R.id.iv_avatar));
    }

}
