/*
 * Binds the hint text and the password and remark fields of LockAddPasswordFragment to their views
 * by id, and sets all three fields back to null on unbind. findRequiredViewAsType throws when a
 * view is missing or has the wrong type, so the layout must contain tv_hint, et_password and
 * et_desc.
 */
package com.syvevan.mvp.lock.fragment.password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

public class LockAddPasswordFragment_ViewBinding implements Unbinder {
    private LockAddPasswordFragment target;

    @UiThread
    public LockAddPasswordFragment_ViewBinding(LockAddPasswordFragment target, View source) {
        this.target = target;

        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockAddPasswordFragment target = this.target;
        // A second unbind finds target null and throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvHint = null;
        target.etPassword = null;
        target.etDesc = null;
    }
}
