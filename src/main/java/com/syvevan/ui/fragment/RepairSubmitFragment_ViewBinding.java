/*
 * Binds a RepairSubmitFragment's views from an inflated layout into its fields, attaches debounced
 * click handlers that call onClickAddPhoto and commit, and loads a label color state list and
 * background drawable from resources. unbind() undoes this once: it nulls the view fields and
 * detaches both click listeners.
 */
package com.syvevan.ui.fragment;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;
import com.syvevan.widget.FlowLayout;
import com.syvevan.widget.FlowTagLayout;

public class RepairSubmitFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a repeated unbind is detected.
   */
  private RepairSubmitFragment target;

  /**
   * Held only so unbind can remove its click listener, since this view is not otherwise remembered
   * here.
   */
  private View addImageView;

  private View bottomLayoutView;

  @UiThread
  public RepairSubmitFragment_ViewBinding(final RepairSubmitFragment target, View source) {
    this.target = target;

    View view;
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.fl_repair_photo, "field 'mFlowLayout'", FlowLayout.class);
    // The description names both the field and the method, so a missing view's error reports both
    // uses.
    view = Utils.findRequiredView(source, R.id.iv_add_image, "field 'mAddPhotoView' and method 'onClickAddPhoto'");
    target.mAddPhotoView = Utils.castView(view, R.id.iv_add_image, "field 'mAddPhotoView'", ImageView.class);
    addImageView = view;
    // The debouncing listener ignores a second click that arrives before the first is handled, so
    // a quick double tap calls onClickAddPhoto once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddPhoto();
      }
    });
    target.mTagLayout = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout, "field 'mTagLayout'", FlowTagLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_bottom_layout, "method 'commit'");
    bottomLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commit();
      }
    });
    // The list order is contact, phone, address, description, so any code reading mRepairInfo by
    // index depends on this order.
    target.mRepairInfo = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'mRepairInfo'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mRepairInfo'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.et_address, "field 'mRepairInfo'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'mRepairInfo'", EditText.class));
    // Colors and drawables are resolved against the source view's context; unbind leaves these two
    // fields set.
    Context context = source.getContext();
    target.mLabelTextColor = ContextCompat.getColorStateList(context, R.color.label_text_color);
    target.mLabelBg = ContextCompat.getDrawable(context, R.drawable.bg_text_label);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepairSubmitFragment target = this.target;
    // A second unbind throws, because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlowLayout = null;
    target.mAddPhotoView = null;
    target.mTagLayout = null;
    target.mRepairInfo = null;

    addImageView.setOnClickListener(null);
    addImageView = null;
    bottomLayoutView.setOnClickListener(null);
    bottomLayoutView = null;
  }
}
