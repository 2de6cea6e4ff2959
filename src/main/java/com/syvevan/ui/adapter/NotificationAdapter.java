/*
 * Shows key-request notifications as rows of item_notification_layout: the sender's avatar, name
 * and phone, the requested key name highlighted, an optional note, and either an agree button or a
 * result label. Every bind enters through onBindViewHolder, which calls updateAgreeStatus. That
 * method runs the superclass bind first, then, for payload 0, reapplies only the agree state read
 * from the current item in mData. The full row content is set in bindNotification, reached through
 * convert.
 */
package com.syvevan.ui.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.entity.Notification;

import java.util.List;

public class NotificationAdapter extends BaseQuickAdapter<Notification, BaseViewHolder> {

    public NotificationAdapter(@Nullable List<Notification> data) {
        super(R.layout.item_notification_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Notification item) {
        bindNotification(helper, item);
    }

    protected void bindNotification(BaseViewHolder helper, Notification notification) {
        String blueKeyName = notification.getRich().getV1().getKey().getName();
        SpannableString ss = new SpannableString("请求" + blueKeyName + "钥匙");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#5797ff"));
        // The text is the two-character prefix "请求", then the key name, then "钥匙". The span from 2
        // to 2 + name length therefore colors exactly the name; a three-character name spans 2 to
        // 5 of 7 characters.
        ss.setSpan(span, 2, 2 + blueKeyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Status 0 shows the button and hides the label. Any other status shows the label; 1 and 2
        // set its text, and other values leave whatever text the view already held.
        switch (notification.getRich().getV1().getStatus()) {
            case 0:
                helper.setVisible(R.id.tv_agree, false);
                helper.setVisible(R.id.btn_agree, true);
                break;
            default:
                helper.setVisible(R.id.tv_agree, true);
                helper.setVisible(R.id.btn_agree, false);
                if (notification.getRich().getV1().getStatus() == 1) {
                    helper.setText(R.id.tv_agree, "已同意");
                } else if (notification.getRich().getV1().getStatus() == 2) {
                    helper.setText(R.id.tv_agree, "已拒绝");
                }
                break;
        }
        // isEmpty treats null and empty notes alike. The text is cleared as well as hidden, so a
        // recycled row carries no earlier note.
        if (TextUtils.isEmpty(notification.getRich().getV1().getNote())) {
            helper.getView(R.id.tv_note).setVisibility(View.GONE);
            helper.setText(R.id.tv_note, "");
        } else {
            helper.getView(R.id.tv_note).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_note, notification.getRich().getV1().getNote());
        }
        // Clicks on btn_agree are routed to the adapter's child-click listener, which receives the
        // row position to identify the notification.
        helper.setText(R.id.tv_user_name, notification.getRich().getV1().getSender().getScreenName())
                .setText(R.id.tv_phone_num, notification.getRich().getV1().getSender().getPhone())
                .setText(R.id.tv_lock_name, ss)
                .addOnClickListener(R.id.btn_agree);
        // The avatar is loaded with the app-wide ZkApp.avatarOptions, the same options the post
        // adapters use.
        Glide.with(mContext)
                .load(notification.getRich().getV1().getSender().getAvatar())
                .apply(ZkApp.avatarOptions)
                .into((ImageView) helper.getView(R.id.iv_user_avatar));
    }

    /**
     * Payloads are non-empty only for partial updates; with an empty list, nothing beyond the
     * superclass bind happens. Only the first payload is read, it must be an Integer or the cast
     * fails, and only value 0 triggers a refresh.
     */
    public void updateAgreeStatus(BaseViewHolder helper, int position, List<Object> payloads) {
        super.onBindViewHolder(helper, position, payloads);
        if (!payloads.isEmpty()) {
            int payload = (int) payloads.get(0);
            switch (payload) {
                case 0:
                    // Status is read from mData at this position, so the item must be updated
                    // before the partial refresh is requested.
                    int status = mData.get(position).getRich().getV1().getStatus();
                    switch (status) {
                        case 0:
                            helper.setVisible(R.id.tv_agree, false);
                            helper.setVisible(R.id.btn_agree, true);
                            break;
                        default:
                            helper.setVisible(R.id.tv_agree, true);
                            helper.setVisible(R.id.btn_agree, false);
                            if (status == 1) {
                                helper.setText(R.id.tv_agree, "已同意");
                            } else if (status == 2) {
                                helper.setText(R.id.tv_agree, "已拒绝");
                            }
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Every bind path goes through updateAgreeStatus, so the payload handling lives in one
        // place.
        updateAgreeStatus(holder, position, payloads);
    }
}
