/*
 * Binds the rvKeys field of LockKeyEditManagerFragment to the RecyclerView with id rv_key_list
 * inside the given root view and clears it on unbind. The lookup throws when that view is missing
 * or is of another type.
 */
package com.syvevan.mvp.lock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

public class LockKeyEditManagerFragment_ViewBinding implements Unbinder {
    private LockKeyEditManagerFragment target;

    @UiThread
    public LockKeyEditManagerFragment_ViewBinding(LockKeyEditManagerFragment target, View source) {
        this.target = target;

        target.rvKeys = Utils.findRequiredViewAsType(source, R.id.rv_key_list, "field 'rvKeys'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockKeyEditManagerFragment target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvKeys = null;
    }
}
