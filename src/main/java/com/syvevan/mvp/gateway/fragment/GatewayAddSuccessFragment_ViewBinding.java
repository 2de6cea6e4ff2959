/*
 * Connects GatewayAddSuccessFragment's name field and finish button. The constructor assigns
 * mGatewayNameView from the source view and sends debounced finish clicks to modGatewayInfo.
 * unbind nulls the field and detaches the listener. Unbinding twice throws, because the first call
 * clears target.
 */
package com.syvevan.mvp.gateway.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class GatewayAddSuccessFragment_ViewBinding implements Unbinder {
    private GatewayAddSuccessFragment target;

    /**
     * Held only so that unbind can remove its listener.
     */
    private View finishButton;

    @UiThread
    public GatewayAddSuccessFragment_ViewBinding(final GatewayAddSuccessFragment target, View source) {
        this.target = target;

        View view;
        target.mGatewayNameView = Utils.findRequiredViewAsType(source, R.id.et_gateway_name, "field 'mGatewayNameView'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_binding_finish, "method 'modGatewayInfo'");
        finishButton = view;
        // Debouncing stops a double tap from sending two rename requests or finishing the screen
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.modGatewayInfo();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GatewayAddSuccessFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before the cleanup below, so a repeated unbind fails at the check instead of
        // touching cleared views.
        this.target = null;

        // After this, the fragment's name field is null, so modGatewayInfo must only run while the
        // view is bound.
        target.mGatewayNameView = null;

        finishButton.setOnClickListener(null);
        finishButton = null;
    }
}
