/*
 * Binds LoginActivity's version label and its two clickable views by resource id. Each click is
 * routed to the matching activity method. unbind reverses every assignment and listener so the
 * views no longer reference the activity, and it may be called only once.
 */
package com.syvevan.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class LoginActivity_ViewBinding implements Unbinder {

    /**
     * Null after unbind; unbind uses this to detect a second call.
     */
    private LoginActivity target;

    private View registerView;
    private View loginView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View view) {
        this.target = target;

        // Butter Knife's findRequiredViewAsType throws if the id is missing from the layout. The
        // string names the field in that error.
        target.mAppVersion = Utils.findRequiredViewAsType(view, R.id.tv_app_version, "field 'mAppVersion'", TextView.class);

        registerView = Utils.findRequiredView(view, R.id.tv_register, "method 'enterRegister'");
        // DebouncingOnClickListener ignores a click that arrives right after another one, so a
        // quick double tap opens UserActivity only once.
        registerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.enterRegister();
            }
        });

        loginView = Utils.findRequiredView(view, R.id.tv_login, "method 'enterLogin'");
        loginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.enterLogin();
            }
        });
    }

    /**
     * A second call throws IllegalStateException, because target was set to null by the first.
     */
    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAppVersion = null;

        // Listeners are removed before the view references are dropped. Otherwise the views would
        // keep holding callbacks into the old activity.
        registerView.setOnClickListener(null);
        registerView = null;

        loginView.setOnClickListener(null);
        loginView = null;
    }
}
