/*
 * Binds each Topic to an item_topic_layout row: title and content text, plus the banner loaded
 * into iv_topic_image with Glide using the adapter's context. convert only forwards to the
 * protected bindTopic. DiscoverFragment uses it for the hot topic rows beneath its header views.
 */
package com.syvevan.mvp.discover.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.Topic;

import java.util.List;

public class TopicAdapter extends BaseQuickAdapter<Topic, BaseViewHolder> {

    public TopicAdapter(@Nullable List<Topic> data) {
        super(R.layout.item_topic_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Topic item) {
        bindTopic(helper, item);
    }

    protected void bindTopic(BaseViewHolder helper, Topic item) {
        helper.setText(R.id.tv_topic_title, item.getTitle())
                .setText(R.id.tv_topic_content, item.getContent());
        Glide.with(mContext)
                .load(item.getBanner())
                .into((ImageView) helper.getView(R.id.iv_topic_image));
    }
}
