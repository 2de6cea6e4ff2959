/*
 * Connects the six views used by LockAddFingerprintIngFragment to the inflated layout and releases
 * them on unbind. The fragment's initData and showStep write to these fields, so the fields are
 * usable only between this constructor and unbind.
 */
package com.syvevan.mvp.lock.fragment.fingerprint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

public class LockAddFingerprintIngFragment_ViewBinding implements Unbinder {
    private LockAddFingerprintIngFragment target;

    @UiThread
    public LockAddFingerprintIngFragment_ViewBinding(LockAddFingerprintIngFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type, so a layout
        // change shows up at bind time rather than as a null field later.
        target.ivFingerPrinting = Utils.findRequiredViewAsType(source, R.id.iv_finger_printing, "field 'ivFingerPrinting'", ImageView.class);
        target.ivCursor = Utils.findRequiredViewAsType(source, R.id.iv_cursor, "field 'ivCursor'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_person_name, "field 'tvName'", TextView.class);
        target.tvHint1 = Utils.findRequiredViewAsType(source, R.id.tv_hint1, "field 'tvHint1'", TextView.class);
        target.tvHint2 = Utils.findRequiredViewAsType(source, R.id.tv_hint2, "field 'tvHint2'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockAddFingerprintIngFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first turns a second unbind into an IllegalStateException instead of a
        // repeated release.
        this.target = null;

        target.ivFingerPrinting = null;
        target.ivCursor = null;
        target.tvName = null;
        target.tvHint1 = null;
        target.tvHint2 = null;
        target.tvTime = null;
    }
}
