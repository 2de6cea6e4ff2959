/*
 * Lists the user's own comments in item_post_my_reply_layout, each with the comment text, its time
 * and the content of the post it belongs to. Type 2 comments are shown as replies, with the target
 * user's name highlighted.
 */
package com.syvevan.ui.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.MyComment;

import java.util.List;

public class PostMyReplyAdapter extends BaseQuickAdapter<MyComment, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, MyComment item) {
        bindMyReply(helper, item);
    }

    public PostMyReplyAdapter(@Nullable List<MyComment> data) {
        super(R.layout.item_post_my_reply_layout, data);
    }

    protected void bindMyReply(BaseViewHolder helper, MyComment myComment) {
        if (myComment.getType() == 2) {
            // Name "Li" with content "ok" gives "回复Li：ok". Because the prefix is two characters,
            // the span from 2 to 4 colors only "Li" and leaves the colon out.
            SpannableString ss = new SpannableString("回复"+ myComment.getToUser().getScreenName() +"："+ myComment.getContent());
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#778eb1"));
            ss.setSpan(span, 2, 2 + myComment.getToUser().getScreenName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_reply_content, ss);
        } else {
            helper.setText(R.id.tv_reply_content, myComment.getContent());
        }
        // The time text is createdAt plus the " 回复" suffix; the post line shows the parent post's
        // content.
        helper.setText(R.id.tv_reply_date, myComment.getCreatedAt() + " 回复");
        helper.setText(R.id.tv_post_content, myComment.getPost().getContent());
    }
}
