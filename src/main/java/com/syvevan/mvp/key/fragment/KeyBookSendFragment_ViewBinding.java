/*
 * Butter Knife binding for KeyBookSendFragment: the constructor assigns the recycler view from the
 * inflated layout, failing if the view is missing, and unbind clears it.
 */
package com.syvevan.mvp.key.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

public class KeyBookSendFragment_ViewBinding implements Unbinder {
  private KeyBookSendFragment target;

  @UiThread
  public KeyBookSendFragment_ViewBinding(KeyBookSendFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_contacts, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeyBookSendFragment target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
