/*
 * Connects WXBindingPhoneFragment to its inflated layout: the constructor finds each view by id,
 * stores it in the fragment's fields and attaches click listeners that forward to sendCode,
 * voiceCode and binding. The views that carry listeners are also kept here so unbind can detach
 * them. unbind clears the fragment fields and the listeners and may run only once.
 */
package com.syvevan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class WXBindingPhoneFragment_ViewBinding implements Unbinder {
  private WXBindingPhoneFragment target;

  private View viewSendCode;

  private View viewVoiceCode;

  private View viewBindingFinish;

  @UiThread
  public WXBindingPhoneFragment_ViewBinding(final WXBindingPhoneFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_wx_avatar, "field 'mAvatar'", ImageView.class);
    target.mSayHi = Utils.findRequiredViewAsType(source, R.id.tv_say_hi, "field 'mSayHi'", TextView.class);
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_binding_phone, "field 'mPhoneNumber'", EditText.class);
    target.mCode = Utils.findRequiredViewAsType(source, R.id.et_binding_code, "field 'mCode'", EditText.class);
    // tv_send_code is both the mSendCode field and the sendCode click target, so it is found once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'mSendCode' and method 'sendCode'");
    target.mSendCode = Utils.castView(view, R.id.tv_send_code, "field 'mSendCode'", TextView.class);
    viewSendCode = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // delivered, so rapid taps do not run sendCode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendCode(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_voice_code, "field 'mVoiceCode' and method 'voiceCode'");
    // mVoiceCode is declared as a plain View, so no cast is needed.
    target.mVoiceCode = view;
    viewVoiceCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voiceCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_binding_finish, "method 'binding'");
    viewBindingFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.binding();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WXBindingPhoneFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mSayHi = null;
    target.mPhoneNumber = null;
    target.mCode = null;
    target.mSendCode = null;
    target.mVoiceCode = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the fragment.
    viewSendCode.setOnClickListener(null);
    viewSendCode = null;
    viewVoiceCode.setOnClickListener(null);
    viewVoiceCode = null;
    viewBindingFinish.setOnClickListener(null);
    viewBindingFinish = null;
  }
}
