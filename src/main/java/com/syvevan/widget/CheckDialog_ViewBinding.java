/*
 * Finds the eleven views of CheckDialog's layout by id and checks their types. It stores them in
 * the dialog's package-private fields and attaches debouncing click listeners that call goSet and
 * close. unbind undoes all of this. It clears every field and removes both listeners, and it can
 * succeed only once. CheckDialog reaches this class through ButterKnife.bind in its onCreate.
 */
package com.syvevan.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class CheckDialog_ViewBinding implements Unbinder {
    private CheckDialog target;
    private View goSetView;
    private View closeView;

    @UiThread
    public CheckDialog_ViewBinding(CheckDialog target, View source) {
        this.target = target;

        // Fails with an exception naming the field if the id is missing from the layout or the
        // view is not of the class given.
        target.mCheckView = Utils.findRequiredViewAsType(source, R.id.check_view, "field 'mCheckView'", CheckView.class);
        target.mCheckStatus = Utils.findRequiredViewAsType(source, R.id.tv_check_status, "field 'mCheckStatus'", TextView.class);
        target.mBluetoothChecking = Utils.findRequiredViewAsType(source, R.id.tv_bluetooth_checking, "field 'mBluetoothChecking'", TextView.class);
        target.mBluetoothStatus = Utils.findRequiredViewAsType(source, R.id.iv_bluetooth_status, "field 'mBluetoothStatus'", ImageView.class);
        target.mBluetoothSuggest = Utils.findRequiredViewAsType(source, R.id.tv_bluetooth_suggest, "field 'mBluetoothSuggest'", TextView.class);
        target.mLocationChecking = Utils.findRequiredViewAsType(source, R.id.tv_location_checking, "field 'mLocationChecking'", TextView.class);
        target.mLocationStatus = Utils.findRequiredViewAsType(source, R.id.iv_location_status, "field 'mLocationStatus'", ImageView.class);
        target.mLocationSuggest = Utils.findRequiredViewAsType(source, R.id.tv_location_suggest, "field 'mLocationSuggest'", TextView.class);
        target.mNetworkChecking = Utils.findRequiredViewAsType(source, R.id.tv_network_checking, "field 'mNetworkChecking'", TextView.class);
        target.mNetworkStatus = Utils.findRequiredViewAsType(source, R.id.iv_network_status, "field 'mNetworkStatus'", ImageView.class);
        target.mNetworkSuggest = Utils.findRequiredViewAsType(source, R.id.tv_network_suggest, "field 'mNetworkSuggest'", TextView.class);

        View view;
        // Click targets are only looked up, not stored in the dialog, because the dialog reacts to
        // them through its methods alone.
        view = Utils.findRequiredView(source, R.id.tv_go_set, "method 'goSet'");
        goSetView = view;
        // The debouncing listener ignores a repeated tap before the first tap is handled, so goSet
        // does not dismiss and open the prompt twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goSet();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close_dialog, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy, because this.target is nulled before the dialog's fields are cleared
        // through it.
        CheckDialog target = this.target;
        // A second unbind throws rather than clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the dialog's view fields are null, so the dialog must not touch them after
        // unbind.
        target.mCheckView = null;
        target.mCheckStatus = null;
        target.mBluetoothChecking = null;
        target.mBluetoothStatus = null;
        target.mBluetoothSuggest = null;
        target.mLocationChecking = null;
        target.mLocationStatus = null;
        target.mLocationSuggest = null;
        target.mNetworkChecking = null;
        target.mNetworkStatus = null;
        target.mNetworkSuggest = null;

        // Removing the listeners means the views no longer hold anonymous classes that reference
        // the dialog.
        goSetView.setOnClickListener(null);
        goSetView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
