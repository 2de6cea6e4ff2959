/*
 * Connects LoginFragment to its layout in the constructor. Three fields are filled from views that
 * must exist with the right type, or findRequired fails with the quoted field or method name. Four
 * click listeners forward to the fragment's handlers. The clicked views are kept so that unbind
 * can detach their listeners. unbind clears the fields and listeners and may run only once.
 */
package com.syvevan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

/**
 * Wires LoginFragment's fields and click handlers to views under source. Every ID is required.
 */
public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null value to detect a second call.
   */
  private LoginFragment target;

  private View loginView;

  private View signUpView;

  private View forgetPasswordView;

  private View wxLoginView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'mPhoneNumber'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'mPassword'", EditText.class);
    target.mShowPwd = Utils.findRequiredViewAsType(source, R.id.cb_login_password, "field 'mShowPwd'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'login'");
    loginView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has run its pending
    // work, so a fast double tap calls login once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_signup, "method 'enterSignUp'");
    signUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "method 'enterFindPassword'");
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterFindPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wx_login, "method 'wxLogin'");
    wxLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.wxLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneNumber = null;
    target.mPassword = null;
    target.mShowPwd = null;

    // The listeners are removed, not just the references dropped, so a view that outlives the
    // binding no longer calls into the fragment.
    loginView.setOnClickListener(null);
    loginView = null;
    signUpView.setOnClickListener(null);
    signUpView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    wxLoginView.setOnClickListener(null);
    wxLoginView = null;
  }
}
