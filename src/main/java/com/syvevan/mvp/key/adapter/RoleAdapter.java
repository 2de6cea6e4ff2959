/*
 * Renders a role's permissions: whether it may manage other keys, its share quota, its unlock
 * quota and its validity range. Each label is green for unlimited or enabled, red for disabled,
 * and black for a numeric limit. bindRole sets the four fields independently. The share type also
 * decides whether the two extra info rows, ll_info_item3 and ll_info_item4, are shown.
 */
package com.syvevan.mvp.key.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.Role;

import java.util.List;

public class RoleAdapter extends BaseQuickAdapter<Role, BaseViewHolder> {
    public RoleAdapter(@Nullable List<Role> data) {
        super(R.layout.item_role_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Role item) {
        bindRole(holder, item);
    }

    protected void bindRole(BaseViewHolder holder, Role role) {
        holder.setText(R.id.tv_identity, role.getName());

        if (role.isCanManageOtherKeys()) {
            holder.setText(R.id.tv_manage_other, "启用");
            holder.setTextColor(R.id.tv_manage_other, ContextCompat
                    .getColor(mContext, R.color.text_color_green));
        } else {
            holder.setText(R.id.tv_manage_other, "禁用");
            holder.setTextColor(R.id.tv_manage_other, ContextCompat
                    .getColor(mContext, R.color.text_color_red));
        }

        // Type 1 is unlimited and type 3 a fixed count, and both show the extra rows. Type 2
        // disables sharing and hides them. Any other value changes neither the text nor the row
        // visibility.
        if (role.getShareType() == 1) {
            holder.setText(R.id.tv_share_quota, "不限");
            holder.setTextColor(R.id.tv_share_quota, ContextCompat
                    .getColor(mContext, R.color.text_color_green));
            holder.setVisible(R.id.ll_info_item3, true)
                    .setVisible(R.id.ll_info_item4, true);
        } else if (role.getShareType() == 2) {
            holder.setText(R.id.tv_share_quota, "禁用");
            holder.setTextColor(R.id.tv_share_quota, ContextCompat
                    .getColor(mContext, R.color.text_color_red));
            holder.setVisible(R.id.ll_info_item3, false)
                    .setVisible(R.id.ll_info_item4, false);
        } else if (role.getShareType() == 3) {
            // E.g. a share quota of 5 shows "5 把".
            holder.setText(R.id.tv_share_quota, role.getShareQuota() + " 把");
            holder.setTextColor(R.id.tv_share_quota, ContextCompat
                    .getColor(mContext, R.color.text_color_black));
            holder.setVisible(R.id.ll_info_item3, true)
                    .setVisible(R.id.ll_info_item4, true);
        }

        // Type 1 is unlimited. Type 2 shows the count, e.g. 10 gives "10 次". Other values set
        // nothing.
        if (role.getUnlockType() == 1) {
            holder.setText(R.id.tv_unlock_quota, "不限");
            holder.setTextColor(R.id.tv_unlock_quota, ContextCompat
                    .getColor(mContext, R.color.text_color_green));
        } else if (role.getUnlockType() == 2) {
            holder.setText(R.id.tv_unlock_quota, role.getUnlockQuota() + " 次");
            holder.setTextColor(R.id.tv_unlock_quota, ContextCompat
                    .getColor(mContext, R.color.text_color_black));
        }

        // A range of 0 means unlimited. Any other value, negatives included, prints as days, e.g.
        // 30 gives "30 天".
        if (role.getRange() == 0) {
            holder.setText(R.id.tv_range, "不限");
            holder.setTextColor(R.id.tv_range, ContextCompat
                    .getColor(mContext, R.color.text_color_green));
        } else {
            holder.setText(R.id.tv_range, role.getRange() + " 天");
            holder.setTextColor(R.id.tv_range, ContextCompat
                    .getColor(mContext, R.color.text_color_black));
        }

    }

}
