/*
 * Connects the list fragment's refresh layout and recycler fields to their views and routes clicks
 * on the add view to addGateway. A missing or mistyped id fails in the constructor with the quoted
 * description. unbind nulls both fields and removes the click listener; calling it twice throws
 * because target is already cleared.
 */
package com.syvevan.mvp.gateway.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class GatewayListFragment_ViewBinding implements Unbinder {
  private GatewayListFragment target;

  private View addGatewayView;

  @UiThread
  public GatewayListFragment_ViewBinding(final GatewayListFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_gateway_list, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    // The add view has no field in the fragment, so this reference alone keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.tv_add_gateway, "method 'addGateway'");
    addGatewayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addGateway();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GatewayListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;

    addGatewayView.setOnClickListener(null);
    addGatewayView = null;
  }
}
