/*
 * Binds PropertyServiceDetailFragment's three view fields and routes clicks on the bottom layout
 * to callUp. unbind clears the fields and detaches that click listener.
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

public class PropertyServiceDetailFragment_ViewBinding implements Unbinder {
    private PropertyServiceDetailFragment fragment;
    /**
     * The bottom layout is kept so that unbind can remove the click listener it was given.
     */
    private View bottomLayout;

    @UiThread
    public PropertyServiceDetailFragment_ViewBinding(final PropertyServiceDetailFragment fragment, View source) {
        this.fragment = fragment;
        fragment.mBottomBtn = Utils.findRequiredViewAsType(source, R.id.tv_bottom_btn, "field 'mBottomBtn'", TextView.class);
        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_detail_list, "field 'mRecyclerView'", RecyclerView.class);
        fragment.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);

        bottomLayout = Utils.findRequiredView(source, R.id.rl_bottom_layout, "method 'callUp'");
        // DebouncingOnClickListener ignores further clicks that arrive right after one, so a rapid
        // double tap opens the dialer only once.
        bottomLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.callUp();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        PropertyServiceDetailFragment fragment = this.fragment;
        // Throws on a second unbind, because the fragment reference is cleared on the first.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        fragment.mBottomBtn = null;
        fragment.mRecyclerView = null;
        fragment.mRefreshLayout = null;

        // Detaching the listener means the view no longer reaches the fragment through its click
        // handler.
        bottomLayout.setOnClickListener(null);
        bottomLayout = null;
    }
}
