/*
 * Connects SendTempPwdDialog to its views. It finds the password text view and the close and share
 * buttons, each required, and routes their clicks through debouncing listeners to closeDialog and
 * sharePassword. unbind clears the field and both listeners and may run only once.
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

public class SendTempPwdDialog_ViewBinding implements Unbinder {
    private SendTempPwdDialog target;

    private View viewCloseDialog;

    private View viewShare;

    @UiThread
    public SendTempPwdDialog_ViewBinding(SendTempPwdDialog target, View source) {
        this.target = target;

        View view;
        // Throws if tv_password is missing or is not a TextView; the quoted text only labels that
        // error.
        target.mPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'mPassword'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_close_dialog, "method 'closeDialog'");
        viewCloseDialog = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closeDialog();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'sharePassword'");
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sharePassword();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SendTempPwdDialog target = this.target;
        // Because target is cleared first, any later unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPassword = null;

        // Removing the listeners lets the views drop their references to the dialog, which the
        // anonymous classes hold.
        viewCloseDialog.setOnClickListener(null);
        viewCloseDialog = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
    }
}
