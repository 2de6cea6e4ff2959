/*
 * Assigns PropertyPhoneFragment's recycler view field from the root view by id, and nulls it on
 * unbind.
 */
package com.syvevan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

public class PropertyPhoneFragment_ViewBinding implements Unbinder {
    private PropertyPhoneFragment target;

    @UiThread
    public PropertyPhoneFragment_ViewBinding(PropertyPhoneFragment target, View source) {
        this.target = target;

        // Throws when the layout lacks rv_property_phone or that view is not a RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_property_phone, "field 'mRecyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PropertyPhoneFragment target = this.target;
        // Unbinding twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
