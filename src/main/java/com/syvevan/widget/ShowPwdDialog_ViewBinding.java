/*
 * Connects a ShowPwdDialog to its inflated views. Three TextViews are looked up by id and assigned
 * to the dialog's fields, and the close icon and share button forward clicks to closeDialog and
 * sharePassword. The two clickable views are held here so unbind can detach their listeners.
 * unbind may run once, after the constructor.
 */
package com.syvevan.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class ShowPwdDialog_ViewBinding implements Unbinder {
    private ShowPwdDialog target;

    private View closeDialogView;
    private View shareView;

    @UiThread
    public ShowPwdDialog_ViewBinding(final ShowPwdDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails, quoting the given description, when the id is absent from
        // source or the view is not a TextView.
        target.mPwdCount = Utils.findRequiredViewAsType(source, R.id.tv_password_count, "field 'mPwdCount'", TextView.class);
        target.mPwdTime = Utils.findRequiredViewAsType(source, R.id.tv_password_time, "field 'mPwdTime'", TextView.class);
        target.mPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'mPassword'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_close_dialog, "method 'closeDialog'");
        closeDialogView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches closeDialog
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeDialog();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'sharePassword'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sharePassword();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShowPwdDialog target = this.target;
        // Clearing target first makes a second unbind throw instead of touching the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPwdCount = null;
        target.mPwdTime = null;
        target.mPassword = null;

        closeDialogView.setOnClickListener(null);
        closeDialogView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
