/*
 * Binds the sign-up fragment's inputs, code button, password toggle and voice-code view into its
 * fields. It wires five clickable views to their handlers: the code button, the voice-code view,
 * the sign-up button and the two document links. unbind may be called once; it nulls the fields
 * and detaches each listener.
 */
package com.syvevan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class SignUpFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and checked there so a second unbind throws instead of running again.
   */
  private SignUpFragment target;

  /**
   * These five references exist only so unbind can remove the listeners; views bound without a
   * click handler need none.
   */
  private View sendCodeView;

  private View voiceCodeView;

  private View signUpView;

  private View agreementView;

  private View serviceView;

  @UiThread
  public SignUpFragment_ViewBinding(final SignUpFragment target, View source) {
    this.target = target;

    View view;
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_signup_phone, "field 'mPhoneNumber'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_signup_password, "field 'mPassword'", EditText.class);
    target.mCode = Utils.findRequiredViewAsType(source, R.id.et_signup_code, "field 'mCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'mSendCode' and method 'checkPhoneAvailable'");
    target.mSendCode = Utils.castView(view, R.id.tv_send_code, "field 'mSendCode'", TextView.class);
    sendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is cast to TextView and passed on, so checkPhoneAvailable receives the
        // same code button it may re-enable.
        target.checkPhoneAvailable(Utils.castParam(v, "doClick", 0, "checkPhoneAvailable", 0, TextView.class));
      }
    });
    target.mShowPwd = Utils.findRequiredViewAsType(source, R.id.cb_login_password, "field 'mShowPwd'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_voice_code, "field 'mVoiceCode' and method 'voiceCode'");
    // Stored without a cast because the fragment declares this field as a plain View.
    target.mVoiceCode = view;
    voiceCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.voiceCode();
      }
    });
    // The sign-up button and the agreement and service links have no field in the fragment; only
    // their listeners are bound.
    view = Utils.findRequiredView(source, R.id.btn_signup, "method 'signUp'");
    signUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.signUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'viewAgreement'");
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewAgreement();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_service, "method 'viewService'");
    serviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewService();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneNumber = null;
    target.mPassword = null;
    target.mCode = null;
    target.mSendCode = null;
    target.mShowPwd = null;
    target.mVoiceCode = null;

    // Each listener is removed before its reference is dropped, so the views stop holding
    // callbacks that capture the fragment.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    voiceCodeView.setOnClickListener(null);
    voiceCodeView = null;
    signUpView.setOnClickListener(null);
    signUpView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    serviceView.setOnClickListener(null);
    serviceView = null;
  }
}
