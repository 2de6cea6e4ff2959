/*
 * Shows complaints as rows of item_complaint_layout: the description, the submission time with a
 * suffix, the tag and a colored status label. convert passes each row to bindComplaint, which
 * picks the status text and color from the numeric status.
 */
package com.syvevan.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.Complaint;

import java.util.List;

public class ComplaintAdapter extends BaseQuickAdapter<Complaint, BaseViewHolder> {


    public ComplaintAdapter(@Nullable List<Complaint> data) {
        super(R.layout.item_complaint_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Complaint item) {
        bindComplaint(helper, item);
    }

    protected void bindComplaint(BaseViewHolder helper, Complaint complaint) {
        // The date text is createdAt followed by a space and the "提交" suffix.
        helper.setText(R.id.tv_content, complaint.getDesc())
                .setText(R.id.tv_date, complaint.getCreatedAt() + " 提交")
                .setText(R.id.tv_tag, complaint.getTag());
        // Only status 1 gets the blue "待处理" label; every other value falls to the grey "已处理"
        // label. Both branches set the text and the color, so a recycled row never keeps the
        // previous item's look.
        if (complaint.getStatus() == 1) {
            helper.setText(R.id.tv_status, "待处理")
                    .setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_color_blue));
        } else {
            helper.setText(R.id.tv_status, "已处理")
                    .setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_color_grey));
        }
    }
}
