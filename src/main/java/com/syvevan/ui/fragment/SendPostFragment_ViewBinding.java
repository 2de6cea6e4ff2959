/*
 * Binds the post-composing fragment's views by id into its fields. It also routes clicks on the
 * add-image view to selectPhoto and clicks on the topic row to selectTopic. The constructor needs
 * the inflated layout as its source and must run before the fragment reads these fields; unbind
 * reverses it exactly once.
 */
package com.syvevan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;
import com.syvevan.widget.FlowLayout;

public class SendPostFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null here means the binding was already released, so a second unbind
   * throws.
   */
  private SendPostFragment target;

  /**
   * Kept only so unbind can detach the click listener set on this view.
   */
  private View addImageView;

  private View selectTopicView;

  @UiThread
  public SendPostFragment_ViewBinding(final SendPostFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with a message naming the field if the layout lacks the id, so a
    // layout mismatch shows up at bind time rather than as a later null.
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.fl_post_photo, "field 'mFlowLayout'", FlowLayout.class);
    target.mPostContent = Utils.findRequiredViewAsType(source, R.id.et_post_content, "field 'mPostContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_add_image, "field 'mAddPhotoView' and method 'selectPhoto'");
    target.mAddPhotoView = Utils.castView(view, R.id.iv_add_image, "field 'mAddPhotoView'", ImageView.class);
    addImageView = view;
    // The debouncing listener filters out rapid repeat taps, so a quick double tap calls
    // selectPhoto once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_select_topic, "field 'mSelectTopic' and method 'selectTopic'");
    target.mSelectTopic = Utils.castView(view, R.id.rl_select_topic, "field 'mSelectTopic'", RelativeLayout.class);
    selectTopicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTopic();
      }
    });
    target.mTopicView = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'mTopicView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendPostFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlowLayout = null;
    target.mPostContent = null;
    target.mAddPhotoView = null;
    target.mSelectTopic = null;
    target.mTopicView = null;

    // Listeners are removed before the references are dropped, so the views stop holding callbacks
    // that capture the fragment.
    addImageView.setOnClickListener(null);
    addImageView = null;
    selectTopicView.setOnClickListener(null);
    selectTopicView = null;
  }
}
