/*
 * Connects RepairListFragment to its inflated layout. The constructor looks up three views by id
 * into the fragment's fields and throws, naming the field, if one is missing or of the wrong type.
 * It also routes the bottom layout's click to repair(). unbind reverses all of this and may run
 * only once.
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

public class RepairListFragment_ViewBinding implements Unbinder {
    private RepairListFragment target;

    /**
     * Kept so unbind can remove the click listener.
     */
    private View viewBottomLayout;

    @UiThread
    public RepairListFragment_ViewBinding(final RepairListFragment target, View source) {
        this.target = target;

        View view;
        target.mBtnRepair = Utils.findRequiredViewAsType(source, R.id.tv_bottom_btn, "field 'mBtnRepair'", TextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_detail_list, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.rl_bottom_layout, "method 'repair'");
        viewBottomLayout = view;
        // The debouncing listener ignores taps repeated before it re-enables itself, so a quick
        // double tap calls repair() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.repair();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RepairListFragment target = this.target;
        // A second unbind throws instead of quietly writing null to the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnRepair = null;
        target.mRefreshLayout = null;
        target.mRecyclerView = null;

        viewBottomLayout.setOnClickListener(null);
        viewBottomLayout = null;
    }
}
