/*
 * Wires PostNodeListFragment's refresh layout and recycler view fields to views looked up by id in
 * the root view, and unbind clears them again.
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

public class PostNodeListFragment_ViewBinding implements Unbinder {
    private PostNodeListFragment fragment;

    @UiThread
    public PostNodeListFragment_ViewBinding(PostNodeListFragment fragment, View source) {
        this.fragment = fragment;
        // findRequiredViewAsType throws if the id is missing or its view has another type, so the
        // layout must contain both views.
        fragment.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_detail_list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PostNodeListFragment fragment = this.fragment;
        // A second unbind throws instead of passing silently, because nulling the field marks this
        // binder as used.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        fragment.mRefreshLayout = null;
        fragment.mRecyclerView = null;
    }
}
