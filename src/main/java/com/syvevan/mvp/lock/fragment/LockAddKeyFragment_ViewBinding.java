/*
 * Attaches debouncing click listeners to the fingerprint, password and card buttons of
 * LockAddKeyFragment, each forwarding to the matching fragment method. The fragment has no view
 * fields, so the constructor only finds each required view by id and keeps it here for unbind.
 * unbind detaches all three listeners and clears the references; calling it again throws
 * IllegalStateException.
 */
package com.syvevan.mvp.lock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class LockAddKeyFragment_ViewBinding implements Unbinder {
    private LockAddKeyFragment target;

    private View viewBtnFingerprint;
    private View viewBtnPassword;
    private View viewBtnCard;

    @UiThread
    public LockAddKeyFragment_ViewBinding(final LockAddKeyFragment target, View source) {
        this.target = target;

        // view is reused for each lookup; the per-button fields hold the references unbind needs.
        View view;
        view = Utils.findRequiredView(source, R.id.btn_add_key_fingerprint, "method 'addKeyOfFingerprint'");
        viewBtnFingerprint = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addKeyOfFingerprint();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_key_password, "method 'addKeyOfPassword'");
        viewBtnPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addKeyOfPassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_key_card, "method 'addKeyOfCard'");
        viewBtnCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addKeyOfCard();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Checks the field directly; once it is nulled, any later unbind fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Removing the listeners stops later clicks from calling into a fragment that has been
        // unbound.
        viewBtnFingerprint.setOnClickListener(null);
        viewBtnFingerprint = null;
        viewBtnPassword.setOnClickListener(null);
        viewBtnPassword = null;
        viewBtnCard.setOnClickListener(null);
        viewBtnCard = null;
    }
}
