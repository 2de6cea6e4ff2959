/*
 * Binds each comment of a post to a row showing author, time, like count, content and up to two
 * inline replies, and lets the user like or unlike those inline replies on the server. The author
 * ID decides which users get the author label, and the corp ID goes out as the X-CorpID header on
 * like requests. Clicks on the reply floor and the comment's praise area are only registered here,
 * for the adapter's child click listener to handle. After a like request succeeds, the reply's
 * flag and count are updated in place and the whole list is redrawn.
 */
package com.syvevan.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.PutRequest;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Comment;
import com.syvevan.entity.Reply;
import com.syvevan.utils.FormatUtils;

import java.util.List;

public class PostReplyAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    /**
     * Post author's ID; null or empty means no row shows the author label.
     */
    private String authorId;
    private String corpId;

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        bindComment(helper, item);
    }

    /**
     * Leaves authorId null, so no author label appears until setAuthorId supplies one.
     */
    public PostReplyAdapter(@Nullable List<Comment> data, String corpId) {
        super(R.layout.item_post_reply_layout, data);
        this.corpId = corpId;
    }

    public PostReplyAdapter(@Nullable List<Comment> data, String authorId, String corpId) {
        super(R.layout.item_post_reply_layout, data);
        this.authorId = authorId;
        this.corpId = corpId;
    }

    /**
     * Only stores the ID; rows already on screen keep their label until they are bound again.
     */
    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /**
     * 加载comment评论
     */
    protected void bindComment(BaseViewHolder helper, final Comment comment) {
        // Registers ll_reply_floor and ll_praise as child-click targets so the tapped comment's
        // position reaches the adapter's child click listener.
        helper.setText(R.id.iv_name, comment.getUser().getScreenName())
                .setText(R.id.iv_timestamp, FormatUtils.formatTimeAgo(comment.getCreatedAt()))
                .setText(R.id.iv_praise_count, String.valueOf(comment.getLikeCount()))
                .setText(R.id.tv_content, comment.getContent())
                .addOnClickListener(R.id.ll_reply_floor)
                .addOnClickListener(R.id.ll_praise);

        Glide.with(mContext).load(comment.getUser().getAvatar()).apply(ZkApp.avatarOptions).into((ImageView) helper.getView(R.id.iv_avatar));

        // setGone's boolean is the visible flag here, so tv_role shows only when the comment's
        // user is the post author.
        if (!TextUtils.isEmpty(authorId) && authorId.equals(comment.getUser().getId())) {
            helper.setGone(R.id.tv_role, true);
        } else {
            helper.setGone(R.id.tv_role, false);
        }

        // Status 1 shows the content in black; any other status shows it in gray.
        if (comment.getStatus() == 1) {
            helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.text_color_black));
        } else {
            helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.text_color_grey));
        }

        if (comment.isLiked()) {
            helper.setImageResource(R.id.iv_praise, R.drawable.ic_sns_m_like_active);
        } else {
            helper.setImageResource(R.id.iv_praise, R.drawable.ic_sns_m_like_normal);
        }

        // Picks how many inline replies to show from the reply count: 0 hides the floor, 1 shows
        // one, 2 shows two, and 3 or more shows two plus the "more" link. For example, a count of
        // 5 binds replies 0 and 1 and shows tv_more_reply. The replies are read by index, so
        // getReplys() must hold at least as many entries as are shown.
        switch (comment.getReplyCount()) {
            case 0:
                helper.setGone(R.id.ll_reply_floor, false);
                break;

            case 1:
                helper.setGone(R.id.ll_reply_floor, true);
                helper.setGone(R.id.simple_reply1, true);
                helper.setGone(R.id.simple_reply2, false);
                helper.setGone(R.id.tv_more_reply, false);
                bindSimpleReply(helper.getView(R.id.simple_reply1), comment.getReplys().get(0));
                break;

            case 2:
                helper.setGone(R.id.ll_reply_floor, true);
                helper.setGone(R.id.simple_reply1, true);
                helper.setGone(R.id.simple_reply2, true);
                helper.setGone(R.id.tv_more_reply, false);
                bindSimpleReply(helper.getView(R.id.simple_reply1), comment.getReplys().get(0));
                bindSimpleReply(helper.getView(R.id.simple_reply2), comment.getReplys().get(1));
                break;

            default:
                helper.setGone(R.id.ll_reply_floor, true);
                helper.setGone(R.id.simple_reply1, true);
                helper.setGone(R.id.simple_reply2, true);
                helper.setGone(R.id.tv_more_reply, true);
                bindSimpleReply(helper.getView(R.id.simple_reply1), comment.getReplys().get(0));
                bindSimpleReply(helper.getView(R.id.simple_reply2), comment.getReplys().get(1));
                break;
        }

        // Each like toggle reads the reply's liked flag at click time, so a reply liked since the
        // last bind is unliked rather than liked again. Setting the listener on every bind
        // replaces the one left by the previous comment on a recycled row.
        helper.getView(R.id.simple_reply1).findViewById(R.id.ll_simple_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (comment.getReplys().get(0).isLiked()) {
                    unlikeReply(comment.getReplys().get(0));
                } else {
                    likeReply(comment.getReplys().get(0));
                }
            }
        });

        helper.getView(R.id.simple_reply2).findViewById(R.id.ll_simple_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (comment.getReplys().get(1).isLiked()) {
                    unlikeReply(comment.getReplys().get(1));
                } else {
                    likeReply(comment.getReplys().get(1));
                }
            }
        });

    }

    /**
     * Fills one inline reply view through findViewById, since it is a plain child view and not a
     * holder row. An empty avatar value falls back to the default avatar image instead of loading
     * through Glide.
     */
    private void bindSimpleReply(View view, Reply reply) {
        ImageView ivAvatar = view.findViewById(R.id.iv_simple_avatar);
        TextView tvName = view.findViewById(R.id.iv_simple_name);
        TextView tvRole = view.findViewById(R.id.tv_simple_role);
        TextView tvTimestamp = view.findViewById(R.id.iv_simple_timestamp);
        LinearLayout llPraise = view.findViewById(R.id.ll_simple_praise);
        TextView tvPraiseCount = view.findViewById(R.id.iv_simple_praise_count);
        ImageView ivPraise = view.findViewById(R.id.iv_simple_praise);
        TextView tvContent = view.findViewById(R.id.tv_simple_content);

        if (!TextUtils.isEmpty(reply.getUser().getAvatar())) {
            Glide.with(mContext).load(reply.getUser().getAvatar()).into(ivAvatar);
        } else {
            ivAvatar.setImageResource(R.drawable.ic_avatar100);
        }

        tvName.setText(reply.getUser().getScreenName());

        // Shows the "楼主" label only when the reply's user is the post author; otherwise the label
        // is hidden.
        if (!TextUtils.isEmpty(authorId) && authorId.equals(reply.getUser().getId())) {
            tvRole.setText("楼主");
            tvRole.setVisibility(View.VISIBLE);
        } else {
            tvRole.setVisibility(View.GONE);
        }

        tvTimestamp.setText(FormatUtils.formatTimeAgo(reply.getCreatedAt()));

        tvPraiseCount.setText(String.valueOf(reply.getLikeCount()));

        if (reply.isLiked()) {
            ivPraise.setImageResource(R.drawable.ic_sns_small_like_active);
        } else {
            ivPraise.setImageResource(R.drawable.ic_sns_small_like_normal);
        }

        // Reply type 1 shows plain content; any other type prefixes "回复", the target user's name
        // and a full-width colon, coloring only the name. For a name "abc" the text is "回复abc："
        // plus the content, and the span covers indexes 2 to 5.
        if (reply.getReplyType() == 1) {
            tvContent.setText(reply.getContent());
        } else {
            SpannableString temp = new SpannableString("回复" + reply.getToUser().getScreenName() + "：" + reply.getContent());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#778eb1"));
            temp.setSpan(colorSpan, 2, reply.getToUser().getScreenName().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(temp);
        }

        // Status 1 shows black text; any other status shows gray, as for the parent comment.
        if (reply.getStatus() == 1) {
            tvContent.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        } else {
            tvContent.setTextColor(mContext.getResources().getColor(R.color.text_color_grey));
        }
    }

    /**
     * Sends a PUT to the like URL for the reply's ID; on a 200 response the body's "count" field
     * becomes the new like count and the reply is marked liked. The adapter's context is cast to
     * Activity for the callback, so this adapter must be used with an Activity context.
     */
    private void likeReply(final Reply reply) {
        PutRequest<String> request = OkGo.<String>put(ApiUrls.commentLikeUrl(reply.getId()))
                .tag(mContext)
                .headers("X-CorpID", corpId);
        request.execute(new ApiResponseCallback((Activity) mContext) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject object = parser.parse(response.body()).getAsJsonObject();
                    int count = object.get("count").getAsInt();
                    reply.setLiked(true);
                    reply.setLikeCount(count);
                    // Redraws the entire list because the reply lives inside an inline view, not
                    // at its own adapter position.
                    PostReplyAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Same as likeReply but with a DELETE, and it marks the reply as not liked on success.
     */
    private void unlikeReply(final Reply reply) {
        DeleteRequest<String> request = OkGo.<String>delete(ApiUrls.commentLikeUrl(reply.getId()))
                .tag(mContext)
                .headers("X-CorpID", corpId);
        request.execute(new ApiResponseCallback((Activity) mContext) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject object = parser.parse(response.body()).getAsJsonObject();
                    int count = object.get("count").getAsInt();
                    reply.setLiked(false);
                    reply.setLikeCount(count);
                    PostReplyAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }
}
