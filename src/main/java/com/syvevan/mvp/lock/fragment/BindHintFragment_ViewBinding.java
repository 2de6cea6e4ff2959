/*
 * Connects BindHintFragment's two buttons to its fields and click handlers. The constructor finds
 * each required view by id, casts it to Button, stores it in the fragment and attaches a
 * debouncing click listener that forwards to gotoNextView or timeoutBack. The views are also kept
 * here so unbind can detach the listeners. unbind clears every reference and may be called once; a
 * second call throws IllegalStateException.
 */
package com.syvevan.mvp.lock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class BindHintFragment_ViewBinding implements Unbinder {
    private BindHintFragment target;

    private View viewBtnNext;
    private View viewBtnBack;

    @UiThread
    public BindHintFragment_ViewBinding(final BindHintFragment target, View source) {
        this.target = target;

        View view;
        // The description string only labels the error thrown when the id is absent from source.
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'gotoNextView'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        viewBtnNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoNextView();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'timeoutBack'");
        target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
        viewBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.timeoutBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BindHintFragment target = this.target;
        // target doubles as the bound flag: null means the bindings are already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.btnNext = null;
        target.btnBack = null;

        viewBtnNext.setOnClickListener(null);
        viewBtnNext = null;
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
    }
}
