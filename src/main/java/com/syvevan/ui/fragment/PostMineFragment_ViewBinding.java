/*
 * Looks up the ViewPager and MagicIndicator in a root view and stores them in the fragment's
 * fields. unbind nulls both fields and drops the fragment reference, so a second unbind call
 * throws IllegalStateException.
 */
package com.syvevan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class PostMineFragment_ViewBinding implements Unbinder {
  private PostMineFragment target;

  @UiThread
  public PostMineFragment_ViewBinding(PostMineFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'mMagicIndicator'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostMineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored target is what makes the check above fail on any later call.
    this.target = null;

    target.mViewPager = null;
    target.mMagicIndicator = null;
  }
}
