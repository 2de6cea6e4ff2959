/*
 * Lists the keys issued for a lock, one row per key. Each row shows the owner's name, phone and
 * avatar, the role name, the creation time with a received suffix, and a status label. It shares
 * item_detail_list_layout with RecordAdapter, which never touches tv_role, so this adapter makes
 * tv_role visible itself. Avatars are loaded asynchronously by Glide with the app-wide
 * avatarOptions.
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
import com.syvevan.entity.Key;

import java.util.List;

public class LockKeyAdapter extends BaseQuickAdapter<Key, BaseViewHolder> {
    public LockKeyAdapter(@Nullable List<Key> data) {
        super(R.layout.item_detail_list_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Key item) {
        bindKey(holder, item);
    }

    protected void bindKey(BaseViewHolder holder, Key key) {
        holder.setText(R.id.tv_name, key.getOwner().getScreenName())
                .setText(R.id.tv_phone, key.getOwner().getPhone())
                .setVisible(R.id.tv_role, true)
                .setText(R.id.tv_role, key.getRole().getName())
                .setText(R.id.tv_time, key.getCreatedAt() + " 领取");
        // Status codes map as 0 normal, 1 invalid, 2 frozen, 3 lock reset and 4 deleted by an
        // administrator. Any other value sets no status text.
        if (key.getStatus() == 0) {
            holder.setText(R.id.tv_status, "正常");
        } else if (key.getStatus() == 1) {
            holder.setText(R.id.tv_status, "失效");
        } else if (key.getStatus() == 2) {
            holder.setText(R.id.tv_status, "冻结");
        } else if (key.getStatus() == 3) {
            holder.setText(R.id.tv_status, "锁被重置");
        } else if (key.getStatus() == 4) {
            holder.setText(R.id.tv_status, "被管理员删除");
        }

        // Glide fades the image in over 200 ms. The cast requires iv_avatar to be an ImageView in
        // the layout.
        Glide.with(mContext)
                .load(key.getOwner().getAvatar())
                .apply(ZkApp.avatarOptions)
                .transition(new DrawableTransitionOptions().crossFade(200))
                .into((ImageView) holder.getView(R.id.iv_avatar));
    }

}
