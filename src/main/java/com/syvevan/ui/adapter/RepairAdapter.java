/*
 * Shows each repair request as a row with its description, submission time, tag and a colored
 * status word.
 */
package com.syvevan.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.Repair;

import java.util.List;

public class RepairAdapter extends BaseQuickAdapter<Repair, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, Repair item) {
        bindRepair(helper, item);
    }

    public RepairAdapter(@Nullable List<Repair> data) {
        super(R.layout.item_repair_list_layout, data);
    }

    protected void bindRepair(BaseViewHolder helper, Repair item) {
        // The creation time is shown as given, with the "提交" suffix appended after a space.
        helper.setText(R.id.tv_content, item.getDesc())
                .setText(R.id.tv_date, item.getCreatedAt() + " 提交")
                .setText(R.id.tv_tag, item.getTag());

        // Status 1 reads "待处理" in blue; any other status reads "已处理" in gray.
        if (item.getStatus() == 1) {
            helper.setText(R.id.tv_status, "待处理").setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_color_blue));
        } else {
            helper.setText(R.id.tv_status, "已处理").setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_color_grey));
        }
    }
}
