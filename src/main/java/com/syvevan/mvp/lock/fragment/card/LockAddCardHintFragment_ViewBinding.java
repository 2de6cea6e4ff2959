/*
 * Binds the name label of LockAddCardHintFragment from the inflated view and clears it again on
 * unbind.
 */
package com.syvevan.mvp.lock.fragment.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

public class LockAddCardHintFragment_ViewBinding implements Unbinder {
    private LockAddCardHintFragment target;

    @UiThread
    public LockAddCardHintFragment_ViewBinding(LockAddCardHintFragment target, View source) {
        this.target = target;

        // Throws if tv_person_name is missing from the layout or is not a TextView, so the
        // fragment never holds a null label after binding.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_person_name, "field 'tvName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockAddCardHintFragment target = this.target;
        // Clearing target before the field means a second unbind fails here instead of touching
        // the fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
    }
}
