/*
 * Connects RoleFragment's RecyclerView field to the rv_role_list view of the inflated layout and
 * clears it again on unbind. findRequiredViewAsType fails with a message naming the field if the
 * view is missing or of another type. unbind may run once; a second call finds mTarget already
 * null and throws.
 */
package com.syvevan.mvp.key.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

public class RoleFragment_ViewBinding implements Unbinder {
    private RoleFragment mTarget;

    @UiThread
    public RoleFragment_ViewBinding(RoleFragment target, View source) {
        mTarget = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_role_list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RoleFragment target = mTarget;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        mTarget = null;

        target.mRecyclerView = null;
    }
}
