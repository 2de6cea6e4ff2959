/*
 * Binds topSettingView on a LockRestoreHintFragment and routes its OK and update password buttons
 * to restoreLock and updatePassword through debounced click listeners. unbind clears the field and
 * both listeners.
 */
package com.syvevan.mvp.lock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class LockRestoreHintFragment_ViewBinding implements Unbinder {
  private LockRestoreHintFragment target;

  private View viewOk;

  private View viewUpdatePassword;

  @UiThread
  public LockRestoreHintFragment_ViewBinding(final LockRestoreHintFragment target, View source) {
    this.target = target;

    View view;
    // Assigned as a plain View with no cast; throws IllegalStateException if the layout lacks this
    // id.
    target.topSettingView = Utils.findRequiredView(source, R.id.layout_top_setting, "field 'topSettingView'");
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'restoreLock'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.restoreLock();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_update_password, "method 'updatePassword'");
    viewUpdatePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updatePassword();
      }
    });
  }

  /**
   * Nulls the stored target before clearing, so any further call throws. Removing both listeners
   * releases the anonymous classes that reference the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    LockRestoreHintFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topSettingView = null;

    viewOk.setOnClickListener(null);
    viewOk = null;
    viewUpdatePassword.setOnClickListener(null);
    viewUpdatePassword = null;
  }
}
