/*
 * Connects GatewayAddFragment's layout to its fields and click handler using ButterKnife helpers.
 * The constructor looks up the image, the text and the next button in the source view and sends
 * debounced clicks to next(). unbind clears those references, and a second unbind throws because
 * the first one nulled target.
 */
package com.syvevan.mvp.gateway.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class GatewayAddFragment_ViewBinding implements Unbinder {
    private GatewayAddFragment target;

    /**
     * Kept so that unbind can detach the click listener.
     */
    private View nextButton;

    @UiThread
    public GatewayAddFragment_ViewBinding(final GatewayAddFragment target, View source) {
        this.target = target;

        View view;
        // Fails with an exception naming the quoted field if the id is missing from the layout or
        // has a different view type.
        target.mGatewayImage = Utils.findRequiredViewAsType(source, R.id.iv_gateway_image, "field 'mGatewayImage'", ImageView.class);
        target.mGatewayText = Utils.findRequiredViewAsType(source, R.id.tv_gateway_text, "field 'mGatewayText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'next'");
        nextButton = view;
        // Debouncing drops rapid repeat clicks. Without it, a double tap could run both steps of
        // next() and jump straight to scanning.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GatewayAddFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind reach the exception above.
        this.target = null;

        target.mGatewayImage = null;
        target.mGatewayText = null;

        nextButton.setOnClickListener(null);
        nextButton = null;
    }
}
