/*
 * Binds the views of ComplaintDetailFragment for the ButterKnife Unbinder contract. The
 * constructor looks up each required child of the source view by id, casts it to the expected
 * widget type and stores it straight into the fragment's fields. unbind() reverses this by
 * dropping the held target and nulling every field it filled. The constructor must run before the
 * fragment touches those fields, and unbind() can run only once.
 */
package com.syvevan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;
import com.syvevan.widget.ninegridimageview.NineGridImageView;

public class ComplaintDetailFragment_ViewBinding implements Unbinder {
  private ComplaintDetailFragment target;

  @UiThread
  public ComplaintDetailFragment_ViewBinding(ComplaintDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name is used in that error message.
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mAddress'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mContent'", TextView.class);
    target.mNineGridView = Utils.findRequiredViewAsType(source, R.id.ngv_photo, "field 'mNineGridView'", NineGridImageView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mDate'", TextView.class);
    target.mTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'mTag'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mStatus'", TextView.class);
    target.mReplyLayout = Utils.findRequiredViewAsType(source, R.id.ll_reply_layout, "field 'mReplyLayout'", LinearLayout.class);
    target.mReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'mReply'", TextView.class);
    target.mReplyDate = Utils.findRequiredViewAsType(source, R.id.tv_reply_date, "field 'mReplyDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplaintDetailFragment target = this.target;
    // The target reference also acts as a once-only flag, so a second unbind() fails here instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddress = null;
    target.mContent = null;
    target.mNineGridView = null;
    target.mDate = null;
    target.mTag = null;
    target.mStatus = null;
    target.mReplyLayout = null;
    target.mReply = null;
    target.mReplyDate = null;
  }
}
