/*
 * Shows posts of a single kind in item_post_layout with the author's avatar and name, relative
 * time, content, like and comment counts, a like icon and an image grid. convert passes each row
 * to bindPost, whose binding matches the type 1 branch of the mixed-feed adapter. One
 * MediaPhotoGridAdapter, created with the adapter, feeds every row's grid.
 */
package com.syvevan.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.entity.Post;
import com.syvevan.utils.FormatUtils;
import com.syvevan.widget.ninegridimageview.NineGridImageView;

import java.util.List;

public class PostNodeAdapter extends BaseQuickAdapter<Post, BaseViewHolder> {

    private MediaPhotoGridAdapter imageAdapter = new MediaPhotoGridAdapter();

    public PostNodeAdapter(@Nullable List<Post> data) {
        super(R.layout.item_post_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Post item) {
        bindPost(helper, item);
    }

    protected void bindPost(BaseViewHolder helper, Post post) {
        Glide.with(mContext).load(post.getAuthor().getAvatar()).apply(ZkApp.avatarOptions).into((ImageView) helper.getView(R.id.iv_avatar));
        // Appending "" turns the counts into CharSequences, avoiding the string-resource overload
        // of setText; null content shows as "null". Clicks on ll_praise reach the child-click
        // listener.
        helper.setText(R.id.iv_name, post.getAuthor().getScreenName())
                .setText(R.id.iv_timestamp, FormatUtils.formatTimeAgo(post.getCreatedAt()))
                .setText(R.id.tv_post_content, post.getContent() + "")
                .setText(R.id.iv_praise_count, post.getLikeCount() + "")
                .setText(R.id.iv_reply_count, post.getCommentCount() + "")
                .addOnClickListener(R.id.ll_praise);
        // The like icon is set in both branches, so a recycled row always shows this post's state.
        if (post.isLiked()) {
            helper.setImageResource(R.id.iv_praise, R.drawable.ic_sns_small_like_active);
        } else {
            helper.setImageResource(R.id.iv_praise, R.drawable.ic_sns_small_like_normal);
        }
        NineGridImageView nineGridImageView = helper.getView(R.id.ngv_photo);
        // One image is scaled from a 258 dp base: two thirds for landscape, half otherwise. Height
        // is multiplied before dividing to keep integer precision. With a 774 px base, a 600×900
        // image gets 387 px wide and 387*900/600 = 580 px tall.
        if (post.getImages().size() == 1) {
            int width = post.getImages().get(0).getWidth();
            int height = post.getImages().get(0).getHeight();
            int singleWidth;
            if (width > height) {
                singleWidth = ConvertUtils.dp2px(258) * 2 / 3;
            } else {
                singleWidth = ConvertUtils.dp2px(258) / 2;
            }
            //按比例
            int singleHeight = singleWidth * height / width;
            nineGridImageView.setSingleImgWidth(singleWidth);
            nineGridImageView.setSingleImgHeight(singleHeight);
        } else {
            // With zero or several images, the single-image size goes back to -1, so values from
            // an earlier bind of this recycled grid do not carry over.
            nineGridImageView.setSingleImgWidth(-1);
            nineGridImageView.setSingleImgHeight(-1);
        }
        nineGridImageView.setAdapter(imageAdapter);
        nineGridImageView.setImagesData(post.getImages());
    }
}
