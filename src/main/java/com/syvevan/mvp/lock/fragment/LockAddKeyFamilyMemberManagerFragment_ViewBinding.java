/*
 * Binds the member list and header image of LockAddKeyFamilyMemberManagerFragment and sends clicks
 * on btn_add_person to addPerson through a debouncing listener. Each view is required, so a
 * missing id or wrong type fails in the constructor. unbind clears the fields and listener once
 * and throws IllegalStateException on a second call.
 */
package com.syvevan.mvp.lock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class LockAddKeyFamilyMemberManagerFragment_ViewBinding implements Unbinder {
    private LockAddKeyFamilyMemberManagerFragment target;

    private View viewBtnAddPerson;

    /**
     * Must run on the UI thread after the layout containing these ids has been inflated into
     * source.
     */
    @UiThread
    public LockAddKeyFamilyMemberManagerFragment_ViewBinding(final LockAddKeyFamilyMemberManagerFragment target, View source) {
        this.target = target;

        View view;
        target.rvPersons = Utils.findRequiredViewAsType(source, R.id.list_person, "field 'rvPersons'", RecyclerView.class);
        target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'ivTop'", ImageView.class);
        // The add button has no field in the fragment, so only this class keeps the view, to
        // detach its listener in unbind.
        view = Utils.findRequiredView(source, R.id.btn_add_person, "method 'addPerson'");
        viewBtnAddPerson = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addPerson();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LockAddKeyFamilyMemberManagerFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rvPersons = null;
        target.ivTop = null;

        viewBtnAddPerson.setOnClickListener(null);
        viewBtnAddPerson = null;
    }
}
