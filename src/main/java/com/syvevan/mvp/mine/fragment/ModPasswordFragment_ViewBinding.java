/*
 * Binds the password form's three inputs, the old-password row and its divider line to
 * ModPasswordFragment, and wires the reset button to resetPassword. Only the button gets a
 * listener, so it is the only view kept here. unbind clears the fragment's fields and that
 * listener, and throws if called twice.
 */
package com.syvevan.mvp.mine.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class ModPasswordFragment_ViewBinding implements Unbinder {
    private ModPasswordFragment target;

    private View viewResetPassword;

    @UiThread
    public ModPasswordFragment_ViewBinding(final ModPasswordFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from source or, for the typed ones, if the view
        // is not an EditText.
        target.mOldPassword = Utils.findRequiredViewAsType(source, R.id.et_old_password, "field 'mOldPassword'", EditText.class);
        target.mNewPassword = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'mNewPassword'", EditText.class);
        target.mSurePassword = Utils.findRequiredViewAsType(source, R.id.et_sure_password, "field 'mSurePassword'", EditText.class);
        target.mOldPwdLayout = Utils.findRequiredView(source, R.id.ll_old_password, "field 'mOldPwdLayout'");
        target.mLine = Utils.findRequiredView(source, R.id.v_line, "field 'mLine'");
        view = Utils.findRequiredView(source, R.id.btn_reset_password, "method 'resetPassword'");
        viewResetPassword = view;
        // The debouncing listener ignores repeat taps until the main thread has handled the first,
        // so one quick double tap submits once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.resetPassword();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ModPasswordFragment target = this.target;
        // target is nulled on the first unbind, so a second call fails here before touching
        // viewResetPassword.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mOldPassword = null;
        target.mNewPassword = null;
        target.mSurePassword = null;
        target.mOldPwdLayout = null;
        target.mLine = null;

        viewResetPassword.setOnClickListener(null);
        viewResetPassword = null;
    }
}
