/*
 * Shows a single post in a PostDetailFragment. The post comes either as a parcelable "post" extra
 * or as a "post_id" string, and the "corp_id" extra is passed along. A header icon opens a popup
 * whose report entry launches ReportActivity for this post.
 */
package com.syvevan.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.syvevan.entity.Post;
import com.syvevan.ui.fragment.PostDetailFragment;

public class PostDetailActivity extends BaseTitleActivity {

    private PopupWindow morePopup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String corpId = getIntent().getStringExtra("corp_id");
        // May be null; in that case the fragment is built from postId, so callers must supply one
        // of the two.
        Post post = getIntent().getParcelableExtra("post");
        final String postId = getIntent().getStringExtra("post_id");

        setTitleText("详情");
        setRightIcon(R.drawable.ic_sns_head_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMorePopup(view);
            }
        });

        // Only on a fresh start. After recreation the FragmentManager restores the fragment, so
        // adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment;
            // A full Post object is preferred when present. Otherwise the fragment receives only
            // the id.
            if (post != null) {
                fragment = PostDetailFragment.newInstance(corpId, post);
            } else {
                fragment = PostDetailFragment.newInstance(corpId, postId);
            }
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }

    private void showMorePopup(View v) {
        // The popup is built once and kept in the field, so later taps reuse the same window and
        // listeners.
        if (morePopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_sns_pop_window, null);
            // 128dp wide with wrapped height. The final true makes the window focusable, so
            // touching outside or pressing back dismisses it.
            morePopup = new PopupWindow(view, ConvertUtils.dp2px(128), LinearLayout.LayoutParams.WRAP_CONTENT, true);
            morePopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            morePopup.setElevation(10f);
            view.findViewById(R.id.iv_pop_report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extras are re-read from the intent rather than captured from onCreate,
                    // because this listener is created in a different method.
                    String corpId = getIntent().getStringExtra("corp_id");
                    Post post = getIntent().getParcelableExtra("post");
                    final String postId = getIntent().getStringExtra("post_id");
                    Intent intent = new Intent(PostDetailActivity.this, ReportActivity.class);
                    intent.putExtra("corp_id", corpId);
                    // Report type 1 is used for a post. Report type 2 is used for a comment in
                    // PostMoreReplyActivity.
                    intent.putExtra("report_type", 1);
                    // Example: opened with only "post_id", post is null and postId is sent as
                    // obj_id.
                    intent.putExtra("obj_id", post != null ? post.getId() : postId);
                    startActivity(intent);
                    morePopup.dismiss();
                }
            });
            morePopup.setTouchable(true);
            // Returning false lets every touch pass to the popup's normal handling.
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
