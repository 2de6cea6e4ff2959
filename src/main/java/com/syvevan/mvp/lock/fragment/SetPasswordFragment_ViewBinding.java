/*
 * Looks up the CodeInput by id and assigns it to a SetPasswordFragment's input field, then nulls
 * that field in unbind. The lookup throws IllegalStateException if the view is missing or not a
 * CodeInput.
 */
package com.syvevan.mvp.lock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;
import com.syvevan.widget.codeinput.CodeInput;

public class SetPasswordFragment_ViewBinding implements Unbinder {
  private SetPasswordFragment target;

  @UiThread
  public SetPasswordFragment_ViewBinding(SetPasswordFragment target, View source) {
    this.target = target;

    target.input = Utils.findRequiredViewAsType(source, R.id.code_input, "field 'input'", CodeInput.class);
  }

  /**
   * Clears the stored target first, so calling unbind again throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    SetPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input = null;
  }
}
