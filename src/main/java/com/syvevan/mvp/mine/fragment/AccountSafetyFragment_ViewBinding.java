/*
 * Connects AccountSafetyFragment to its inflated view. The constructor looks up each required view
 * in source, assigns the three TextView fields and attaches a click listener to each row. It keeps
 * the row views so unbind can detach them later. unbind reverses all of this and works only once
 * per binding.
 */
package com.syvevan.mvp.mine.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

/**
 * Binds AccountSafetyFragment's three state labels and sends taps on the phone, password and
 * WeChat rows to their methods.
 */
public class AccountSafetyFragment_ViewBinding implements Unbinder {
    private AccountSafetyFragment target;

    private View viewChangePhone;
    private View viewChangePassword;
    private View viewBindWechat;

    @UiThread
    public AccountSafetyFragment_ViewBinding(final AccountSafetyFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view is of a different type;
        // the quoted text names the field in that error.
        target.mPhoneState = Utils.findRequiredViewAsType(source, R.id.tv_phone_state, "field 'mPhoneState'", TextView.class);
        target.mPasswordState = Utils.findRequiredViewAsType(source, R.id.tv_password_state, "field 'mPasswordState'", TextView.class);
        target.mWechatState = Utils.findRequiredViewAsType(source, R.id.tv_wechat_state, "field 'mWechatState'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_change_phone, "method 'changePhone'");
        viewChangePhone = view;
        // DebouncingOnClickListener ignores repeat clicks until the current one has been handled,
        // so a quick double tap runs changePhone once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePhone();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_change_password, "method 'changePassword'");
        viewChangePassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_bind_wechat, "method 'bindWechat'");
        viewBindWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bindWechat();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountSafetyFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mPhoneState = null;
        target.mPasswordState = null;
        target.mWechatState = null;

        // Detaching the listeners drops the anonymous classes' hold on the fragment, so the row
        // views no longer reference it.
        viewChangePhone.setOnClickListener(null);
        viewChangePhone = null;
        viewChangePassword.setOnClickListener(null);
        viewChangePassword = null;
        viewBindWechat.setOnClickListener(null);
        viewBindWechat = null;
    }
}
