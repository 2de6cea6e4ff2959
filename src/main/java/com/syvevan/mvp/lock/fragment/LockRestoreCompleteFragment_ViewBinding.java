/*
 * Attaches the back button click on a LockRestoreCompleteFragment to its backHome method, and
 * removes that listener in unbind. No view fields are assigned on the fragment.
 */
package com.syvevan.mvp.lock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class LockRestoreCompleteFragment_ViewBinding implements Unbinder {
  private LockRestoreCompleteFragment target;

  private View viewBack;

  @UiThread
  public LockRestoreCompleteFragment_ViewBinding(final LockRestoreCompleteFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'backHome'");
    viewBack = view;
    // Debounced, so a repeated tap in the same frame triggers backHome only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backHome();
      }
    });
  }

  /**
   * A second call throws IllegalStateException, because target is already null. Clearing the
   * listener drops the anonymous class that holds the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
