/*
 * Binds BulletinListFragment's refresh layout and recycler view from the inflated layout, throwing
 * if either id is missing, and nulls both in unbind. unbind clears target before anything else, so
 * a second call throws instead of clearing again.
 */
package com.syvevan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

public class BulletinListFragment_ViewBinding implements Unbinder {
  private BulletinListFragment target;

  @UiThread
  public BulletinListFragment_ViewBinding(BulletinListFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_detail_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BulletinListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled through the local copy taken above, so the fragment no longer holds
    // views from this layout.
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
