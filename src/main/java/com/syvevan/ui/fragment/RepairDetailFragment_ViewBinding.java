/*
 * Looks up RepairDetailFragment's nine views by id in the inflated layout and assigns them to its
 * fields. Each lookup throws with a message naming the field if the view is missing or has the
 * wrong type. unbind nulls the same nine fields and throws if called a second time, so the
 * fragment must not touch these views after unbinding.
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

public class RepairDetailFragment_ViewBinding implements Unbinder {
  private RepairDetailFragment target;

  @UiThread
  public RepairDetailFragment_ViewBinding(RepairDetailFragment target, View source) {
    this.target = target;

    target.mAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mAddress'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mContent'", TextView.class);
    // The photo grid is requested as a NineGridImageView, so the layout must use that widget class
    // for ngv_photo or the lookup fails.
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
    RepairDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so the check above rejects any repeat call.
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
