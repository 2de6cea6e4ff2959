/*
 * Connects CompleteInfoFragment to its layout. The constructor finds the avatar image, the name
 * field and the finish button in source, assigns the two fields on the target, and attaches
 * debounced click listeners that call selectAvatar and finishSignUp. unbind undoes all of this and
 * may run only once.
 */
package com.syvevan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class CompleteInfoFragment_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the fragment's fields; it is set to null when unbinding.
   */
  private CompleteInfoFragment target;

  private View avatarView;

  private View signUpFinishView;

  @UiThread
  public CompleteInfoFragment_ViewBinding(final CompleteInfoFragment target, View source) {
    this.target = target;

    View view;
    // iv_upload_avatar is both a field and a click source, so one lookup serves both. The
    // description names the field and the method for the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.iv_upload_avatar, "field 'mAvatar' and method 'selectAvatar'");
    target.mAvatar = Utils.castView(view, R.id.iv_upload_avatar, "field 'mAvatar'", ImageView.class);
    // The view is kept so unbind can remove its listener.
    avatarView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not open two
    // dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAvatar();
      }
    });
    // Throws when et_user_name is missing or is not a TextView.
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mUserName'", TextView.class);
    // The finish button is only a click source, so it is stored here rather than on the fragment.
    view = Utils.findRequiredView(source, R.id.btn_signup_finish, "method 'finishSignUp'");
    signUpFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishSignUp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CompleteInfoFragment target = this.target;
    // A second unbind throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mUserName = null;

    // Removing the listeners stops the views from holding the fragment after unbinding.
    avatarView.setOnClickListener(null);
    avatarView = null;
    signUpFinishView.setOnClickListener(null);
    signUpFinishView = null;
  }
}
