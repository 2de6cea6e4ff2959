/*
 * Binds MainFragment's views and click handlers from an inflated root view, then releases them
 * again. The constructor looks up six views into fields of the fragment and attaches debounced
 * click listeners to four views, each forwarding to a method on the fragment. It keeps its own
 * references to those four clickable views so that unbind can detach their listeners later. unbind
 * must be called at most once, after construction; a second call throws instead of silently
 * re-clearing.
 */
package com.syvevan.mvp.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; set to null by unbind, which doubles as the "already unbound" marker.
   */
  private MainFragment target;

  /**
   * Clickable views kept only so unbind can remove their listeners; the fragment has no field for
   * the add-lock and check-question views.
   */
  private View viewBluetoothError;

  private View viewLocationError;

  private View viewAddLock;

  private View viewCheckQuestion;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    // Reused scratch reference for each clickable view found below.
    View view;
    // Each required lookup fails at bind time if the id is absent from the layout; the quoted
    // description names the field or method that needed it in that failure.
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.ll_header_layout, "field 'mHeaderLayout'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_key_list, "field 'mRecyclerView'", RecyclerView.class);
    target.popWindowBg = Utils.findRequiredView(source, R.id.pop_window_bg, "field 'popWindowBg'");
    // The bluetooth error text is both a fragment field and a click target, so it is found once
    // and then cast, rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.tv_bluetooth_error, "field 'mBluetoothError' and method 'openBluetoothSettings'");
    target.mBluetoothError = Utils.castView(view, R.id.tv_bluetooth_error, "field 'mBluetoothError'", TextView.class);
    viewBluetoothError = view;
    // Debounced listener: a burst of rapid taps reaches openBluetoothSettings once instead of once
    // per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openBluetoothSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_location_error, "field 'mLocationError' and method 'openLocationError'");
    target.mLocationError = Utils.castView(view, R.id.tv_location_error, "field 'mLocationError'", TextView.class);
    viewLocationError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openLocationError();
      }
    });
    // Bound only for its click method; showAddMenu receives the tapped view itself, unlike the
    // other handlers, which take no argument.
    view = Utils.findRequiredView(source, R.id.iv_add_lock, "method 'showAddMenu'");
    viewAddLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAddMenu(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_question, "method 'openHelper'");
    viewCheckQuestion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openHelper();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared so the fragment's fields can still be reached
    // below.
    MainFragment target = this.target;
    // Guards against double unbind; without it, the view fields, already nulled, would throw a
    // less clear NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderLayout = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.popWindowBg = null;
    target.mBluetoothError = null;
    target.mLocationError = null;

    // Listeners are removed before the references are dropped so a view that outlives the binding
    // no longer calls into the fragment.
    viewBluetoothError.setOnClickListener(null);
    viewBluetoothError = null;
    viewLocationError.setOnClickListener(null);
    viewLocationError = null;
    viewAddLock.setOnClickListener(null);
    viewAddLock = null;
    viewCheckQuestion.setOnClickListener(null);
    viewCheckQuestion = null;
  }
}
