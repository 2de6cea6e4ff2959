/*
 * Connects ComplaintSubmitFragment to its inflated layout for Butter Knife. The constructor looks
 * up each required view by id into the fragment's fields, wires the add-image and bottom-layout
 * clicks to onClickAddPhoto and commit, and loads the label color and drawable resources. unbind
 * reverses the view and listener setup and may run only once.
 */
package com.syvevan.ui.fragment;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;
import com.syvevan.widget.FlowLayout;
import com.syvevan.widget.FlowTagLayout;

public class ComplaintSubmitFragment_ViewBinding implements Unbinder {
  private ComplaintSubmitFragment target;

  /**
   * Kept so unbind can detach the click listener from this view.
   */
  private View viewAddImage;

  private View viewBottomLayout;

  @UiThread
  public ComplaintSubmitFragment_ViewBinding(final ComplaintSubmitFragment target, View source) {
    this.target = target;

    View view;
    target.mComplaintWay = Utils.findRequiredViewAsType(source, R.id.rg_complaint_way, "field 'mComplaintWay'", RadioGroup.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.fl_complaint_photo, "field 'mFlowLayout'", FlowLayout.class);
    target.mContactLayout = Utils.findRequiredViewAsType(source, R.id.ll_contact_layout, "field 'mContactLayout'", LinearLayout.class);
    // findRequiredView throws if the id is missing, and the description string names the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.iv_add_image, "field 'mAddPhotoView' and method 'onClickAddPhoto'");
    target.mAddPhotoView = Utils.castView(view, R.id.iv_add_image, "field 'mAddPhotoView'", ImageView.class);
    viewAddImage = view;
    // DebouncingOnClickListener is used so rapid repeated taps do not each reach the fragment
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddPhoto();
      }
    });
    target.mTagLayout = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout, "field 'mTagLayout'", FlowTagLayout.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'mDesc'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rl_bottom_layout, "method 'commit'");
    viewBottomLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commit();
      }
    });
    // The list order (et_contact, then et_phone) is what submitComplaint relies on when it reads
    // index 0 and index 1.
    target.mContactInfo = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'mContactInfo'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mContactInfo'", EditText.class));
    Context context = source.getContext();
    target.mLabelTextColor = ContextCompat.getColorStateList(context, R.color.label_text_color);
    target.mLabelBg = ContextCompat.getDrawable(context, R.drawable.bg_text_label);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplaintSubmitFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mComplaintWay = null;
    target.mFlowLayout = null;
    target.mContactLayout = null;
    target.mAddPhotoView = null;
    target.mTagLayout = null;
    target.mDesc = null;
    target.mContactInfo = null;

    // Clearing the listeners drops the views' references back to the fragment.
    viewAddImage.setOnClickListener(null);
    viewAddImage = null;
    viewBottomLayout.setOnClickListener(null);
    viewBottomLayout = null;
  }
}
