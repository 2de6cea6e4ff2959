/*
 * Binds the list view of DetailPasswordFragment by id and clears it in unbind, which throws
 * IllegalStateException if called again after the target has been cleared.
 */
package com.syvevan.mvp.key.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

public class DetailPasswordFragment_ViewBinding implements Unbinder {
  private DetailPasswordFragment target;

  @UiThread
  public DetailPasswordFragment_ViewBinding(DetailPasswordFragment target, View source) {
    this.target = target;

    // Throws at bind time if the layout has no RecyclerView with this id.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_detail_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
