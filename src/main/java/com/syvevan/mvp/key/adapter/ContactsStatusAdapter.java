/*
 * Shows each contact's name, number without spaces and a delivery status line, turning the numeric
 * status code into a fixed message and colour. convert hands every item to bindContactStatus. That
 * method first fills the name and number fields, then picks the status message and colour with a
 * switch. It uses the same item layout as ContactsAdapter but attaches no listeners, so the rows
 * are display-only.
 */
package com.syvevan.mvp.key.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.Contact;

import java.util.List;

public class ContactsStatusAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {
    public ContactsStatusAdapter(@Nullable List<Contact> data) {
        super(R.layout.item_contacts_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Contact item) {
        bindContactStatus(holder, item);
    }

    protected void bindContactStatus(final BaseViewHolder holder, Contact contact) {
        // The phone number must be non-null. Spaces are removed before display.
        String phoneNum = contact.getPhoneNumber().replaceAll(" ", "");
        holder.setText(R.id.tv_contact_name, contact.getName())
                .setText(R.id.tv_contact_number, phoneNum)
                .setVisible(R.id.tv_contact_status, true);
        int status = contact.getStatus();
        // Code 0 shows a waiting message in grey and 1 a completed message in blue. Codes 2
        // through 7 each show a specific failure reason in red, and every other code falls to a
        // generic failure text, also red.
        switch (status) {
            case 0:
                holder.setText(R.id.tv_contact_status, "等待发送")
                        .setTextColor(R.id.tv_contact_status, ContextCompat
                                .getColor(mContext, R.color.text_color_grey));
                break;
            case 1:
                holder.setText(R.id.tv_contact_status, "发送完成")
                        .setTextColor(R.id.tv_contact_status, ContextCompat
                                .getColor(mContext, R.color.text_color_blue));
                break;
            case 2:
                holder.setText(R.id.tv_contact_status, "发送目标无效")
                        .setTextColor(R.id.tv_contact_status, ContextCompat
                                .getColor(mContext, R.color.text_color_red));
                break;
            case 3:
                holder.setText(R.id.tv_contact_status, "接收者不存在")
                        .setTextColor(R.id.tv_contact_status, ContextCompat
                                .getColor(mContext, R.color.text_color_red));
                break;
            case 4:
                holder.setText(R.id.tv_contact_status, "钥匙有效时间设置有误")
                        .setTextColor(R.id.tv_contact_status, ContextCompat
                                .getColor(mContext, R.color.text_color_red));
                break;
            case 5:
                holder.setText(R.id.tv_contact_status, "钥匙无效")
                        .setTextColor(R.id.tv_contact_status, ContextCompat
                                .getColor(mContext, R.color.text_color_red));
                break;
            case 6:
                holder.setText(R.id.tv_contact_status, "发送者权限有误")
                        .setTextColor(R.id.tv_contact_status, ContextCompat
                                .getColor(mContext, R.color.text_color_red));
                break;
            case 7:
                holder.setText(R.id.tv_contact_status, "目标钥匙已存在")
                        .setTextColor(R.id.tv_contact_status, ContextCompat
                                .getColor(mContext, R.color.text_color_red));
                break;
            // This catches every code outside 0–7, e.g. status 8 or -1 shows the generic
            // send-failed text.
            default:
                holder.setText(R.id.tv_contact_status, "发送失败")
                        .setTextColor(R.id.tv_contact_status, ContextCompat
                                .getColor(mContext, R.color.text_color_red));
                break;
        }
    }
}
