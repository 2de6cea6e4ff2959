/*
 * Connects FindNearbyFragment to its layout. The constructor assigns the scan view, the hint text
 * and the device list, and makes tv_scan's debounced click call toggleScan with the clicked view.
 * unbind clears these once, and a second call throws.
 */
package com.syvevan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;
import com.syvevan.widget.ScanNearbyView;

public class FindNearbyFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a repeated unbind is detected.
   */
  private FindNearbyFragment target;

  private View scanButtonView;

  @UiThread
  public FindNearbyFragment_ViewBinding(final FindNearbyFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws when the id is missing or the view has the wrong type.
    target.mFindNearbyView = Utils.findRequiredViewAsType(source, R.id.finger_view, "field 'mFindNearbyView'", ScanNearbyView.class);
    target.mScanHint = Utils.findRequiredViewAsType(source, R.id.tv_scan_hint, "field 'mScanHint'", TextView.class);
    target.mDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_scan_device, "field 'mDeviceList'", RecyclerView.class);
    // tv_scan is not a field of the fragment, so only this binding keeps the view, so that unbind
    // can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_scan, "method 'toggleScan'");
    scanButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to TextView for toggleScan, so tv_scan must be a TextView or
        // the click throws.
        target.toggleScan(Utils.castParam(p0, "doClick", 0, "toggleScan", 0, TextView.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindNearbyFragment target = this.target;
    // Throws on a second unbind, because target is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFindNearbyView = null;
    target.mScanHint = null;
    target.mDeviceList = null;

    // Removing the listener stops tv_scan from holding the fragment after unbinding.
    scanButtonView.setOnClickListener(null);
    scanButtonView = null;
  }
}
