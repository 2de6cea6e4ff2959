/*
 * Binds each Answer to an item_topic_answer row with the author's avatar, screen name, relative
 * creation time, answer text, like count and like icon.
 */
package com.syvevan.mvp.discover.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.entity.Answer;
import com.syvevan.utils.FormatUtils;

import java.util.List;

public class TopicAnswerAdapter extends BaseQuickAdapter<Answer, BaseViewHolder> {

    public TopicAnswerAdapter(@Nullable List<Answer> data) {
        super(R.layout.item_topic_answer, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Answer item) {
        bindAnswer(helper, item);
    }

    protected void bindAnswer(BaseViewHolder helper, Answer item) {
        // The avatar goes through Glide with the shared ZkApp.avatarOptions, so every avatar row
        // takes the same request options.
        Glide.with(mContext)
                .load(item.getUser().getAvatar())
                .apply(ZkApp.avatarOptions)
                .into((ImageView) helper.getView(R.id.iv_user_avatar));
        // The like count is concatenated into a String first, because BaseViewHolder's setText
        // with an int argument treats the int as a string resource id. The icon picks the active
        // or normal drawable from isLiked. addOnClickListener registers the icon for child clicks,
        // so taps on it reach the adapter's child click listener rather than the row click.
        helper.setText(R.id.tv_user_name, item.getUser().getScreenName())
                .setText(R.id.tv_created_at, FormatUtils.formatTimeAgo(item.getCreatedAt()))
                .setText(R.id.tv_answer_content, item.getContent())
                .setText(R.id.iv_like_count, item.getLikeCount()+"")
                .setImageResource(R.id.iv_answer_like, item.isLiked() ?
                        R.drawable.ic_sns_m_like_active : R.drawable.ic_sns_m_like_normal)
                .addOnClickListener(R.id.iv_answer_like);
    }
}
