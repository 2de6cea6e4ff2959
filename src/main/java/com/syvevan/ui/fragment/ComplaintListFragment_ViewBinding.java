/*
 * Binds ComplaintListFragment's views and its click handler. Three required views are stored into
 * the fragment's fields. A debounced click listener on the bottom layout calls complaint(). That
 * layout view is kept so unbind() can detach the listener and then null the fields and the target.
 */
package com.syvevan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class ComplaintListFragment_ViewBinding implements Unbinder {
  private ComplaintListFragment target;

  private View bottomLayoutView;

  @UiThread
  public ComplaintListFragment_ViewBinding(final ComplaintListFragment target, View source) {
    this.target = target;

    View view;
    target.mBtnRepair = Utils.findRequiredViewAsType(source, R.id.tv_bottom_btn, "field 'mBtnRepair'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_detail_list, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_bottom_layout, "method 'complaint'");
    bottomLayoutView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap cannot
    // open the submit screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.complaint();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplaintListFragment target = this.target;
    // A second unbind() throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnRepair = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;

    // The listener captures the fragment, so removing it stops the view from holding the fragment
    // after unbinding.
    bottomLayoutView.setOnClickListener(null);
    bottomLayoutView = null;
  }
}
