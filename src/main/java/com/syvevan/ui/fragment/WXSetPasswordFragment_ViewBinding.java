/*
 * Binds WXSetPasswordFragment to its layout: the password field and the show-password checkbox go
 * into the fragment's fields, and the two buttons get debounced click listeners that call noSet
 * and setPassword. unbind nulls those fields, removes the listeners and throws if called a second
 * time.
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

public class WXSetPasswordFragment_ViewBinding implements Unbinder {
  private WXSetPasswordFragment target;

  private View viewNoSet;

  private View viewSet;

  @UiThread
  public WXSetPasswordFragment_ViewBinding(final WXSetPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_set_password, "field 'mPassword'", EditText.class);
    target.mShowPwd = Utils.findRequiredViewAsType(source, R.id.cb_show_password, "field 'mShowPwd'", CheckBox.class);
    // btn_no_set and btn_set have no fields in the fragment, so the references kept here are what
    // unbind uses to detach them.
    view = Utils.findRequiredView(source, R.id.btn_no_set, "method 'noSet'");
    viewNoSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noSet();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set, "method 'setPassword'");
    viewSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WXSetPasswordFragment target = this.target;
    // target is nulled before the cleanup, so a repeated call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPassword = null;
    target.mShowPwd = null;

    // Listeners are removed before the references are dropped, so the buttons stop calling into
    // the fragment.
    viewNoSet.setOnClickListener(null);
    viewNoSet = null;
    viewSet.setOnClickListener(null);
    viewSet = null;
  }
}
