/*
 * Connects RemoteUnlockActivity's five view fields to its layout and routes taps on the unlock and
 * ignore images to unlock() and ignore(). The click listeners debounce, so rapid repeat taps
 * collapse into one. unbind reverses all of this and may run only once.
 */
package com.syvevan.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class RemoteUnlockActivity_ViewBinding implements Unbinder {
  private RemoteUnlockActivity target;

  private View unlockView;

  private View ignoreView;

  @UiThread
  public RemoteUnlockActivity_ViewBinding(final RemoteUnlockActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing from the layout or has the wrong
    // view type.
    target.mLockName = Utils.findRequiredViewAsType(source, R.id.tv_lock_name, "field 'mLockName'", TextView.class);
    target.mVisitor = Utils.findRequiredViewAsType(source, R.id.tv_visitor, "field 'mVisitor'", TextView.class);
    target.mCallStatus = Utils.findRequiredViewAsType(source, R.id.tv_ringing, "field 'mCallStatus'", TextView.class);
    target.mEllipsis = Utils.findRequiredViewAsType(source, R.id.tv_ellipsis, "field 'mEllipsis'", TextView.class);
    // The unlock image is both a field and a click target, so its raw view is kept in unlockView
    // for unbind to detach.
    view = Utils.findRequiredView(source, R.id.iv_unlock, "field 'mUnlock' and method 'unlock'");
    target.mUnlock = Utils.castView(view, R.id.iv_unlock, "field 'mUnlock'", ImageView.class);
    unlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.unlock();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ignore, "method 'ignore'");
    ignoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ignore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteUnlockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind throw.
    this.target = null;

    target.mLockName = null;
    target.mVisitor = null;
    target.mCallStatus = null;
    target.mEllipsis = null;
    target.mUnlock = null;

    unlockView.setOnClickListener(null);
    unlockView = null;
    ignoreView.setOnClickListener(null);
    ignoreView = null;
  }
}
