/*
 * Binds R.id.rv_list to the fragment's mRecyclerView when it is constructed, and clears the field
 * on unbind.
 */
package com.syvevan.mvp.lock.fragment.log;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

public class LockLogFragment_ViewBinding implements Unbinder {
    private LockLogFragment target;

    @UiThread
    public LockLogFragment_ViewBinding(LockLogFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockLogFragment target = this.target;
        // unbind can run only once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
