/*
 * Connects SelectFloorDialog to its views. The constructor finds the required recycler view and
 * close icon in source, failing if either is absent, and routes close clicks to closeDialog
 * through a debouncing listener. unbind undoes this and may run only once.
 */
package com.syvevan.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class SelectFloorDialog_ViewBinding implements Unbinder {
    private SelectFloorDialog target;

    private View viewCloseDialog;

    @UiThread
    public SelectFloorDialog_ViewBinding(SelectFloorDialog target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_floor_list, "field 'mRecyclerView'", RecyclerView.class);
        // The quoted text only names the member in the error thrown when the id is missing.
        view = Utils.findRequiredView(source, R.id.iv_close_dialog, "method 'closeDialog'");
        viewCloseDialog = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closeDialog();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectFloorDialog target = this.target;
        // Because target is cleared first, a second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;

        viewCloseDialog.setOnClickListener(null);
        viewCloseDialog = null;
    }
}
