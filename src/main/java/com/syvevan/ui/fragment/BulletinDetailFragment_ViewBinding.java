/*
 * Ties BulletinDetailFragment's three text fields to views in the inflated layout and fails at
 * once if any id is missing. unbind clears the fields again. It may run only once: it nulls target
 * first, so a repeat call finds null and throws.
 */
package com.syvevan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

public class BulletinDetailFragment_ViewBinding implements Unbinder {
  private BulletinDetailFragment target;

  @UiThread
  public BulletinDetailFragment_ViewBinding(BulletinDetailFragment target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_bulletin_title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.tv_bulletin_content, "field 'mContent'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.tv_bulletin_date, "field 'mDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BulletinDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mContent = null;
    target.mDate = null;
  }
}
