/*
 * Wires the three type buttons to foreverPassword, temporaryPassword and warningPassword on the
 * fragment. It keeps each view so that unbind can remove its click listener. Every listener is a
 * DebouncingOnClickListener, which ignores a click that arrives right after another one, so a
 * double tap reports a type only once.
 */
package com.syvevan.mvp.lock.fragment.password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class LockAddPasswordTypeFragment_ViewBinding implements Unbinder {
    private LockAddPasswordTypeFragment target;

    private View viewForever;
    private View viewTemporary;
    private View viewWarning;

    @UiThread
    public LockAddPasswordTypeFragment_ViewBinding(final LockAddPasswordTypeFragment target, View source) {
        this.target = target;

        View view;
        // The description string names the bound method in the exception that findRequiredView
        // throws when the id is missing.
        view = Utils.findRequiredView(source, R.id.btn_password_forever, "method 'foreverPassword'");
        viewForever = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.foreverPassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_password_temporary, "method 'temporaryPassword'");
        viewTemporary = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.temporaryPassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_password_warning, "method 'warningPassword'");
        viewWarning = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.warningPassword();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Unbinding twice throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // The listeners are removed so that the views no longer hold the fragment through the
        // anonymous classes.
        viewForever.setOnClickListener(null);
        viewForever = null;
        viewTemporary.setOnClickListener(null);
        viewTemporary = null;
        viewWarning.setOnClickListener(null);
        viewWarning = null;
    }
}
