/*
 * Binds KeyPhoneSureFragment's seven display views into its fields and forwards clicks on the send
 * button to sendKey. The constructor must run on the UI thread with the fragment's inflated view
 * as source, and each lookup is required, so a missing id fails at bind time. unbind clears the
 * fields and the listener and may only run once per binding.
 */
package com.syvevan.mvp.key.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class KeyPhoneSureFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which nulls it and uses that to detect a second call.
   */
  private KeyPhoneSureFragment target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View sendButtonView;

  @UiThread
  public KeyPhoneSureFragment_ViewBinding(final KeyPhoneSureFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not of the given type; the description
    // names the field for the error message.
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'mUserAvatar'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserName'", TextView.class);
    target.mUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'mUserPhone'", TextView.class);
    target.mKeyName = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'mKeyName'", TextView.class);
    target.mKeyRole = Utils.findRequiredViewAsType(source, R.id.tv_key_role, "field 'mKeyRole'", TextView.class);
    target.mKeyValid = Utils.findRequiredViewAsType(source, R.id.tv_key_valid, "field 'mKeyValid'", TextView.class);
    target.mNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'mNote'", TextView.class);
    // The send button has no field; it is bound only so its click reaches sendKey.
    view = Utils.findRequiredView(source, R.id.tv_send_button, "method 'sendKey'");
    sendButtonView = view;
    // The debouncing listener drops repeat clicks arriving in quick succession, so one tap
    // triggers one send.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendKey();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KeyPhoneSureFragment target = this.target;
    // A second unbind throws, since the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserAvatar = null;
    target.mUserName = null;
    target.mUserPhone = null;
    target.mKeyName = null;
    target.mKeyRole = null;
    target.mKeyValid = null;
    target.mNote = null;

    // The listener is removed before the reference is dropped, so the button no longer calls into
    // the fragment.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
