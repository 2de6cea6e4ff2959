/*
 * Binds a DetailRecordFragment's list and swipe-refresh fields to views found by id in the given
 * root view, and clears them on unbind. Butter Knife's required lookup fails at bind time if
 * either id is missing or has another view type.
 */
package com.syvevan.mvp.key.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

public class DetailRecordFragment_ViewBinding implements Unbinder {
  private DetailRecordFragment target;

  @UiThread
  public DetailRecordFragment_ViewBinding(DetailRecordFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_detail_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailRecordFragment target = this.target;
    // A binding can be cleared only once; target is nulled before the fields, so a second unbind
    // call fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
