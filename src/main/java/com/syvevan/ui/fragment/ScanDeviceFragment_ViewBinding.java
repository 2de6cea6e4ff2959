/*
 * Connects ScanDeviceFragment to its layout: it fills the recycler, scan view and label fields,
 * and sends debounced taps on the label to scanDevice. unbind clears those fields and the click
 * listener.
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
import com.syvevan.widget.ScanView;

public class ScanDeviceFragment_ViewBinding implements Unbinder {
    private ScanDeviceFragment target;
    private View scanLockView;

    @UiThread
    public ScanDeviceFragment_ViewBinding(final ScanDeviceFragment target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_add_key, "field 'mRecyclerView'", RecyclerView.class);
        target.mScanView = Utils.findRequiredViewAsType(source, R.id.scan_view, "field 'mScanView'", ScanView.class);
        View view;
        // A single view lookup serves both the mScanLock field and the click handler.
        view = Utils.findRequiredView(source, R.id.tv_scan_lock, "field 'mScanLock' and method 'scanDevice'");
        target.mScanLock = Utils.castView(view, R.id.tv_scan_lock, "field 'mScanLock'", TextView.class);
        scanLockView = view;
        // DebouncingOnClickListener drops a repeat tap that comes in the same frame, so scanDevice
        // does not toggle twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.scanDevice(Utils.castParam(clicked, "doClick", 0, "scanDevice", 0, TextView.class));
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanDeviceFragment target = this.target;
        // A second call to unbind throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mRecyclerView = null;
        target.mScanView = null;
        target.mScanLock = null;
        scanLockView.setOnClickListener(null);
        scanLockView = null;
    }
}
