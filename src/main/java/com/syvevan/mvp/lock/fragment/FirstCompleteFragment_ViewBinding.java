/*
 * Binds FirstCompleteFragment's three text views and its home button. The constructor looks up
 * each required view by id with the expected type and assigns it to the fragment's field. It also
 * wires a debouncing listener on btn_home that calls backHome. unbind nulls the fields, detaches
 * the listener and throws IllegalStateException if it has already run.
 */
package com.syvevan.mvp.lock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class FirstCompleteFragment_ViewBinding implements Unbinder {
    private FirstCompleteFragment target;

    private View viewBtnHome;

    @UiThread
    public FirstCompleteFragment_ViewBinding(final FirstCompleteFragment target, View source) {
        this.target = target;

        View view;
        target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tvPassword'", TextView.class);
        target.tvHintTitle = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHintTitle'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        // btn_home has no field in the fragment, so only the listener holder keeps this view for
        // unbind.
        view = Utils.findRequiredView(source, R.id.btn_home, "method 'backHome'");
        viewBtnHome = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backHome();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FirstCompleteFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so a repeated call hits the check above.
        this.target = null;

        target.tvPassword = null;
        target.tvHintTitle = null;
        target.tvDesc = null;

        viewBtnHome.setOnClickListener(null);
        viewBtnHome = null;
    }
}
