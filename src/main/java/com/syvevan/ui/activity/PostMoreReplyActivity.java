/*
 * Lists the replies to one comment in a PostMoreReplyFragment. It takes the corp id, post id, user
 * id and the parcelable comment from the intent. The title shows the comment's reply count. A
 * header icon opens a popup whose report entry launches ReportActivity for this comment.
 */
package com.syvevan.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ConvertUtils;
import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.entity.Comment;
import com.syvevan.ui.fragment.PostMoreReplyFragment;

public class PostMoreReplyActivity extends BaseTitleActivity {

    private PopupWindow morePopup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String corpId = getIntent().getStringExtra("corp_id");
        final String postId = getIntent().getStringExtra("post_id");
        final String userId = getIntent().getStringExtra("user_id");
        // Required extra: getReplyCount and getId are called on it directly, so a missing comment
        // throws a NullPointerException.
        final Comment comment = getIntent().getParcelableExtra("comment");

        // Example: a comment with 5 replies gives the title "5条回复".
        setTitleText(comment.getReplyCount() + "条回复");
        setRightIcon(R.drawable.ic_sns_head_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMorePopup(view);
            }
        });

        // Only on a fresh start; a restored fragment is kept instead of adding a second one.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, PostMoreReplyFragment.newInstance(corpId, postId, userId, comment));
            transaction.commit();
        }
    }

    private void showMorePopup(View v) {
        // The popup is created lazily on the first tap and reused after that.
        if (morePopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_sns_pop_window, null);
            // 128dp wide with wrapped height. The focusable flag lets an outside touch or back
            // dismiss it.
            morePopup = new PopupWindow(view, ConvertUtils.dp2px(128), LinearLayout.LayoutParams.WRAP_CONTENT, true);
            morePopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            morePopup.setElevation(10f);
            view.findViewById(R.id.iv_pop_report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extras are read again from the intent because the onCreate locals are
                    // not in scope in this method.
                    String corpId = getIntent().getStringExtra("corp_id");
                    Comment comment = getIntent().getParcelableExtra("comment");
                    Intent intent = new Intent(PostMoreReplyActivity.this, ReportActivity.class);
                    intent.putExtra("corp_id", corpId);
                    // Report type 2 is used for a comment, with the comment's id as obj_id.
                    // PostDetailActivity uses type 1 for posts.
                    intent.putExtra("report_type", 2);
                    intent.putExtra("obj_id", comment.getId());
                    startActivity(intent);
                    morePopup.dismiss();
                }
            });
            morePopup.setTouchable(true);
            // Returning false never consumes a touch, so events reach the popup's content as
            // usual.
            morePopup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
        }
        // Drops the popup below the header icon, right-aligned and shifted 2dp to the left.
        morePopup.showAsDropDown(v, -ConvertUtils.dp2px(2), 0, Gravity.RIGHT);
    }
}
