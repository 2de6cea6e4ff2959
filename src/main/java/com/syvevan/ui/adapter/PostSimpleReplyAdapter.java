/*
 * Binds each reply under one comment to a row with name, time, likes, avatar, role label and
 * content. The author ID and layer owner ID given at construction decide the role label. Clicks on
 * ll_simple_praise are registered for the adapter's child click listener to handle.
 */
package com.syvevan.ui.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.entity.Reply;
import com.syvevan.utils.FormatUtils;

import java.util.List;

public class PostSimpleReplyAdapter extends BaseQuickAdapter<Reply, BaseViewHolder> {

    private String authorId;
    private String layerOwnerId;

    @Override
    protected void convert(BaseViewHolder helper, Reply item) {
        bindReply(helper, item);
    }

    public PostSimpleReplyAdapter(@Nullable List<Reply> data, String authorId, String layerOwnerId) {
        super(R.layout.item_simple_reply_layout, data);
        this.authorId = authorId;
        this.layerOwnerId = layerOwnerId;
    }

    /**
     * 加载comment回复
     */
    protected void bindReply(BaseViewHolder helper, final Reply reply) {
        helper.setText(R.id.iv_simple_name, reply.getUser().getScreenName())
                .setText(R.id.iv_simple_timestamp, FormatUtils.formatTimeAgo(reply.getCreatedAt()))
                .setText(R.id.iv_simple_praise_count, String.valueOf(reply.getLikeCount()))
                .addOnClickListener(R.id.ll_simple_praise);

        // The author check runs first, so a user who is both the author and the layer owner gets
        // "楼主" rather than "层主"; anyone else gets no label.
        if (reply.getUser().getId().equals(authorId)) {
            helper.setText(R.id.tv_simple_role, "楼主").setGone(R.id.tv_simple_role, true);
        } else if (reply.getUser().getId().equals(layerOwnerId)) {
            helper.setText(R.id.tv_simple_role, "层主").setGone(R.id.tv_simple_role, true);
        } else {
            helper.setGone(R.id.tv_simple_role, false);
        }

        Glide.with(mContext).load(reply.getUser().getAvatar()).apply(ZkApp.avatarOptions).into((ImageView) helper.getView(R.id.iv_simple_avatar));

        if (reply.isLiked()) {
            helper.setImageResource(R.id.iv_simple_praise, R.drawable.ic_sns_m_like_active);
        } else {
            helper.setImageResource(R.id.iv_simple_praise, R.drawable.ic_sns_m_like_normal);
        }

        // A reply with no target user, or with an empty target name, shows plain content;
        // otherwise the target's name after "回复" is colored from index 2 to 2 plus the name's
        // length.
        if (reply.getToUser() == null || TextUtils.isEmpty(reply.getToUser().getScreenName())) {
            helper.setText(R.id.tv_simple_content, reply.getContent());
        } else {
            SpannableString temp = new SpannableString("回复" + reply.getToUser().getScreenName() + "：" + reply.getContent());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#778eb1"));
            temp.setSpan(colorSpan, 2, reply.getToUser().getScreenName().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_simple_content, temp);
        }

        // Status 1 shows black content; any other status shows gray.
        if (reply.getStatus() == 1) {
            helper.setTextColor(R.id.tv_simple_content, mContext.getResources().getColor(R.color.text_color_black));
        } else {
            helper.setTextColor(R.id.tv_simple_content, mContext.getResources().getColor(R.color.text_color_grey));
        }
    }
}
