/*
 * Connects NotificationDetailsFragment's fields to views in the inflated layout by id and routes
 * the agree and refuse buttons to agreeRequest and refuseRequest. The constructor does all binding
 * at once on the UI thread. unbind undoes it by nulling the fields, removing both click listeners
 * and clearing the target. A second unbind throws.
 */
package com.syvevan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class NotificationDetailsFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private NotificationDetailsFragment target;

    /**
     * The button views are kept so that unbind can remove their click listeners after the target's
     * fields are cleared.
     */
    private View agreeView;
    private View refuseView;

    @UiThread
    public NotificationDetailsFragment_ViewBinding(final NotificationDetailsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has the wrong type; the
        // quoted text names the field in that error.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'mAvatar'", ImageView.class);
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserName'", TextView.class);
        target.mUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'mUserPhone'", TextView.class);
        target.mKeyName = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'mKeyName'", TextView.class);
        target.mKeyValid = Utils.findRequiredViewAsType(source, R.id.tv_key_valid, "field 'mKeyValid'", TextView.class);
        target.mNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'mNote'", TextView.class);
        View view;
        // A single lookup serves both the field and the click method, so the cast and the listener
        // refer to the same view.
        view = Utils.findRequiredView(source, R.id.btn_agree, "field 'mAgree' and method 'agreeRequest'");
        target.mAgree = Utils.castView(view, R.id.btn_agree, "field 'mAgree'", Button.class);
        agreeView = view;
        // ButterKnife's debouncing listener suppresses rapid repeat clicks, which keeps one tap
        // from sending the request twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.agreeRequest();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_refuse, "field 'mRefuse' and method 'refuseRequest'");
        target.mRefuse = Utils.castView(view, R.id.btn_refuse, "field 'mRefuse'", Button.class);
        refuseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.refuseRequest();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        NotificationDetailsFragment target = this.target;
        // Unbinding twice is treated as a usage error rather than silently ignored.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAvatar = null;
        target.mUserName = null;
        target.mUserPhone = null;
        target.mKeyName = null;
        target.mKeyValid = null;
        target.mNote = null;
        target.mAgree = null;
        target.mRefuse = null;

        // Clearing the listeners drops the anonymous listeners that still reference the old
        // target.
        agreeView.setOnClickListener(null);
        agreeView = null;
        refuseView.setOnClickListener(null);
        refuseView = null;
    }
}
