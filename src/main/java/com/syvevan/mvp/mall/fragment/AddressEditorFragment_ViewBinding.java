/*
 * Connects AddressEditorFragment's annotated view fields and its area click handler to an inflated
 * layout, and later releases them. The constructor looks up each required view by id in source and
 * stores it in the fragment. It then attaches a debouncing listener to the area row that calls
 * chooseArea. unbind clears those fields and the listener, and may run only once for each binding.
 */
package com.syvevan.mvp.mall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class AddressEditorFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; unbind sets it to null, and that null marks the binding as already
     * cleared.
     */
    private AddressEditorFragment target;

    /**
     * Kept here so unbind can detach the click listener it set.
     */
    private View chooseAreaView;

    @UiThread
    public AddressEditorFragment_ViewBinding(final AddressEditorFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type, and its
        // message includes the quoted field name.
        target.mConsigneeName = Utils.findRequiredViewAsType(source, R.id.et_consignee_name, "field 'mConsigneeName'", EditText.class);
        target.mConsigneePhone = Utils.findRequiredViewAsType(source, R.id.et_consignee_phone, "field 'mConsigneePhone'", EditText.class);
        target.mChooseArea = Utils.findRequiredViewAsType(source, R.id.tv_choose_area, "field 'mChooseArea'", TextView.class);
        target.mAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'mAddress'", EditText.class);
        target.mDefaultAddress = Utils.findRequiredViewAsType(source, R.id.switch_default_address, "field 'mDefaultAddress'", Switch.class);
        view = Utils.findRequiredView(source, R.id.ll_choose_area, "method 'chooseArea'");
        chooseAreaView = view;
        // The debouncing listener filters rapid repeat taps, so a double tap does not open the
        // dialog twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseArea();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddressEditorFragment target = this.target;
        // A second unbind call fails fast instead of clearing fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mConsigneeName = null;
        target.mConsigneePhone = null;
        target.mChooseArea = null;
        target.mAddress = null;
        target.mDefaultAddress = null;

        // Removing the listener drops the row's reference to the fragment through the anonymous
        // callback.
        chooseAreaView.setOnClickListener(null);
        chooseAreaView = null;
    }
}
