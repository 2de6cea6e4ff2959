/*
 * Looks up the detail screen's swipe-refresh layout, reply list, reply text box and send icon in a
 * root view and stores them in the fragment's fields. It also routes debounced clicks on the send
 * icon to the fragment's sendReply method. The constructor does all the binding at once, and
 * unbind clears those fields and the click listener.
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

public class PostDetailFragment_ViewBinding implements Unbinder {
  private PostDetailFragment target;

  private View sendReplyView;

  @UiThread
  public PostDetailFragment_ViewBinding(final PostDetailFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_reply_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mReplyText = Utils.findRequiredViewAsType(source, R.id.et_post_reply, "field 'mReplyText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_send_reply, "field 'mSendReply' and method 'sendReply'");
    target.mSendReply = Utils.castView(view, R.id.iv_send_reply, "field 'mSendReply'", ImageView.class);
    // The send view is held here as well because unbind nulls target.mSendReply and still needs
    // this view to remove its click listener.
    sendReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendReply();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PostDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first makes any second unbind call fail the check above and
    // throw, so unbind can succeed only once.
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mReplyText = null;
    target.mSendReply = null;

    sendReplyView.setOnClickListener(null);
    sendReplyView = null;
  }
}
