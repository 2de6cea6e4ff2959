/*
 * Binds PostMoreReplyFragment's four view fields to views found under the given root, failing at
 * construction when a required view is missing, and wires the send button's clicks to sendReply
 * through a debouncing listener. unbind nulls those fields and detaches the click listener; it may
 * run once per binding, since a second call finds target already null and throws.
 */
package com.syvevan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class PostMoreReplyFragment_ViewBinding implements Unbinder {
  private PostMoreReplyFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View sendView;

  @UiThread
  public PostMoreReplyFragment_ViewBinding(final PostMoreReplyFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_reply_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mReplyText = Utils.findRequiredViewAsType(source, R.id.et_post_reply, "field 'mReplyText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_send_reply, "field 'mSendReply' and method 'sendReply'");
    target.mSendReply = Utils.castView(view, R.id.iv_send_reply, "field 'mSendReply'", ImageView.class);
    sendView = view;
    // The debouncing listener ignores extra clicks that arrive within a short window, so one tap
    // sends one reply.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendReply();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PostMoreReplyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail fast.
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mReplyText = null;
    target.mSendReply = null;

    sendView.setOnClickListener(null);
    sendView = null;
  }
}
