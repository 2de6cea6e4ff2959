/*
 * Binds the et_desc remark field of LockAddCardSuccessFragment and releases it on unbind.
 */
package com.syvevan.mvp.lock.fragment.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

public class LockAddCardSuccessFragment_ViewBinding implements Unbinder {
    private LockAddCardSuccessFragment target;

    @UiThread
    public LockAddCardSuccessFragment_ViewBinding(LockAddCardSuccessFragment target, View source) {
        this.target = target;

        // Fails fast if et_desc is missing or is not an EditText, which saveKey relies on when it
        // reads the text.
        target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockAddCardSuccessFragment target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etDesc = null;
    }
}
