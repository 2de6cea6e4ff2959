/*
 * Binds the name label of LockAddFingerprintHintFragment to the inflated layout and clears it on
 * unbind.
 */
package com.syvevan.mvp.lock.fragment.fingerprint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

public class LockAddFingerprintHintFragment_ViewBinding implements Unbinder {
    private LockAddFingerprintHintFragment target;

    @UiThread
    public LockAddFingerprintHintFragment_ViewBinding(LockAddFingerprintHintFragment target, View source) {
        this.target = target;

        // Throws at bind time if tv_person_name is missing or is not a TextView, rather than
        // leaving a null field for initData.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_person_name, "field 'tvName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockAddFingerprintHintFragment target = this.target;
        // Nulling target before the view field makes any repeated unbind throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
    }
}
