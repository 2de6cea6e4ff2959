/*
 * Connects AddressChooseFragment's two annotated fields to views found by id in the inflated
 * layout, and clears them again on unbind.
 */
package com.syvevan.mvp.mall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

public class AddressChooseFragment_ViewBinding implements Unbinder {
    private AddressChooseFragment target;

    @UiThread
    public AddressChooseFragment_ViewBinding(AddressChooseFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or has a different type, naming the
        // field in its message.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_address, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddressChooseFragment target = this.target;
        // A second unbind throws, because the first one has already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The view fields are nulled so the fragment no longer holds the destroyed view hierarchy.
        target.mRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
